/*
 * Drives the order screens end to end against BackendServer: submitting an order, the two order
 * list tabs, the order detail and its action dialog, extending, posting the device back and
 * cancelling. Each test first seeds the backend, mostly through payingUser or heldOrder. It then
 * opens a page with the base class helpers, waits until the loaded values are on screen, and
 * checks both the views and the backend state. Extend and cancel share one pay path: payByCard
 * taps next, picks the bank card, enters the password through pay and expects the payment page to
 * replace the current one. Every amount comes from device 1, whose order is 2000.00 plus a 200.00
 * penalty.
 */
package com.caldador.recycle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.NumberPicker;

import com.caldador.recycle.app.App;
import com.caldador.recycle.ui.activity.ContainerFullActivity;
import com.caldador.recycle.ui.activity.MainActivity;
import com.caldador.recycle.ui.fragment.order.OrderFragment;
import com.caldador.recycle.ui.fragment.order.OrderListFragment;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import backend.BackendServer;

public class OrderJobsTest extends AppTestBase {
    /**
     * The one phone number every test here logs in with; PayJobsTest also reaches it through
     * heldOrder.
     */
    static final String PHONE = "13812345678";

    /** A user with a complete profile and the pay password 123456, logged in. */
    static void payingUser() {
        // The second argument sets the pay password, so pay dialogs can be confirmed at once; the
        // submit test logs in without it to pass through the set-password page first.
        loginAs(PHONE, "123456");
        BackendServer.completeProfile(PHONE);
    }

    /** An approved (held) order of device 1. */
    static String heldOrder() {
        payingUser();
        // Device 1 is the order the amount checks rely on: 2000.00 per-pay money plus a 200.00
        // penalty, 2200.00 in all, over 7 days.
        String id = BackendServer.createOrder(PHONE, "1");
        // Approval puts the order in the held state that the detail, extend, post-back and cancel
        // pages all start from.
        BackendServer.approve(id);
        return id;
    }

    static Bundle order(String id) {
        Bundle bundle = new Bundle();
        // Pages read the order id under orderId, and the intents they start carry it under the
        // same key.
        bundle.putString("orderId", id);
        return bundle;
    }

    /** Lets the lists lay out their new rows (frames wait on the looper's clock). */
    static void frame() {
        // 100 ms of looper time; the assertions that follow a frame() read view holders, and a
        // view holder exists only for a row that has been laid out.
        idleFor(Duration.ofMillis(100));
    }

    /** Types the password into the pay dialog shown over the page and confirms it. */
    static View pay(FragmentActivity activity, String password) throws Exception {
        // The pay dialog is a child fragment of the page, so it is looked up in the page's child
        // fragment manager and not the activity's.
        final Fragment page = page(activity);
        // Fragment transactions commit asynchronously, so the dialog turns up some time after the
        // tap that asked for it; the lookup is repeated below because the wait only checks that it
        // is there.
        waitUntil(() -> page.getChildFragmentManager().findFragmentByTag("PayDialog") != null);
        View dialog = ((DialogFragment) page.getChildFragmentManager().findFragmentByTag("PayDialog")).getView();
        type(dialog, R.id.et_pay_password, password);
        click(dialog, R.id.tv_confirm);
        // The dialog's view is returned so a caller can read its error line and type again in the
        // same dialog after a wrong password.
        return dialog;
    }

    /** Pays by bank card with the right pay password; returns the payment page opened. */
    static Intent payByCard(FragmentActivity activity) throws Exception {
        // Next opens a dialog of payment ways; the latest dialog is that one, and its bank card
        // choice leads on to the pay password dialog.
        click(root(activity), R.id.btn_next);
        click(root(ShadowDialog.getLatestDialog()), R.id.btn_bank_pay);
        pay(activity, "123456");
        Intent web = started(activity);
        // The page finishes as it hands over to the payment page.
        assertTrue(activity.isFinishing());
        assertEquals(ContainerFullActivity.class.getName(), web.getComponent().getClassName());
        // Callers check the URL extra, whose type parameter tells an extension (2) from a
        // cancellation (1).
        assertEquals("PayWebFragment", web.getStringExtra("page_name"));
        return web;
    }

