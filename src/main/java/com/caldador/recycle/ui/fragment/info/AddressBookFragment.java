package com.caldador.recycle.ui.fragment.info;

import android.Manifest;
import android.view.View;

import com.caldador.recycle.R;
import com.caldador.recycle.base.BaseFragment;
import com.caldador.recycle.databinding.FragmentAddressBookBinding;
import com.caldador.recycle.event.PermissionCallback;
import com.caldador.recycle.event.ResultCode;
import com.caldador.recycle.http.HttpManager;
import com.caldador.recycle.http.HttpSubscriber;
import com.caldador.recycle.util.ContactLoader;
import com.caldador.recycle.util.ToastUtils;
import com.caldador.recycle.vo.ContactVo;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * 上传通讯录：读取联系人（需通讯录权限）并上传，完成后发出 ResultCode 让完善资料页刷新
 */
public class AddressBookFragment extends BaseFragment<FragmentAddressBookBinding> implements View.OnClickListener {

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_address_book;
    }

    @Override
    protected void initView() {
        binding.setHandler(this);
        // verifyStatus：1 已上传
        binding.tvStatus.setText(getArguments().getInt("verifyStatus") == 1 ? "通讯录已上传" : "通讯录未上传");
    }

    @Override
    public void onClick(View v) {
        checkPermissions(new String[]{Manifest.permission.READ_CONTACTS}, new PermissionCallback() {
            @Override
            public void onGranted() {
                uploadContacts();
            }

            @Override
            public void onDenied(List<String> deniedPermissions, boolean neverAskAgain) {
                activity.showPermissionDialog("上传通讯录需要读取通讯录权限", false);
            }
        });
    }

    private void uploadContacts() {
        List<ContactVo> contacts = ContactLoader.loadContacts(activity);
        if (contacts.isEmpty()) {
            ToastUtils.showToast("未读取到通讯录联系人");
            return;
        }
        HttpManager.getApi().uploadContacts(new Gson().toJson(contacts))
                .compose(HttpManager.handleObservable(this))
                .subscribe(new HttpSubscriber<Object>(activity) {
                    @Override
                    protected void onSuccess(Object o) {
                        ToastUtils.showToast("通讯录上传成功");
                        EventBus.getDefault().post(new ResultCode());
                        activity.finish();
                    }
                });
    }
}
