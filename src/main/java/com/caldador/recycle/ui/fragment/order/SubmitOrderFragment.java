/*
 * Shows the confirmation for a new order on a device. It loads submit details for the "deviceId"
 * argument and displays the total as the penalty amount plus the per-pay money. The next button
 * checks the pay password status: "0" leads to the password setup page, while any other non-empty
 * value opens the pay dialog. The entered password is sent with the loaded details to applyLoan,
 * and a non-empty reply opens the success page and closes this screen. submitInfo links the load
 * to the submit, so submitting before a load succeeds only shows an error toast.
 */
package com.caldador.recycle.ui.fragment.order;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.caldador.recycle.R;
import com.caldador.recycle.databinding.FragmentSubmitOrderBinding;
import com.caldador.recycle.base.BaseFragment;
import com.caldador.recycle.util.DecimalUtils;
import com.caldador.recycle.util.ToolbarHelper;
import com.caldador.recycle.util.ToastUtils;
import com.caldador.recycle.util.CommonUtils;
import com.caldador.recycle.http.HttpManager;
import com.caldador.recycle.http.HttpSubscriber;
import com.caldador.recycle.ui.activity.ContainerActivity;
import com.caldador.recycle.ui.activity.ContainerFullActivity;
import com.caldador.recycle.vo.SubmitVo;
import com.caldador.recycle.widgets.PayDialog;

/**
 * <p>
 * 提交订单
 * <p>
 */
public class SubmitOrderFragment extends BaseFragment<FragmentSubmitOrderBinding> implements View.OnClickListener {

    /**
     * Null until loadSubmitInfo succeeds; submitLoan reads every amount and name from it.
     */
    private SubmitVo submitInfo;
    /**
     * Only used to fetch submit details; applyLoan sends CommonUtils.getDeviceId instead.
     */
    private String deviceId;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_submit_order;
    }

    @Override
    protected void initView() {
        binding.setClickListener(this);
        readArguments();
        statusBarHelper = new ToolbarHelper(activity, binding.toolbar, true);
        statusBarHelper.setTitle("提交订单");

        activity.asyncLoadStatusBar(binding.viewStatusBar);
        initData();
    }

    private void readArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            deviceId = bundle.getString("deviceId");
        }
    }

    private void initData() {
        loadSubmitInfo();
    }

    private void loadSubmitInfo() {
        // With no deviceId no request is made, so submitInfo stays null and a later submit shows
        // the error toast.
        if (TextUtils.isEmpty(deviceId)) {
            ToastUtils.showToast("设备信息有误");
        } else {
            HttpManager.getApi().submitOrderInfo(deviceId).compose(HttpManager.handleObservable(this))
                    .subscribe(new HttpSubscriber<SubmitVo>(activity) {
                        @Override
                        protected void onSuccess(SubmitVo data) {
                           bindSubmitInfo(data);
                        }

                        protected void bindSubmitInfo(SubmitVo data) {
                            submitInfo = data;
                            binding.setSubmit(data);
                            String bankCardId = data.getUserCardCode();
                            // Shows the card name plus the last four characters; for example, code
                            // "62220001234" shows "（1234）" after the name. A code shorter than
                            // four characters leaves the text as the layout binding set it.
                            if (!TextUtils.isEmpty(bankCardId) && bankCardId.length() >= 4) {
                                binding.tvBankCard.setText(data.getUserCardName() + "（" + bankCardId.substring(bankCardId.length() - 4) + "）");
                            }
                            // applyLoan later sends this same sum as its total argument.
                            binding.tvTotalAmount.setText(DecimalUtils.add(data.getPenaltyAmount(), data.getPerPayMoney()));
                        }
                    });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next: // 下一步
                checkPayPassword();
                break;

            case R.id.tv_pay_protocol: // 授权扣款协议
                Bundle bundle = new Bundle();
                bundle.putString("page_title", "授权扣款协议");
                bundle.putString("page_name", "WebPageFragment");
                bundle.putString("url", "https://www.baidu.com/");
                openActivity(ContainerFullActivity.class, bundle);
                break;

            case R.id.tv_service_protocol: // 用户服务协议
                Bundle bundle1 = new Bundle();
                bundle1.putString("page_title", "用户服务协议");
                bundle1.putString("page_name", "WebPageFragment");
                bundle1.putString("url", "http://www.agreements.example:8080/credit_grant_agreement.html");
                openActivity(ContainerFullActivity.class, bundle1);
                break;

            default:
                break;
        }
    }

    private void checkPayPassword() {
        HttpManager.getApi().getPayPwdStatus().compose(HttpManager.handleObservable(this))
                .subscribe(new HttpSubscriber<String>(activity) {
                    @Override
                    protected void onSuccess(String data) {
                        handlePayPwdStatus(data);
                    }

                    protected void handlePayPwdStatus(String data) {
                        // An empty reply does nothing. Exactly "0" opens the setup page, and any
                        // other value is taken to mean a password exists, so the dialog opens.
                        if (!TextUtils.isEmpty(data)) {
                            if (TextUtils.equals("0", data)) {
                                Bundle bundle = new Bundle();
                                bundle.putString("page_title", "设置交易密码");
                                // The branch guarantees data is "0", so this always parses to 0.
                                bundle.putInt("type", Integer.parseInt(data));
                                bundle.putString("page_name", "SetPayPwdFragment");
                                openActivity(ContainerActivity.class, bundle);
                            } else {
                                showPayDialog();
                            }
                        }
                    }
                });
    }

    private void showPayDialog() {
        // Forgetting the password opens the recovery page; entering one submits right away with
        // it.
        new PayDialog().setOnPayListener(new PayDialog.OnPayListener() {
            @Override
            public void onForgetPassword() {
                Bundle bundle = new Bundle();
                bundle.putString("page_title", "找回交易密码");
                bundle.putString("page_name", "PayPwdSmsFragment");
                openActivity(ContainerActivity.class, bundle);
            }

            @Override
            public void onPasswordEntered(String payPwd) {
                submitLoan(payPwd);
            }
        }).show(SubmitOrderFragment.this);
    }

    private void submitLoan(final String payPwd) {
        if (submitInfo == null) {
            ToastUtils.showToast("订单信息异常");
        } else {

            // Arguments in order: per-pay money, penalty, performance day, their sum as total, the
            // entered password, the device id from CommonUtils, the equipment name and the
            // platform string.
            HttpManager.getApi().applyLoan(submitInfo.getPerPayMoney(), submitInfo.getPenaltyAmount(), submitInfo.getPerformanceDay(), DecimalUtils.add(submitInfo.getPenaltyAmount(), submitInfo.getPerPayMoney()), payPwd, CommonUtils.getDeviceId(activity), submitInfo.getEquipmentName(), "android").compose(HttpManager.handleObservable(this))
                    .subscribe(new HttpSubscriber<String>(activity) {
                        @Override
                        protected void onSuccess(String data) {
                            handleLoanResult(data);
                        }

                        protected void handleLoanResult(String data) {
                            // A non-empty reply is taken as the new order id and passed on; an
                            // empty reply leaves the user on this screen.
                            if (!TextUtils.isEmpty(data)) {

                                Bundle bundle = new Bundle();
                                bundle.putString("page_title", "提交订单成功");
                                bundle.putString("orderId", data);
                                bundle.putString("page_name", "SubmitOrderSuccessFragment");
                                openActivity(ContainerFullActivity.class, bundle);

                                // Finishing the host activity after starting the success page
                                // removes this form from the back stack, so pressing back there
                                // does not return to it.
                                activity.finish();
                            }
                        }
                    });
        }
    }
}
