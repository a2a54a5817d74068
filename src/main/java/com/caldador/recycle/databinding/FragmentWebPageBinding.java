/*
 * Wraps the toolbar in a ContainerViewModel and finds the progress bar and the WebView. No
 * settings, clients or listeners are applied to the WebView here.
 */
package com.caldador.recycle.databinding;

import android.databinding.ViewDataBinding;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.caldador.recycle.R;

/**
 * Binding of fragment_web: title bar, loading progress and the web page.
 */
public class FragmentWebPageBinding extends ViewDataBinding {
    public final ContainerViewModel toolbar;
    public final ProgressBar progressBar;
    public final WebView webView;

    public FragmentWebPageBinding(View root) {
        super(root);
        toolbar = new ContainerViewModel(root.findViewById(R.id.toolbar));
        progressBar = (ProgressBar) root.findViewById(R.id.progress_bar);
        webView = (WebView) root.findViewById(R.id.web_view);
    }
}
