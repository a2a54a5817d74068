/*
 * Collects free-text feedback and shows how many of 200 characters remain as the user types. It
 * sends the trimmed text to the server and closes the activity once the text is accepted.
 */
package com.caldador.recycle.ui.fragment;

import android.text.TextUtils;
import android.view.View;

import com.caldador.recycle.R;
import com.caldador.recycle.base.BaseFragment;
import com.caldador.recycle.databinding.FragmentFeedbackBinding;
import com.caldador.recycle.http.HttpManager;
import com.caldador.recycle.http.HttpSubscriber;
import com.caldador.recycle.util.ToastUtils;
import com.caldador.recycle.widgets.SimpleTextWatcher;

public class FeedbackFragment extends BaseFragment<FragmentFeedbackBinding>
        implements View.OnClickListener {

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_feedback;
    }

    @Override
    protected void initView() {
        binding.setClickListener(this);

        bindCounter();
    }

    private void bindCounter() {
        binding.etContent.addTextChangedListener(new SimpleTextWatcher() {

            @Override
            public void onTextChange(String s) {
                // Example: 35 typed characters show "165/200"; the count uses the untrimmed text.
                int restCount = 200 - s.length();
                binding.tvCount.setText(restCount + "/200");
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                // Trimmed before the check, so text made only of spaces counts as empty and is not
                // sent.
                String feedback = binding.etContent.getText().toString().trim();
                if (TextUtils.isEmpty(feedback)) {
                    ToastUtils.showToast("内容不能为空");
                    return;
                }

                submitFeedback(feedback);
                break;
        }
    }

    private void submitFeedback(String feedback) {
        HttpManager.getApi().feedback(feedback)
                .compose(HttpManager.handleObservable(this))
                .subscribe(new HttpSubscriber<Object>(activity) {
                    @Override
                    protected void onSuccess(Object o) {
                        ToastUtils.showToast("意见反馈已提交");
                        // Only the success path closes the page; on failure nothing here clears
                        // the field, so the text stays for another try.
                        activity.finish();
                    }
                });
    }
}
