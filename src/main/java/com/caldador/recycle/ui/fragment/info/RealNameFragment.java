/*
 * Drives a real-name verification screen: it loads the user's saved identity record, lets the user
 * edit the name, ID number, three option fields and a three-level address, captures a face image
 * and both sides of an ID card, and submits the form. Saved data arrives through loadRealNameInfo,
 * which fills the binding, the working fields and the option indexes, then chains into
 * loadAddresses to rebuild the address label. Image capture runs from a click to an action sheet,
 * then camera permission, a background license fetch, a handler message, a scanner activity,
 * onActivityResult and finally a multipart upload, whose result is written back into realNameInfo
 * and the upload flags. Eight booleans, set by the text watchers and by uploads, gate the save
 * button through updateSubmitButton. The status-bar back action compares the working fields with
 * realNameInfo to decide whether to confirm before leaving.
 */
package com.caldador.recycle.ui.fragment.info;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bm.library.Info;
import com.bm.library.PhotoView;
import com.megvii.idcardlib.IDCardScanActivity;
import com.megvii.idcardquality.IDCardQualityLicenseManager;
import com.megvii.licensemanager.Manager;
import com.megvii.livenessdetection.LivenessLicenseManager;
import com.megvii.livenesslib.LivenessActivity;
import com.megvii.livenesslib.util.ConUtil;
import com.caldador.recycle.R;
import com.caldador.recycle.databinding.FragmentRealNameBinding;
import com.caldador.recycle.databinding.ContainerViewModel;
import com.caldador.recycle.event.OnConfirmListener;
import com.caldador.recycle.base.BaseFragment;
import com.caldador.recycle.event.PermissionCallback;
import com.caldador.recycle.util.DialogUtils;
import com.caldador.recycle.util.ImageUtils;
import com.caldador.recycle.util.ToastUtils;
import com.caldador.recycle.util.CommonUtils;
import com.caldador.recycle.http.HttpManager;
import com.caldador.recycle.http.HttpSubscriber;
import com.caldador.recycle.vo.AddressVo;
import com.caldador.recycle.vo.RadioVo;
import com.caldador.recycle.vo.RealNameInfoVo;
import com.caldador.recycle.widgets.ActionSheetDialog;
import com.caldador.recycle.widgets.OptionsDialog;
import com.caldador.recycle.widgets.SimpleAnimationListener;
import com.caldador.recycle.widgets.SimpleTextWatcher;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONObject;

/**
 * 实名认证
 */
public class RealNameFragment extends BaseFragment<FragmentRealNameBinding> implements View.OnClickListener {

    /**
     * Read from the "page_title" argument; the back handler in initStatusBar is installed only
     * when this is non-empty.
     */
    private String title;
    /**
     * Working copies of the editable text, kept current by the watchers and reset by
     * copyInfoToFields; the back handler compares them with realNameInfo to detect unsaved edits.
     */
    private String userName, cardNo, detailAddress;
    /**
     * Option lists taken from the loaded record. They stay null until the first load succeeds, and
     * showOptionsDialog uses that to trigger a reload.
     */
    private List<RadioVo> educationList, maritalList, residenceList;
    /**
     * Server ids of the chosen province, city and area, sent by submitVerify; they start at 0 and
     * are set from the record or from the address picker.
     */
    private int province, city, area;
    /**
     * Option codes (RadioVo values, not list positions) sent by submitVerify and compared with the
     * record on back.
     */
    private int education, marital, residenceTime;
    /**
     * List positions of the current choices, used only to preselect the matching options dialog.
     */
    private int educationIndex, maritalIndex, residenceIndex;
    private List<AddressVo> addressList;
    /**
     * Picker positions for the address dialog, filled either by buildAddressText while matching
     * saved ids or by a picker selection.
     */
    private int provinceIndex, cityIndex, areaIndex;
    /**
     * Last record from the server. Upload results write their URLs and recognized name and ID
     * number back into it, so it also serves as the baseline for the unsaved-change check.
     */
    private RealNameInfoVo realNameInfo;
    /**
     * At most one action sheet is referenced; dismissActionSheet closes it and clears the field.
     */
    private ActionSheetDialog actionSheet;
    private ImageView mImageView;
    /**
     * Fullscreen viewer created by showPhotoFullScreen; it is non-null only while the overlay
     * exists, which onBackPressed relies on.
     */
    private PhotoView photoView;
    /**
     * True once a URL for that image slot is known, either from the loaded record or from a
     * finished upload.
     */
    private boolean faceUploaded, frontUploaded, backUploaded;
    /**
     * True while the matching input counts as filled; the ID number flag additionally needs
     * exactly 18 characters.
     */
    private boolean nameFilled, cardNoFilled, educationFilled, addressFilled, detailAddressFilled;
    /**
     * File that showLocalPhoto compresses and displays; a null file or empty path shows a retry
     * toast instead.
     */
    private File imageFile;

