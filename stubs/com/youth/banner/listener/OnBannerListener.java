// Stand-in for Banner 1.x's com.youth.banner.listener.OnBannerListener (com.youth.banner:banner 1.x
// is not served; only 2.x, another API): told the position of the banner image that was clicked.
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
