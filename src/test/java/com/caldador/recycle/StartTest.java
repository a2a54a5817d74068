/*
 * Drives the launch flow under Robolectric: SplashActivity requests permissions when started, and
 * the tests answer that request the way the system would before following the activity it then
 * starts. One test grants everything and expects MainActivity with the home tab checked and
 * HomeFragment shown; the other denies while a rationale is allowed, expects a prompt dialog,
 * confirms it and then grants. The answer and findDialog helpers are static and package-visible.
 */
package com.caldador.recycle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.widget.RadioGroup;

import com.caldador.recycle.ui.activity.MainActivity;
import com.caldador.recycle.ui.activity.SplashActivity;
import com.caldador.recycle.ui.fragment.HomeFragment;

import org.junit.Test;

import java.util.Arrays;

public class StartTest extends AppTestBase {
    private SplashActivity launch() {
        // A launcher intent, as the system starts the app.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        return start(SplashActivity.class, intent);
    }

    /** Answers the activity's permission request as the system does: the result of the page it started. */
    static void answer(Activity activity, int result) {
        // Robolectric records requestPermissions as an activity started for result with this
        // action; taking the next one consumes it, so a second request is read by the next call.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, request.getAction());
        String[] names = request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        int[] results = new int[names.length];
        // Every asked permission gets the same result.
        Arrays.fill(results, result);
        if (result == PackageManager.PERMISSION_GRANTED) {
            // Granted permissions are recorded before the result is delivered, so checks made
            // while handling it find them held.
            shadowOf(activity.getApplication()).grantPermissions(names);
        }
        // The reply carries the names and results under the platform's extras, which the activity
        // reads as its permission result.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
    }

    @Test
    public void grantedPermissionsOpenTheHomeTab() throws Exception {
        SplashActivity splash = launch();
        answer(splash, PackageManager.PERMISSION_GRANTED);
        // Granting ends the splash screen.
        assertTrue(splash.isFinishing());

        MainActivity main = (MainActivity) follow(splash);
        RadioGroup tabs = main.findViewById(R.id.radio_group);
        assertEquals(R.id.rb_home, tabs.getCheckedRadioButtonId());
        assertTrue(page(main) instanceof HomeFragment);
    }

    @Test
    public void deniedPermissionAsksAgain() throws Exception {
        SplashActivity splash = launch();
        // The splash asked on launch; every permission it asked is set to show a rationale, so the
        // denial is not a permanent one.
        for (String permission : shadowOf(splash).getLastRequestedPermission().requestedPermissions) {
            shadowOf(splash.getPackageManager()).setShouldShowRequestPermissionRationale(permission, true);
        }
        answer(splash, PackageManager.PERMISSION_DENIED);
        settle();
        DialogFragment dialog = findDialog(splash);
        assertNotNull(dialog);
        assertTrue(text(dialog.getView(), R.id.tv_content).contains("请授予所需权限"));

        click(dialog.getView(), R.id.tv_confirm); // asks again, and the user allows
        // The confirm started a new request, answered here as granted.
        answer(splash, PackageManager.PERMISSION_GRANTED);
        assertTrue(follow(splash) instanceof MainActivity);
    }

    static DialogFragment findDialog(FragmentActivity activity) {
        // The first DialogFragment among the support manager's fragments, or null when none is
        // added.
        for (android.support.v4.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment) {
                return (DialogFragment) f;
            }
        }
        return null;
    }
}