    /**
     * Bound to the looper of the thread that creates the fragment, so checkLicenseAndScan's worker
     * thread can start activities and show toasts through it. Messages 1 and 2 open the card
     * scanner for the portrait side (request 101) and the emblem side (request 102), 3 opens
     * liveness detection (request 100), and 4 reports that the license could not be obtained.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: { //身份证人像面识别ocr
                    Intent intent = new Intent(activity, IDCardScanActivity.class);
                    intent.putExtra("side", 0); //人像面
                    intent.putExtra("isvertical", false);//设置是否纵向
                    startActivityForResult(intent, 101);
                    break;
                }
                case 2: {//身份证国徽面识别ocr
                    Intent intent = new Intent(activity, IDCardScanActivity.class);
                    intent.putExtra("side", 1);//国徽面
                    intent.putExtra("isvertical", false);
                    startActivityForResult(intent, 102);
                    break;
                }
                case 3: { //活体检测
                    Intent intent = new Intent(activity, LivenessActivity.class);
                    startActivityForResult(intent, 100);
                    break;
                }
                case 4:
                    ToastUtils.showToast("联网授权失败，请检查网络！");
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected ContainerViewModel getStatusBarBinding() {
        return binding.statusBar;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_real_name;
    }

    @Override
    protected void initView() {
        // Every bound click is routed to onClick. Arguments are read before initStatusBar because
        // it needs the title, and the watchers are attached before loadData so that text set later
        // in code, such as a name filled in from a scan, passes through them and updates the
        // flags.
        binding.setClick(this);
        readArguments();
        initStatusBar();
        addTextWatchers();
        loadData();
    }

    @Override
    public boolean onBackPressed() {
        // While the fullscreen viewer is open, back closes it by simulating a tap, which runs the
        // shrink animation and teardown from showPhotoFullScreen, and the event is consumed.
        if (photoView != null && photoView.getVisibility() == View.VISIBLE) {
            photoView.performClick();
            return true;
        }
        return super.onBackPressed();
    }

    private void readArguments() {
        // Requires the fragment to have been created with an arguments bundle; without one this
        // call throws.
        title = getArguments().getString("page_title");
    }

    private void addTextWatchers() {
        // Each watcher stores the text, recomputes its own flag and re-evaluates the save button,
        // so the button tracks every keystroke.
        binding.etName.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChange(String text) {
                userName = text;

                if(!TextUtils.isEmpty(text)) {
                    nameFilled = true;
                } else {
                    nameFilled = false;
                }

                updateSubmitButton();
            }
        });

        binding.etIdCard.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChange(String text) {
                cardNo = text;

                // Only an exact length of 18 counts as filled; 17 or 19 characters leave the flag
                // false.
                if(!TextUtils.isEmpty(text) && text.length() == 18) {
                    cardNoFilled = true;
                } else {
                    cardNoFilled =false;
                }

                updateSubmitButton();
            }
        });

        binding.etDetailAddress.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChange(String text) {
                detailAddress = text;

                if(!TextUtils.isEmpty(text)) {
                    detailAddressFilled = true;
                } else {
                    detailAddressFilled = false;
                }

                updateSubmitButton();
            }
        });

        // The education and address labels hold no working value of their own; only whether the
        // displayed label is empty matters, so text set by a dialog or by buildAddressText counts
        // as filled.
        binding.tvEducation.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChange(String text) {

                if(!TextUtils.isEmpty(text)) {
                    educationFilled = true;
                } else {
                    educationFilled = false;
                }

                updateSubmitButton();
            }
        });

        binding.tvNowAddress.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChange(String text) {

                if(!TextUtils.isEmpty(text)) {
                    addressFilled = true;
                } else {
                    addressFilled = false;
                }

                updateSubmitButton();
            }
        });
    }

    private void initStatusBar() {
        if (!TextUtils.isEmpty(title)) {
            statusBarHelper.setTitleWithBack(title, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean edited;
                    // A record that has not loaded yet counts as an edit. Strings go through
                    // TextUtils.equals, so two nulls are equal, and the numeric codes and ids are
                    // compared directly; a single difference, for example education changed from
                    // the saved code to another, triggers the confirm dialog.
                    if (realNameInfo != null && TextUtils.equals(realNameInfo.getUserName(), userName)
                            && TextUtils.equals(realNameInfo.getUserCardNo(), cardNo)
                            && TextUtils.equals(realNameInfo.getUserAddress(), detailAddress)
                            && realNameInfo.getUserEducation() == education
                            && realNameInfo.getUserMarriage() == marital
                            && realNameInfo.getLengthOfStay() == residenceTime
                            && realNameInfo.getUserProvince() == province
                            && realNameInfo.getUserCity() == city
                            && realNameInfo.getUserArea() == area
                            ) {
                        edited = false;
                    } else {
                        edited = true;
                    }

                    if (edited) { //编辑了信息，但未保存
                        // Confirming leaves without saving; cancelling keeps the user on the page.
                        DialogUtils.showConfirmDialog(activity, getString(R.string.real_name_confirm_exit), new OnConfirmListener() {
                            @Override
                            public void onConfirm() {
                                activity.finish();
                            }
                        });
                    } else {
                        activity.finish();
                    }
                }
            });
        }
    }

    private void loadData() {
        // Null means no options dialog is waiting to open after the load.
        loadRealNameInfo(null);
    }

    /**
     * pendingViewId carries the id of an option row the user tapped before the lists existed, so
     * the matching dialog can open once the record arrives.
     */
    private void loadRealNameInfo(final Integer pendingViewId) {
        HttpManager.getApi().queryRealNameInfo().compose(HttpManager.handleObservable(this))
                .subscribe(new HttpSubscriber<RealNameInfoVo>(activity) {
                    @Override
                    protected void onSuccess(RealNameInfoVo data) {
                        onInfoLoaded(data);
                    }

                    protected void onInfoLoaded(RealNameInfoVo vo) {
                        realNameInfo = vo;
                        binding.setInfo(realNameInfo);

                        educationList = realNameInfo.getUeList();
                        maritalList = realNameInfo.getUmList();
                        residenceList = realNameInfo.getLsList();

                        // A stored URL marks that slot as already uploaded, so a returning user
                        // can save without scanning again; the mipmap is the placeholder while
                        // loading.
                        if(!TextUtils.isEmpty(realNameInfo.getCardAntiImg())) {
                            backUploaded = true;
                            ImageUtils.loadImage(RealNameFragment.this, binding.ivIdBack, R.mipmap.ic_id_back, realNameInfo.getCardAntiImg());
                        }
                        if(!TextUtils.isEmpty(realNameInfo.getCardPositiveImg())) {
                            frontUploaded = true;
                            ImageUtils.loadImage(RealNameFragment.this, binding.ivIdFront, R.mipmap.ic_id_front, realNameInfo.getCardPositiveImg());
                        }
                        if(!TextUtils.isEmpty(realNameInfo.getHumanFaceImg())) {
                            faceUploaded = true;
                            ImageUtils.loadImage(RealNameFragment.this, binding.ivFace, R.mipmap.ic_face, realNameInfo.getHumanFaceImg());
                        }

                        // getIsVerified is nullable; only the value 1 locks the name and ID
                        // number, while null or any other value leaves them editable.
                        if (realNameInfo.getIsVerified() != null && realNameInfo.getIsVerified() == 1) { //已实名认证
                            binding.etName.setEnabled(false);
                            binding.etIdCard.setEnabled(false);
                        } else {
                            binding.etName.setEnabled(true);
                            binding.etIdCard.setEnabled(true);
                        }

                        // Must run before setRadioSelection, which looks up the codes copied here.
                        copyInfoToFields();

                        setRadioSelection(educationList, binding.tvEducation, education);
                        setRadioSelection(maritalList, binding.tvMaritalStatus, marital);
                        setRadioSelection(residenceList, binding.tvResidenceTime, residenceTime);

                        if(pendingViewId != null) {
                            showOptionsDialog(pendingViewId);
                        }

                        // Addresses load only after the record, because building the address label
                        // reads the saved ids from realNameInfo.
                        loadAddresses(false);
                    }
                });
    }

