/*
 * Shows the delay details for one order and lets the user pay for the delay. initView registers
 * the fragment on EventBus, reads orderId, sets the title and loads the delay data into the
 * binding. Tapping btn_next runs a fixed chain: pick a pay method, enter the pay password, then
 * open PayWebFragment with a URL built from that method and orderId, while this activity finishes.
 * Any NoticeType event also finishes the activity. orderId is the one piece of state shared by the
 * loading, clicking and URL-building steps.
 */
package com.caldador.recycle.ui.fragment.order;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.caldador.recycle.R;
import com.caldador.recycle.app.PayUrls;
import com.caldador.recycle.databinding.ContainerViewModel;
import com.caldador.recycle.databinding.DelayContractViewModel;
import com.caldador.recycle.event.NoticeType;
import com.caldador.recycle.event.ValueCallback;
import com.caldador.recycle.base.BaseFragment;
import com.caldador.recycle.util.CommonUtils;
import com.caldador.recycle.util.DialogUtils;
import com.caldador.recycle.util.ToastUtils;
import com.caldador.recycle.http.HttpManager;
import com.caldador.recycle.http.HttpSubscriber;
import com.caldador.recycle.ui.activity.ContainerActivity;
import com.caldador.recycle.ui.activity.ContainerFullActivity;
import com.caldador.recycle.vo.DelayVo;
import com.caldador.recycle.widgets.PayDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DelayContractFragment extends BaseFragment<DelayContractViewModel> implements View.OnClickListener {

    /**
     * Read once from the "orderId" argument; when it is missing or empty, nothing loads and
     * btn_next does nothing.
     */
    private String orderId;

    @Override
    protected ContainerViewModel getStatusBarBinding() {
        return binding.titleBar;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_delay_contract;
    }

    @Override
    protected void initView() {
        // Paired with the unregister in onDestroyView, so NoticeType events reach this fragment
        // only while its view exists.
        EventBus.getDefault().register(this);
        binding.setClickListener(this);
        readArguments();
        initTitle();
        loadDelayInfo();
    }

    private void readArguments() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            orderId = arguments.getString("orderId");
        }
    }

    private void initTitle() {
        statusBarHelper.setTitleWithStyle("延长履约期", true);
    }

    private void loadDelayInfo() {
        // An empty or null orderId skips the request, so the layout stays bound to no data.
        if (!TextUtils.isEmpty(orderId)) {
            HttpManager.getApi()
                    .delayContract(orderId)
                    .compose(HttpManager.handleObservable(this))
                    .subscribe(new HttpSubscriber<DelayVo>(activity) {
                        @Override
                        protected void onSuccess(DelayVo data) {
                            handleDelay(data);
                        }

                        protected void handleDelay(DelayVo data) {
                            binding.setData(data);
                        }
                    });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next:
                // Same guard as the load: without an orderId, the pay URL could not name an order.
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
                // Turns the tapped button id into the type code used later: bank card gives 1,
                // btn_ali_pay gives 2. Ids other than these two do nothing.
                switch (id) {
                    case R.id.btn_bank_pay: // 银行卡支付
                        showPayDialog(1);
                        break;
                    case R.id.btn_ali_pay: // 支付宝支付
                        // When the wallet app is not installed, a toast appears and no password
                        // dialog opens.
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

    /**
     * The type chosen in the pay list is captured here and used only once a password is entered;
     * the forgot-password path opens the SMS reset page instead.
     */
    private void showPayDialog(int type) {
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
        // Type 1 picks BAO_FOO_PAY_URL and any other type picks HUICHAO_PAY_URL. With orderId "A1"
        // and type 1, the URL is BAO_FOO_PAY_URL + "orderId=A1&type=2"; this fragment always sends
        // type=2.
        if (1 == type) { // 银行卡支付
            bundle.putString("url", PayUrls.BAO_FOO_PAY_URL + "orderId=" + orderId + "&type=2");
        } else { // 支付宝支付
            bundle.putString("url", PayUrls.HUICHAO_PAY_URL + "orderId=" + orderId + "&type=2");
        }
        openActivity(ContainerFullActivity.class, bundle);
        // The current activity closes right after the pay page starts, so going back from that
        // page does not return here.
        activity.finish();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPaySuccessEvent(NoticeType event) {
        // Runs on the main thread and finishes on any NoticeType event, whatever its content.
        activity.finish();
    }

}
