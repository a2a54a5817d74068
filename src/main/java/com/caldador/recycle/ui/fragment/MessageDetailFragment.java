/*
 * Reads the message id passed under "id", fetches that message from the server and binds it to the
 * layout through setMessage.
 */
package com.caldador.recycle.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;

import com.caldador.recycle.R;
import com.caldador.recycle.base.BaseFragment;
import com.caldador.recycle.databinding.MessageDetailBinding;
import com.caldador.recycle.http.HttpManager;
import com.caldador.recycle.http.HttpSubscriber;
import com.caldador.recycle.vo.MessageVo;

/**
 * 消息详情
 */
public class MessageDetailFragment extends BaseFragment<MessageDetailBinding> {

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_message_detail;
    }

    @Override
    protected void initView() {
        Bundle bundle = getArguments();
        // With no arguments or an empty id no request is made and the layout stays unbound.
        if (bundle != null) {
            String id = bundle.getString("id");
            if (!TextUtils.isEmpty(id)) {
                loadMessageDetail(id);
            }
        }
    }

    private void loadMessageDetail(String id) {
        HttpManager.getApi().getUserMessageDetail(id)
                .compose(HttpManager.handleObservable(this))
                .subscribe(new HttpSubscriber<MessageVo>(activity) {

                    @Override
                    protected void onSuccess(MessageVo response) {
                        showMessage(response);
                    }

                    protected void showMessage(MessageVo messageVo) {
                        // The data-binding variable drives every field of the detail layout.
                        binding.setMessage(messageVo);
                    }

                });
    }

}