    private void copyInfoToFields() {
        userName = realNameInfo.getUserName();
        cardNo = realNameInfo.getUserCardNo();
        detailAddress = realNameInfo.getUserAddress();
        province = realNameInfo.getUserProvince();
        city = realNameInfo.getUserCity();
        area = realNameInfo.getUserArea();
        education = realNameInfo.getUserEducation();
        marital = realNameInfo.getUserMarriage();
        residenceTime = realNameInfo.getLengthOfStay();
    }

    /**
     * Finds the first entry whose value equals the code, stores its position in the index field
     * that belongs to the given label view, chosen by identity, and shows its name. If no entry
     * matches, for instance an unset code with no entry holding it, both the label and the index
     * stay unchanged.
     */
    private void setRadioSelection(List<RadioVo> list, TextView textView, Integer value) {
        for (RadioVo item : list) {
            if (item.getValue() == value) {
                int index = list.indexOf(item);
                if (textView == binding.tvResidenceTime) {
                    residenceIndex = index;
                } else if (textView == binding.tvMaritalStatus) {
                    maritalIndex = index;
                } else if (textView == binding.tvEducation) {
                    educationIndex = index;
                }
                textView.setText(item.getName());
                return;
            }
        }
    }

    /**
     * showPicker separates a tap on the address row, which opens the picker once the list arrives,
     * from the load that follows the record, which only rebuilds the label.
     */
    private void loadAddresses(final boolean showPicker) {
        HttpManager.getApi().getAddress().compose(HttpManager.handleObservable(this)).subscribe(new HttpSubscriber<List<AddressVo>>(activity) {
            @Override
            protected void onSuccess(List<AddressVo> data) {
                onAddressesLoaded(data);
            }

            protected void onAddressesLoaded(List<AddressVo> list) {
                addressList = list;
                if(showPicker) {
                    showAddressPicker();
                } else {
                    // The label is rebuilt only when all three saved ids are non-zero; a zero in
                    // any of them leaves the label empty and addressFilled false.
                    if (realNameInfo.getUserProvince() != 0 && realNameInfo.getUserCity() != 0
                            && realNameInfo.getUserArea() != 0) {
                        binding.tvNowAddress.setText(buildAddressText(addressList));
                    }
                }
            }
        });
    }

