/*
 * Covers the profile steps against BackendServer: the step list, real name with its scans and
 * pickers, the operator check, contact upload, bank card binding and the credit authorisation.
 * Each test logs in as one phone number and opens a page with a page_title bundle from title. It
 * then drives the page and checks the toasts, the pages it starts and the flags the backend stores
 * for the profile. Until the backend reports real name done, the steps after it stay locked, and
 * the step page reads the backend again on resume. The test supplies the outside results itself:
 * scanner returns, device contacts and the credit provider's app.
 */
package com.caldador.recycle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.caldador.recycle.app.App;
import com.caldador.recycle.ui.activity.ContainerActivity;
import com.caldador.recycle.ui.activity.ContainerFullActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.HashMap;

import backend.BackendServer;

public class ProfileJobsTest extends AppTestBase {
    private static final String PHONE = "13812345678";

    private static Bundle title(String title) {
        Bundle b = new Bundle();
        // Pages take their title bar text from page_title.
        b.putString("page_title", title);
        return b;
    }

    private static boolean checked(View root, int id) {
        // A step counts as done when its label carries a left drawable; getCompoundDrawables
        // returns left, top, right and bottom, so index 0 is the left one.
        return ((TextView) root.findViewById(id)).getCompoundDrawables()[0] != null;
    }

    @Test
    public void profileStepsFollowTheBackendAndNeedRealNameFirst() throws Exception {
        loginAs(PHONE);
        // The activity is built with its controller kept, so the test can pause and resume it to
        // make the page reload.
        ActivityController<ContainerActivity> c = Robolectric.buildActivity(ContainerActivity.class,
                new Intent(App.instance, ContainerActivity.class).putExtras(title("完善资料"))
                        .putExtra("page_name", "PerfectInfoFragment")).setup();
        ContainerActivity a = c.get();
        View root = root(a);
        settle();
        // While real name is not done, every later step is refused with the same toast and opens
        // nothing.
        for (int id : new int[]{R.id.btn_operator, R.id.btn_address_book, R.id.btn_bind_bank, R.id.btn_sesame_credit}) {
            click(root, id);
            assertEquals("请先进行实名认证", toast());
            assertNull(nextStarted(a));
        }
        assertFalse(checked(root, R.id.tv_real_name));
        click(root, R.id.btn_real_name);
        Intent realName = nextStarted(a);
        assertEquals(ContainerFullActivity.class.getName(), realName.getComponent().getClassName());
        assertEquals("RealNameFragment", realName.getStringExtra("page_name"));

        // Completing the profile on the backend changes nothing on screen until the page resumes
        // and loads again.
        BackendServer.completeProfile(PHONE);
        c.pause().resume(); // back from a step page
        // The wait on the credit row lets the reload arrive before the other rows are checked.
        waitUntil(() -> checked(root, R.id.tv_sesame));
        for (int id : new int[]{R.id.tv_real_name, R.id.tv_operator, R.id.tv_phone, R.id.tv_bank_card}) {
            assertTrue(checked(root, id));
            assertEquals("已完成", text(root, id));
        }
        click(root, R.id.btn_operator);
        // Once a step is done, its button opens a result or management page instead of the form.
        assertEquals("OperatorSuccessFragment", nextStarted(a).getStringExtra("page_name"));
        click(root, R.id.btn_address_book);
        Intent book = nextStarted(a);
        assertEquals("AddressBookFragment", book.getStringExtra("page_name"));
        // verifyStatus 1 tells the address book page the contacts are already uploaded; the upload
        // test passes 0.
        assertEquals(1, book.getIntExtra("verifyStatus", 0));
        click(root, R.id.btn_bind_bank);
        assertEquals("BankCardFragment", nextStarted(a).getStringExtra("page_name"));
        click(root, R.id.btn_sesame_credit);
        Intent credit = nextStarted(a);
        assertEquals("WebPageFragment", credit.getStringExtra("page_name"));
        // The finished credit step opens the backend's success web page.
        assertEquals(BackendServer.baseUrl() + "zm/zmSuccess", credit.getStringExtra("url"));
    }

