/*
 * Offers a back press to an activity's fragments and, through them, to nested child fragments, and
 * returns whether any of them consumed it. Both public entry points end in dispatch on a fragment
 * manager. For fragments that are not interceptors, dispatch calls onFragmentBackPressed, so the
 * walk recurses down the fragment tree until a consumer is found.
 */
package com.caldador.recycle.widgets;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import java.util.List;

/**
 * Hands a back press to the visible fragments that implement BackPressInterceptor, the most
 * recently added first. An interceptor asks its own children first (BaseFragment does it through
 * onFragmentBackPressed), so the deepest fragment decides first; a fragment that is not an
 * interceptor passes the press on to its children.
 */
public class BackPressHelper {

    public interface BackPressInterceptor {
        /**
         * @return true when the back press was consumed
         */
        boolean onBackPressed();
    }

    /**
     * @return true when a fragment of the activity consumed the back press
     */
    public static boolean onActivityBackPressed(FragmentActivity activity) {
        // A null activity consumes nothing, so the caller goes on with its default back handling.
        return activity != null && dispatch(activity.getSupportFragmentManager());
    }

    /**
     * @return true when one of the fragment's child fragments consumed the back press
     */
    public static boolean onFragmentBackPressed(Fragment fragment) {
        // isAdded is checked first because a fragment that is not added has no usable child
        // fragment manager.
        return fragment != null && fragment.isAdded() && dispatch(fragment.getChildFragmentManager());
    }

    private static boolean dispatch(FragmentManager manager) {
        List<Fragment> fragments = manager.getFragments();
        // Walks from the end of the list, and the first fragment that returns true stops the walk,
        // so earlier entries are never asked.
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment fragment = fragments.get(i);
            // The list may hold null entries, and hidden fragments are skipped the same way.
            if (fragment == null || !fragment.isVisible()) {
                continue;
            }
            // An interceptor's own answer is final here: its children are asked only if its
            // onBackPressed forwards to them.
            if (fragment instanceof BackPressInterceptor) {
                if (((BackPressInterceptor) fragment).onBackPressed()) {
                    return true;
                }
            } else if (onFragmentBackPressed(fragment)) {
                return true;
            }
        }
        return false;
    }
}
