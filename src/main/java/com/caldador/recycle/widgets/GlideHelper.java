/*
 * Collects a Glide request's settings in fields through chained setters and builds the request
 * only in into. The static factories pick the RequestManager, whose lifecycle Glide ties to the
 * given context or fragment. into reads whatever the setters left, so all setters must run before
 * it.
 */
package com.caldador.recycle.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

/**
 * A small Glide 4 request: GlideHelper.withContext(context).load(url).placeholder(id).into(view).
 * The placeholder also shows when the load fails.
 */
public class GlideHelper {
    private final RequestManager manager;
    private Object model;
    /**
     * 0 means no placeholder and no error drawable.
     */
    private int placeholder;
    private boolean circle;
    private RequestListener<Drawable> listener;

    private GlideHelper(RequestManager manager) {
        this.manager = manager;
    }

    public static GlideHelper withContext(Context context) {
        return new GlideHelper(Glide.with(context));
    }

    public static GlideHelper withFragment(Fragment fragment) {
        return new GlideHelper(Glide.with(fragment));
    }

    public GlideHelper load(Object model) {
        this.model = model;
        return this;
    }

    public GlideHelper placeholder(int placeholder) {
        this.placeholder = placeholder;
        return this;
    }

    public GlideHelper circle(boolean circle) {
        this.circle = circle;
        return this;
    }

    public GlideHelper listener(RequestListener<Drawable> listener) {
        this.listener = listener;
        return this;
    }

    public void into(ImageView imageView) {
        // Options are built fresh on each into call from the current fields, so the same helper
        // can load again after a setter changes.
        RequestOptions options = new RequestOptions();
        if (placeholder != 0) {
            // The same drawable serves as the error image, so a failed load looks the same as one
            // still loading.
            options = options.placeholder(placeholder).error(placeholder);
        }
        if (circle) {
            options = options.circleCrop();
        }
        RequestBuilder<Drawable> request = manager.load(model).apply(options);
        if (listener != null) {
            request = request.listener(listener);
        }
        request.into(imageView);
    }
}