    /** Opens the picker of the row, turns its first wheel to the index and confirms. */
    private static void pick(View root, int row, int index) throws Exception {
        click(root, row);
        // The picker appears some time after the tap, so the wait looks for the dialog that holds
        // the wheel.
        waitUntil(() -> dialogWith(R.id.picker_options1) != null);
        Dialog d = dialogWith(R.id.picker_options1);
        ((NumberPicker) d.findViewById(R.id.picker_options1)).setValue(index);
        // The index counts from 0: education 3 is the fourth option.
        click(root(d), R.id.tv_confirm);
    }

    /** Hands a scan result to the page and waits for its upload to end. */
    private static void scanned(FragmentActivity a, int request, Intent data) throws Exception {
        // The result goes straight to the page's onActivityResult, as if the scanner had returned
        // RESULT_OK with this data.
        page(a).onActivityResult(request, Activity.RESULT_OK, data);
        // The page shows a loading dialog while it uploads, so its absence marks the end of the
        // upload.
        waitUntil(() -> dialogWith(R.id.pb_loading) == null);
    }

    @Test
    public void realNameScansPicksAndSubmits() throws Exception {
        loginAs(PHONE);
        // Camera permission is granted first so that a tap on a picture reaches the scan choices.
        shadowOf(App.instance).grantPermissions(Manifest.permission.CAMERA);
        // with no network the page has nothing loaded: a tap on a picture offers nothing yet
        offline(() -> click(root(openFullPage("RealNameFragment", title("实名认证"))), R.id.iv_face));
        assertNull(dialogWith(R.id.ll_sheet_items));

        FragmentActivity a = openFullPage("RealNameFragment", title("实名认证"));
        View root = root(a);
        settle();

        // the scan entry asks the scanner's licence server, which refuses
        click(root, R.id.iv_id_front);
        // A tap on the card front picture opens a sheet whose first item is the scan entry.
        Dialog sheet = dialogWith(R.id.ll_sheet_items);
        ViewGroup items = sheet.findViewById(R.id.ll_sheet_items);
        assertEquals("智能扫描", ((TextView) items.getChildAt(0)).getText().toString());
        assertTrue(items.getChildAt(0).performClick());
        // 400 ms lets the licence request run before the test waits for its failure toast.
        idleFor(Duration.ofMillis(400));
        waitUntil(() -> "联网授权失败，请检查网络！".equals(toast()));
        // The failed licence check starts no scanner.
        assertNull(nextStarted(a));

        // what the scanners hand back once licensed, one scan at a time: card back, face, card front
        byte[] jpg = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9};
        // The same few bytes serve as every image: the face scan returns them in a map under
        // image_best, and the card scans return them under idcardImg, with side 1 for the back and
        // 0 for the front.
        HashMap<String, byte[]> images = new HashMap<>();
        images.put("image_best", jpg);
        // Request 102 is the card back, 100 the face and 101 the card front.
        scanned(a, 102, new Intent().putExtra("side", 1).putExtra("idcardImg", jpg));
        // The result JSON carries the verify_success resource id as its result code.
        scanned(a, 100, new Intent().putExtra("images", images)
                .putExtra("result", "{\"resultcode\":" + R.string.verify_success + "}"));
        scanned(a, 101, new Intent().putExtra("side", 0).putExtra("idcardImg", jpg));
        // Name and number appear once the card front's upload answers; the test never types them.
        waitUntil(() -> text(root, R.id.et_id_card).equals("110101199001015678"));
        assertEquals("张三", text(root, R.id.et_name));

        // Each pick turns only the first wheel, yet the address row ends up with three levels of
        // place names.
        pick(root, R.id.ll_education, 3);
        pick(root, R.id.ll_marital_status, 1);
        pick(root, R.id.ll_residence_time, 2);
        pick(root, R.id.ll_now_address, 1);
        assertEquals("本科", text(root, R.id.tv_education));
        assertEquals("上海市上海市徐汇区", text(root, R.id.tv_now_address));
        type(root, R.id.et_detail_address, "示例路 2 号");
        // Save is enabled now that every field is filled.
        assertTrue(root.findViewById(R.id.btn_save).isEnabled());
        click(root, R.id.btn_save);
        waitUntil(a::isFinishing);
        assertEquals("保存成功", toast());
        assertEquals(1, BackendServer.profile(PHONE).getIsVerified());

