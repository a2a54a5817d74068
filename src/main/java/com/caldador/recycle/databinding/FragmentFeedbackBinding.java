/*
 * Binding for feedback that finds the text field, the counter and the submit button. Only submit
 * takes a click listener, and nothing here updates the counter.
 */
package com.caldador.recycle.databinding;

import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.caldador.recycle.R;

/**
 * Binding of fragment_feedback: the text field, the remaining-characters counter and the submit
 * button.
 */
public class FragmentFeedbackBinding extends ViewDataBinding {
    public final EditText etContent;
    public final TextView tvCount;
    public final Button btnSubmit;

    public FragmentFeedbackBinding(View root) {
        super(root);
        etContent = (EditText) root.findViewById(R.id.et_content);
        tvCount = (TextView) root.findViewById(R.id.tv_count);
        btnSubmit = (Button) root.findViewById(R.id.btn_submit);
    }

    public void setClickListener(View.OnClickListener clickListener) {
        // The text field and the counter take no clicks.
        btnSubmit.setOnClickListener(clickListener);
    }
}
