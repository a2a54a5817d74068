/*
 * Checks app-wide mechanisms by driving them directly from a page that otherwise sits idle. send
 * pushes a real API call through HttpManager.handleObservable into an HttpSubscriber that records
 * each outcome before the usual failure handling runs; two tests use it to check the refusal toast
 * and the expired-token logout. Bottom feeds scroll events straight to an OnScrollBottomListener
 * over a RecyclerView laid on the page. Taker fragments nested under a plain Holder show the order
 * in which BackPressHelper passes a back press down the fragment tree.
 */
package com.caldador.recycle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.caldador.library.rvlib.CommonAdapter;
import com.caldador.recycle.app.App;
import com.caldador.recycle.event.EventType;
import com.caldador.recycle.http.HttpManager;
import com.caldador.recycle.http.HttpResult;
import com.caldador.recycle.http.HttpSubscriber;
import com.caldador.recycle.rvlib.interfaces.OnScrollBottomListener;
import com.caldador.recycle.ui.activity.ContainerActivity;
import com.caldador.recycle.util.PreferenceUtils;
import com.caldador.recycle.vo.MessageVo;
import com.caldador.recycle.widgets.BackPressHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.reactivex.Observable;

/** HttpSubscriber's failure paths, list paging and the back-press hand-off. */
public class FrameworkRulesTest extends AppTestBase {

    /**
     * Returns the list at once. It is filled only when the response is delivered, so callers
     * waitUntil it is non-empty.
     */
    private static <T> List<String> send(FragmentActivity host, Observable<HttpResult<T>> call) {
        final List<String> failures = new ArrayList<>();
        call.compose(HttpManager.<HttpResult<T>>handleObservable(page(host)))
                .subscribe(new HttpSubscriber<T>(host) {
                    @Override protected void onSuccess(T data) {
                        failures.add("success");
                    }

                    @Override protected void onFailure(String message) {
                        failures.add(message);
                        // Recording first and then calling super keeps the subscriber's own
                        // handling in place, including the toast and the logout asserted below.
                        super.onFailure(message);
                    }
                });
        return failures;
    }

    @Test
    public void refusedRequestToastsItsMessage() throws Exception {
        FragmentActivity page = openPage("FeedbackFragment", null);
        // No user is registered in this test, so the backend refuses the login with its
        // not-registered message.
        List<String> failures = send(page, HttpManager.getApi().login("13900000000", "abc12345"));
        waitUntil(() -> !failures.isEmpty());
        // Exactly one entry: the refusal reached onFailure once, and onSuccess never ran.
        assertEquals(Collections.singletonList("该手机号尚未注册"), failures);
        assertEquals("该手机号尚未注册", toast());
    }

    public static class LogoutCounter {
        /**
         * Counts every EventType posted on the bus, whatever its value; the expired-token test
         * expects exactly one.
         */
        int count;

        @Subscribe public void on(EventType event) {
            count++;
        }
    }

    @Test
    public void expiredTokenLogsOutAndOpensLogin() throws Exception {
        loginAs("13800000001");
        // Replaces the valid token saved by loginAs, so the user exists on the backend but this
        // request's token is refused.
        PreferenceUtils.putString("token", "expired-token");
        LogoutCounter logouts = new LogoutCounter();
        // Registered on the bus that startBackend left to be created fresh, so only this test's
        // posts are counted.
        EventBus.getDefault().register(logouts);
        FragmentActivity page = openPage("FeedbackFragment", null);

        List<String> failures = send(page, HttpManager.getApi().queryPerfectInfo());
        waitUntil(() -> !failures.isEmpty());
        assertEquals(Collections.singletonList("登录已失效，请重新登录"), failures);
        assertFalse(App.instance.isLoggedIn());
        assertEquals(1, logouts.count);
        // The login page is started from the Application context rather than from the page, so it
        // is read from the App's shadow.
        Intent login = shadowOf(App.instance).getNextStartedActivity();
        assertEquals(ContainerActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("CheckPhoneFragment", login.getStringExtra("page_name"));
    }

    private static List<MessageVo> messages(int count) {
        List<MessageVo> list = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            MessageVo message = new MessageVo();
            message.setTitle("消息" + i);
            message.setContent("内容");
            list.add(message);
        }
        return list;
    }

    private static RecyclerView list(FragmentActivity activity) {
        RecyclerView rows = new RecyclerView(activity);
        rows.setLayoutManager(new LinearLayoutManager(activity));
        // Laid over the page at MATCH_PARENT size (-1), so only the rows that fit the screen are
        // laid out and the list has room to scroll.
        activity.addContentView(rows, new ViewGroup.LayoutParams(-1, -1));
        return rows;
    }

    static class Bottom extends OnScrollBottomListener {
        int loads;

        @Override public void onLoadMore() {
            loads++;
        }

