/*
 * Binding for the About screen. It holds the version, service and feedback views, sends clicks on
 * the service row and the feedback link to one listener, and turns a ServiceVo into a service
 * label and a contact text.
 */
package com.caldador.recycle.databinding;

import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caldador.recycle.R;
import com.caldador.recycle.vo.ServiceVo;

/**
 * Binding of fragment_about_us: the version line, the customer-service row (its kind and contact
 * from the bound ServiceVo) and the feedback entry.
 */
public class FragmentAboutUsBinding extends ViewDataBinding {
    public final TextView tvVersion;
    public final LinearLayout llService;
    public final TextView tvServiceType;
    public final TextView tvServiceContact;
    public final TextView tvFeedback;

    public FragmentAboutUsBinding(View root) {
        super(root);
        tvVersion = (TextView) root.findViewById(R.id.tv_version);
        llService = (LinearLayout) root.findViewById(R.id.ll_service);
        tvServiceType = (TextView) root.findViewById(R.id.tv_service_type);
        tvServiceContact = (TextView) root.findViewById(R.id.tv_service_contact);
        tvFeedback = (TextView) root.findViewById(R.id.tv_feedback);
    }

    public void setClickListener(View.OnClickListener clickListener) {
        // The listener has to tell the service row and the feedback link apart by the clicked
        // view.
        llService.setOnClickListener(clickListener);
        tvFeedback.setOnClickListener(clickListener);
    }

    /** kf_type "1" is a QQ number and "2" a phone number. */
    public void setServiceVo(ServiceVo serviceVo) {
        // A null ServiceVo is treated like an unknown kind: any kind other than 1 or 2, null
        // included, gets the generic contact label.
        String type = serviceVo == null ? null : serviceVo.getKf_type();
        if ("1".equals(type)) {
            tvServiceType.setText("客服QQ");
        } else if ("2".equals(type)) {
            tvServiceType.setText("客服电话");
        } else {
            tvServiceType.setText("联系客服");
        }
        // A missing ServiceVo or contact leaves the contact text empty.
        BindingAdapters.setText(tvServiceContact, serviceVo == null ? null : serviceVo.getKf_value());
    }
}
