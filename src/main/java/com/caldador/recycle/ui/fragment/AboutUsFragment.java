/*
 * Shows the app version and a customer-service entry on an about screen, and opens the feedback
 * page. initView fills the version label and starts loadServiceInfo. The response to that request
 * stores the contact kind and value in two fields. onClick reads those fields later, so a tap on
 * the service row does nothing until the response has arrived. Depending on the kind, the tap
 * opens a chat link (when isQqInstalled finds a matching package) or the dialer.
 */
package com.caldador.recycle.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.caldador.recycle.R;
import com.caldador.recycle.base.BaseFragment;
import com.caldador.recycle.databinding.FragmentAboutUsBinding;
import com.caldador.recycle.http.HttpManager;
import com.caldador.recycle.http.HttpSubscriber;
import com.caldador.recycle.ui.activity.ContainerActivity;
import com.caldador.recycle.util.CommonUtils;
import com.caldador.recycle.util.ToastUtils;
import com.caldador.recycle.vo.ServiceVo;

import java.util.List;

public class AboutUsFragment extends BaseFragment<FragmentAboutUsBinding> implements View.OnClickListener {

    /**
     * Contact value from the server, appended to the chat link or to the tel: URI; it stays null
     * until the service response arrives, and while it is empty the service row ignores taps.
     */
    private String serviceContact;
    /**
     * Kind of contact: "1" selects the chat link and "2" the dialer; any other value makes the
     * service row do nothing.
     */
    private String serviceType;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_about_us;
    }

    @Override
    protected void initView() {
        binding.setClickListener(this);

        // Prefixes the version name read from the package, so a version name of 2.1.0 shows as the
        // fixed label followed by "V2.1.0".
        binding.tvVersion.setText("趣回购 V" + CommonUtils.getAppVersionName(activity));

        loadServiceInfo();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_service:
                if (!TextUtils.isEmpty(serviceContact)) {
                    if (serviceType.equals("1")) {
                        if (isQqInstalled(activity)) {
                            // The contact value is placed unchanged at the end of the chat link,
                            // which is opened through ACTION_VIEW.
                            String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + serviceContact;
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(intent);
                        } else {
                            ToastUtils.showToast("请确认安装了QQ客户端");
                        }
                    } else if (serviceType.equals("2")) {
                        // 验证是否打开了电话功能
                        try {
                            // ACTION_VIEW with a tel: URI only opens the dialer with the number
                            // filled in, so no call permission is needed; the catch covers a
                            // device with no app for the URI.
                            Intent phoneIntent = new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("tel:" + serviceContact));
                            startActivity(phoneIntent);
                        } catch (Exception e) {
                            ToastUtils.showToast("请确认客服电话");
                        }
                    }
                }
                break;
            case R.id.tv_feedback:
                // Opens FeedbackFragment inside ContainerActivity, which receives the page to show
                // as page_name and its heading as page_title.
                Bundle bundle = new Bundle();
                bundle.putString("page_title", "意见反馈");
                bundle.putString("page_name", "FeedbackFragment");
                openActivity(ContainerActivity.class, bundle);
                break;
        }
    }

    private void loadServiceInfo() {
        HttpManager.getApi().serviceInfo()
                .compose(HttpManager.handleObservable(this))
                .subscribe(new HttpSubscriber<ServiceVo>(activity) {

                    @Override
                    protected void onSuccess(ServiceVo o) {
                        handleServiceInfo(o);
                    }

                    protected void handleServiceInfo(ServiceVo serviceVo) {
                        // Hands the object to the layout's data-binding variable, so the bound
                        // views show the service info.
                        binding.setServiceVo(serviceVo);

                        serviceType = serviceVo.getKf_type();
                        serviceContact = serviceVo.getKf_value();
                    }
                });
    }

    /**
     * Scans the installed packages, ignoring case, and returns true at the first name that matches
     * either of two fixed package names; a null list counts as not installed.
     */
    public static boolean isQqInstalled(Context context) {
        PackageManager pm = context.getPackageManager();
        List<PackageInfo> packages = pm.getInstalledPackages(0);
        if (packages != null) {
            for (int i = 0; i < packages.size(); i++) {
                String packageName = packages.get(i).packageName;
                if (packageName.equalsIgnoreCase("com.tencent.qqlite")
                        || packageName.equalsIgnoreCase("com.tencent.mobileqq")) {
                    return true;
                }
            }
        }
        return false;
    }
}
