// Stand-in for PhotoView's com.bm.library.PhotoView (com.bm.photoview:library is not served by any
// registry): an ImageView that shows its image, can be zoomed by a pinch while zoom mode is on
// (enable() / disenable()), reports where it is on screen (getInfo()) and animates from or to
// another view's place (animaFrom / animaTo). Only the members the app calls are here.
package com.bm.library;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

public class PhotoView extends ImageView {
    private static final int ANIMA_DURATION = 300;
    private static final float MAX_ZOOM = 3f;

    private boolean zoomEnabled;
    private boolean scaledInGesture;
    private float zoom = 1f, focusX, focusY;
    private final ScaleGestureDetector scaleDetector;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Only a pinch zooms here, and zoom stays between 1x and 3x; the library's
                // PhotoView also pans a zoomed image and zooms on a double tap.
                zoom = Math.max(1f, Math.min(MAX_ZOOM, zoom * detector.getScaleFactor()));
                focusX = detector.getFocusX();
                focusY = detector.getFocusY();
                scaledInGesture = true;
                invalidate();
                return true;
            }
        });
    }

    /** Turns zoom mode on: a pinch zooms the image. */
    public void enable() {
        zoomEnabled = true;
    }

    /** Leaves zoom mode: the image goes back to its unzoomed size and pinches are ignored. */
    public void disenable() {
        zoomEnabled = false;
        zoom = 1f;
        invalidate();
    }

    /** Where this view is on screen now. */
    public Info getInfo() {
        int[] location = new int[2];
        getLocationInWindow(location);
        RectF rect = new RectF(location[0], location[1], location[0] + getWidth(), location[1] + getHeight());
        return new Info(rect);
    }

    /** Animates from the place info describes into this view's own place. */
    public void animaFrom(final Info info) {
        if (getWidth() == 0 || getHeight() == 0) {
            // Not laid out yet: start once it is.
            post(new Runnable() {
                @Override
                public void run() {
                    if (getWidth() > 0 && getHeight() > 0) {
                        animaFrom(info);
                    }
                }
            });
            return;
        }
        moveOnto(info);
        animate().scaleX(1f).scaleY(1f).translationX(0f).translationY(0f)
                .setDuration(ANIMA_DURATION).start();
    }

    /** Animates from this view's place into the place info describes, then runs completion. */
    public void animaTo(Info info, Runnable completion) {
        if (getWidth() == 0 || getHeight() == 0 || info == null || info.rect.width() <= 0) {
            if (completion != null) {
                completion.run();
            }
            return;
        }
        // Unlike the library, which animates the image inside the view, this stub scales and moves
        // the whole view, so the view's bounds, not its image's, are matched onto info.
        float[] target = transformOnto(info);
        setPivotX(0f);
        setPivotY(0f);
        animate().scaleX(target[0]).scaleY(target[1]).translationX(target[2]).translationY(target[3])
                .setDuration(ANIMA_DURATION).withEndAction(completion).start();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!zoomEnabled) {
            return super.onTouchEvent(event);
        }
        scaleDetector.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            scaledInGesture = false;
        }
        if (scaledInGesture) {
            // A pinch is no click: cancel the press the view may have started.
            MotionEvent cancel = MotionEvent.obtain(event);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            cancel.recycle();
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (zoom != 1f) {
            int save = canvas.save();
            canvas.scale(zoom, zoom, focusX, focusY);
            super.onDraw(canvas);
            canvas.restoreToCount(save);
        } else {
            super.onDraw(canvas);
        }
    }

    /** Puts this view, by scale and translation, exactly over the place info describes. */
    private void moveOnto(Info info) {
        if (info == null || info.rect.width() <= 0 || info.rect.height() <= 0) {
            return;
        }
        float[] target = transformOnto(info);
        setPivotX(0f);
        setPivotY(0f);
        setScaleX(target[0]);
        setScaleY(target[1]);
        setTranslationX(target[2]);
        setTranslationY(target[3]);
    }

    /** scaleX, scaleY, translationX, translationY that map this view's bounds onto info's. */
    private float[] transformOnto(Info info) {
        int[] location = new int[2];
        getLocationInWindow(location);
        // getLocationInWindow includes the current translation; take it out.
        float left = location[0] - getTranslationX();
        float top = location[1] - getTranslationY();
        return new float[]{
                info.rect.width() / getWidth(),
                info.rect.height() / getHeight(),
                info.rect.left - left,
                info.rect.top - top};
    }
}