    private void showOptionsDialog(int viewId) {
        // Any missing list means the record has not loaded; instead of opening an empty dialog,
        // the record is reloaded and this dialog reopens afterwards through pendingViewId.
        if(educationList == null || maritalList == null || residenceList == null) {
            loadRealNameInfo(viewId);
            return;
        }
        switch (viewId) {
            case R.id.ll_education:
                // Each option dialog preselects the stored position. On selection it keeps the
                // position for next time, the code for submitVerify and the name for the label;
                // for education, setting the label also fires its watcher.
                new OptionsDialog<RadioVo>(activity)
                        .setItems(educationList)
                        .setSelection(educationIndex)
                        .show(new OnOptionsSelectListener() {
                            @Override
                            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                                educationIndex = options1;
                                education = educationList.get(educationIndex).getValue();
                                binding.tvEducation.setText(educationList.get(educationIndex).getName());
                            }
                        });
                break;

            case R.id.ll_marital_status:
                new OptionsDialog<RadioVo>(activity)
                        .setItems(maritalList)
                        .setSelection(maritalIndex)
                        .show(new OnOptionsSelectListener() {
                            @Override
                            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                                maritalIndex = options1;
                                marital = maritalList.get(maritalIndex).getValue();
                                binding.tvMaritalStatus.setText(maritalList.get(maritalIndex).getName());
                            }
                        });
                break;

