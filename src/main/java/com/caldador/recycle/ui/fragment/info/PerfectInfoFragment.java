/*
 * Shows the completion status of each profile item and routes taps to the page that handles it.
 * Status comes from queryPerfectInfo on every onResume and whenever a ResultCode event arrives.
 * The reply is kept in statusVo, bound to the layout, and turned into per-row icons by
 * setStatusIcon. onClick reloads instead of routing until statusVo exists. Real-name verification
 * is reachable at any time, while the other rows need getIsVerified() to be non-zero. Pages open
 * by passing page_title and page_name in a Bundle to ContainerActivity or ContainerFullActivity.
 */
package com.caldador.recycle.ui.fragment.info;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.caldador.recycle.R;
import com.caldador.recycle.databinding.PerfectInfoFragmentBinding;
import com.caldador.recycle.app.App;
import com.caldador.recycle.base.BaseFragment;
import com.caldador.recycle.util.ToastUtils;
import com.caldador.recycle.event.ResultCode;
import com.caldador.recycle.http.HttpManager;
import com.caldador.recycle.http.HttpSubscriber;
import com.caldador.recycle.ui.activity.ContainerActivity;
import com.caldador.recycle.ui.activity.ContainerFullActivity;
import com.caldador.recycle.vo.PerfectInfoStatusVo;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;

/**
 * 完善信息
 *
 */

public class PerfectInfoFragment extends BaseFragment<PerfectInfoFragmentBinding> implements View.OnClickListener {

    /**
     * Null until the first reply; onClick treats null as a reason to reload rather than route.
     */
    private PerfectInfoStatusVo statusVo;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_perfect_info;
    }

    @Override
    protected void initView() {
        // Paired with the unregister in onDestroyView, so events only arrive while the view
        // exists.
        EventBus.getDefault().register(this);
        binding.setFragment(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on each resume refreshes the icons after the user returns from a sub-page.
        loadStatus();
    }

    private void loadStatus() {
        HttpManager.getApi().queryPerfectInfo()
                .compose(HttpManager.handleObservable(this))
                .subscribe(new HttpSubscriber<PerfectInfoStatusVo>(activity) {
                    @Override
                    protected void onSuccess(PerfectInfoStatusVo o) {
                        handleResult(o);
                    }

                    // Caches the reply, binds it to the layout, updates the five row icons and
                    // copies the sesame flag into isZhima, in that order.
                    protected void handleResult(PerfectInfoStatusVo perfectInfoStatusVo) {
                        statusVo = perfectInfoStatusVo;
                        binding.setStatus(perfectInfoStatusVo);

                        setStatusIcon(statusVo.getIsVerified(), binding.tvRealName);
                        setStatusIcon(statusVo.getIsPhone(), binding.tvPhone);
                        setStatusIcon(statusVo.getIsOperator(), binding.tvOperator);
                        setStatusIcon(statusVo.getIsCard(), binding.tvBankCard);
                        setStatusIcon(statusVo.getIsZhima(), binding.tvSesame);

                        isZhima = statusVo.getIsZhima();
                    }
                });
    }

    /**
     * 设置状态图标
     *
     * @param status 0未完成 1 已完成
     * @param view 显示的文本
     */
    public void setStatusIcon(int status, TextView view) {
        // Every row gets the right arrow. Only a status of exactly 1 adds the gray tick on the
        // left, and any other value shows the arrow alone.
        Drawable drawableNext = getResources().getDrawable(R.mipmap.ic_arrow_right);
        drawableNext.setBounds(0, 0, drawableNext.getMinimumWidth(), drawableNext.getMinimumHeight());

        if (status == 1) {
            Drawable drawableCompleted = getResources().getDrawable(R.mipmap.ic_gray_ok);
            drawableCompleted.setBounds(0, 0, drawableCompleted.getMinimumWidth(), drawableCompleted.getMinimumHeight());//必须设置图片大小，否则不显示
            view.setCompoundDrawables(drawableCompleted, null, drawableNext, null);
        } else {
            view.setCompoundDrawables(null, null, drawableNext, null);
        }
    }

    /**
     * Set in loadStatus together with statusVo, so whenever onClick gets past the null check it
     * holds the last reply's value.
     */
    private int isZhima;

    @Override
    public void onClick(View v) {
        // A tap before the first reply only starts a reload; the user has to tap again once status
        // has arrived.
        if (statusVo == null) {
            loadStatus();
        } else {
            switch (v.getId()) {
                // Handled first and returns at once, so this row works even while unverified.
                case R.id.btn_real_name:
                    Bundle bundle = new Bundle();
                    bundle.putString("page_title", "实名认证");
                    bundle.putString("page_name", "RealNameFragment");
                    openActivity(ContainerFullActivity.class, bundle);
                    return;
            }
            //实名认证之后
            if (statusVo.getIsVerified() == 0) {
                // A verified value of 0 blocks every row below; any other value counts as
                // verified.
                ToastUtils.showToast("请先进行实名认证");
            } else {
                switch (v.getId()) {
                    case R.id.btn_operator:
                        Bundle bundle = new Bundle();
                        bundle.putString("page_title", "运营商");
                        // A finished carrier check opens the success page in the full container;
                        // otherwise OperatorFragment opens in the normal container.
                        if (statusVo.getIsOperator() == 1) {
                            bundle.putString("page_name", "OperatorSuccessFragment");
                            openActivity(ContainerFullActivity.class, bundle);
                        } else {
                            bundle.putString("page_name", "OperatorFragment");
                            openActivity(ContainerActivity.class, bundle);
                        }
                        break;
                    case R.id.btn_bind_bank:
                        bundle = new Bundle();
                        bundle.putString("page_title", "绑定银行卡");
                        // A card status of 1 shows the bound card page; any other value opens the
                        // binding form.
                        if (statusVo != null && statusVo.getIsCard() == 1) {
                            bundle.putString("page_name", "BankCardFragment");
                        } else {
                            bundle.putString("page_name", "BindBankCardFragment");
                        }
                        openActivity(ContainerActivity.class, bundle);
                        break;
                    case R.id.btn_address_book:
                        bundle = new Bundle();
                        bundle.putString("page_title", "上传通讯录");
                        // The phone status from the reply is handed to AddressBookFragment as
                        // verifyStatus.
                        bundle.putInt("verifyStatus",statusVo.getIsPhone());
                        bundle.putString("page_name", "AddressBookFragment");
                        openActivity(ContainerActivity.class, bundle);
                        break;
                    case R.id.btn_sesame_credit:

                        // When finished, this shows the web page at the config base URL plus
                        // "/zm/zmSuccess"; otherwise SesameFragment starts the authorization.
                        if (isZhima == 1) {
                            bundle = new Bundle();
                            bundle.putString("page_title", "芝麻信用认证");
                            bundle.putString("page_name", "WebPageFragment");
                            bundle.putString("url", App.getConfig().getBaseUrl() + "/zm/zmSuccess");
                            openActivity(ContainerFullActivity.class, bundle);
                        } else {
                            bundle = new Bundle();
                            bundle.putString("page_title", "芝麻信用认证");
                            bundle.putString("page_name", "SesameFragment");
                            openActivity(ContainerActivity.class, bundle);
                        }
                        break;

                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onInfoUpdatedEvent(ResultCode event) {
        // Any ResultCode event, whatever its value, triggers a full status reload.
        loadStatus();
    }
}
