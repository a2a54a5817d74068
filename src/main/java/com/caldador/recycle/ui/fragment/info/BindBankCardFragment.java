/*
 * Lets the user bind a bank card through one click handler shared by two buttons. The SMS button
 * first looks up the card's bank from the card number, stores the result in bank, shows its name,
 * and then requests a code for that phone, bank id and card. Any other click submits the typed
 * code to bind the card. Card and phone lengths are checked before either action, and binding also
 * needs a stored bank and a non-empty code. A successful bind posts a ResultCode on the default
 * EventBus and finishes the host activity.
 */
package com.caldador.recycle.ui.fragment.info;

import android.text.TextUtils;
import android.view.View;

import com.caldador.recycle.R;
import com.caldador.recycle.base.BaseFragment;
import com.caldador.recycle.databinding.FragmentBindBankCardBinding;
import com.caldador.recycle.event.ResultCode;
import com.caldador.recycle.http.HttpManager;
import com.caldador.recycle.http.HttpSubscriber;
import com.caldador.recycle.util.PreferenceUtils;
import com.caldador.recycle.util.ToastUtils;
import com.caldador.recycle.util.WidgetUtils;
import com.caldador.recycle.vo.BankCardVo;

import org.greenrobot.eventbus.EventBus;

/**
 * 绑定银行卡：获取验证码时先按卡号查询所属银行，再向预留手机号发送验证码；绑定成功后发出 ResultCode 并关闭
 */
public class BindBankCardFragment extends BaseFragment<FragmentBindBankCardBinding> implements View.OnClickListener {

    /**
     * 卡号查询到的银行，获取验证码后才有
     */
    private BankCardVo bank;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_bind_bank_card;
    }

    @Override
    protected void initView() {
        binding.setHandler(this);
        binding.etPhone.setText(PreferenceUtils.getString("userPhone"));
    }

    /**
     * The card length (at least 16 characters) and the phone length (exactly 11) are checked
     * before the view id. So with a 15-character card number, either button only shows the card
     * toast and sends nothing.
     */
    @Override
    public void onClick(View v) {
        final String cardNo = binding.etCardNo.getText().toString();
        final String phone = binding.etPhone.getText().toString();
        if (cardNo.length() < 16) {
            ToastUtils.showToast("请输入正确的银行卡号");
        } else if (phone.length() != 11) {
            ToastUtils.showToast("请输入正确的预留手机号");
        } else if (v.getId() == R.id.tv_get_sms) {
            HttpManager.getApi().getBankType(cardNo)
                    .compose(HttpManager.handleObservable(this))
                    .subscribe(new HttpSubscriber<BankCardVo>(activity) {
                        @Override
                        protected void onSuccess(BankCardVo data) {
                            // Kept because sendSmsCode and a later bindCard both read
                            // bank.getBankId(). It stays set until the next successful lookup
                            // replaces it.
                            bank = data;
                            binding.tvBankName.setText(data.getBankName());
                            sendSmsCode(phone, cardNo);
                        }
                    });
        } else if (bank == null) {
            // Reached by any click other than the SMS button when no lookup has succeeded yet, so
            // there is no bank id to bind with.
            ToastUtils.showToast("请先获取验证码");
        } else if (TextUtils.isEmpty(binding.etCode.getText())) {
            ToastUtils.showToast("请输入短信验证码");
        } else {
            bindCard(phone, cardNo, binding.etCode.getText().toString());
        }
    }

    private void sendSmsCode(String phone, String cardNo) {
        HttpManager.getApi().getBankSmsCode(phone, bank.getBankId(), cardNo)
                .compose(HttpManager.handleObservable(this))
                .subscribe(new HttpSubscriber<Object>(activity) {
                    @Override
                    protected void onSuccess(Object o) {
                        ToastUtils.showToast("验证码已发送");
                        // The SMS button is disabled before the 60-second countdown is started on
                        // it, so a second tap cannot send another code request meanwhile.
                        binding.tvGetSms.setEnabled(false);
                        WidgetUtils.startCountdown(binding.tvGetSms, 60);
                    }
                });
    }

    private void bindCard(String phone, String cardNo, String code) {
        HttpManager.getApi().bindBankCard(phone, bank.getBankId(), cardNo, code)
                .compose(HttpManager.handleObservable(this))
                .subscribe(new HttpSubscriber<Object>(activity) {
                    @Override
                    protected void onSuccess(Object o) {
                        ToastUtils.showToast("银行卡绑定成功");
                        // The event is posted before the activity finishes, so subscribers
                        // elsewhere hear of the new card.
                        EventBus.getDefault().post(new ResultCode());
                        activity.finish();
                    }
                });
    }
}
