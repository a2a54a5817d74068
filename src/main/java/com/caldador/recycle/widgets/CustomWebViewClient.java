/*
 * Decides for each navigation whether the WebView loads a URL itself or hands it to another app
 * through an ACTION_VIEW intent.
 */
package com.caldador.recycle.widgets;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps http and https links inside the WebView; any other scheme (tel:, an app's own scheme) is
 * handed to the app that opens it, and is dropped when there is none.
 */
public class CustomWebViewClient extends WebViewClient {

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url == null || url.startsWith("http://") || url.startsWith("https://")) {
            // Returning false lets the WebView load the page itself.
            return false;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // The view's context need not be an activity, and starting an activity from a
            // non-activity context requires a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            view.getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Nothing here opens this scheme.
        }
        // Returns true in both cases, so the WebView never tries to load a scheme it cannot show.
        return true;
    }
}
