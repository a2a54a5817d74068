/*
 * Bridges the banner library's image callback to GlideHelper and gives every banner image one
 * shared placeholder, which also shows on failure.
 */
package com.caldador.recycle.widgets;

import android.content.Context;
import android.widget.ImageView;

import com.caldador.recycle.R;
import com.youth.banner.loader.ImageLoader;

/**
 * Loads the banner's images (URLs) with Glide.
 */
public class GlideImageLoader extends ImageLoader {

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        GlideHelper.withContext(context).load(path).placeholder(R.drawable.shape_placeholder).into(imageView);
    }
}
