/*
 * Checks the two web pages with Robolectric's ShadowWebView: the bank card payment page and the
 * plain web page. The payment page must load the order's pay URL with the login token as a header,
 * take its title from the loaded page, step back through its history before closing, and close on
 * both the success and the failure address. Only the success address posts a NoticeType event on
 * the default EventBus. The plain page must show its given title, load its URL, forbid mixed
 * content, and go back through its history on the back key and on a back press before it closes.
 * The tests fill in the history by hand and deliver the back key through the view's own key
 * listener.
 */
package com.caldador.recycle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.caldador.recycle.app.PayUrls;
import com.caldador.recycle.event.NoticeType;
import com.caldador.recycle.util.PreferenceUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Field;

import backend.BackendServer;

public class PayJobsTest extends AppTestBase {

    /**
     * Counts the NoticeType events on the default EventBus; the payment test registers it before
     * the pay result addresses are hit.
     */
    public static class PaidListener {
        int count;

        @Subscribe
        public void onPaid(NoticeType event) {
            count++;
        }
    }

    /** Opens the payment page as the extend page does, for a bank card payment of the order. */
    private static FragmentActivity payPage(String orderId) {
        Bundle bundle = new Bundle();
        // The pay URL constant is followed directly by orderId=, and type=2 is the extension type,
        // as the extend page builds it.
        bundle.putString("url", PayUrls.BAO_FOO_PAY_URL + "orderId=" + orderId + "&type=2");
        return openFullPage("PayWebFragment", bundle);
    }

    @Test
    public void paymentPageCarriesOrderAndTypeAndItsSuccessAndFailureAddressesClosePage() throws Exception {
        String id = OrderJobsTest.heldOrder();
        FragmentActivity pay = payPage(id);
        WebView web = pay.findViewById(R.id.web_view);
        ShadowWebView shadow = shadowOf(web);
        String url = BackendServer.baseUrl() + "pay/baofoo?orderId=" + id + "&type=2";
        assertEquals(url, shadow.getLastLoadedUrl());
        // The load carries the stored login token in a token header.
        assertEquals(PreferenceUtils.getString("token"), shadow.getLastAdditionalHttpHeaders().get("token"));

        // The title is pushed through the chrome client the way a loaded page reports it.
        shadow.getWebChromeClient().onReceivedTitle(web, "宝付银行卡支付");
        assertEquals("宝付银行卡支付", text(root(pay), R.id.tv_title));
        shadow.pushEntryToHistory(url); // the shadow keeps no history of its own
        shadow.pushEntryToHistory(url + "&step=card"); // the user goes on inside the page
        // With two history entries, back goes one step inside the page and does not close it.
        click(root(pay), R.id.tv_back);
        assertEquals(1, shadow.getGoBackInvocations());
        assertFalse(pay.isFinishing());

        PaidListener paid = new PaidListener();
        EventBus.getDefault().register(paid);
        // The page takes over the fail address, returning true, and closes.
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(web,
                BackendServer.baseUrl() + "fuiou/fail?orderId=" + id + "&type=2"));
        assertTrue(pay.isFinishing());
        assertEquals(0, paid.count);
        // A failed payment leaves the order's status as it was.
        assertEquals(3, BackendServer.order(id).getStatus());
        assertEquals(2, BackendServer.order(id).getHistoryList().size()); // not extended

        FragmentActivity again = payPage(id);
        WebView web2 = again.findViewById(R.id.web_view);
        // The success address carries no type; it closes this second page and posts exactly one
        // event.
        assertTrue(shadowOf(web2).getWebViewClient()
                .shouldOverrideUrlLoading(web2, BackendServer.baseUrl() + "fuiou/suc?orderId=" + id));
        assertEquals(1, paid.count);
        assertTrue(again.isFinishing());
    }

    /** The back key goes down and up on the view, as a press delivers it to its key listener. */
    private static void pressBackKey(View view) throws Exception {
        // The press goes straight to the key listener the page set on the web view, read from
        // View's private listener holder; if no listener is set, this throws and presses nothing.
        Field info = View.class.getDeclaredField("mListenerInfo");
        info.setAccessible(true);
        Object listeners = info.get(view);
        Field onKey = listeners.getClass().getDeclaredField("mOnKeyListener");
        onKey.setAccessible(true);
        View.OnKeyListener listener = (View.OnKeyListener) onKey.get(listeners);
        // Down and then up, so a listener that acts on either action sees a whole press.
        for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            listener.onKey(view, KeyEvent.KEYCODE_BACK, new KeyEvent(action, KeyEvent.KEYCODE_BACK));
        }
    }

    @Test
    public void webPageShowsTitleAndUrlAndBackWalksHistoryBeforeClosing() throws Exception {
        Bundle bundle = new Bundle();
        bundle.putString("page_title", "回收流程");
        bundle.putString("url", BackendServer.baseUrl() + "page/guide");
        FragmentActivity page = openFullPage("WebPageFragment", bundle);
        WebView web = page.findViewById(R.id.web_view);
        ShadowWebView shadow = shadowOf(web);
        assertEquals("回收流程", text(root(page), R.id.tv_title));
        assertEquals(BackendServer.baseUrl() + "page/guide", shadow.getLastLoadedUrl());
        // The plain page never allows mixed content.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());

        shadow.pushEntryToHistory(shadow.getLastLoadedUrl()); // the shadow keeps no history of its own
        shadow.pushEntryToHistory(BackendServer.baseUrl() + "page/more"); // two links followed
        shadow.pushEntryToHistory(BackendServer.baseUrl() + "page/last");
        pressBackKey(web); // the key itself, with the page focused: one page back
        assertEquals(1, shadow.getGoBackInvocations());
        // A back press on the activity also goes back inside the page while history remains.
        page.onBackPressed();
        assertEquals(2, shadow.getGoBackInvocations());
        // Two steps back from page/last land on page/guide, the first entry, so no history is
        // left.
        assertEquals(BackendServer.baseUrl() + "page/guide", web.getOriginalUrl());
        assertFalse(page.isFinishing());
        // With no history left, the title bar's back button closes the page.
        click(root(page), R.id.tv_back);
        assertTrue(page.isFinishing());
    }
}
