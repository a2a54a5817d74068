/*
 * Lets a caller implement Animation.AnimationListener by overriding only the end callback; the
 * start and repeat callbacks do nothing.
 */
package com.caldador.recycle.widgets;

import android.view.animation.Animation;

/**
 * An AnimationListener with one callback: onAnimationFinished runs when the animation ends.
 */
public abstract class SimpleAnimationListener implements Animation.AnimationListener {

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        onAnimationFinished(animation);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    public abstract void onAnimationFinished(Animation animation);
}
