/*
 * Base for the app's Robolectric tests. Before each test it restarts RxJava's standard schedulers
 * and starts BackendServer once per JVM on a free port kept in a static. It then empties the
 * server, points the app's base URL at it and nulls four static singletons by reflection; after
 * each test it shuts the schedulers down. Subclasses act through the helpers: openPage or start
 * builds an activity, type and click act on views by id, and waitUntil or settle pump the main
 * looper while requests answer on other threads. follow, started and followAfter pick up the
 * activity a page launched.
 */
package com.caldador.recycle;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.caldador.recycle.app.App;
import com.caldador.recycle.ui.activity.ContainerActivity;
import com.caldador.recycle.ui.activity.ContainerFullActivity;
import com.caldador.recycle.util.PreferenceUtils;
import com.caldador.recycle.widgets.LoadingDialogUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import backend.BackendServer;
import io.reactivex.schedulers.Schedulers;

/**
 * Runs the app in Robolectric against the backend stand-in, started once on a free localhost port
 * and emptied before each test; the app's statics that outlive one Application are emptied too.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * 0 until the first test starts the server. It is kept across tests, so every test reuses the
     * same port, and offline restarts the server on it.
     */
    private static int port;

    @Before
    public void startBackend() throws Exception {
        // Restarts the schedulers that the previous test's stopBackgroundWork shut down, so this
        // test's requests have threads to run on.
        Schedulers.start();
        if (port == 0) {
            port = BackendServer.start(0);
        }
        BackendServer.reset();
        // Set before every test, so requests from this test's app reach this server's port.
        App.getConfig().setBaseUrl("http://127.0.0.1:" + port);
        // Each field name must match its declaration exactly, or getDeclaredField throws
        // NoSuchFieldException and every test fails in setup. For EventBus, a null defaultInstance
        // makes getDefault build a new bus, so no subscriber from an earlier test is still
        // registered.
        clearStatic(PreferenceUtils.class, "preferences");
        clearStatic(EventBus.class, "defaultInstance");
        clearStatic(LoadingDialogUtils.class, "dialog"); // of a gone activity
        clearStatic(com.caldador.recycle.util.DialogUtils.class, "currentDialog");
    }

    /**
     * Ends the work left on RxJava's threads (an SMS countdown ticks on for a minute): posted to
     * the main looper after the test, it would lay out old views while the next test starts.
     */
    @After
    public void stopBackgroundWork() {
        Schedulers.shutdown();
    }

    /**
     * Only for static fields: the target passed to set is ignored for statics, and setAccessible
     * allows private fields to be written.
     */
    private static void clearStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    /** Runs the main looper until the condition holds (requests run on other threads). */
    protected static void waitUntil(Callable<Boolean> condition) throws Exception {
        // The ten-second limit counts from the call. The condition is checked after each idle, so
        // one that already holds returns after a single idle.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            // A timeout fails the test with this message instead of looping forever. The sleep
            // below gives request threads time to finish between rounds.
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }

    /** Lets pending requests finish and their answers reach the screen. */
    protected static void settle() throws Exception {
        // A fixed 30 rounds of 10 ms, about 300 ms, with no condition. It suits checks that
        // something did not happen, such as a request that was never sent.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Registers a user in the backend and saves its token, as a login does. */
    protected static void loginAs(String phone) {
        loginAs(phone, null);
    }

    /** The same, for a user with the pay password (null: none set). */
    protected static void loginAs(String phone, String payPassword) {
        // BackendServer.addUser registers the phone with the fixed password abc12345 and returns
        // that user's token. Storing the token and the phone under these keys is what stands in
        // for a login.
        PreferenceUtils.putString("token", BackendServer.addUser(phone, "abc12345", payPassword));
        PreferenceUtils.putString("userPhone", phone);
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start, resume and visible, so its views exist
        // when this returns.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Opens a page the way the app does: a container activity with page_name and extras. */
    protected static FragmentActivity openPage(String pageName, Bundle extras) {
        return open(ContainerActivity.class, pageName, extras);
    }

    protected static FragmentActivity openFullPage(String pageName, Bundle extras) {
        return open(ContainerFullActivity.class, pageName, extras);
    }

    private static <T extends FragmentActivity> T open(Class<T> type, String pageName, Bundle extras) {
        // A caller's Bundle is changed in place, since page_name is put into it. Null means no
        // extras.
        Bundle bundle = extras == null ? new Bundle() : extras;
        bundle.putString("page_name", pageName);
        return start(type, new Intent(App.instance, type).putExtras(bundle));
    }

    /** Starts the activity the given one opened last, as the system would. */
    protected static Activity follow(Activity from) throws Exception {
        // getNextStartedActivity removes the intent from the shadow's queue, so each started
        // activity can be followed only once.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertTrue("nothing was started", next != null);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type =
                (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
        return start(type, next);
    }

    /** Moves the main looper's clock on by the time, running what falls due. */
    protected static void idleFor(Duration d) {
        // Moves the looper's fake clock instead of waiting in real time, so delayed posts such as
        // scroll animation frames run at once.
        shadowOf(Looper.getMainLooper()).idleFor(d);
    }

    /** The user scrolls the list to the position and lets it come to rest. */
    protected static void scrollTo(RecyclerView rows, int position) {
        rows.smoothScrollToPosition(position);
        // Two seconds of looper clock let the smooth-scroll animation reach its end before the
        // caller looks at the rows.
        idleFor(Duration.ofSeconds(2));
    }

    /** The backend is out of reach (as on a lost network) while the step runs, then back. */
    protected static void offline(Runnable step) throws Exception {
        offline(1, step);
    }

    /** As offline(step), for a step that sends the given number of requests: all fail. */
    protected static void offline(int requests, Runnable step) throws Exception {
        // The toast count before the step is the baseline. The wait needs at least one new toast
        // per request, with the newest showing the failure text, so a toast already on screen
        // cannot satisfy it. For example, with 3 toasts shown and 2 requests, it waits until 5
        // have been shown.
        int shown = ShadowToast.shownToastCount();
        BackendServer.stop();
        try {
            step.run();
            waitUntil(() -> ShadowToast.shownToastCount() >= shown + requests
                    && "请求失败，请稍后重试".equals(toast()));
        } finally {
            // Restarted on the same port in finally, even when the step or the wait fails, so the
            // base URL set in startBackend keeps working for the rest of the test.
            BackendServer.start(port);
        }
    }

    /**
     * Null when nothing was started, which lets tests assert that a click opened no page.
     */
    protected static Intent nextStarted(Activity from) {
        return shadowOf(from).getNextStartedActivity();
    }

    /** Waits for the page the activity opens (after a request) and returns its intent. */
    protected static Intent started(Activity from) throws Exception {
        // Peeking leaves the intent queued, so nextStarted can take it right after.
        waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        return nextStarted(from);
    }

    /** Waits for the page the activity opens next and starts it. */
    protected static Activity followAfter(Activity from) throws Exception {
        waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        return follow(from);
    }

    protected static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    protected static View root(Dialog dialog) {
        return dialog.getWindow().getDecorView();
    }

    /** The shown dialog that holds the view, or null. */
    protected static Dialog dialogWith(int id) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // ShadowDialog still lists dialogs that were dismissed, so isShowing keeps them out.
            if (d.isShowing() && d.findViewById(id) != null) {
                return d;
            }
        }
        return null;
    }

    protected static Fragment page(FragmentActivity activity) {
        // Null when no fragment sits in R.id.container.
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** The device's contacts: {id, name, numbers...}. */
    public static class Contacts extends ContentProvider {
        /**
         * Static, so contacts() must clear it before filling it again; otherwise one test's rows
         * would reach the next.
         */
        static final List<String[]> ROWS = new ArrayList<>();
        /** Every cursor handed out, to be closed by whoever asked. */
        static final List<Cursor> CURSORS = new ArrayList<>();

        @Override public boolean onCreate() {
            return true;
        }

        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Phone queries are told apart by exact URI equality. Any other URI gets the contact
            // listing of _id and display_name, whatever projection was asked for.
            boolean phones = uri.equals(ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
            MatrixCursor cursor = new MatrixCursor(phones ? new String[] {"contact_id", "data1"}
                    : new String[] {"_id", "display_name"});
            for (String[] row : ROWS) {
                if (!phones) {
                    cursor.addRow(new Object[] {row[0], row[1]});
                } else if (selection.equals("contact_id=" + row[0])) {
                    for (int i = 2; i < row.length; i++) {
                        cursor.addRow(new Object[] {row[0], row[i]});
                    }
                }
            }
            CURSORS.add(cursor);
            return cursor;
        }

        @Override public String getType(Uri uri) {
            return null;
        }

        @Override public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Gives the device these contacts, each {id, name, numbers...}. */
    protected static void contacts(String[]... rows) {
        // Both lists are static and cleared first. setupContentProvider then registers a new
        // provider instance under the contacts authority.
        Contacts.ROWS.clear();
        Contacts.CURSORS.clear();
        Collections.addAll(Contacts.ROWS, rows);
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * setText fires the field's text watchers the way typing does, but sends no focus or key
     * events.
     */
    protected static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    protected static void click(View root, int id) {
        // performClick returns false when the view has no click listener, so this asserts that
        // something handles the click. A missing id throws instead.
        assertTrue(root.findViewById(id).performClick());
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
