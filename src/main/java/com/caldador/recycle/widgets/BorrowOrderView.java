/*
 * Cycles a list of text lines through one single-line TextView on a repeating timer on the main
 * thread. setContent resets the list and the index, while play and stop start and end the
 * self-reposting next runnable. The attach callbacks pause and resume that runnable but keep the
 * playing flag, so a view that leaves and rejoins the window picks the ticker up again.
 */
package com.caldador.recycle.widgets;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;

import java.util.ArrayList;
import java.util.List;

/**
 * The home page's ticker of recent orders: shows one line at a time and, while playing, moves to
 * the next line every few seconds, starting over after the last.
 */
public class BorrowOrderView extends AppCompatTextView {
    private static final long INTERVAL_MS = 3000;

    private final List<String> lines = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int index;
    private boolean playing;

    /**
     * Reposts itself on every run, so one posted callback keeps the cycle going; with zero or one
     * line it only waits. Example with three lines: index 2 becomes (2 + 1) % 3 = 0.
     */
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            if (lines.size() > 1) {
                index = (index + 1) % lines.size();
                showLine(true);
            }
            handler.postDelayed(this, INTERVAL_MS);
        }
    };

    public BorrowOrderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
    }

    /**
     * Replaces the lines and shows the first one; a null list clears the view.
     */
    public void setContent(List<String> content) {
        lines.clear();
        if (content != null) {
            lines.addAll(content);
        }
        index = 0;
        showLine(false);
        // Restarting the timer gives the new first line a full interval before it is replaced.
        if (playing) {
            play();
        }
    }

    public void play() {
        playing = true;
        // Removing first stops a second play call from starting a parallel chain that would
        // advance twice per interval.
        handler.removeCallbacks(next);
        handler.postDelayed(next, INTERVAL_MS);
    }

    public void stop() {
        playing = false;
        handler.removeCallbacks(next);
    }

    private void showLine(boolean animate) {
        setText(lines.isEmpty() ? "" : lines.get(index));
        if (animate) {
            AlphaAnimation fadeIn = new AlphaAnimation(0f, 1f);
            fadeIn.setDuration(300);
            startAnimation(fadeIn);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The playing flag stays set, so onAttachedToWindow can resume the ticker.
        handler.removeCallbacks(next);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (playing) {
            play();
        }
    }
}
