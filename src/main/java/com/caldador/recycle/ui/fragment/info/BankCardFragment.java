package com.caldador.recycle.ui.fragment.info;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.caldador.recycle.R;
import com.caldador.recycle.base.BaseFragment;
import com.caldador.recycle.databinding.FragmentBankCardBinding;
import com.caldador.recycle.http.HttpManager;
import com.caldador.recycle.http.HttpSubscriber;
import com.caldador.recycle.ui.activity.ContainerActivity;
import com.caldador.recycle.util.CommonUtils;
import com.caldador.recycle.util.PreferenceUtils;
import com.caldador.recycle.vo.PerfectInfoStatusVo;

/**
 * 我的银行卡：显示已绑定的卡（卡号中间打码），更换前先确认没有进行中的订单
 */
public class BankCardFragment extends BaseFragment<FragmentBankCardBinding> implements View.OnClickListener {

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_bank_card;
    }

    @Override
    protected void initView() {
        binding.setHandler(this);
        HttpManager.getApi().queryPerfectInfo()
                .compose(HttpManager.handleObservable(this))
                .subscribe(new HttpSubscriber<PerfectInfoStatusVo>(activity) {
                    @Override
                    protected void onSuccess(PerfectInfoStatusVo data) {
                        binding.tvBankName.setText(data.getUserCardName());
                        if (!TextUtils.isEmpty(data.getUserCardCode())) {
                            binding.tvCardNo.setText(CommonUtils.maskMiddle(data.getUserCardCode(), 4, 4));
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // The app keeps no user id; the user is the one logged in with the token, named by phone.
        HttpManager.getApi().checkBorrowOrder(PreferenceUtils.getString("userPhone"))
                .compose(HttpManager.handleObservable(this))
                .subscribe(new HttpSubscriber<Object>(activity) {
                    @Override
                    protected void onSuccess(Object o) {
                        Bundle bundle = new Bundle();
                        bundle.putString("page_title", "更换银行卡");
                        bundle.putString("page_name", "BindBankCardFragment");
                        openActivity(ContainerActivity.class, bundle);
                        activity.finish();
                    }
                });
    }
}
