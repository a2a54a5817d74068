/*
 * Covers the mine tab and the pages it leads to, with a user logged in and data put straight into
 * BackendServer beforehand. The message test pages through the list with a failed load in between,
 * then opens one message's detail. The about test checks the version, the service phone and its
 * dial intent. It then sends feedback twice, first blank and then with text, while OkHttp's log is
 * captured to check that the request log leaves out the token and the form.
 */
package com.caldador.recycle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.caldador.recycle.app.App;
import com.caldador.recycle.ui.activity.ContainerActivity;
import com.caldador.recycle.ui.activity.MainActivity;
import com.caldador.recycle.util.PreferenceUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import okhttp3.OkHttpClient;

import backend.BackendServer;

public class MineJobsTest extends AppTestBase {
    private static final String PHONE = "13812345678";

    @Test
    public void minePageShowsMaskedPhoneAndPagedMessagesWithDetail() throws Exception {
        loginAs(PHONE); // the welcome message
        BackendServer.completeProfile(PHONE);
        // Five orders, each rejected right after it is created, give ten messages; with the
        // welcome message that makes eleven, one more than the first page of ten.
        for (int i = 0; i < 5; i++) { // two messages each: submitted, refused
            BackendServer.reject(BackendServer.createOrder(PHONE, "1"));
        }
        MainActivity main = start(MainActivity.class, new Intent(App.instance, MainActivity.class));
        main.findViewById(R.id.rb_my).performClick(); // the tab has no click listener of its own
        settle();
        assertEquals("138****5678", text(root(main), R.id.tv_phone));

        click(root(main), R.id.tv_message);
        // The controller is kept so the message list can be paused and resumed after the detail
        // page.
        ActivityController<ContainerActivity> controller =
                Robolectric.buildActivity(ContainerActivity.class, nextStarted(main)).setup();
        Activity messages = controller.get();
        final RecyclerView rows = messages.findViewById(R.id.recycler_view);
        waitUntil(() -> rows.getAdapter().getItemCount() == 11); // first page of 10 and the footer
        // Newest first: the last rejection's message heads the list.
        assertEquals("审核未通过", text(rows.findViewHolderForAdapterPosition(0).itemView, R.id.tv_title));

        // The load-more request fails while the server is down. The list must still load once the
        // user goes back to the top and scrolls down again.
        offline(() -> scrollTo(rows, 10)); // the user scrolls to the end of the list: no network
        scrollTo(rows, 0);
        scrollTo(rows, 10); // and again, with the network back
        // Twelve, meaning the eleventh message plus the footer, so the failed attempt added no
        // rows.
        waitUntil(() -> rows.getAdapter().getItemCount() == 12);
        scrollTo(rows, 11);
        assertEquals("已加载全部", text(rows.findViewHolderForAdapterPosition(11).itemView, R.id.tv_loading));
        View last = rows.findViewHolderForAdapterPosition(10).itemView;
        // The oldest message, the welcome from loginAs, is the one on the second page.
        assertEquals("注册成功", text(last, R.id.tv_title));

        assertTrue(last.performClick());
        final View detail = page((FragmentActivity) follow(messages)).getView();
        waitUntil(() -> text(detail, R.id.tv_title).equals("注册成功"));
        assertEquals("您已注册成功，完善资料后即可回收您的手机。", text(detail, R.id.tv_content));

        controller.pause().resume(); // back from the message: the first page again, each once
        // Eleven again rather than more: the resume reloads from the first page instead of
        // appending to the rows already loaded.
        waitUntil(() -> rows.getAdapter().getItemCount() == 11);
    }

    @Test
    public void aboutUsShowsVersionAndServiceAndFeedbackIsSent() throws Exception {
        loginAs(PHONE);
        Activity about = openPage("AboutUsFragment", null);
        assertTrue(text(root(about), R.id.tv_version).endsWith(" V1.0.0"));
        waitUntil(() -> text(root(about), R.id.tv_service_contact).equals("4008001234"));
        assertEquals("客服电话", text(root(about), R.id.tv_service_type));
        click(root(about), R.id.ll_service);
        Intent dial = nextStarted(about);
        assertEquals(Intent.ACTION_VIEW, dial.getAction());
        assertEquals("tel:4008001234", dial.getDataString());

        click(root(about), R.id.tv_feedback);
        Activity feedback = follow(about);
        type(root(feedback), R.id.et_content, "   ");
        // Content of only spaces counts as empty: it is refused on the device, and the settle
        // below shows that it was never sent.
        click(root(feedback), R.id.btn_submit);
        assertEquals("内容不能为空", toast());
        settle();
        assertTrue(BackendServer.feedback().isEmpty());

        List<String> logged = new ArrayList<>(); // what the HTTP log writes meanwhile
        Handler log = new Handler() {
            @Override public void publish(LogRecord record) {
                logged.add(record.getMessage());
            }

            @Override public void flush() {
            }

            @Override public void close() {
            }
        };
        // Attached to the logger named after OkHttpClient for just the valid submit, and removed
        // once the page finishes, so it sees only that request's log lines.
        Logger.getLogger(OkHttpClient.class.getName()).addHandler(log);
        type(root(feedback), R.id.et_content, " 希望支持更多机型 ");
        click(root(feedback), R.id.btn_submit);
        waitUntil(feedback::isFinishing);
        Logger.getLogger(OkHttpClient.class.getName()).removeHandler(log);
        // The first line names the feedback endpoint, which shows that logging did run for this
        // request.
        assertTrue(logged.toString(), logged.get(0).contains("/platfromAdvise/savePlatfromAdvise"));
        for (String line : logged) { // neither the token nor the form
            assertFalse(line, line.contains(PreferenceUtils.getString("token")) || line.contains("adviseContent"));
        }
        assertEquals("意见反馈已提交", toast());
        // The backend stored the text with its leading and trailing spaces trimmed.
        assertEquals(Collections.singletonList("希望支持更多机型"), BackendServer.feedback());
    }
}
