/*
 * Runs a phone and SMS-code check with an image captcha step in between. Tapping get-SMS with a
 * valid phone fetches a base64 captcha into loadingDialog. Confirming the dialog sends the phone
 * plus the typed captcha to request an SMS and starts a countdown. Once the phone and a
 * 4-character code are entered, Next calls checkSmsCode. The phone, code and imageCode fields are
 * written by the text watchers and the dialog, and every request reads them.
 */
package com.caldador.recycle.ui.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.caldador.recycle.R;
import com.caldador.recycle.databinding.FragmentFindPassBinding;
import com.caldador.recycle.base.BaseFragment;
import com.caldador.recycle.util.ImageUtils;
import com.caldador.recycle.util.WidgetUtils;
import com.caldador.recycle.util.DensityUtils;
import com.caldador.recycle.util.PreferenceUtils;
import com.caldador.recycle.util.CommonUtils;
import com.caldador.recycle.util.ToastUtils;
import com.caldador.recycle.http.HttpManager;
import com.caldador.recycle.http.HttpSubscriber;
import com.caldador.recycle.ui.activity.ContainerActivity;
import com.caldador.recycle.widgets.LoadingDialog;
import com.caldador.recycle.widgets.SimpleTextWatcher;

/**
 * Phone-verification step of password recovery. Once the server accepts the SMS code, it opens
 * SetPwdFragment (SetPayPwdFragment when opened as PayPwdSmsFragment) in ContainerActivity and
 * closes this screen.
 */
public class FindPassFragment extends BaseFragment<FragmentFindPassBinding> implements View.OnClickListener
{

    /**
     * The fields start empty rather than null, so the length checks work before any typing.
     */
    private String phone = "";
    private String code = "";
    private String imageCode = "";
    /**
     * Created in initView; the captcha callback and the dialog buttons all use this single
     * instance.
     */
    private LoadingDialog loadingDialog;


    @Override
    protected void initView()
    {
        //绑定OnClick事件监听
        binding.setClickListener(this);

        // 本地存有用户手机号，则初始化用户手机号控件
        if (!TextUtils.isEmpty(PreferenceUtils.getString("userPhone")))
        {
            // Watchers are attached only later in initView, so this setText fires no watcher:
            // phone is assigned and the clear icon shown by hand, and Next stays disabled until
            // the next edit.
            phone = PreferenceUtils.getString("userPhone");
            binding.etPhone.setText(phone);
            binding.ivClearPhoneCode.setVisibility(View.VISIBLE);
        }
        //添加输入框监听
        addTextWatchers();
        //初始化loadingDialog
        initLoadingDialog();
        // Stores the input method service on the host activity's field, which the activity reads
        // when hiding the keyboard.
        activity.inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
    }


