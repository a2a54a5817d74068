/*
 * Pins down the app's input and helper rules under Robolectric: password and masking checks, exact
 * decimal sums, the countdown text, which phone contacts survive loading, and how permission
 * results reach a PermissionCallback. The contact and permission tests drive real app objects
 * through the AppTestBase helpers contacts and openPage, while the rest call static utilities
 * directly. The ask helper runs one full permission round: it asks, reads back the request the
 * shadow activity recorded, then feeds in a chosen result array and returns what the callback saw.
 */
package com.caldador.recycle;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.caldador.recycle.app.App;
import com.caldador.recycle.base.BaseActivity;
import com.caldador.recycle.event.PermissionCallback;
import com.caldador.recycle.util.CommonUtils;
import com.caldador.recycle.util.ContactLoader;
import com.caldador.recycle.util.DecimalUtils;
import com.caldador.recycle.util.TimeUtils;
import com.caldador.recycle.vo.ContactVo;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** The rules the jobs rest on: input checks, masking, sums, countdowns, contacts, permissions. */
public class RulesTest extends AppTestBase {
    private static final int G = 0, D = -1; // PERMISSION_GRANTED, PERMISSION_DENIED

    @Test
    public void passwordNeedsSixToTwentyLettersAndDigitsMixed() {
        assertTrue(CommonUtils.isValidPassword("abc123"));
        // Exactly 20 characters with upper case mixed in is still accepted.
        assertTrue(CommonUtils.isValidPassword("A1r4J2o8K4t5Q9q5Q4v0"));
        // In order: too short, 21 characters, digits only, letters only, a space, an underscore,
        // non-ASCII characters, and empty.
        for (String bad : new String[] {"abc12", "a1b2c3d4e5f6g7h8i9j0k", "123456", "abcdef",
                "abc 123", "abc_123", "密码abc123", ""}) {
            assertFalse(bad, CommonUtils.isValidPassword(bad));
        }
    }

    @Test
    public void maskingDigitsAndChineseNames() {
        assertEquals("138****5678", CommonUtils.maskMiddle("13812345678", 3, 4));
        assertEquals("1234567", CommonUtils.maskMiddle("1234567", 3, 4)); // nothing left to hide
        // Input with separators comes back unchanged rather than masked.
        assertEquals("138 1234 5678", CommonUtils.maskMiddle("138 1234 5678", 3, 4));

        // Digits are kept in order and everything else is dropped, so tel: +86 138-0000 gives
        // 861380000; with no digits the result is empty.
        assertEquals("861380000", CommonUtils.extractDigits("tel: +86 138-0000"));
        assertEquals("", CommonUtils.extractDigits("n/a"));

        assertTrue(CommonUtils.isChineseOnly("张三"));
        assertFalse(CommonUtils.isChineseOnly("张三a"));
        // A space between the characters fails the check.
        assertFalse(CommonUtils.isChineseOnly("张 三"));
        assertFalse(CommonUtils.isChineseOnly("Zhang"));
    }

    @Test
    public void decimalSumsAreExact() {
        // With doubles 0.1 + 0.2 is 0.30000000000000004; the string sum is exactly 0.3.
        assertEquals("0.3", DecimalUtils.add("0.1", "0.2"));
        // Text that is not a number throws rather than being read as zero.
        assertThrows(NumberFormatException.class, () -> DecimalUtils.add("1", "abc"));
    }

    @Test
    public void countdownShowsDaysHoursMinutesUntilTheTarget() {
        long now = System.currentTimeMillis();
        long slack = 30_000; // the text format drops milliseconds; seconds are dropped too
        // 90,061,000 ms is 1 day, 1 hour, 1 minute and 1 second; with the 30 s slack the target
        // lies about 31 s past a whole minute, so time spent before the call cannot push the text
        // below 1天1时1分.
        assertEquals("1天1时1分", TimeUtils.getCountdownText(at(now + 90_061_000L + slack)));
        // A target in the past gives empty text, as does one not in the yyyy-MM-dd HH:mm:ss form.
        assertEquals("", TimeUtils.getCountdownText(at(now - 60_000)));
        assertEquals("", TimeUtils.getCountdownText("明天"));
    }

