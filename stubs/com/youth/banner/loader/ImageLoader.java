// Stand-in for Banner 1.x's com.youth.banner.loader.ImageLoader (com.youth.banner:banner 1.x is not
// served; only 2.x, another API): the app subclasses it (GlideImageLoader) to put each banner image
// into the ImageView the Banner made for it.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

/**
 * There is no createImageView hook here, unlike Banner 1.x's ImageLoader, so the Banner always
 * makes plain ImageViews.
 */
public abstract class ImageLoader {

    /** Shows the image at path (a URL, resource id, file...) in imageView. */
    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
