/*
 * Abstract FrameLayout base for load-more footers; subclasses implement the LoadMoreCallbacks
 * state methods.
 */
package com.caldador.recycle.rvlib.loadmore;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public abstract class LoadMoreView extends FrameLayout implements LoadMoreCallbacks
{

    public LoadMoreView(@NonNull Context context)
    {
        this(context, null);
    }

    public LoadMoreView(@NonNull Context context, @Nullable AttributeSet attrs)
    {
        this(context, attrs, 0);
    }


    public LoadMoreView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        // Every constructor path ends here, so each footer gets full width and content height
        // unless a caller replaces these params.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

}
