/*
 * Shows what cancelling an order costs and takes payment for it. initView registers on EventBus,
 * reads orderId, sets the title and requests the cancel info. The response is bound to the layout
 * and its three money fields are summed into the amount label. Tapping btn_next leads through pay
 * method choice, pay password and a PayWebFragment page whose URL carries orderId and type=1,
 * closing this activity. A NoticeType event delivered while the view exists also closes it.
 */
package com.caldador.recycle.ui.fragment.order;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.caldador.recycle.R;
import com.caldador.recycle.app.PayUrls;
import com.caldador.recycle.databinding.ContainerViewModel;
import com.caldador.recycle.databinding.OrderCancelViewModel;
import com.caldador.recycle.event.NoticeType;
import com.caldador.recycle.event.ValueCallback;
import com.caldador.recycle.base.BaseFragment;
import com.caldador.recycle.util.CommonUtils;
import com.caldador.recycle.util.DecimalUtils;
import com.caldador.recycle.util.DialogUtils;
import com.caldador.recycle.util.ToastUtils;
import com.caldador.recycle.http.HttpManager;
import com.caldador.recycle.http.HttpSubscriber;
import com.caldador.recycle.ui.activity.ContainerActivity;
import com.caldador.recycle.ui.activity.ContainerFullActivity;
import com.caldador.recycle.vo.CancelOrderVo;
import com.caldador.recycle.vo.MapResult;
import com.caldador.recycle.widgets.PayDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 订单取消Fragment
 */
public class OrderCancelFragment extends BaseFragment<OrderCancelViewModel> implements View.OnClickListener {

    /**
     * Read once from arguments; when it is empty, the request, the sum and payment are all
     * skipped.
     */
    private String orderId;
    /**
     * Holds the last CancelOrderVo received, which is also bound to the layout.
     */
    private CancelOrderVo cancelInfo;

    @Override
    protected ContainerViewModel getStatusBarBinding() {
        return binding.titleBar;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_order_cancel;
    }

    @Override
    protected void initView() {
        // Registered here and unregistered in onDestroyView, so onPaySuccessEvent only fires while
        // the view exists.
        EventBus.getDefault().register(this);
        binding.setClickListener(this);
        readArguments();
        initTitle();
        loadData();
    }

    private void readArguments() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            orderId = arguments.getString("orderId");
        }
    }

    private void initTitle() {
        statusBarHelper.setTitleWithStyle("取消订单", true);
    }

    private void loadData() {
        requestCancelInfo();
    }

    private void requestCancelInfo() {
        // Without an orderId, no request is made and tvAmount keeps its layout text.
        if (!TextUtils.isEmpty(orderId)) {
            HttpManager.getApi()
                    .cancelOrderInfo(orderId)
                    .compose(HttpManager.handleObservable(this))
                    .subscribe(new HttpSubscriber<MapResult<CancelOrderVo>>() {
                        @Override
                        protected void onSuccess(MapResult<CancelOrderVo> data) {
                            handleResult(data);
                        }

                        protected void handleResult(MapResult<CancelOrderVo> result) {
                            cancelInfo = result.getMap();
                            binding.setData(cancelInfo);
                            // The total is perPayMoney plus the sum of penaltyAmount and
                            // lateMoney, added through DecimalUtils. For example, 100, 10 and 5
                            // give 115.
                            String amount = DecimalUtils.add(cancelInfo.getPerPayMoney(), DecimalUtils.add(cancelInfo.getPenaltyAmount(), cancelInfo.getLateMoney()));
                            binding.tvAmount.setText(amount);
                        }
                    });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next:
                // Payment needs an orderId because it goes into the pay URL.
                if (!TextUtils.isEmpty(orderId)) {
                    choosePayMethod();
                }
                break;
        }
    }

    private void choosePayMethod() {
        DialogUtils.showPayListDialog(activity, new ValueCallback<Integer>() {
            @Override
            public void onResult(Integer value) {
                handlePayType(value);
            }

            public void handlePayType(int id) {
                // Bank card maps to type 1 and btn_ali_pay to type 2, but only when the wallet app
                // is installed; otherwise a toast appears. Other ids are ignored.
                switch (id) {
                    case R.id.btn_bank_pay: // 银行卡支付
                        showPayDialog(1);
                        break;
                    case R.id.btn_ali_pay: // 支付宝支付
                        if (!CommonUtils.isAlipayInstalled(activity)) {
                            ToastUtils.showToastNow("您尚未安装支付宝App，请前往应用市场下载");
                        } else {
                            showPayDialog(2);
                        }
                        break;
                }
            }
        });
    }

    private void showPayDialog(int type) {
        // Entering a password moves on to the pay page with the captured type; forgot-password
        // opens the SMS reset page with a custom title.
        new PayDialog()
                .setOnPayListener(new PayDialog.OnPayListener() {
                    @Override
                    public void onForgetPassword() {
                        Bundle bundle = new Bundle();
                        bundle.putString("page_title", "找回交易密码");
                        bundle.putString("page_name", "PayPwdSmsFragment");
                        openActivity(ContainerActivity.class, bundle);
                    }

                    @Override
                    public void onPasswordEntered(String pwd) {
                        openPayWeb(type);
                    }
                }).show(this);
    }

    private void openPayWeb(int type) {
        Bundle bundle = new Bundle();
        bundle.putString("page_name", "PayWebFragment");
        // Type 1 builds on BAO_FOO_PAY_URL, anything else on HUICHAO_PAY_URL. For orderId "A1" and
        // type 2, the URL is HUICHAO_PAY_URL + "orderId=A1&type=1".
        if (1 == type) { // 银行卡支付
            bundle.putString("url", PayUrls.BAO_FOO_PAY_URL + "orderId=" + orderId + "&type=1");
        } else { // 支付宝支付
            bundle.putString("url", PayUrls.HUICHAO_PAY_URL + "orderId=" + orderId + "&type=1");
        }
        openActivity(ContainerFullActivity.class, bundle);
        // Finishing right after launch takes this screen out of the back stack behind the pay
        // page.
        activity.finish();
    }

    // 支付成功
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPaySuccessEvent(NoticeType event) {
        // Any NoticeType event closes the activity; the event's contents are not checked.
        activity.finish();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters after the superclass teardown, ending event delivery along with the view.
        EventBus.getDefault().unregister(this);
    }

}