    private static String at(long millis) {
        // The same pattern Api uses for an order's loanEndTime, which the countdown parses.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(millis));
    }

    @Test
    public void contactsKeepOneMobileNumberEach() {
        // Each row is an id, a name, then that contact's numbers, possibly none.
        contacts(new String[][] {
                {"1", "张三", "+86 138-0013-8000"}, {"2", "李四", "138 0013 8001"},
                {"3", "王五", "01012345678"}, {"4", "赵六", "10086"}, {"5", "钱七", "861380013800"},
                {"6", "孙八", "", "n/a", "13800138002"}, {"7", "周九", "10086", "13800138003"},
                {"8", "吴十", "13800138000"}, {"9", "郑一"}, {"10", "冯二", "123456789012"}});

        List<String> kept = new ArrayList<>();
        for (ContactVo contact : ContactLoader.loadContacts(App.instance)) {
            kept.add(contact.getName() + " " + contact.getPhone());
        }
        // Separators and the +86 prefix are removed; rows whose numbers are landline, short or of
        // the wrong length are absent; row 6 skips its empty and non-digit entries; row 8 is
        // absent, its cleaned number being row 1's.
        assertEquals("[张三 13800138000, 李四 13800138001, 孙八 13800138002]", kept.toString());
    }

    /**
     * Records how the permission check ended; with grantFails set, onGranted throws as a failing
     * action would.
     */
    private static class Answer implements PermissionCallback {
        final boolean grantFails;
        String result;

        Answer(boolean grantFails) {
            this.grantFails = grantFails;
        }

        @Override public void onGranted() {
            if (grantFails) {
                throw new IllegalStateException("camera busy");
            }
            result = "granted";
        }

        @Override public void onDenied(List<String> denied, boolean neverAskAgain) {
            // The permission prefix is stripped so the expected strings stay short.
            result = "denied " + denied.toString().replace("android.permission.", "") + " " + neverAskAgain;
        }
    }

    private static String ask(BaseActivity<?> page, String[] asked, int[] results, boolean grantFails) {
        Answer answer = new Answer(grantFails);
        page.checkPermissions(asked, answer);
        ShadowActivity.PermissionsRequest request = shadowOf(page).getLastRequestedPermission();
        // The request must carry exactly the asked permissions, in order.
        assertArrayEquals(asked, request.requestedPermissions);
        page.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        return answer.result;
    }

    @Test
    public void permissionResultsReachTheCallback() {
        BaseActivity<?> page = (BaseActivity<?>) openPage("FeedbackFragment", null);
        String[] asked = {Manifest.permission.CAMERA, Manifest.permission.READ_CONTACTS};

        assertEquals("granted", ask(page, asked, new int[] {G, G}, false));
        assertEquals("granted", ask(page, asked, new int[0], false)); // an interrupted request
        // With no rationale to show, a denied permission reports neverAskAgain as true.
        assertEquals("denied [READ_CONTACTS] true", ask(page, asked, new int[] {G, D}, false));
        shadowOf(page.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        // Once CAMERA would show a rationale the flag is false, though READ_CONTACTS still would
        // not.
        assertEquals("denied [CAMERA, READ_CONTACTS] false", ask(page, asked, new int[] {D, D}, false));
        // An onGranted that throws turns into onDenied for every asked permission, with the flag
        // true even though CAMERA still has a rationale.
        assertEquals("denied [CAMERA, READ_CONTACTS] true", ask(page, asked, new int[] {G, G}, true));

        // Nothing missing: granted at once, with no request.
        shadowOf(App.instance).grantPermissions(asked);
        ShadowActivity.PermissionsRequest last = shadowOf(page).getLastRequestedPermission();
        Answer answer = new Answer(false);
        page.checkPermissions(asked, answer);
        assertEquals("granted", answer.result);
        // No new request was recorded, so the check answered without asking.
        assertSame(last, shadowOf(page).getLastRequestedPermission());
    }
}
