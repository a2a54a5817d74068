/*
 * Runs the app once under Robolectric to look at its first screen. BackendServer starts first, and
 * the app's base URL is pointed at it before any activity exists. Then the launcher activity is
 * resolved through the package manager and set up. A pending start-for-result is answered as
 * granted through StartTest.answer, and whatever the activity opened next is built in its place.
 * After that the main looper is pumped so requests can answer, and the decor view is drawn to
 * target/screens/start.png before the visible fragment is named and the server stopped.
 */
package com.caldador.recycle;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.caldador.recycle.app.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import backend.BackendServer;

/**
 * The README's start command, not a test: the host's part only. It starts the backend stand-in on
 * localhost, launches the app from the launcher intent, grants what it asks for as a user tapping
 * "allow" would, follows it to the next activity, writes a PNG of the window to target/screens and
 * prints which activity and fragment are showing.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLauncher {
    @Test
    public void start() throws Exception {
        // Integer.getInteger gives 0 when the backend.port system property is unset. The value
        // returned by start is the port actually in use, so the URL below is right for a fixed
        // port and for a free one alike.
        int port = BackendServer.start(Integer.getInteger("backend.port", 0));
        App.getConfig().setBaseUrl("http://localhost:" + port);

        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(App.instance.getPackageName());
        // The activity whose intent filter matches MAIN plus LAUNCHER inside the app's own
        // package. resolveActivity gives null when nothing matches, and the field access here then
        // throws.
        String launcher = App.instance.getPackageManager().resolveActivity(launch, 0).activityInfo.name;
        launch.setClassName(App.instance, launcher);
        // setup() runs create, start, post-create, resume and visible, so the window has its views
        // before anything below looks at it.
        Activity activity = Robolectric.buildActivity(
                Class.forName(launcher).asSubclass(Activity.class), launch).setup().get();

        // Peeking leaves the request in the shadow's queue; answering it with a granted result is
        // left to StartTest.answer.
        if (shadowOf(activity).peekNextStartedActivityForResult() != null) { // the permission request
            StartTest.answer(activity, PackageManager.PERMISSION_GRANTED);
        }
        // When no intent is queued, the launcher activity itself is the one drawn and reported.
        Intent next = shadowOf(activity).getNextStartedActivity();
        if (next != null) {
            activity = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                    .setup().get();
        }
        // 200 rounds of idling plus a 10 ms sleep give about two seconds of wall time. Responses
        // arrive from other threads, so the looper must be idled each round for their posts to
        // reach the views.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        View window = activity.getWindow().getDecorView();
        // Under w360dp-h640dp-xhdpi the density factor is 2, so the decor view is about 720 by
        // 1280 pixels. Drawing real pixels into the bitmap relies on the NATIVE graphics mode
        // declared on the class.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        // mkdirs returns false when the directory already exists, and that result is ignored. The
        // path is relative to the run's working directory.
        dir.mkdirs();
        File png = new File(dir, "start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        // Stays empty for a plain Activity, or when no fragment is visible. When several are
        // visible, the last one in the manager's list is the one printed.
        String fragment = "";
        if (activity instanceof FragmentActivity) {
            for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
                if (f.isVisible()) {
                    fragment = " / " + f.getClass().getSimpleName();
                }
            }
        }
        System.out.println("Showing: " + activity.getClass().getSimpleName() + fragment
                + " (screenshot " + png.getAbsolutePath() + ")");
        BackendServer.stop();
    }
}
