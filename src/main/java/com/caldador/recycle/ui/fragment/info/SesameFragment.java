/*
 * Starts sesame credit authorization when the next button is tapped. requestZhimaAuth sends
 * requestZhima("1") and acts on the reply's getIsAuth value. For "0" with a non-blank authUrl, it
 * opens that URL through ACTION_VIEW when CommonUtils.isAlipayInstalled reports the app present,
 * and shows a toast otherwise. For "1", it opens WebPageFragment at the config base URL plus
 * "/zm/zmSuccess" and finishes the host activity. Any other value leaves the screen unchanged.
 */
package com.caldador.recycle.ui.fragment.info;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.caldador.recycle.R;
import com.caldador.recycle.databinding.SesameFragmentBinding;
import com.caldador.recycle.app.App;
import com.caldador.recycle.base.BaseFragment;
import com.caldador.recycle.util.ToastUtils;
import com.caldador.recycle.util.CommonUtils;
import com.caldador.recycle.util.TextCheckUtils;
import com.caldador.recycle.http.HttpManager;
import com.caldador.recycle.http.HttpSubscriber;
import com.caldador.recycle.ui.activity.ContainerFullActivity;
import com.caldador.recycle.vo.ZhimaVo;

/**
 * 芝麻认证
 *
 */

public class SesameFragment extends BaseFragment<SesameFragmentBinding> implements View.OnClickListener {

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_sesame;
    }

    @Override
    protected void initView() {
        binding.setFragment(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next:
                requestZhimaAuth();
                break;
        }
    }

    public void requestZhimaAuth() {
        HttpManager.getApi().requestZhima("1")
                .compose(HttpManager.handleObservable(this))
                .subscribe(new HttpSubscriber<ZhimaVo>(activity) {
                    @Override
                    protected void onSuccess(ZhimaVo o) {
                        handleZhimaResult(o);
                    }

                    protected void handleZhimaResult(ZhimaVo zhimaVo) {
                        // Only "0" and "1" are handled; any other value falls through without
                        // feedback.
                        switch (zhimaVo.getIsAuth()) {
                            case "0":
                                String authUrl = zhimaVo.getAuthUrl();
                                // A blank authUrl leaves the screen unchanged, with no toast.
                                if (!TextCheckUtils.isBlank(authUrl)) {
                                    if (CommonUtils.isAlipayInstalled(SesameFragment.this.activity)) {
                                        // The URL is handed to the system as a view intent, so
                                        // whichever installed app claims it handles the
                                        // authorization.
                                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(authUrl));
                                        SesameFragment.this.startActivity(intent);
                                    } else {
                                        ToastUtils.showToast("您尚未安装支付宝App，请前往应用市场下载");
                                    }
                                }
                                break;
                            case "1":
                                Bundle bundle = new Bundle();
                                bundle.putString("page_title", "芝麻信用认证");
                                bundle.putString("page_name", "WebPageFragment");
                                bundle.putString("url", App.getConfig().getBaseUrl() + "/zm/zmSuccess");
                                openActivity(ContainerFullActivity.class, bundle);
                                // Finishing after opening the success page means pressing back
                                // from it skips this screen. The null check covers a host that is
                                // already gone.
                                if (SesameFragment.this.activity != null) {
                                    SesameFragment.this.activity.finish();
                                }
                                break;
                        }
                    }

                    @Override
                    protected void onFailure(String msg) {
                        super.onFailure(msg);
                    }
                });
    }
}
