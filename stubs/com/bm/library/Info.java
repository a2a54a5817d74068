// Stand-in for PhotoView's com.bm.library.Info (com.bm.photoview:library is not served by any
// registry): where a PhotoView was on screen, so another PhotoView can
// animate out of that place (animaFrom) and back into it (animaTo).
package com.bm.library;

import android.graphics.RectF;

public class Info {
    /** The view's bounds in window coordinates. */
    final RectF rect;

    Info(RectF rect) {
        this.rect = rect;
    }
}
