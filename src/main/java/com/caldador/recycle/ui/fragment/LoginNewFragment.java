/*
 * Login screen with two modes, SMS code and password, each with its own phone field and button
 * rule. The captcha and SMS request flow works on the code-mode phone: tapping get-SMS fetches a
 * base64 captcha into loadingDialog, and confirming it requests an SMS and starts a countdown.
 * Either login stores the returned token and phone, calls activateDevice, and only when that
 * succeeds posts a StatusCode event and closes the activity. Forgot-password opens the
 * PwdSmsFragment page in ContainerActivity.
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
import com.caldador.recycle.databinding.FragmentLoginNewBinding;
import com.caldador.recycle.event.StatusCode;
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

import org.greenrobot.eventbus.EventBus;

import java.util.Map;

public class LoginNewFragment extends BaseFragment<FragmentLoginNewBinding> implements View.OnClickListener
{


    /**
     * Starts true, but switchLoginMode runs only on tab clicks, so the first layout visibility
     * comes from the XML.
     */
    private boolean isCodeLogin = true;//验证码登录 or 密码登录
    private String loginPhone = "";
    private String code = "";
    /**
     * Separate from loginPhone, so editing one mode's phone field leaves the other unchanged; both
     * are seeded from the same stored phone.
     */
    private String pwdPhone = "";
    private String password = "";
    private String imageCode = "";
    private LoadingDialog loadingDialog;

    @Override
    protected void initView()
    {
        // 设置OnClick事件监听
        binding.setClickListener(this);

        // 本地存有用户手机号,则初始化用户手机号控件
        if (!TextUtils.isEmpty(PreferenceUtils.getString("userPhone")))
        {
            // Seeding happens before addTextWatchers, so these setText calls fire no watcher and
            // both login buttons stay disabled until an edit.
            loginPhone = PreferenceUtils.getString("userPhone");
            pwdPhone = PreferenceUtils.getString("userPhone");
            binding.etPhone.setText(loginPhone);
            binding.etPhonePwd.setText(pwdPhone);
            binding.ivClearPhoneCode.setVisibility(View.VISIBLE);
            binding.ivClearPhonePwd.setVisibility(View.VISIBLE);
        }

        initLoadingDialog();
        addTextWatchers();
        // Stores the input method service on the host activity's field for its keyboard hiding.
        activity.inputMethodManager=(InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);

    }

    private void initLoadingDialog()
    {
        loadingDialog = new LoadingDialog(getActivity(),R.style.MyDialog);
        loadingDialog.setCanceledOnTouchOutside(false);

        // The cast requires margin layout params on the dialog view, otherwise it throws.
        ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams) loadingDialog.getView().getLayoutParams();
        // Example: a 1080px-wide screen with 300 from dp2px gives a 780px-wide dialog view.
        margin.width = getResources().getDisplayMetrics().widthPixels - DensityUtils.dp2px(getActivity(), 100.0F);
        loadingDialog.getView().setLayoutParams(margin);
        loadingDialog.getWindow().setGravity(Gravity.CENTER);

        loadingDialog.getRefreshView().setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Refresh always fetches a captcha for the code-mode phone, loginPhone.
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
                // Captured at confirm time and checked for length in requestSmsCode.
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
                loginPhone = s;
                // Each watcher updates only its own mode's field and button.
                updateCodeButton();
            }
        });

        binding.etCode.addTextChangedListener(new SimpleTextWatcher()
        {
            @Override
            public void onTextChange(String s)
            {
                CommonUtils.setVisibleIfNotEmpty(binding.ivClearCode, s);
                code = s;
                updateCodeButton();
            }
        });

        binding.etPhonePwd.addTextChangedListener(new SimpleTextWatcher()
        {
            @Override
            public void onTextChange(String s)
            {
                CommonUtils.setVisibleIfNotEmpty(binding.ivClearPhonePwd, s);
                pwdPhone = s;
                updatePwdButton();
            }
        });

        binding.etPwd.addTextChangedListener(new SimpleTextWatcher()
        {
            @Override
            public void onTextChange(String s)
            {
                CommonUtils.setVisibleIfNotEmpty(binding.ivClearPwd, s);
                password = s;
                updatePwdButton();
            }
        });
    }

    /**
     * 设置密码登录按钮状态
     */
    private void updatePwdButton()
    {
        // Example: an 11-character phone starting with 1 and the password abc123 (6 characters)
        // enable the button; abc12 (5) leaves it disabled.
        if (pwdPhone.length() == 11 && pwdPhone.startsWith("1") && password.length() > 5)
        {
            binding.btnLoginPwd.setEnabled(true);
        }
        else
        {
            binding.btnLoginPwd.setEnabled(false);
        }
    }

    /**
     * 设置验证码登录按钮状态
     */
    private void updateCodeButton()
    {
        // Same rule as the SMS page: an 11-character phone starting with 1 and exactly 4 code
        // characters.
        if (loginPhone.length() == 11 && loginPhone.startsWith("1") && code.length() == 4)
        {
            binding.btnLoginCode.setEnabled(true);
        }
        else
        {
            binding.btnLoginCode.setEnabled(false);
        }
    }




    @Override
    protected int getLayoutId()
    {
        return R.layout.fragment_login_new;
    }

    @Override
    public void onClick(View v)
    {
        // All views bound through setClickListener arrive here and are dispatched by id.
        switch (v.getId())
        {
            case R.id.iv_clear_phone_code: // 删除验证码登录手机号
                binding.etPhone.setText("");
                break;
            case R.id.tv_code: // 切换到验证码登录
                // The flag is set before switchLoginMode, which reads it to pick the active tab.
                isCodeLogin = true;
                switchLoginMode();
                break;
            case R.id.tv_pwd: // 切换到密码登录
                isCodeLogin = false;
                switchLoginMode();
                break;
            case R.id.tv_get_sms: // 获取图形验证码
                requestVerificationCode();
                break;
            case R.id.iv_clear_phone_pwd: // 删除密码登录手机号
                binding.etPhonePwd.setText("");
                break;
            case R.id.iv_clear_pwd: // 删除登录密码
                binding.etPwd.setText("");
                break;
            case R.id.btn_login_code: // 点击验证码登录按钮
                // No local validation, because the button is enabled only while updateCodeButton's
                // rule holds.
                loginWithCode();
                break;
            case R.id.btn_login_pwd: // 点击密码登录按钮
                loginWithPassword();
                break;
            case R.id.iv_clear_code: // 删除验证码

                binding.etCode.setText("");
                break;
            case R.id.v_forget_pwd: // 密码登录的忘记密码
                // Opens the password-recovery page without finishing this screen, so Back returns
                // to the login.
                Bundle bundle = new Bundle();
                bundle.putString("page_title", "忘记密码");
                bundle.putString("page_name", "PwdSmsFragment");
                openActivity(ContainerActivity.class, bundle);
                break;
            default:
                break;
        }
    }

    /**
     * 切换登录模式
     */
    private void switchLoginMode()
    {
        // The active tab gets 15 text size in black_4 and its form is shown; the other tab gets 13
        // in grey_8 and its form is set to GONE.
        if (isCodeLogin)
        {
            binding.tvCode.setTextSize(15);
            binding.tvCode.setTextColor(getResources().getColor(R.color.black_4));
            binding.layoutCodeLogin.setVisibility(View.VISIBLE);
            binding.tvPwd.setTextSize(13);
            binding.tvPwd.setTextColor(getResources().getColor(R.color.grey_8));
            binding.layoutPwdLogin.setVisibility(View.GONE);
        }
        else
        {
            binding.tvPwd.setTextSize(15);
            binding.tvPwd.setTextColor(getResources().getColor(R.color.black_4));
            binding.layoutPwdLogin.setVisibility(View.VISIBLE);
            binding.tvCode.setTextSize(13);
            binding.tvCode.setTextColor(getResources().getColor(R.color.grey_8));
            binding.layoutCodeLogin.setVisibility(View.GONE);
        }
    }


    /**
     * 获取图形验证码
     */
    private void requestVerificationCode()
    {
        //验证手机号
        if (loginPhone.length() == 11 && loginPhone.startsWith("1"))
        {
            //获取图形验证码
            HttpManager.getApi().getVerificationCode(loginPhone).compose(HttpManager.handleObservable(this)).
                    subscribe(new HttpSubscriber<String>(activity)
                    {
                        @Override
                        protected void onSuccess(String o)
                        {
                            // The body is a base64 captcha, decoded into a Bitmap and passed to
                            // the dialog.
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
            ToastUtils.showToast("请输入有效的手机号码");
        }
    }

    /**
     * 提交图形验证码
     */
    private void requestSmsCode()
    {
        // The captcha must be exactly 4 characters; otherwise the method returns with a toast and
        // sends nothing.
        if (imageCode.length() != 4)
        {
            ToastUtils.showToast("请输入正确的短信验证码");
            return;
        }
        HttpManager.getApi().getSmsCode(loginPhone, imageCode).compose(HttpManager.handleObservable(this))
                .subscribe(new HttpSubscriber<Object>(activity)
                {
                    @Override
                    protected void onSuccess(Object o)
                    {
                        ToastUtils.showToast("获取短信验证码成功");
                        // The countdown on the get-SMS view starts, and the dialog closes, only
                        // after the server accepts the request.
                        WidgetUtils.startCountdown(binding.tvGetSms, 60);
                        loadingDialog.dismiss();
                    }
                });

    }

    /**
     * 验证码登录
     */

    private void loginWithCode()
    {
        // Sends the code-mode phone, the SMS code, the fixed platform string android and the app
        // version name.
        HttpManager.getApi().loginWithRegister(loginPhone, code,"android", CommonUtils.getAppVersionName(activity))
                .compose(HttpManager.handleObservable(this)).subscribe(new HttpSubscriber<Map<String, String>>()
        {
            @Override
            protected void onSuccess(Map<String, String> o)
            {
                handleLoginResult(o);
            }

            protected void handleLoginResult(Map<String, String> map)
            {
                final String token = map.get("token");
                // A missing or empty token ends the flow here silently: nothing is stored and
                // activation is not attempted.
                if (!TextUtils.isEmpty(token))
                {
                    PreferenceUtils.putString("token", token);
                    // The phone used for login is stored under userPhone, the same key initView
                    // and FindPassFragment use to prefill their phone fields.
                    PreferenceUtils.putString("userPhone",loginPhone);
                    activateDevice();
                }
            }
        });


    }

    /**
     * 密码登录
     */

    private void loginWithPassword()
    {
        // Password login uses the password-mode phone, which can differ from loginPhone.
        HttpManager.getApi().login(pwdPhone,password)
               .compose(HttpManager.handleObservable(this)).subscribe(new HttpSubscriber<Map<String, String>>()
        {
            @Override
            protected void onSuccess(Map<String, String> o)
            {
                handleLoginResult(o);
            }
            protected void handleLoginResult(Map<String, String> map)
            {
                final String token = map.get("token");
                if (!TextUtils.isEmpty(token))
                {
                    PreferenceUtils.putString("token", token);
                    // Stores pwdPhone, so the next launch prefills both phone fields with it.
                    PreferenceUtils.putString("userPhone",pwdPhone);
                    activateDevice();
                }
            }
        });
    }




    /**
     * 激活接口
     */
    private void activateDevice()
    {
        // Runs only after a token has been stored and sends 2 plus the device id and model from
        // CommonUtils; login counts as complete only if this call succeeds.
        HttpManager.getApi().active(2, CommonUtils.getDeviceId(mContext), CommonUtils.getDeviceModel(mContext))
                .compose(HttpManager.handleObservable(this))
                .subscribe(new HttpSubscriber<Object>()
        {
            @Override
            protected void onSuccess(Object o)
            {
                ToastUtils.showToast("登录成功");
                // Posts a fresh StatusCode on the default EventBus so registered subscribers can
                // react to the login, then closes the host activity.
                EventBus.getDefault().post(new StatusCode());
                activity.finish();
            }


        });
    }




}
