package com.caldador.recycle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.caldador.recycle.app.App;
import com.caldador.recycle.ui.activity.ContainerFullActivity;
import com.caldador.recycle.ui.activity.MainActivity;
import com.caldador.recycle.ui.fragment.HomeFragment;
import com.caldador.recycle.ui.fragment.order.OrderFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import backend.BackendServer;

/**
 * Runs MainActivity's home and order tabs against BackendServer. home() sets the activity up
 * through a controller kept in a field, so tests can later pause, resume or recreate it. It then
 * waits until the device name shows, which means the home request has answered. The tests then
 * check the banner links, picking a device from the paged list, the tabs restored after
 * recreation, and where the sell button leads for a guest, for a user without a profile and for
 * one whose profile is complete.
 */
public class HomeJobsTest extends AppTestBase {
    /**
     * Kept so tests can drive the lifecycle after home() returns: pause and resume to reload the
     * home data, or recreate for a configuration change.
     */
    private ActivityController<MainActivity> controller;
    /**
     * The decor view of the first MainActivity. After recreate it still belongs to the old window.
     */
    private View root;

    /** Opens MainActivity and waits for the home page to show the device. */
    private MainActivity home(String device) throws Exception {
        controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(App.instance, MainActivity.class)).setup();
        root = root(controller.get());
        // The device name changes only once the home data has arrived, so this waits for the
        // request instead of for a fixed time.
        waitUntil(() -> text(root, R.id.tv_device_name).equals(device));
        return controller.get();
    }

    @Test
    public void homeShowsBannersTickerAndDeviceAndABannerOpensItsPage() throws Exception {
        MainActivity main = home("iPhone X 64G");
        assertEquals("最高回收价：2000.00元", text(root, R.id.tv_device_price));
        waitUntil(() -> text(root, R.id.borrow_order_view).equals("139****2046 成功回收 iPhone X 64G，获得 ¥2000.00"));
        ViewGroup banner = main.findViewById(R.id.banner); // the images, shown with the ticker

        // performClick is true because the banner has a listener, yet no page is started for this
        // banner.
        assertTrue(banner.getChildAt(1).performClick()); // no page behind the second banner
        assertNull(nextStarted(main));
        assertTrue(banner.getChildAt(0).performClick());
        Intent web = nextStarted(main);
        assertEquals(ContainerFullActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("WebPageFragment", web.getStringExtra("page_name"));
        assertEquals("回收流程", web.getStringExtra("page_title"));
        // The page URL is built on the backend's own base URL, so it follows whatever port the
        // server got.
        assertEquals(BackendServer.baseUrl() + "page/guide", web.getStringExtra("url"));
    }

    @Test
    public void pickedDeviceIsShownOnHome() throws Exception {
        MainActivity main = home("iPhone X 64G");
        click(root, R.id.tv_change_device);
        android.app.Activity list = follow(main);
        final RecyclerView rows = list.findViewById(R.id.recycler_view);
        // Eleven items: the ten devices of the first page plus one footer row.
        waitUntil(() -> rows.getAdapter().getItemCount() == 11); // the first ten devices and the footer
        scrollTo(rows, 10);
        // Reaching the footer at position 10 asks for the next page, which holds one device; the
        // count must stop at 12.
        waitUntil(() -> rows.getAdapter().getItemCount() == 12); // the eleventh, once
        scrollTo(rows, 11);
        assertEquals("三星 Galaxy S9 64G", text(rows.findViewHolderForAdapterPosition(10).itemView, R.id.tv_name));
        assertEquals("已加载全部", text(rows.findViewHolderForAdapterPosition(11).itemView, R.id.tv_loading));
        scrollTo(rows, 0);
        // Position 2, the third device, is the one home must show after the resume below.
        assertTrue(rows.findViewHolderForAdapterPosition(2).itemView.performClick());
        assertTrue(list.isFinishing());

        // Pausing and resuming MainActivity is what makes home pick up the device chosen on the
        // finished list page.
        controller.pause().resume();
        assertEquals("华为 P20 128G", text(root, R.id.tv_device_name));
        assertEquals("最高回收价：1200.00元", text(root, R.id.tv_device_price));
    }

    @Test
    public void tabsAreTakenBackNotAddedAgainWhenTheActivityIsRecreated() throws Exception {
        loginAs("13812345678");
        home("iPhone X 64G");
        // The order tab is chosen on the old activity, so the recreated activity must bring it
        // back as the tab that is shown.
        root.findViewById(R.id.rb_order).performClick();
        controller.recreate(); // e.g. after a rotation
        // settle instead of waitUntil: the check is that no extra tab fragments appear, and that
        // has no condition to wait for.
        settle();
        int homes = 0, orders = 0;
        for (Fragment tab : controller.get().getSupportFragmentManager().getFragments()) {
            if (tab instanceof HomeFragment) {
                homes++;
                assertTrue(tab.isHidden());
            } else if (tab instanceof OrderFragment) {
                orders++;
                assertTrue(tab.isVisible());
            }
        }
        // One of each: a second HomeFragment or OrderFragment would mean the tabs were added again
        // on top of the restored ones.
        assertEquals(1, homes);
        assertEquals(1, orders);
    }

    @Test
    public void sellButtonFollowsLoginAndProfile() throws Exception {
        final MainActivity main = home("iPhone X 64G");
        click(root, R.id.btn_sell);
        // Not logged in: the login page opens at once without any request, so the intent can be
        // read without waiting.
        assertEquals("CheckPhoneFragment", nextStarted(main).getStringExtra("page_name"));

        loginAs("13812345678");
        click(root, R.id.btn_sell);
        // Logged in: the app asks the backend first, so started waits for the page to open.
        assertEquals("PerfectInfoFragment", started(main).getStringExtra("page_name"));
        assertEquals("请先完善资料", toast());

        BackendServer.completeProfile("13812345678");
        click(root, R.id.btn_sell);
        Intent submit = started(main);
        assertEquals(ContainerFullActivity.class.getName(), submit.getComponent().getClassName());
        assertEquals("SubmitOrderFragment", submit.getStringExtra("page_name"));
        assertEquals("1", submit.getStringExtra("deviceId"));
    }
}
