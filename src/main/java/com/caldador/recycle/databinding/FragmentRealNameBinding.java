/*
 * Finds the real-name form's views: the three PhotoView images, the name, ID-number and
 * detail-address inputs, four option rows each paired with a label, the save button and a photo
 * container. setClick routes taps on the save button, the option rows and all three photos to one
 * listener. setInfo copies the name, card number and address from a RealNameInfoVo into the
 * inputs, and labels such as tvEducation are not set here.
 */
package com.caldador.recycle.databinding;

import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bm.library.PhotoView;
import com.caldador.recycle.R;
import com.caldador.recycle.vo.RealNameInfoVo;

/**
 * Binding of fragment_real_name: the title bar, the three photos, the name, ID number and address
 * fields (filled from the bound info), the option rows, the save button and the full-screen photo
 * container.
 */
public class FragmentRealNameBinding extends ViewDataBinding {
    /**
     * statusBar wraps the found view in a ContainerViewModel instead of holding it directly.
     */
    public final ContainerViewModel statusBar;
    public final PhotoView ivIdFront;
    public final PhotoView ivIdBack;
    public final PhotoView ivFace;
    public final EditText etName;
    public final EditText etIdCard;
    /**
     * Each option row (ll*) is the clickable area, and its tv* label holds the text. Clicks are
     * set on the row, never on the label.
     */
    public final LinearLayout llEducation;
    public final TextView tvEducation;
    public final LinearLayout llMaritalStatus;
    public final TextView tvMaritalStatus;
    public final LinearLayout llNowAddress;
    public final TextView tvNowAddress;
    public final EditText etDetailAddress;
    public final LinearLayout llResidenceTime;
    public final TextView tvResidenceTime;
    public final Button btnSave;
    /**
     * flPhotoContainer is found but gets no listener or content in this class.
     */
    public final FrameLayout flPhotoContainer;

    public FragmentRealNameBinding(View root) {
        super(root);
        statusBar = new ContainerViewModel(root.findViewById(R.id.status_bar));
        ivIdFront = (PhotoView) root.findViewById(R.id.iv_id_front);
        ivIdBack = (PhotoView) root.findViewById(R.id.iv_id_back);
        ivFace = (PhotoView) root.findViewById(R.id.iv_face);
        etName = (EditText) root.findViewById(R.id.et_name);
        etIdCard = (EditText) root.findViewById(R.id.et_id_card);
        llEducation = (LinearLayout) root.findViewById(R.id.ll_education);
        tvEducation = (TextView) root.findViewById(R.id.tv_education);
        llMaritalStatus = (LinearLayout) root.findViewById(R.id.ll_marital_status);
        tvMaritalStatus = (TextView) root.findViewById(R.id.tv_marital_status);
        llNowAddress = (LinearLayout) root.findViewById(R.id.ll_now_address);
        tvNowAddress = (TextView) root.findViewById(R.id.tv_now_address);
        etDetailAddress = (EditText) root.findViewById(R.id.et_detail_address);
        llResidenceTime = (LinearLayout) root.findViewById(R.id.ll_residence_time);
        tvResidenceTime = (TextView) root.findViewById(R.id.tv_residence_time);
        btnSave = (Button) root.findViewById(R.id.btn_save);
        flPhotoContainer = (FrameLayout) root.findViewById(R.id.fl_photo_container);
    }

    /**
     * The listener receives eight different views, including the PhotoView images, and must branch
     * on the clicked one. Calling again replaces the listener on all eight.
     */
    public void setClick(View.OnClickListener click) {
        btnSave.setOnClickListener(click);
        llEducation.setOnClickListener(click);
        llMaritalStatus.setOnClickListener(click);
        llResidenceTime.setOnClickListener(click);
        llNowAddress.setOnClickListener(click);
        ivFace.setOnClickListener(click);
        ivIdFront.setOnClickListener(click);
        ivIdBack.setOnClickListener(click);
    }

    /**
     * Unlike the other setters' null checks, a null info is not skipped. Each input still gets
     * setText with null, so whatever that call does with null is applied to all three fields.
     */
    public void setInfo(RealNameInfoVo info) {
        // Only three inputs are filled. The education, marital status, current address and
        // residence time labels are left as they were.
        BindingAdapters.setText(etName, info == null ? null : info.getUserName());
        BindingAdapters.setText(etIdCard, info == null ? null : info.getUserCardNo());
        BindingAdapters.setText(etDetailAddress, info == null ? null : info.getUserAddress());
    }
}
