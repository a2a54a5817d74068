package com.caldador.recycle.ui.fragment;

import android.os.Bundle;
import android.view.View;

import com.caldador.recycle.R;
import com.caldador.recycle.base.BaseFragment;
import com.caldador.recycle.databinding.ContainerViewModel;
import com.caldador.recycle.databinding.FragmentSuccessBinding;
import com.caldador.recycle.event.MessageType;
import com.caldador.recycle.ui.activity.ContainerActivity;

import org.greenrobot.eventbus.EventBus;

/**
 * 成功页，按 page_name 区分：SetPwdSuccessFragment（密码已重置，去登录）、OperatorSuccessFragment（运营商认证完成，
 * 关闭运营商表单）、SubmitOrderSuccessFragment（订单已提交，查看订单 orderId 的详情）
 */
public class SuccessFragment extends BaseFragment<FragmentSuccessBinding> implements View.OnClickListener {

    private String pageName;

    @Override
    protected ContainerViewModel getStatusBarBinding() {
        return binding.statusBar;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_success;
    }

    @Override
    protected void initView() {
        binding.setHandler(this);
        pageName = getArguments().getString("page_name");
        statusBarHelper.setTitle(getArguments().getString("page_title"));
        switch (pageName) {
            case "SetPwdSuccessFragment":
                binding.tvMessage.setText("密码重置成功，请使用新密码登录");
                binding.btnNext.setText("去登录");
                break;
            case "OperatorSuccessFragment":
                binding.tvMessage.setText("运营商认证成功");
                EventBus.getDefault().post(new MessageType());
                break;
            case "SubmitOrderSuccessFragment":
                binding.tvMessage.setText("订单提交成功");
                binding.btnNext.setText("查看订单");
                break;
        }
    }

    @Override
    public void onClick(View v) {
        Bundle bundle = new Bundle();
        // type 1: the reset began in ChangePwdFragment, which closed; otherwise the login page is still open
        if ("SetPwdSuccessFragment".equals(pageName) && getArguments().getInt("type") == 1) {
            bundle.putString("page_title", "登录");
            bundle.putString("page_name", "LoginFragment");
            openActivity(ContainerActivity.class, bundle);
        } else if ("SubmitOrderSuccessFragment".equals(pageName)) {
            bundle.putString("page_title", "订单详情");
            bundle.putString("orderId", getArguments().getString("orderId"));
            bundle.putString("page_name", "OrderDetailFragment");
            openActivity(ContainerActivity.class, bundle);
        }
        activity.finish();
    }
}