    @Test
    public void submitOrderSetsPayPasswordThenChecksItAndCreatesTheOrder() throws Exception {
        // Logged in without a pay password, so the first tap on next has to go through the
        // set-password page.
        loginAs(PHONE);
        BackendServer.completeProfile(PHONE);
        Bundle args = new Bundle();
        args.putString("deviceId", "1");
        FragmentActivity submit = openFullPage("SubmitOrderFragment", args);
        View root = root(submit);
        // 2200.00 is the 2000.00 per-pay money plus the 200.00 penalty; waiting on the total means
        // the order terms are loaded before the other fields are read.
        waitUntil(() -> text(root, R.id.tv_total_amount).equals("2200.00"));
        assertEquals("2000.00元", text(root, R.id.tv_per_pay_money));
        assertEquals("200.00元", text(root, R.id.tv_penalty_amount));
        assertEquals("7天", text(root, R.id.tv_performance_day));
        // Only the card's last four digits are shown, in full-width parentheses after the bank
        // name.
        assertTrue(text(root, R.id.tv_bank_card).matches("中国工商银行（\\d{4}）"));

        click(root, R.id.btn_next); // no pay password yet
        Activity set = followAfter(submit);
        assertEquals("SetPayPwdFragment", set.getIntent().getStringExtra("page_name"));
        type(root(set), R.id.et_pay_pwd, "123456");
        type(root(set), R.id.et_pay_pwd_again, "123456");
        click(root(set), R.id.btn_confirm);
        // Waiting for the set page to close makes sure the pay password exists before next is
        // tapped again on the submit page below it.
        waitUntil(set::isFinishing);

        click(root, R.id.btn_next);
        // 654321 differs from the 123456 just set, so the dialog must show its error line while
        // the backend still holds no order.
        View dialog = pay(submit, "654321");
        waitUntil(() -> dialog.findViewById(R.id.tv_error).getVisibility() == View.VISIBLE);
        assertEquals("交易密码错误", text(dialog, R.id.tv_error));
        assertTrue(BackendServer.orders(PHONE).isEmpty());

        // The dialog stays open after the error, so the right password is typed over the wrong one
        // without reopening it.
        type(dialog, R.id.et_pay_password, "123456");
        click(dialog, R.id.tv_confirm);
        Activity done = followAfter(submit);
        assertTrue(submit.isFinishing());
        // The done page gets the id of the order the backend has just created, the only order of
        // this phone.
        assertEquals(BackendServer.orders(PHONE).get(0).getId(), done.getIntent().getStringExtra("orderId"));
        assertEquals("订单提交成功", text(root(done), R.id.tv_message));
    }

