/*
 * Process-wide singleton that keeps Activity references in a Stack: push adds one, and
 * finishActivity removes one and finishes it.
 */
package com.caldador.recycle.app;

import android.app.Activity;

import java.util.Stack;

/**
 * The activities alive now, in the order they were created. BaseActivity pushes itself in onCreate
 * and takes itself out in onDestroy.
 */
public class ActivityStack {
    /**
     * Created eagerly when the class loads, so getInstance needs no locking.
     */
    private static final ActivityStack INSTANCE = new ActivityStack();

    private final Stack<Activity> activities = new Stack<>();

    private ActivityStack() {
    }

    public static ActivityStack getInstance() {
        return INSTANCE;
    }

    public void push(Activity activity) {
        activities.push(activity);
    }

    /**
     * Removes the activity from the stack and finishes it unless it is finishing already.
     */
    public void finishActivity(Activity activity) {
        if (activity == null) {
            return;
        }
        // Removal comes before finish. A repeated call for the same activity then finds nothing to
        // remove, and isFinishing stops a second finish.
        activities.remove(activity);
        if (!activity.isFinishing()) {
            activity.finish();
        }
    }
}