        // opened again, the page loads what was saved and locks name and number
        View again = root(openFullPage("RealNameFragment", title("实名认证")));
        waitUntil(() -> text(again, R.id.tv_now_address).equals("上海市上海市徐汇区"));
        assertEquals("本科", text(again, R.id.tv_education));
        // Marital status and residence time are compared with what the first page showed, not with
        // fixed text.
        assertEquals(text(root, R.id.tv_marital_status), text(again, R.id.tv_marital_status));
        assertEquals(text(root, R.id.tv_residence_time), text(again, R.id.tv_residence_time));
        assertEquals("示例路 2 号", text(again, R.id.et_detail_address));
        // Once real name is saved, the name field is disabled.
        assertFalse(again.findViewById(R.id.et_name).isEnabled());
    }

    @Test
    public void operatorAsksForSmsCodeThenSuccessPageClosesTheForm() throws Exception {
        loginAs(PHONE);
        FragmentActivity a = openPage("OperatorFragment", title("运营商"));
        View root = root(a);
        // The phone keeps its first three and last four digits: 13812345678 shows as 138****5678.
        assertEquals("138****5678", text(root, R.id.tv_phone));
        type(root, R.id.et_password, "123456");
        click(root, R.id.btn_next);
        // The first tap sends the password; the backend then asks for an SMS code and the page
        // reveals the code field.
        waitUntil(() -> root.findViewById(R.id.ll_sms_code).getVisibility() == View.VISIBLE);
        assertEquals("请输入收到的验证码", toast());

        // The code is read back from the backend's last SMS to this phone.
        type(root, R.id.et_code, BackendServer.lastSmsCode(PHONE));
        click(root, R.id.btn_next);
        Intent next = started(a);
        assertEquals("OperatorSuccessFragment", next.getStringExtra("page_name"));
        assertEquals(1, BackendServer.profile(PHONE).getIsOperator());
        // The form is still open when the success page is started; it closes only once that page
        // runs.
        assertFalse(a.isFinishing());
        Activity success = start(ContainerFullActivity.class, next);
        assertEquals("运营商认证成功", text(root(success), R.id.tv_message));
        assertTrue(a.isFinishing());
    }

    @Test
    public void contactsOfTheDeviceAreUploaded() throws Exception {
        loginAs(PHONE);
        // Each array is id, name and number; the first number has a country code, spaces and
        // dashes.
        contacts(new String[] {"1", "张三", "+86 139-0000-1111"}, new String[] {"2", "李四", "13900002222"});
        shadowOf(App.instance).grantPermissions(Manifest.permission.READ_CONTACTS);
        Bundle b = title("上传通讯录");
        b.putInt("verifyStatus", 0);
        Activity a = openPage("AddressBookFragment", b);
        assertEquals("通讯录未上传", text(root(a), R.id.tv_status));
        click(root(a), R.id.btn_upload);
        waitUntil(a::isFinishing);
        assertEquals("通讯录上传成功", toast());
        assertEquals(2, BackendServer.contacts(PHONE).size());
        assertEquals("张三", BackendServer.contacts(PHONE).get(0).getName());
        // +86 139-0000-1111 is uploaded as 13900001111, without the country code and separators.
        assertEquals("13900001111", BackendServer.contacts(PHONE).get(0).getPhone());
        assertEquals("13900002222", BackendServer.contacts(PHONE).get(1).getPhone());
        assertEquals(1, BackendServer.profile(PHONE).getIsPhone());
        // Every cursor handed out for the device contacts must be closed after the upload.
        for (Cursor cursor : Contacts.CURSORS) {
            assertTrue(cursor.isClosed());
        }
    }

    @Test
    public void bankCardIsBoundShownMaskedAndKeptWhileAnOrderIsOpen() throws Exception {
        loginAs(PHONE);
        BackendServer.completeProfile(PHONE);
        Activity bind = openPage("BindBankCardFragment", title("更换银行卡"));
        View root = root(bind);
        // The phone field is prefilled with the login number.
        assertEquals(PHONE, text(root, R.id.et_phone));
        type(root, R.id.et_card_no, "6228481234567890123");
        click(root, R.id.btn_bind);
        // Binding before a code has been requested is refused.
        assertEquals("请先获取验证码", toast());
        click(root, R.id.tv_get_sms);
        waitUntil(() -> "验证码已发送".equals(toast()));
        // The bank name is filled in by the time the code is sent.
        assertEquals("中国农业银行", text(root, R.id.tv_bank_name));
        type(root, R.id.et_code, BackendServer.lastSmsCode(PHONE));
        click(root, R.id.btn_bind);
        waitUntil(bind::isFinishing);
        assertEquals("银行卡绑定成功", toast());

        String order = BackendServer.createOrder(PHONE, "1");
        Activity card = openPage("BankCardFragment", title("我的银行卡"));
        // A 19-digit card keeps its first and last four digits with 11 stars between:
        // 6228481234567890123 shows as 6228***********0123.
        waitUntil(() -> text(root(card), R.id.tv_card_no).equals("6228***********0123"));
        assertEquals("中国农业银行", text(root(card), R.id.tv_bank_name));
        click(root(card), R.id.btn_change);
        // While the new order is open, a change is refused and the page stays.
        waitUntil(() -> "您有未完成的订单，暂不能更换银行卡".equals(toast()));
        assertFalse(card.isFinishing());
        assertNull(nextStarted(card));

        // Rejecting the order lifts the block, so the next change closes this page and opens the
        // bind page.
        BackendServer.reject(order);
        click(root(card), R.id.btn_change);
        waitUntil(card::isFinishing);
        assertEquals("BindBankCardFragment", nextStarted(card).getStringExtra("page_name"));
    }

    /** What the backend answers the page's web view for its last load, with its headers. */
    private static String served(Activity page) throws Exception {
        ShadowWebView web = shadowOf((WebView) page.findViewById(R.id.web_view));
        // Fetches the page's last URL directly over HTTP with the same extra headers, such as the
        // login token, to read what the web view would have been served.
        HttpURLConnection connection = (HttpURLConnection) new URL(web.getLastLoadedUrl()).openConnection();
        web.getLastAdditionalHttpHeaders().forEach(connection::setRequestProperty);
        try (InputStream in = connection.getInputStream()) {
            // The body is decoded as UTF-8.
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void creditAuthUrlThenSuccessPage() throws Exception {
        loginAs(PHONE);
        BackendServer.completeProfile(PHONE);
        // Revoking credit makes the step start over, so the page asks for authorisation again.
        BackendServer.revokeCredit(PHONE);
        Activity a = openPage("SesameFragment", title("芝麻信用认证"));
        click(root(a), R.id.btn_next);
        // Nothing resolves the provider's scheme yet, so the page stops with a toast.
        waitUntil(() -> "您尚未安装支付宝App，请前往应用市场下载".equals(toast()));

        // with the credit provider's app installed, the auth URL is handed to it
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = "com.eg.android.AlipayGphone";
        app.activityInfo.name = "com.alipay.mobile.quinox.SchemeLauncherActivity";
        // Registering an activity for a VIEW intent on the provider's scheme makes the package
        // manager report the app as installed.
        shadowOf(App.instance.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("alipays://platformapi")), app);
        click(root(a), R.id.btn_next);
        Intent view = started(a);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        String authUrl = view.getDataString();
        // The auth URL points at the backend, and the flag stays 0 until that URL is opened.
        assertTrue(authUrl, authUrl.startsWith(BackendServer.baseUrl() + "zm/auth"));
        assertEquals(0, BackendServer.profile(PHONE).getIsZhima());

        try (InputStream in = new URL(authUrl).openStream()) { // the provider's app opens the page
            assertTrue(in.read() >= 0);
        }
        // The tap after the visit finds credit done: the page closes and opens the success web
        // page.
        click(root(a), R.id.btn_next);
        waitUntil(a::isFinishing);
        Activity success = follow(a);
        assertEquals("WebPageFragment", success.getIntent().getStringExtra("page_name"));
        assertEquals(1, BackendServer.profile(PHONE).getIsZhima());
        // The success page's body is fetched from the backend to check its text.
        assertTrue(served(success).contains("芝麻信用认证成功"));
    }
}
