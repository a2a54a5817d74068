/*
 * Binding that finds the status text and upload button of fragment_address_book and routes upload
 * clicks to the given handler. Nothing here sets the status text.
 */
package com.caldador.recycle.databinding;

import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.caldador.recycle.R;

/**
 * Binding of fragment_address_book: the upload status and the upload button.
 */
public class FragmentAddressBookBinding extends ViewDataBinding {
    public final TextView tvStatus;
    public final Button btnUpload;

    public FragmentAddressBookBinding(View root) {
        super(root);
        tvStatus = (TextView) root.findViewById(R.id.tv_status);
        btnUpload = (Button) root.findViewById(R.id.btn_upload);
    }

    public void setHandler(View.OnClickListener handler) {
        // Only the upload button takes the handler.
        btnUpload.setOnClickListener(handler);
    }
}