            case R.id.ll_residence_time:
                new OptionsDialog<RadioVo>(activity)
                        .setItems(residenceList)
                        .setSelection(residenceIndex)
                        .show(new OnOptionsSelectListener() {
                            @Override
                            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                                residenceIndex = options1;
                                residenceTime = residenceList.get(residenceIndex).getValue();
                                binding.tvResidenceTime.setText(residenceList.get(residenceIndex).getName());
                            }
                        });
                break;

            default:
                break;
        }
    }

    /**
     * Validation reads the widgets, not the working fields, and the first failing check shows its
     * toast and stops. The local education string only serves the emptiness check; the request
     * sends the int code in this.education together with marital, the three address ids and
     * residenceTime.
     */
    private void submitVerify() {
        String userName = binding.etName.getText().toString().trim();
        // The trimmed name must be non-empty and pass CommonUtils.isChineseOnly.
        if (TextUtils.isEmpty(userName) || !CommonUtils.isChineseOnly(userName)) {
            ToastUtils.showToast("请输入10个字以内的汉字姓名");
            return;
        }
        String cardNo = binding.etIdCard.getText().toString().trim();
        // Surrounding spaces are trimmed first, so 18 characters followed by a space still pass
        // the length check.
        if (TextUtils.isEmpty(cardNo) || cardNo.length() != 18) {
            ToastUtils.showToast("请输入正确的二代身份证");
            return;
        }

        String education = binding.tvEducation.getText().toString().trim();
        if (TextUtils.isEmpty(education)) {
            ToastUtils.showToast("请选择学历");
            return;
        }

        String nowAddress = binding.tvNowAddress.getText().toString().trim();
        if (TextUtils.isEmpty(nowAddress)) {
            ToastUtils.showToast("请选择居住地址");
            return;
        }

        String address = binding.etDetailAddress.getText().toString().trim();
        if (TextUtils.isEmpty(address)) {
            ToastUtils.showToast("请输入详细地址");
            return;
        }
        // On success a toast is shown and the host activity is closed.
        HttpManager.getApi().realNameVerify(userName, cardNo, this.education, marital, province, city, area, address, residenceTime)
                .compose(HttpManager.handleObservable(this)).subscribe(new HttpSubscriber<Object>(activity) {
            @Override
            protected void onSuccess(Object data) {
                ToastUtils.showToast("保存成功");
                activity.finish();
            }
        });
    }

    /**
     * imageType 10, 11 and 12 stand for the face, card front and card back slots, as passed by
     * onClick. The sheet offers a large view only when that slot has a URL, and a scan entry only
     * while getIsVerified equals 0.
     */
    private void showImageActionSheet(final PhotoView target, final int imageType) {
        // Until the info has loaded there is nothing to view and no state to scan by.
        if (realNameInfo == null) {
            return;
        }
        // pendingImageUrl keeps the last URL set here; when the current slot has none,
        // hasLargeImage stays false so the old value is never shown for it.
        String scanItemTitle = "";
        boolean hasLargeImage = false;
        if (imageType == 10) {
            mImageView = binding.ivFace;
            if(!TextUtils.isEmpty(realNameInfo.getHumanFaceImg())) {
                pendingImageUrl = realNameInfo.getHumanFaceImg();
                hasLargeImage = true;
            }
        } else if (imageType == 11) {
            mImageView = binding.ivIdFront;
            if(!TextUtils.isEmpty(realNameInfo.getCardPositiveImg())) {
                pendingImageUrl = realNameInfo.getCardPositiveImg();
                hasLargeImage = true;
            }
        } else if (imageType == 12) {
            mImageView = binding.ivIdBack;
            if(!TextUtils.isEmpty(realNameInfo.getCardAntiImg())) {
                pendingImageUrl = realNameInfo.getCardAntiImg();
                hasLargeImage = true;
            }
        }
        // The previous sheet is closed first so only one sheet and one reference exist.
        dismissActionSheet();
        actionSheet = new ActionSheetDialog(activity).builder();
        if (hasLargeImage) {
            actionSheet.addSheetItem("查看大图", ActionSheetDialog.SheetItemColor.Blue,
                    new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            showPhotoFullScreen(target, pendingImageUrl);
                        }
                    });
        }
        // With a null or non-zero verified flag no scan entry is added, so a verified user whose
        // slot has no image gets a sheet with no items.
        if(realNameInfo.getIsVerified() != null && realNameInfo.getIsVerified() == 0) {
            if (imageType == 10) {
                scanItemTitle = "智能识别";
            } else {
                scanItemTitle = "智能扫描";
            }
            actionSheet.addSheetItem(scanItemTitle, ActionSheetDialog.SheetItemColor.Blue,
                    new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            dismissActionSheet();
                            // The scan starts 400 ms after the sheet is dismissed. The inner int
                            // target, which shadows the PhotoView parameter, maps slot to license
                            // and message code: 10 gives 3 (liveness), 11 gives 1 (front), 12
                            // gives 2 (back).
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    int target = 0;
                                    if (imageType == 10) {
                                        target = 3;
                                    } else if (imageType == 11) {
                                        target = 1;
                                    } else if (imageType == 12) {
                                        target = 2;
                                    }
                                    requestCameraPermission(target);
                                }
                            }, 400);
                        }
                    });
        }
        actionSheet.setCancelable(true);
        actionSheet.show();
    }

    private void dismissActionSheet() {
        if(actionSheet != null) {
            actionSheet.dismiss();
            actionSheet = null;
        }
    }

    /**
     * On grant the license fetch starts; only a permanent denial shows the permission dialog,
     * while a plain denial does nothing and the user may tap again.
     */
    private void requestCameraPermission(final int target) {
        checkPermissions(new String[]{Manifest.permission.CAMERA},
                new PermissionCallback() {
                    @Override
                    public void onGranted() {
                        checkLicenseAndScan(target);
                    }

                    @Override
                    public void onDenied(List<String> deniedPermissions, boolean never) {
                        if (never) {
                            activity.showPermissionDialog("相机权限已被禁止", false);
                        }
                    }
                });
    }

    /**
     * Fetching the license blocks on the network, so it runs on a new thread, since Android does
     * not allow network calls on the main thread; the result only reaches the UI as a message to
     * mHandler. Code 3 registers the liveness license manager and codes 1 and 2 the card-quality
     * manager, and any other code sends nothing. A cached license count above zero sends the scan
     * message, anything else sends 4.
     */
    private void checkLicenseAndScan(final int imageType) {
        // The key passed to takeLicenseFromNetwork is computed on the calling thread before the
        // worker starts.
        final String licenseFile = ConUtil.getUUIDString(activity);
        // 联网获取SDK授权
        new Thread(new Runnable() {
            @Override
            public void run() {
                Manager mLockManager = new Manager(activity);
                if (imageType == 3) {
                    LivenessLicenseManager livenessLicenseManager = new LivenessLicenseManager(activity);
                    mLockManager.registerLicenseManager(livenessLicenseManager);
                    mLockManager.takeLicenseFromNetwork(licenseFile);
                    if (livenessLicenseManager.checkCachedLicense() > 0) {
                        mHandler.sendEmptyMessage(3);
                    } else {
                        mHandler.sendEmptyMessage(4);
                    }
                } else if (imageType == 1) {
                    IDCardQualityLicenseManager idCardLicenseManager = new IDCardQualityLicenseManager(activity);
                    mLockManager.registerLicenseManager(idCardLicenseManager);
                    mLockManager.takeLicenseFromNetwork(licenseFile);
                    if (idCardLicenseManager.checkCachedLicense() > 0) {
                        mHandler.sendEmptyMessage(1);
                    } else {
                        mHandler.sendEmptyMessage(4);
                    }
                } else if (imageType == 2) {
                    IDCardQualityLicenseManager idCardLicenseManager2 = new IDCardQualityLicenseManager(activity);
                    mLockManager.registerLicenseManager(idCardLicenseManager2);
                    mLockManager.takeLicenseFromNetwork(licenseFile);
                    if (idCardLicenseManager2.checkCachedLicense() > 0) {
                        mHandler.sendEmptyMessage(2);
                    } else {
                        mHandler.sendEmptyMessage(4);
                    }
                }
            }
        }).start();
    }

    private void showPhotoFullScreen(PhotoView photo, Object image) {
        // INVISIBLE keeps the container in layout while the image loads; it becomes VISIBLE and
        // fades in only from the load callback below.
        binding.flPhotoContainer.setVisibility(View.INVISIBLE);
        final AlphaAnimation visibleAnim = new AlphaAnimation(0f, 1f);
        visibleAnim.setDuration(300);
        visibleAnim.setAnimationListener(new SimpleAnimationListener() {
            @Override
            public void onAnimationFinished(Animation animation) {
                binding.flPhotoContainer.setBackgroundColor(Color.BLACK);
            }
        });
        // The thumbnail's Info is taken before the overlay is built and is used both to zoom out
        // from the thumbnail and to shrink back into it.
        final Info imageInfo = photo.getInfo();
        photoView = new PhotoView(activity);
        photoView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        photoView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        binding.flPhotoContainer.addView(photoView);
        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing disables gestures, clears the black background, animates back to the
                // thumbnail, then hides the container, removes its children and clears photoView
                // so onBackPressed falls through again.
                photoView.disenable();
                binding.flPhotoContainer.setBackgroundColor(Color.TRANSPARENT);
                photoView.animaTo(imageInfo, new Runnable() {
                    @Override
                    public void run() {
                        binding.flPhotoContainer.setVisibility(View.GONE);
                        binding.flPhotoContainer.removeAllViews();
                        photoView = null;
                    }
                });
            }
        });

        // Only once the image has loaded are gestures enabled, the zoom from the thumbnail started
        // and the fade begun; the black background is applied when the fade ends.
        ImageUtils.loadImage(this, photoView, image, true, new OnConfirmListener() {
            @Override
            public void onConfirm() {
                photoView.enable();
                photoView.animaFrom(imageInfo);
                binding.flPhotoContainer.startAnimation(visibleAnim);
                binding.flPhotoContainer.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Declared as Object so it can be passed straight to showPhotoFullScreen as the image source;
     * it starts as an empty string and is set by showImageActionSheet.
     */
    private Object pendingImageUrl = "";

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK is handled; a cancelled scan or picker returns silently.
        if (resultCode == Activity.RESULT_OK) {
            if (data != null) {
                // Scanner results 100 to 102 need non-null data, while codes 10 to 12 are handled
                // in the else branch, that is only when data is null.
                if (requestCode == 100 || requestCode == 101 || requestCode ==102 ){
                    try {
                        // A malformed result string, a failed cast or any other exception in this
                        // block ends in the catch with a retry toast.
                        if (requestCode == 100) {
                            String result = data.getStringExtra("result");
                            JSONObject obj = new JSONObject(result);
                            // 人脸识别
                            if (obj.getInt("resultcode") == R.string.verify_success) {
                                Bundle bundle = data.getExtras();
                                if (bundle != null) {
                                    // The liveness result carries an image map; the byte array
                                    // under "image_best" is what gets uploaded, and a missing map
                                    // or entry aborts with a toast.
                                    Map images = (Map) bundle.getSerializable("images");
                                    if (images == null) {
                                        ToastUtils.showToast("识别失败，请重新识别");
                                        return;
                                    }
                                    byte[] bestImage = (byte[]) images.get("image_best");
                                    if (bestImage == null) {
                                        ToastUtils.showToast("识别失败，请重新识别");
                                        return;
                                    }
                                    uploadScanImage(requestCode, bestImage);
                                }
                            }
                        } else if (requestCode == 101) {
                            // -1 is the default when the "side" extra is absent; a missing side or
                            // missing image bytes aborts before upload.
                            int side = data.getIntExtra("side", -1);
                            byte[] idcardImg = data.getByteArrayExtra("idcardImg");
                            if(side == -1 || idcardImg == null) {
                                ToastUtils.showToast("识别失败，请重新识别");
                                return;
                            }
                            uploadScanImage(requestCode, idcardImg);
                        } else if (requestCode == 102){
                            int side = data.getIntExtra("side", -1);
                            byte[] idcardImg = data.getByteArrayExtra("idcardImg");
                            if(side == -1 || idcardImg == null) {
                                ToastUtils.showToast("识别失败，请重新识别");
                                return;
                            }
                            uploadScanImage(requestCode, idcardImg);
                        }
                    } catch (Exception e) {
                        ToastUtils.showToast("识别失败，请重新识别");
                        e.printStackTrace();
                    }
                }
            } else if (requestCode == 10 ||
                    requestCode == 11 ||
                    requestCode == 12) {

                showLocalPhoto(requestCode);
            }
        }
    }

    /**
     * The bytes are saved as a JPEG through ConUtil.saveJPGFile under the same name for every
     * request code, then, if the file exists, posted as a multipart form with "type" 1 for face, 2
     * for front, 3 for back and the file under "attach".
     */
    private void uploadScanImage(int requestCode, byte[] imageBytes) {
        String imagePath = ConUtil.saveJPGFile(activity, imageBytes, "image_best");
        File picture = new File(imagePath);
        if (picture.exists()) {
            int type = 0;
            if (requestCode == 100) {
                type = 1;
            } else if (requestCode == 101) {
                type = 2;
            } else if (requestCode == 102) {
                type = 3;
            }
            if (type != 0) {
                MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
                builder.addFormDataPart("type", String.valueOf(type));
                builder.addFormDataPart("attach", picture.getName(),
                        RequestBody.create(MediaType.parse("image/*"), picture));

                HttpManager.getApi().uploadImages(builder.build()).compose(HttpManager.handleObservable(RealNameFragment.this)).subscribe(new HttpSubscriber<Map<String, String>>(activity) {
                    @Override
                    protected void onSuccess(Map<String, String> data) {
                        onUploaded(data);
                    }

                    // The response's "fullFileUrl" is stored in the matching slot of realNameInfo
                    // and shown. For the front side, non-empty "realName" and "idCardNumber"
                    // overwrite both the record and the edit texts; since both get the same value,
                    // a scan-filled name alone does not count as an unsaved edit on back, and
                    // setText fires the watchers so the flags update.
                    protected void onUploaded(Map<String, String> map) {
                        String picUrl = map.get("fullFileUrl");

                        if (requestCode == 100) {
                            realNameInfo.setHumanFaceImg(picUrl);
                            faceUploaded = true;
                            ImageUtils.loadImage(RealNameFragment.this, binding.ivFace, R.mipmap.ic_face, realNameInfo.getHumanFaceImg(), true);
                        } else if (requestCode == 101) {
                            String realName = map.get("realName");
                            String idCard = map.get("idCardNumber");

                            if(!TextUtils.isEmpty(realName)) {
                                realNameInfo.setUserName(realName);
                                binding.etName.setText(realName);
                            }
                            if(!TextUtils.isEmpty(idCard)) {
                                realNameInfo.setUserCardNo(idCard);
                                binding.etIdCard.setText(idCard);
                            }

                            realNameInfo.setCardPositiveImg(picUrl);
                            frontUploaded = true;
                            ImageUtils.loadImage(RealNameFragment.this, binding.ivIdFront, R.mipmap.ic_id_front, realNameInfo.getCardPositiveImg(), true);

                        } else if (requestCode == 102) {
                            realNameInfo.setCardAntiImg(picUrl);
                            backUploaded = true;
                            ImageUtils.loadImage(RealNameFragment.this, binding.ivIdBack, R.mipmap.ic_id_back, realNameInfo.getCardAntiImg(), true);
                        }

                        // Re-evaluated because the upload flag just changed.
                        updateSubmitButton();
                    }
                });
            }
        } else {
            ToastUtils.showToast("识别失败");
        }
    }

    /**
     * All eight flags must be true; any false one disables the button again, for example deleting
     * the last character of the name after all uploads are done.
     */
    private void updateSubmitButton() {
        if(faceUploaded && frontUploaded && backUploaded &&
                nameFilled && cardNoFilled && educationFilled && addressFilled && detailAddressFilled) {
            binding.btnSave.setEnabled(true);
        } else {
            binding.btnSave.setEnabled(false);
        }
    }

    /**
     * The request code 10, 11 or 12 selects which thumbnail to fill. The canonical path is
     * preferred and an IOException falls back to the absolute path; the compressed file is only
     * displayed and the upload flags are left unchanged.
     */
    private void showLocalPhoto(int imageType) {
        if (imageFile != null && !TextUtils.isEmpty(imageFile.getPath())) {
            String path;
            try {
                path = imageFile.getCanonicalPath();
            } catch (IOException e) {
                e.printStackTrace();
                path = imageFile.getAbsolutePath();
            }
            File file = ImageUtils.compressImage(path, 66);
            if (imageType == 10) {
                ImageUtils.loadImage(RealNameFragment.this, binding.ivFace, R.mipmap.ic_face, file);
            } else if (imageType == 11) {
                ImageUtils.loadImage(RealNameFragment.this, binding.ivIdFront, R.mipmap.ic_id_front, file);
            }
            if (imageType == 12) {
                ImageUtils.loadImage(RealNameFragment.this, binding.ivIdBack, R.mipmap.ic_id_back, file);
            }
        } else {
            ToastUtils.showToast("照片获取失败,请重试");
        }
    }

    /**
     * With no address list yet, it loads one with showPicker set and re-enters from there.
     * Otherwise it builds parallel nested lists, where options2Items[i] holds the cities of
     * province i and options3Items[i][j] the areas of city j of province i, and preselects the
     * stored positions.
     */
    private void showAddressPicker() {
        if(addressList == null) {
            loadAddresses(true);
        } else {
            final List<List<AddressVo>> options2Items = new ArrayList<>();
            final List<List<List<AddressVo>>> options3Items = new ArrayList<>();
            for (AddressVo item : addressList) { //省
                options2Items.add(item.getChilder()); //市
                List<List<AddressVo>> options3 = new ArrayList<>();
                for (AddressVo item2 : item.getChilder()) {//区级
                    options3.add(item2.getChilder());
                }
                options3Items.add(options3);
            }
            //地址选择
            new OptionsDialog<AddressVo>(activity)
                    .setLinkedItems(addressList, options2Items, options3Items)
                    .setSelections(provinceIndex, cityIndex, areaIndex)
                    .show(new OnOptionsSelectListener() { //回调
                        @Override
                        public void onOptionsSelect(int options1, int options2, int options3, View v) {
                            // Example: positions (2, 0, 1) take the province id from
                            // addressList[2], the city id from its child 0 and the area id from
                            // that city's child 1; the label joins the three names with no
                            // separator.
                            provinceIndex = options1;
                            cityIndex = options2;
                            areaIndex = options3;
                            province = addressList.get(provinceIndex).getId();
                            city = addressList.get(provinceIndex).getChilder().get(cityIndex).getId();
                            area = addressList.get(provinceIndex).getChilder().get(cityIndex).getChilder().get(areaIndex).getId();
                            binding.tvNowAddress.setText((addressList.get(provinceIndex).getAreaName() +
                                    options2Items.get(provinceIndex).get(cityIndex).getAreaName() +
                                    options3Items.get(provinceIndex).get(cityIndex).get(areaIndex).getAreaName())
                            );
                        }
                    });
        }
    }

    /**
     * Recursive search that, at each level, looks for an entry whose id equals the saved province,
     * city or area id. A province or city match that has children records its position and
     * descends; an area match records its position and ends. A level with no match returns an
     * empty string, so only the names matched so far remain; for example matches at positions 3, 0
     * and 5 set provinceIndex 3, cityIndex 0 and areaIndex 5 and return the three names joined.
     */
    private String buildAddressText(List<AddressVo> provinceList) {
        for (int i = 0; i < provinceList.size(); i++) {
            AddressVo item = provinceList.get(i);
            if (item.getId() == realNameInfo.getUserProvince() && item.getChilder() != null) {
                provinceIndex = i;
                return item.getAreaName() + buildAddressText(item.getChilder());
            }
            if (item.getId() == realNameInfo.getUserCity() && item.getChilder() != null) {
                cityIndex = i;
                return item.getAreaName() + buildAddressText(item.getChilder());
            }
            if (item.getId() == realNameInfo.getUserArea()) {
                areaIndex = i;
                return item.getAreaName();
            }
        }
        return "";
    }

    @Override
    public void onClick(View v) {
        // The three option rows share showOptionsDialog keyed by view id, and the three image
        // views map to slot types 10, 11 and 12 for showImageActionSheet.
        switch (v.getId()) {
            case R.id.btn_save:
                submitVerify();
                break;
            case R.id.ll_education:
            case R.id.ll_residence_time:
            case R.id.ll_marital_status:
                showOptionsDialog(v.getId());
                break;
            case R.id.ll_now_address: {
                showAddressPicker();
                break;
            }
            case R.id.iv_face:
                showImageActionSheet(binding.ivFace, 10);
                break;
            case R.id.iv_id_front:
                showImageActionSheet(binding.ivIdFront, 11);
                break;
            case R.id.iv_id_back:
                showImageActionSheet(binding.ivIdBack, 12);
                break;
            default:
                break;
        }
    }
}
