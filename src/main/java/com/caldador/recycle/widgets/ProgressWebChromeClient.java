/*
 * A WebChromeClient that mirrors the page's load progress into an optional ProgressBar and its
 * title into an optional ToolbarHelper. Either may be null, and then that part is skipped.
 */
package com.caldador.recycle.widgets;

import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.caldador.recycle.util.ToolbarHelper;

/**
 * Shows the page's load progress in the bar, which hides at 100. With a ToolbarHelper, the page's
 * own title goes into the title bar (a page without a title, whose "title" is its address, is
 * skipped).
 */
public class ProgressWebChromeClient extends WebChromeClient {
    private final ProgressBar progressBar;
    private final ToolbarHelper toolbarHelper;

    public ProgressWebChromeClient(ProgressBar progressBar, ToolbarHelper toolbarHelper) {
        this.progressBar = progressBar;
        this.toolbarHelper = toolbarHelper;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (progressBar != null) {
            // Any value below 100 shows the bar again, so a new load after a finished one makes it
            // reappear.
            if (newProgress >= 100) {
                progressBar.setVisibility(View.GONE);
            } else {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(newProgress);
            }
        }
        super.onProgressChanged(view, newProgress);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        // A title equal to the current URL, or one starting with "http", is taken as an address
        // rather than a real title, and the old title stays.
        if (toolbarHelper != null && !TextUtils.isEmpty(title)
                && !title.equals(view.getUrl()) && !title.startsWith("http")) {
            toolbarHelper.setTitleText(title); // setTitle would make the back label finish, skipping the history
        }
    }
}