    private void initLoadingDialog()
    {
        loadingDialog = new LoadingDialog(getActivity(), R.style.MyDialog);
        loadingDialog.setCanceledOnTouchOutside(false);
        // The cast requires the dialog view's layout params to be margin params; other types throw
        // ClassCastException here.
        ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams)
                loadingDialog.getView().getLayoutParams();
        // Screen width minus DensityUtils.dp2px of 100; for example, with a 1080px-wide screen and
        // 300 returned, the dialog view is 780px wide.
        margin.width = getResources().getDisplayMetrics().widthPixels - DensityUtils.dp2px(getActivity(), 100.0F);
        loadingDialog.getView().setLayoutParams(margin);
        loadingDialog.getWindow().setGravity(Gravity.CENTER);
        loadingDialog.getRefreshView().setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Refresh fetches a fresh captcha for the phone currently entered.
                requestVerificationCode();
            }
        });
        loadingDialog.getCancelView().setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                loadingDialog.dismiss();
            }
        });
        loadingDialog.getConfirmView().setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // Captures the captcha text at confirm time; requestSmsCode then validates it.
                imageCode = loadingDialog.getCodeInput().getText().toString();
                requestSmsCode();
            }
        });
    }

    /**
     * 添加输入框监听
     */
    private void addTextWatchers()
    {
        binding.etPhone.addTextChangedListener(new SimpleTextWatcher()
        {
            @Override
            public void onTextChange(String s)
            {
                CommonUtils.setVisibleIfNotEmpty(binding.ivClearPhoneCode, s);
                phone = s;
                // Re-evaluated on every edit, so the button tracks both fields together.
                updateNextButton();
            }
        });

        binding.etCode.addTextChangedListener(new SimpleTextWatcher()
        {
            @Override
            public void onTextChange(String s)
            {
                CommonUtils.setVisibleIfNotEmpty(binding.ivClearCode, s);
                code = s;
                updateNextButton();
            }
        });

    }

    /**
     * 设置下一步按钮状态
     */
    private void updateNextButton()
    {
        // Example: an 11-character phone starting with 1 and a 4-character code enable Next; a
        // 10-character phone or a 3-character code disables it.
        if (phone.length() == 11 && phone.startsWith("1") && code.length() == 4)
        {
            binding.btnNext.setEnabled(true);
        }
        else
        {
            binding.btnNext.setEnabled(false);
        }
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.fragment_findpass;
    }

    @Override
    public void onClick(View v)
    {
        // binding.setClickListener(this) routes the bound views here, and each one is told apart
        // by its id.
        switch (v.getId())
        {
            case R.id.iv_clear_code: // 删除验证码
                // Clearing the text fires the watcher, which empties code and disables Next.
                binding.etCode.setText("");
                break;
            case R.id.iv_clear_phone_code: // 删除找回密码手机号
                binding.etPhone.setText("");
                break;
            case R.id.tv_get_sms: // 获取图形验证码
                // This opens the captcha step; the SMS itself is requested only after the captcha
                // is confirmed.
                requestVerificationCode();
                break;
            case R.id.btn_next: // 下一步
               // No local check here, because Next is enabled only while updateNextButton's rule
               // holds.
               checkSmsCode();
                break;
            default:
                break;
        }
    }


    /**
     * 获取图形验证码
     */
    private void requestVerificationCode()
    {
        //验证手机号
        if (phone.length() == 11 && phone.startsWith("1"))
        {
           // 获取图形验证码
            HttpManager.getApi().getVerificationCode(phone).compose(HttpManager.handleObservable(this)).
                    subscribe(new HttpSubscriber<String>(activity)
            {
                // The response body is the captcha as a base64 string; showCaptcha turns it into a
                // Bitmap and hands it to the dialog.
                @Override
                protected void onSuccess(String o)
                {
                    showCaptcha(o);
                }

                protected void showCaptcha(String base64)
                {
                    Bitmap bitmap = ImageUtils.base64ToBitmap(base64);
                    loadingDialog.setCaptcha(bitmap);
                }
            });
        }
        else
        {
            // Invalid phones never reach the server.
            ToastUtils.showToast("请输入有效的手机号码");
        }
    }

    /**
     * 提交图形验证码
     */
    private void requestSmsCode()
    {
        // The captcha must be exactly 4 characters, otherwise the method returns before any
        // request.
        if (imageCode.length() != 4)
        {
            ToastUtils.showToast("请输入正确的短信验证码");
            return;
        }
        HttpManager.getApi().getSmsCode(phone,imageCode)
                .compose(HttpManager.handleObservable(this))
                .subscribe(new HttpSubscriber<Object>(activity)
        {
            @Override
            protected void onSuccess(Object o)
            {
                ToastUtils.showToast("获取短信验证码成功");
                // The countdown runs on the get-SMS text view with 60, and the dialog closes only
                // after the server has accepted the request.
                WidgetUtils.startCountdown(binding.tvGetSms, 60);
                loadingDialog.dismiss();
            }
        });

    }

    /**
     * 校验短信验证码，成功后跳转到设置密码界面
     */
    private void checkSmsCode()
    {
      HttpManager.getApi().checkSmsCode(phone,code)
              .compose(HttpManager.handleObservable(this)).subscribe(new HttpSubscriber<Object>(activity)
      {
          @Override
          protected void onSuccess(Object o)
          {
              // 手机号存本地
              PreferenceUtils.putString("userPhone", phone);
              // 找回密码页面，跳转到重置密码页面
              Bundle bundle = new Bundle();
              // 找回登录密码设置新密码，找回交易密码（PayPwdSmsFragment）重设交易密码
              boolean payPwd = getArguments() != null && "PayPwdSmsFragment".equals(getArguments().getString("page_name"));
              // A PayPwdSmsFragment caller gets the trade-password title and page; any other
              // caller, or no arguments at all, gets the login-password reset page.
              bundle.putString("page_title", payPwd ? "设置交易密码" : "找回密码");
              bundle.putString("page_name", payPwd ? "SetPayPwdFragment" : "SetPwdFragment");
              Bundle extras = getArguments();
              if (extras != null)
              {
                  // Bundle.getInt returns 0 when the caller set no type.
                  bundle.putInt("type", extras.getInt("type"));
              }
              // Opening the next screen comes before finishing the host activity, so Back from the
              // new screen does not return here.
              openActivity(ContainerActivity.class, bundle);
              getActivity().finish();
          }
          @Override
          protected void onFailure(String msg)
          {
              // Failure handling is left entirely to HttpSubscriber.
              super.onFailure(msg);
          }
      });

    }

}