    @Test
    public void ordersListBothTabsWithPagingAndARowOpensItsDetail() throws Exception {
        payingUser();
        // Paid with type 1, the type the cancel payment URL carries, this order ends up cancelled;
        // with the ten rejected orders below that makes eleven closed orders, enough for the
        // closed tab to need another page.
        String cancelled = BackendServer.createOrder(PHONE, "2");
        BackendServer.approve(cancelled);
        BackendServer.markPaid(cancelled, 1);
        for (int i = 0; i < 10; i++) {
            BackendServer.reject(BackendServer.createOrder(PHONE, "2"));
        }
        // The only open order, which the first tab lists.
        String open = BackendServer.createOrder(PHONE, "1");
        BackendServer.approve(open);
        MainActivity main = start(MainActivity.class, new Intent(App.instance, MainActivity.class));
        // Selecting the order tab adds OrderFragment, and its child fragments are the two list
        // tabs.
        main.findViewById(R.id.rb_order).performClick();
        settle();
        RecyclerView[] tabs = new RecyclerView[2];
        OrderListFragment[] lists = new OrderListFragment[2];
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof OrderFragment) {
                for (Fragment list : f.getChildFragmentManager().getFragments()) {
                    // Each list's type argument, 0 or 1, is its index here, so tabs[0] is the open
                    // tab and tabs[1] the closed one; any other type would overflow the arrays.
                    lists[list.getArguments().getInt("type")] = (OrderListFragment) list;
                    tabs[list.getArguments().getInt("type")] = list.getView().findViewById(R.id.recycler_view);
                }
            }
        }
        // Both lists load by themselves once shown; the test goes on only after both first loads
        // are in.
        waitUntil(() -> tabs[0].getAdapter().getItemCount() == 2 && tabs[1].getAdapter().getItemCount() == 11);
        final RecyclerView closed = tabs[1];
        offline(() -> scrollTo(closed, 10)); // the user scrolls to the end of the closed tab: no network
        scrollTo(closed, 0);
        // a pull to refresh while the next page is on its way: both fail, and paging starts over
        offline(2, () -> { lists[1].onLoadMore(); lists[1].onRefresh(); });
        scrollTo(closed, 10); // and again, with the network back
        // With the network back the next page does arrive, and the closed tab's count grows from
        // 11 to 12.
        waitUntil(() -> closed.getAdapter().getItemCount() == 12);
        // Scrolling to the last row lays out positions 9 and 10, because
        // findViewHolderForAdapterPosition gives null for rows that are not laid out.
        scrollTo(closed, 11);
        assertEquals("已关闭", text(closed.findViewHolderForAdapterPosition(9).itemView, R.id.tv_status));
        // The cancelled order was created before the ten rejected ones yet sits after them, at
        // position 10.
        assertEquals("已取消", text(closed.findViewHolderForAdapterPosition(10).itemView, R.id.tv_status));

        // Row 0 of the open tab is the approved device-1 order.
        View row = tabs[0].findViewHolderForAdapterPosition(0).itemView;
        assertEquals("iPhone X 64G", text(row, R.id.tv_title));
        assertEquals("履约中", text(row, R.id.tv_status));
        assertTrue(row.performClick());
        // A tap on a row starts the detail page with that order's id.
        Intent detail = nextStarted(main);
        assertEquals("OrderDetailFragment", detail.getStringExtra("page_name"));
        assertEquals(open, detail.getStringExtra("orderId"));
    }

    @Test
    public void orderDetailShowsFieldsAndTimelineAndItsActionsOpenTheirPages() throws Exception {
        // An approved device-1 order, so the detail page shows the held status and a timeline of
        // two entries.
        String id = heldOrder();
        FragmentActivity detail = openPage("OrderDetailFragment", order(id));
        View root = root(detail);
        waitUntil(() -> text(root, R.id.tv_status).equals("履约中"));
        // Lets the timeline lay out; without it the view holder at position 0 would be missing.
        frame();
        assertEquals("回收设备：iPhone X 64G", text(root, R.id.tv_header_first));
        assertEquals("订单编号：" + BackendServer.order(id).getOrderNo(), text(root, R.id.tv_order_no));
        assertEquals("合计金额：2200.00元", text(root, R.id.tv_money_amount));
        assertTrue(text(root, R.id.tv_bank_name).matches("到账银行：中国工商银行（\\d{4}）"));
        RecyclerView timeline = root.findViewById(R.id.recycler_view);
        assertEquals(2, timeline.getAdapter().getItemCount());
        assertEquals("提交订单\n等待平台审核", text(timeline.findViewHolderForAdapterPosition(0).itemView, R.id.tv_status));

        // Each pair names an action button's id and the page it must open; the ids are looked up
        // by name below.
        String[][] choices = {{"btn_delay", "DelayContractFragment"}, {"btn_express_info", "ExpressInfoFragment"},
                {"btn_no_sell", "OrderCancelFragment"}};
        for (String[] choice : choices) {
            // The dialog closes on each choice, so next is tapped again for every pair.
            click(root, R.id.btn_next);
            Dialog dialog = ShadowDialog.getLatestDialog();
            shadowOf(Looper.getMainLooper()).idle(); // the countdown's first tick
            // The term is 7 days and only moments have passed since approval, so the countdown
            // reads 6 days 23 hours and a minute from 50 to 59; the open last digit allows for the
            // time the test takes.
            assertTrue(text(root(dialog), R.id.tv_countdown).matches("履约期还有6天23时5\\d分"));
            // getIdentifier turns the button's name into its id; an unknown name gives 0, and the
            // click would then find no view.
            click(root(dialog), detail.getResources().getIdentifier(choice[0], "id", detail.getPackageName()));
            assertFalse(dialog.isShowing());
            Intent next = nextStarted(detail);
            assertEquals(choice[1], next.getStringExtra("page_name"));
            assertEquals(id, next.getStringExtra("orderId"));
        }
    }

    @Test
    public void extendShowsTermsAndPaysByCardOnThePaymentPage() throws Exception {
        String id = heldOrder();
        FragmentActivity delay = openFullPage("DelayContractFragment", order(id));
        View root = root(delay);
        // 70.00 for the 7-day extension; waiting on it means the terms are loaded before the rest
        // is read.
        waitUntil(() -> text(root, R.id.tv_renewal_money).equals("70.00元"));
        assertEquals("7天", text(root, R.id.tv_renewal_day));
        assertEquals("iPhone X 64G", text(root, R.id.tv_equipment_name));
        // The page shows only the start of the backend's loan end time, so the check is a prefix
        // match.
        assertTrue(BackendServer.order(id).getLoanEndTime().startsWith(text(root, R.id.tv_loan_end_time)));

        Intent web = payByCard(delay);
        // type=2 marks the payment as an extension; the cancel test expects type=1 on the same
        // path.
        assertEquals(BackendServer.baseUrl() + "pay/baofoo?orderId=" + id + "&type=2", web.getStringExtra("url"));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi") // a phone's screen: the timeline sits below the fields
    public void postBackSavesCourierAndNumberAndTheTimelineShowsThem() throws Exception {
        String id = heldOrder();
        FragmentActivity express = openPage("ExpressInfoFragment", order(id));
        View root = root(express);
        waitUntil(() -> text(root, R.id.tv_receive_address).equals("收件地址：广东省广州市天河区天河路 100 号 8 楼"));
        // Submit stays disabled until a courier is picked and a number typed.
        assertFalse(root.findViewById(R.id.btn_next).isEnabled());

        click(root, R.id.tv_express);
        Dialog picker = ShadowDialog.getLatestDialog();
        ((NumberPicker) picker.findViewById(R.id.picker_options1)).setValue(1);
        // Wheel value 1 selects the second courier in the list, the name the row then shows.
        click(root(picker), R.id.tv_confirm);
        assertEquals("中通快递", text(root, R.id.tv_express));
        type(root, R.id.et_express_no, "ZT1234567890");
        click(root, R.id.btn_next);
        // The result dialog is recognised by its message view, because the picker was the latest
        // dialog before this tap.
        waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_message) != null);
        click(root(ShadowDialog.getLatestDialog()), R.id.tv_confirm);
        // Confirming the result dialog closes the page.
        assertTrue(express.isFinishing());
        assertEquals(10, BackendServer.order(id).getStatus());

        View detail = root(openPage("OrderDetailFragment", order(id)));
        waitUntil(() -> text(detail, R.id.tv_status).equals("已寄回"));
        frame();
        RecyclerView timeline = detail.findViewById(R.id.recycler_view);
        assertEquals(3, timeline.getChildCount()); // every entry is laid out, to be scrolled to
        // The third entry shows the courier and then the number, separated by a space, on a second
        // line.
        assertEquals("设备已寄出\n中通快递 ZT1234567890", text(timeline.findViewHolderForAdapterPosition(2).itemView, R.id.tv_status));

        BackendServer.receive(id); // the device arrives: the order is done and has no actions left
        View done = root(openPage("OrderDetailFragment", order(id)));
        waitUntil(() -> text(done, R.id.tv_status).equals("已完成"));
        // With no action left, the next button is gone and not just disabled.
        assertEquals(View.GONE, done.findViewById(R.id.btn_next).getVisibility());
    }

    @Test
    public void cancelShowsTermsAndTotalAndPaysByCardOnThePaymentPage() throws Exception {
        String id = heldOrder();
        BackendServer.expire(id); // one late day
        FragmentActivity cancel = openFullPage("OrderCancelFragment", order(id));
        View root = root(cancel);
        // 2220.00 = 2000.00 per-pay money + 200.00 penalty + 20.00 for the one late day.
        waitUntil(() -> text(root, R.id.tv_amount).equals("2220.00"));
        assertEquals("2000.00元", text(root, R.id.tv_per_pay_money));
        assertEquals("200.00元", text(root, R.id.tv_penalty_amount));
        assertEquals("1天", text(root, R.id.tv_late_day));
        assertEquals("20.00元", text(root, R.id.tv_late_money));

        Intent web = payByCard(cancel);
        // type=1 marks the payment as a cancellation.
        assertEquals(BackendServer.baseUrl() + "pay/baofoo?orderId=" + id + "&type=1", web.getStringExtra("url"));
    }
}
