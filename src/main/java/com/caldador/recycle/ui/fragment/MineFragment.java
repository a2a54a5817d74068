/*
 * Profile menu: on each resume it shows the phone saved under "userPhone" in masked form, and each
 * menu entry opens a page in ContainerActivity chosen by page_name. The bank card entry first
 * queries the profile status from the server and then picks between the bind-card page and the
 * card page, or stops with a toast when identity is not yet verified.
 */
package com.caldador.recycle.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.caldador.recycle.R;
import com.caldador.recycle.base.BaseFragment;
import com.caldador.recycle.databinding.FragmentMineBinding;
import com.caldador.recycle.databinding.ContainerViewModel;
import com.caldador.recycle.http.HttpManager;
import com.caldador.recycle.http.HttpSubscriber;
import com.caldador.recycle.ui.activity.ContainerActivity;
import com.caldador.recycle.util.PreferenceUtils;
import com.caldador.recycle.util.ToastUtils;
import com.caldador.recycle.vo.PerfectInfoStatusVo;

/**
 * 我的
 */
public class MineFragment extends BaseFragment<FragmentMineBinding> implements View.OnClickListener {

    @Override
    protected ContainerViewModel getStatusBarBinding() {
        // The toolbar binding is handed to the base class as this screen's status bar.
        return binding.toolbar;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mine;
    }

    @Override
    protected void initView() {
        binding.setHandler(this);
        setupTitleBar();
    }

    @Override
    public void onResume() {
        super.onResume();
        String phone = PreferenceUtils.getString("userPhone");
        if (!TextUtils.isEmpty(phone)) {
            // Same masking as the login screen: three characters, four asterisks, then the rest
            // from index 7.
            binding.tvPhone.setText(phone.substring(0, 3) + "****" + phone.substring(7));
        }
    }

    private void setupTitleBar() {
        statusBarHelper.setTitleAndBack("我的", false, true);
    }

    @Override
    public void onClick(View view) {
        // Declared once outside the switch so every case can share it.
        Bundle bundle = null;
        switch (view.getId()) {
            case R.id.tv_message:
                bundle = new Bundle();
                bundle.putString("page_title", "消息中心");
                bundle.putString("page_name", "MessageFragment");
                openActivity(ContainerActivity.class, bundle);
                break;
            case R.id.tv_my_bank:
                checkBankCard();
                break;
            case R.id.tv_my_info:
                bundle = new Bundle();
                bundle.putString("page_title", "完善资料");
                bundle.putString("page_name", "PerfectInfoFragment");
                openActivity(ContainerActivity.class, bundle);
                break;
            case R.id.tv_about_us:
                bundle = new Bundle();
                bundle.putString("page_title", "关于我们");
                bundle.putString("page_name", "AboutUsFragment");
                openActivity(ContainerActivity.class, bundle);
                break;
            case R.id.tv_settings:
                bundle = new Bundle();
                bundle.putString("page_title", "安全设置");
                bundle.putString("page_name", "SettingsFragment");
                openActivity(ContainerActivity.class, bundle);
                break;
        }
    }

    private void checkBankCard() {
        // Uses the same profile-status endpoint as the home sell flow but looks only at isVerified
        // and isCard.
        HttpManager.getApi().queryPerfectInfo()
                .compose(HttpManager.handleObservable(this))
                .subscribe(new HttpSubscriber<PerfectInfoStatusVo>(activity) {

                    @Override
                    protected void onSuccess(PerfectInfoStatusVo response) {
                        handleBankCardCheck(response);
                    }

                    protected void handleBankCardCheck(PerfectInfoStatusVo perfectInfoStatusVo) {
                        // An unverified profile gets only a toast and opens no page.
                        if (perfectInfoStatusVo.getIsVerified() == 0) {
                            ToastUtils.showToast("您尚未进行实名认证");
                        } else {
                            Bundle bundle = new Bundle();
                            bundle.putString("page_title", "绑定银行卡");
                            // isCard 0 opens BindBankCardFragment, any other value opens
                            // BankCardFragment; both carry the same title.
                            if (perfectInfoStatusVo.getIsCard() == 0) {
                                bundle.putString("page_name", "BindBankCardFragment");
                            } else {
                                bundle.putString("page_name", "BankCardFragment");
                            }
                            openActivity(ContainerActivity.class, bundle);
                        }
                    }

                });
    }

}