        /** The user scrolls from the top to the end (or stays at the top); the list reports finalState. */
        int scroll(RecyclerView rows, boolean toEnd, int finalState) {
            // Each call starts from the top, so results do not depend on the previous call's
            // position; 100 ms of looper clock lets that jump lay out.
            rows.scrollToPosition(0);
            idleFor(Duration.ofMillis(100));
            // A million pixels is far more than 40 rows, so scrollBy stops at the last row; 0
            // leaves the list at the top.
            rows.scrollBy(0, toEnd ? 1_000_000 : 0);
            // The listener is called directly instead of being registered on the list, so only
            // these two events reach it. loads is cumulative over calls on one instance.
            onScrolled(rows, 0, 1);
            onScrollStateChanged(rows, finalState);
            return loads;
        }
    }

    @Test
    public void bottomIsReportedWhenScrollingStopsOnTheLastRow() {
        FragmentActivity page = openPage("FeedbackFragment", null);
        RecyclerView rows = list(page);
        CommonAdapter<MessageVo> adapter = new CommonAdapter<MessageVo>(R.layout.item_message).bindTo(rows);
        adapter.addData(messages(40));

        Bottom bottom = new Bottom();
        assertEquals(0, bottom.scroll(rows, false, RecyclerView.SCROLL_STATE_IDLE));
        assertEquals(0, bottom.scroll(rows, true, RecyclerView.SCROLL_STATE_DRAGGING));
        assertEquals(0, bottom.scroll(rows, true, RecyclerView.SCROLL_STATE_SETTLING));
        // Only reaching the end and coming to rest loads. Staying at the top, or still dragging or
        // settling at the end, leaves the count at 0, and this fourth call takes it to 1.
        assertEquals(1, bottom.scroll(rows, true, RecyclerView.SCROLL_STATE_IDLE));

        // Two columns end at different rows; the further one counts.
        rows.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        Bottom grid = new Bottom();
        // A new instance, so the count starts from 0. A jump to the end of two columns still
        // reaches the last row of one of them and loads once.
        assertEquals(1, grid.scroll(rows, true, RecyclerView.SCROLL_STATE_IDLE));

        adapter.clear();
        Bottom empty = new Bottom();
        // With the rows cleared there is no last row to reach, so nothing is loaded.
        assertEquals(0, empty.scroll(rows, false, RecyclerView.SCROLL_STATE_IDLE));
    }

    public static class Holder extends Fragment {
        /**
         * generateViewId gives every instance its own id, so nested holders add their children to
         * distinct containers.
         */
        final int box = View.generateViewId();

        @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
            FrameLayout view = new FrameLayout(getContext());
            view.setId(box);
            return view;
        }
    }

    /** Consumes back when told to, after its children, as BaseFragment does. */
    public static class Taker extends Holder implements BackPressHelper.BackPressInterceptor {
        /**
         * Static and shared by all Takers, in the order they took presses; the test clears it
         * after adding the fragments.
         */
        static final List<String> TAKEN = new ArrayList<>();
        boolean takes = true;

        @Override public boolean onBackPressed() {
            // Children are asked first, and only when none of them takes the press does this
            // fragment decide, so the deepest willing interceptor wins.
            if (BackPressHelper.onFragmentBackPressed(this)) {
                return true;
            }
            if (takes) {
                TAKEN.add(getTag());
            }
            return takes;
        }
    }

    @Test
    public void deepestFragmentTakesBackFirstThenTheActivity() {
        FragmentActivity activity = openPage("FeedbackFragment", null);
        FrameLayout frame = new FrameLayout(activity);
        frame.setId(View.generateViewId());
        activity.addContentView(frame, new ViewGroup.LayoutParams(-1, -1));
        Taker outer = new Taker();
        Holder plain = new Holder(); // not an interceptor: passes back on to its children
        Taker inner = new Taker();
        activity.getSupportFragmentManager().beginTransaction().add(frame.getId(), outer, "outer").commitNow();
        outer.getChildFragmentManager().beginTransaction().add(outer.box, plain).commitNow();
        plain.getChildFragmentManager().beginTransaction().add(plain.box, inner, "inner").commitNow();
        Taker.TAKEN.clear();

        // The first press is taken by inner. Once inner refuses, the second press passes through
        // inner and plain to outer.
        activity.onBackPressed();
        inner.takes = false;
        activity.onBackPressed();
        assertEquals("[inner, outer]", Taker.TAKEN.toString());
        // Both presses were taken by fragments, so the activity's own back handling never ran.
        assertFalse(activity.isFinishing());

        outer.takes = false;
        // With no fragment taking it, the press reaches the activity's default handling, which
        // finishes it, and TAKEN keeps its two entries.
        activity.onBackPressed();
        assertEquals(2, Taker.TAKEN.size());
        assertTrue(activity.isFinishing());
    }
}
