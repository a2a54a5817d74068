// Stand-in for the app's backend: one method per HttpApi call, each answering from the in-memory
// state and the request (a refusal is thrown as Refused with the message the app shows). The third
// parties behind the backend (ID-card OCR, operator data crawler, credit score, bank card lookup and
// binding, payment pages) are plain stand-ins here too, each marked where it is.
package backend;

import backend.BackendServer.Refused;
import backend.BackendServer.Req;
import backend.State.Crawl;
import backend.State.Message;
import backend.State.Order;
import backend.State.User;

import com.caldador.recycle.vo.AddressVo;
import com.caldador.recycle.vo.BankCardVo;
import com.caldador.recycle.vo.BannerVo;
import com.caldador.recycle.vo.CancelOrderVo;
import com.caldador.recycle.vo.ContactVo;
import com.caldador.recycle.vo.DelayVo;
import com.caldador.recycle.vo.DeviceVo;
import com.caldador.recycle.vo.ExpressVo;
import com.caldador.recycle.vo.HomeInfoVo;
import com.caldador.recycle.vo.LogisticsVo;
import com.caldador.recycle.vo.MapResult;
import com.caldador.recycle.vo.MessageVo;
import com.caldador.recycle.vo.OperatorVo;
import com.caldador.recycle.vo.OrderVo;
import com.caldador.recycle.vo.PerfectInfoStatusVo;
import com.caldador.recycle.vo.RealNameInfoVo;
import com.caldador.recycle.vo.ResultList;
import com.caldador.recycle.vo.ServiceVo;
import com.caldador.recycle.vo.SubmitVo;
import com.caldador.recycle.vo.ZhimaVo;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

final class Api {

    /**
     * Milliseconds in a day, 86,400,000; lateDays, newEnd and review turn day counts into
     * timestamps with it.
     */
    static final long DAY = 24L * 60 * 60 * 1000;
    static final int CLOSED = 11;
    /**
     * Going by statusStr, 5 is completed, 8 cancelled and 11 closed; openOrder, homeInfo and
     * orderList split orders on this list, so an order is open while under review (2), held (3, 7)
     * or posted (10).
     */
    static final List<Integer> ENDED = Arrays.asList(5, 8, CLOSED); // every other status is open

    // ---- helpers ----

    static Refused refuse(String message) {
        // Built but not thrown, so callers write throw refuse(...); every refusal made this way
        // carries status 500 and the message the app shows.
        return new Refused(500, message);
    }

    /** The user of the token header; 401 when it is missing or unknown. */
    static User user(Req r) {
        User u = State.tokens.get(r.token);
        if (u == null) {
            throw new Refused(401, "登录已失效，请重新登录");
        }
        return u;
    }

    static void checkPhoneNo(String phone) {
        // The whole string must be 1 followed by ten digits: 13812345678 passes, +8613812345678
        // and 1381234567 fail.
        if (!phone.matches("1\\d{10}")) {
            throw refuse("请输入正确的手机号码");
        }
    }

    static void checkPassword(String pwd) {
        // The two lookaheads reject all-digit and all-letter strings, and the class allows only
        // ASCII letters and digits, 6 to 20 of them: abc123 passes, while 123456, abcdef, abc_123
        // and abc 123 fail.
        if (!pwd.matches("^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,20}$")) {
            throw refuse("密码须为6-20位字母加数字");
        }
    }

    static void checkPayPassword(String pwd) {
        // Exactly six digits and nothing else.
        if (!pwd.matches("\\d{6}")) {
            throw refuse("交易密码须为6位数字");
        }
    }

    static void sendCode(String phone) {
        // A new code overwrites the one kept for the phone, so only the most recent SMS code is
        // accepted.
        String code = State.randomDigits(4);
        State.smsCodes.put(phone, code);
        State.sendSms(phone, code, "您的验证码是" + code + "，请勿泄露。");
    }

    /** Checks and uses up the SMS code sent to the phone. */
    static void useCode(String phone, String code) {
        // The code is removed only after it matches, so a wrong guess leaves it usable, and a
        // second use after success asks for a new one.
        String sent = State.smsCodes.get(phone);
        if (sent == null) {
            throw refuse("请先获取短信验证码");
        }
        if (!sent.equals(code)) {
            throw refuse("验证码错误");
        }
        State.smsCodes.remove(phone);
    }

    static User newUser(String phone) {
        User u = new User();
        u.phone = phone;
        State.users.put(phone, u);
        State.addMessage(u, "注册成功", "您已注册成功，完善资料后即可回收您的手机。");
        return u;
    }

    static Map<String, String> session(User u) {
        // Logging out first drops the old token from State.tokens, so a user has at most one
        // working token and a new login ends the earlier session.
        logout(u);
        u.token = State.randomHex(32);
        State.tokens.put(u.token, u);
        Map<String, String> m = new LinkedHashMap<>();
        m.put("token", u.token);
        m.put("userPhone", u.phone);
        return m;
    }

    static void logout(User u) {
        State.tokens.remove(u.token);
        u.token = null;
    }

    static String money(BigDecimal v) {
        // Two decimals rounded half up, without exponent: 12.345 gives 12.35 and 5 gives 5.00.
        return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /** Whether the amount sent is the amount due. */
    static boolean same(String sent, BigDecimal due) {
        try {
            // compareTo ignores scale, so 1100, 1100.0 and 1100.00 all match a due amount of
            // 1100.00; surrounding spaces are trimmed, and text that is not a number is simply
            // unequal.
            return new BigDecimal(sent.trim()).compareTo(due) == 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    static boolean profileComplete(User u) {
        // All five profile steps; perfectInfo reports the same five facts as 0/1 flags, and
        // checkCanOrder refuses an order until every one holds.
        return u.verified && !u.contacts.isEmpty() && u.operator && u.bankCardNo != null && u.zhima;
    }

    static Order openOrder(User u) {
        // Each order is refreshed while scanned, so overdue changes are applied to every order
        // visited before the user's open one is found; the first open order of the phone wins.
        for (Order o : State.orders.values()) {
            refresh(o);
            if (o.phone.equals(u.phone) && !ENDED.contains(o.status)) {
                return o;
            }
        }
        return null;
    }

    /** A held order whose performance period has run out becomes overdue (7). */
    static void refresh(Order o) {
        // This runs when an order is read through openOrder, order, orderVos or payPage, so an
        // order turns overdue on the first such read after its end time; because the status then
        // becomes 7, the history step and message are added once.
        if (o.status == 3 && System.currentTimeMillis() > o.loanEndTime) {
            o.status = 7;
            o.history.add(new String[]{"履约期已到期\\n请尽快寄回设备或退还预付款", State.time(o.loanEndTime)});
            User u = State.users.get(o.phone);
            State.addMessage(u, "订单已逾期", "您的订单" + o.orderNo + "履约期已到期，请尽快寄回设备或退还预付款。");
        }
    }

    static Order order(User u, String id) {
        Order o = State.orders.get(id);
        // A missing order and another user's order get the same refusal.
        if (o == null || !o.phone.equals(u.phone)) {
            throw refuse("订单不存在");
        }
        refresh(o);
        return o;
    }

    /** Approved and not yet posted back: in its period (3) or overdue (7). */
    static boolean held(Order o) {
        return o.status == 3 || o.status == 7;
    }

    /** The advance can be paid back while the order is held or the device is on its way (10). */
    static boolean cancellable(Order o) {
        return held(o) || o.status == 10;
    }

    /** Whether the order can be paid: extending needs it held, paying back needs it cancellable. */
    static boolean payable(Order o, boolean extend) {
        return extend ? held(o) : cancellable(o);
    }

    static String statusStr(int status) {
        switch (status) {
            case 2: return "审核中";
            case 3: return "履约中";
            case 7: return "已逾期";
            case 5: return "已完成";
            case 8: return "已取消";
            case 10: return "已寄回";
            case 11: return "已关闭";
            default: return "";
        }
    }

    static int lateDays(Order o) {
        long over = System.currentTimeMillis() - o.loanEndTime;
        // Partial days round up, and only overdue orders count: 1 ms past the end gives 1, exactly
        // one day gives 1, one day and 1 ms gives 2; any other status gives 0.
        return o.status == 7 && over > 0 ? (int) ((over + DAY - 1) / DAY) : 0;
    }

    /** A fee: the money received times the data file's daily rate times the days. */
    static BigDecimal fee(Order o, String rate, int days) {
        // No rounding here: 1000.00 received at a rate of 0.005 over 3 days gives 15.00000, which
        // money rounds only when shown; the rate is read as a string from the data file, so it
        // stays exact.
        return new BigDecimal(o.perPayMoney).multiply(new BigDecimal(State.string(rate))).multiply(BigDecimal.valueOf(days));
    }

    static BigDecimal lateMoney(Order o) {
        return fee(o, "lateRatePerDay", lateDays(o));
    }

    static int renewalDays() {
        // Read from the data file on each call, so the fee, the new end date and the page texts
        // use the same count.
        return State.data().get("renewalDays").getAsInt();
    }

    static BigDecimal renewalMoney(Order o) {
        return fee(o, "renewalRatePerDay", renewalDays());
    }

    /** What paying back the advance costs: the money received, the penalty and any late fee. */
    static BigDecimal cancelAmount(Order o) {
        // Worked: 1000.00 received, 100.00 penalty and two overdue days at 0.005 give 1000.00 +
        // 100.00 + 10.00000 = 1110.00000 before money rounds it. Late money is nonzero only in
        // status 7, so paid computes this before changing the status.
        return new BigDecimal(o.perPayMoney).add(new BigDecimal(o.penaltyAmount)).add(lateMoney(o));
    }

    static OrderVo orderVo(Order o) {
        OrderVo v = new OrderVo();
        v.setId(o.id);
        v.setOrderNo(o.orderNo);
        v.setStatus(o.status);
        v.setStatusStr(statusStr(o.status));
        v.setEquipmentName(o.device.get("equipmentName").getAsString());
        v.setPerPayMoney(o.perPayMoney);
        v.setPenaltyAmount(o.penaltyAmount);
        v.setMoneyAmount(o.moneyAmount);
        v.setPerformanceDay(String.valueOf(o.performanceDay));
        v.setCreateTime(State.time(o.createTime));
        // A loanEndTime of 0 means the order has not been approved, and is sent as an empty
        // string.
        v.setLoanEndTime(o.loanEndTime == 0 ? "" : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(o.loanEndTime)); // the countdown parses this form
        v.setUserCardType(o.bankName);
        v.setUserCardCode(o.bankCardNo);
        List<LogisticsVo> history = new ArrayList<>();
        for (String[] h : o.history) {
            history.add(step(h[0], h[1]));
        }
        if (o.status == 2) { // the step not reached yet
            history.add(step("审核通过\\n回收款打到您的银行卡", ""));
        }
        v.setHistoryList(history);
        return v;
    }

    static LogisticsVo step(String text, String time) {
        LogisticsVo l = new LogisticsVo();
        l.setStatusStr(text);
        l.setCreateTime(time);
        return l;
    }

    static <T> List<T> page(List<T> all, int pageNum, int size) {
        // Pages are 1-based and a page number below 1 is read as 1: 25 items in pages of 10 give
        // items 20 to 24 on page 3 and an empty list on page 4. The sublist is copied, so the page
        // does not track later changes to the source list.
        int from = (Math.max(pageNum, 1) - 1) * size;
        return from >= all.size() ? new ArrayList<T>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    static int intParam(Req r, String name) {
        try {
            // A blank or non-numeric value fails parseInt, so it is refused with the parameter's
            // name instead of reaching the caller as a NumberFormatException.
            return Integer.parseInt(r.p(name).trim());
        } catch (NumberFormatException e) {
            throw refuse("参数错误：" + name);
        }
    }

    // ---- account ----

    /** borrowUser/loginOne: code "1" registered, "0" not. */
    static Object checkPhone(Req r) {
        String phone = r.p("userPhone");
        checkPhoneNo(phone);
        Map<String, String> m = new LinkedHashMap<>();
        m.put("code", State.users.containsKey(phone) ? "1" : "0");
        return m;
    }

    static Object register(Req r) {
        String phone = r.p("userPhone");
        checkPhoneNo(phone);
        // A taken phone is refused before the password and code are checked, and the SMS code is
        // consumed last, so a refused password leaves the code usable for a retry.
        if (State.users.containsKey(phone)) {
            throw refuse("该手机号已注册，请直接登录");
        }
        checkPassword(r.p("userPassword"));
        useCode(phone, r.p("smsCode"));
        User u = newUser(phone);
        u.password = r.p("userPassword");
        return session(u);
    }

    static Object login(Req r) {
        String phone = r.p("userPhone");
        checkPhoneNo(phone);
        User u = State.users.get(phone);
        if (u == null) {
            throw refuse("该手机号尚未注册");
        }
        // Accounts created by loginWithRegister have no password until one is set through
        // resetPassword.
        if (u.password == null) {
            throw refuse("您尚未设置登录密码，请使用验证码登录或找回密码");
        }
        if (!u.password.equals(r.p("userPassword"))) {
            throw refuse("手机号或密码错误");
        }
        return session(u);
    }

    /** The captcha of a phone, as a base64 PNG of its code. */
    static Object captcha(Req r) {
        String phone = r.p("userPhone");
        checkPhoneNo(phone);
        // A new captcha replaces the last one for the phone; smsCode consumes it on a match.
        String code = State.randomDigits(4);
        State.captchas.put(phone, code);
        System.out.println("[backend captcha -> " + phone + "] " + code);
        return java.util.Base64.getEncoder().encodeToString(Pages.captchaPng(code));
    }

    /** sms/getSmsCode: with a captcha field, the captcha of that phone must match first. */
    static Object smsCode(Req r, String captchaField) {
        String phone = r.p("userPhone");
        checkPhoneNo(phone);
        if (captchaField != null) {
            String expected = State.captchas.get(phone);
            if (expected == null) {
                throw refuse("请先获取图形验证码");
            }
            // Compared ignoring case and surrounding spaces; the captcha is removed only on a
            // match, so a wrong entry can be retried against the same one. Without a captcha field
            // no captcha is checked at all.
            if (!expected.equalsIgnoreCase(r.p(captchaField).trim())) {
                throw refuse("图形验证码错误");
            }
            State.captchas.remove(phone);
        }
        sendCode(phone);
        return null;
    }

    /**
     * borrowUser/getBackOne: the SMS code of a registered phone; lets getBackTwo reset its password,
     * or setTransPassWord the pay password of the logged-in user, whose phone it must be.
     */
    static Object checkSmsCode(Req r) {
        String phone = r.p("userPhone");
        checkPhoneNo(phone);
        if (!State.users.containsKey(phone)) {
            throw refuse("该手机号尚未注册");
        }
        // Without a token any registered phone may be verified; with a live token the phone must
        // be the current user's, so the flag set below serves only that user's own pay password.
        User current = State.tokens.get(r.token);
        if (current != null && !current.phone.equals(phone)) {
            throw refuse("请输入当前登录账号的手机号");
        }
        useCode(phone, r.p("smsCode"));
        // The flag is one-shot: resetPassword or setPayPwd removes it when used.
        State.smsVerified.add(phone);
        return null;
    }

    static Object resetPassword(Req r) {
        String phone = r.p("userPhone");
        User u = State.users.get(phone);
        // remove returns false when no check was done, so one SMS check allows one reset; the flag
        // is gone before the password is checked, so a refused password needs a new SMS check.
        if (u == null || !State.smsVerified.remove(phone)) {
            throw refuse("请先验证手机号");
        }
        checkPassword(r.p("userPassword"));
        u.password = r.p("userPassword");
        // Any current session ends with the reset.
        logout(u);
        State.addMessage(u, "登录密码已重置", "您的登录密码已通过短信验证重置。");
        return null;
    }

    static Object loginWithRegister(Req r) {
        String phone = r.p("userPhone");
        checkPhoneNo(phone);
        // The code is checked before the account lookup; an unknown phone becomes a new account
        // without a password.
        useCode(phone, r.p("smsCode"));
        User u = State.users.get(phone);
        if (u == null) {
            u = newUser(phone);
        }
        return session(u);
    }

    /** borrowUser/active: the device of a logged-in user is known to the push service; nothing here reads it. */
    static Object active(Req r) {
        user(r);
        return null;
    }

    static Object updatePassword(Req r) {
        User u = user(r);
        String old = r.p("oldPassWord"), now = r.p("newPassWord");
        if (u.password == null || !u.password.equals(old)) {
            throw refuse("原密码错误");
        }
        checkPassword(now);
        if (now.equals(old)) {
            throw refuse("新密码不能与原密码相同");
        }
        u.password = now;
        logout(u); // the app asks the user to log in again
        return null;
    }

    static Object setPayPwd(Req r) {
        User u = user(r);
        String one = r.p("transPasswordOne"), two = r.p("transPasswordTwo");
        checkPayPassword(one);
        if (!one.equals(two)) {
            throw refuse("两次输入的交易密码不一致");
        }
        // Setting the first pay password needs no SMS check; replacing one needs the one-shot flag
        // from checkSmsCode for this user's phone, which the remove consumes.
        if (u.payPassword != null && !State.smsVerified.remove(u.phone)) { // a reset
            throw refuse("请先验证手机号");
        }
        u.payPassword = one;
        return null;
    }

    static Object payPwdStatus(Req r) {
        return user(r).payPassword == null ? "0" : "1";
    }

    static void checkPay(User u, String pwd) {
        if (u.payPassword == null) {
            throw refuse("请先设置交易密码");
        }
        if (!u.payPassword.equals(pwd)) {
            throw refuse("交易密码错误");
        }
    }

    static Object checkPayPwd(Req r) {
        checkPay(user(r), r.p("transPassword"));
        return null;
    }

    // ---- home, devices, service ----

    static Object homeInfo(Req r) {
        HomeInfoVo home = new HomeInfoVo();
        List<BannerVo> banners = new ArrayList<>();
        JsonArray list = State.array("banners");
        for (int i = 0; i < list.size(); i++) {
            JsonObject b = list.get(i).getAsJsonObject();
            BannerVo v = new BannerVo();
            v.setTitle(b.get("title").getAsString());
            // Banner images are served by position in the data file's banners array, so reordering
            // that array changes which image each banner gets.
            v.setUrl(r.base + "img/banner/" + i + ".png");
            String page = b.get("page").getAsString();
            // An empty page name means a banner without a link.
            v.setReurl(page.isEmpty() ? "" : r.base + "page/" + page);
            banners.add(v);
        }
        home.setBannerList(banners);
        List<String> lines = new ArrayList<>();
        for (Order o : State.orders.values()) { // the approved orders, then the data file's lines
            // Only orders past review and not ended, statuses 3, 7 and 10 among those statusStr
            // names, become ticker lines, with the phone masked.
            if (o.status != 2 && !ENDED.contains(o.status)) {
                lines.add(State.mask(o.phone, 3, 4) + " 成功回收 " + o.device.get("equipmentName").getAsString()
                        + "，获得 ¥" + o.perPayMoney);
            }
        }
        for (JsonElement e : State.array("tickerLines")) {
            lines.add(e.getAsString());
        }
        home.setBorrowOrderList(lines);
        return home;
    }

    /** The catalogue in pages of pageSize; without paging fields (the home page), all of it. */
    static Object devices(Req r) {
        List<DeviceVo> list = new ArrayList<>();
        for (JsonElement e : State.array("devices")) {
            JsonObject d = e.getAsJsonObject();
            DeviceVo v = new DeviceVo();
            v.setId(d.get("id").getAsString());
            v.setEquipmentName(d.get("equipmentName").getAsString());
            v.setEquipmentPrice(d.get("equipmentPrice").getAsString());
            v.setPiceUrl(r.base + "img/device/" + v.getId() + ".png");
            list.add(v);
        }
        // An empty pageNum returns the whole list; a pageSize below 1 is clamped to 1, and paging
        // follows page.
        return r.p("pageNum").isEmpty() ? list
                : page(list, intParam(r, "pageNum"), Math.max(intParam(r, "pageSize"), 1));
    }

    static Object service(Req r) {
        return new Gson().fromJson(State.object("service"), ServiceVo.class);
    }

    static Object feedback(Req r) {
        // Feedback needs no login; a user is looked up only to send a thank-you message.
        User u = State.tokens.get(r.token);
        String content = r.p("adviseContent").trim();
        if (content.isEmpty()) {
            throw refuse("请输入反馈内容");
        }
        State.feedback.add(content);
        if (u != null) {
            State.addMessage(u, "感谢您的反馈", "我们已收到您的意见：" + content);
        }
        return null;
    }

    static Object messages(Req r) {
        User u = user(r);
        List<MessageVo> all = new ArrayList<>();
        // Walking backwards reverses the stored order, so the last message added comes first.
        for (int i = u.messages.size() - 1; i >= 0; i--) {
            all.add(messageVo(u.messages.get(i)));
        }
        return page(all, intParam(r, "pageNum"), Math.max(intParam(r, "numPerPage"), 1));
    }

    static Object message(Req r) {
        User u = user(r);
        for (Message m : u.messages) {
            if (m.id.equals(r.p("id"))) {
                return messageVo(m);
            }
        }
        throw refuse("消息不存在");
    }

    static MessageVo messageVo(Message m) {
        MessageVo v = new MessageVo();
        v.setId(m.id);
        v.setTitle(m.title);
        v.setContent(m.content);
        v.setCreateTime(State.time(m.time));
        return v;
    }

    // ---- profile ----

    static Object perfectInfo(Req r) {
        return perfectInfo(user(r));
    }

    static PerfectInfoStatusVo perfectInfo(User u) {
        PerfectInfoStatusVo v = new PerfectInfoStatusVo();
        v.setIsVerified(u.verified ? 1 : 0);
        v.setIsPhone(u.contacts.isEmpty() ? 0 : 1);
        v.setIsOperator(u.operator ? 1 : 0);
        v.setIsCard(u.bankCardNo == null ? 0 : 1);
        v.setIsZhima(u.zhima ? 1 : 0);
        v.setUserCardName(u.bankName);
        v.setUserCardCode(u.bankCardNo);
        return v;
    }

    static Object realNameInfo(Req r) {
        User u = user(r);
        RealNameInfoVo v = new RealNameInfoVo();
        v.setIsVerified(u.verified ? 1 : 0);
        v.setUserName(u.name);
        v.setUserCardNo(u.idCardNo);
        v.setUserEducation(u.education);
        v.setUserMarriage(u.marriage);
        v.setUserProvince(u.province);
        v.setUserCity(u.city);
        v.setUserArea(u.area);
        v.setUserAddress(u.address);
        v.setLengthOfStay(u.stayYears);
        v.setHumanFaceImg(u.faceImg);
        v.setCardPositiveImg(u.frontImg);
        v.setCardAntiImg(u.backImg);
        v.setUeList(State.options("education"));
        v.setUmList(State.options("marriage"));
        v.setLsList(State.options("stayYears"));
        return v;
    }

    static boolean hasOption(String key, int value) {
        // A value is valid only if the data file lists it among the options for that key.
        return State.options(key).stream().anyMatch(o -> o.getValue() == value);
    }

    static AddressVo child(List<AddressVo> list, int id) {
        // A null list gives null, so a missing level in the province, city, area chain ends the
        // lookup instead of throwing.
        return list == null ? null : list.stream().filter(a -> a.getId() == id).findFirst().orElse(null);
    }

    static Object realNameVerify(Req r) {
        User u = user(r);
        String name = r.p("userName").trim(), idNo = r.p("userCardNo").trim().toUpperCase();
        // 2 to 15 characters from the basic CJK range plus the middle dot. The ID number was
        // upper-cased first, so a trailing x is accepted as X.
        if (!name.matches("[\\u4e00-\\u9fa5·]{2,15}")) {
            throw refuse("请输入正确的真实姓名");
        }
        if (!idNo.matches("\\d{17}[\\dX]")) {
            throw refuse("身份证号码格式不正确");
        }
        // Once verified, the name and number are fixed but the other fields may be resubmitted;
        // the message below is sent only on the first success.
        if (u.verified && (!name.equals(u.name) || !idNo.equals(u.idCardNo))) {
            throw refuse("已实名认证，姓名和身份证号不可修改");
        }
        int education = intParam(r, "userEducation"), marriage = intParam(r, "userMarriage"),
                stay = intParam(r, "lengthOfStay");
        if (!hasOption("education", education) || !hasOption("marriage", marriage) || !hasOption("stayYears", stay)) {
            throw refuse("请选择学历、婚姻状况和居住时长");
        }
        int province = intParam(r, "userProvince"), city = intParam(r, "userCity"), area = intParam(r, "userArea");
        // The area must exist under the city and the city under the province, so a valid area id
        // under another city is refused.
        AddressVo p = child(State.areas(), province);
        AddressVo c = p == null ? null : child(p.getChilder(), city);
        if (c == null || child(c.getChilder(), area) == null) {
            throw refuse("请选择现居地址");
        }
        if (r.p("userAddress").trim().isEmpty()) {
            throw refuse("请输入详细地址");
        }
        // uploadImage must have stored all three pictures first.
        if (u.faceImg == null || u.frontImg == null || u.backImg == null) {
            throw refuse("请先上传身份证正反面和人脸照片");
        }
        u.name = name;
        u.idCardNo = idNo;
        u.education = education;
        u.marriage = marriage;
        u.stayYears = stay;
        u.province = province;
        u.city = city;
        u.area = area;
        u.address = r.p("userAddress").trim();
        if (!u.verified) {
            u.verified = true;
            State.addMessage(u, "实名认证成功", "您已完成实名认证：" + State.mask(name, 1, 0) + "，" + State.mask(idNo, 4, 4) + "。");
        }
        return null;
    }

    /** picture/upload-image: type 1 = face, 2 = ID-card front, 3 = ID-card back. */
    static Object uploadImage(Req r) {
        User u = user(r);
        State.Upload file = r.files.get("attach");
        if (file == null || file.bytes.length == 0) {
            throw refuse("图片上传失败，请重新选择图片");
        }
        String type = r.p("type");
        // After verification only a new face picture (type 1) is accepted; this runs before the
        // switch below checks the type.
        if (u.verified && !"1".equals(type)) {
            throw refuse("已实名认证，身份证照片不可修改");
        }
        String id = State.randomHex(16);
        String url = r.base + "picture/img/" + id;
        Map<String, String> m = new LinkedHashMap<>();
        m.put("fullFileUrl", url);
        // An unknown type throws before the file is stored or any user field is set.
        switch (type) {
            case "1": u.faceImg = url; break;
            case "2": u.frontImg = url; ocrFront(u, m); break;
            case "3": u.backImg = url; break;
            default: throw refuse("图片类型错误");
        }
        State.uploads.put(id, file);
        return m;
    }

    /**
     * THIRD-PARTY STAND-IN: the ID-card OCR service the backend sends a card's front to. It cannot
     * read the picture here, so it answers a sample name and a sample number ending in the phone's
     * last four digits; this is the one fixed answer of the server.
     */
    static void ocrFront(User u, Map<String, String> m) {
        m.put("realName", "张三");
        // substring(7) of an 11-digit phone is its last four digits, so the number has 18
        // characters and passes realNameVerify's format check.
        m.put("idCardNumber", "11010119900101" + u.phone.substring(7));
    }

    static Object address(Req r) {
        return State.areas();
    }

    /** userPhones: the contacts as a JSON array of {name, phone}. */
    static Object uploadContacts(Req r) {
        User u = user(r);
        List<ContactVo> contacts;
        try {
            // Gson throws on malformed JSON and returns null for an empty string, hence both
            // checks here and below.
            contacts = new Gson().fromJson(r.p("userPhones"), new TypeToken<List<ContactVo>>() { }.getType());
        } catch (RuntimeException e) {
            throw refuse("通讯录格式错误");
        }
        if (contacts == null || contacts.isEmpty()) {
            throw refuse("通讯录为空，请允许读取通讯录后重试");
        }
        // The new list replaces the old one.
        u.contacts = contacts;
        return null;
    }

    // ---- operator crawler stand-in: first asks for an SMS code, then finishes ----

    static Object operatorVerify(Req r) {
        User u = user(r);
        String phone = r.p("userPhone");
        if (!phone.equals(u.phone)) {
            throw refuse("请使用注册手机号进行运营商认证");
        }
        String pwd = r.p("operatorPassword");
        if (!pwd.matches("\\d{6,8}")) {
            throw refuse("服务密码错误，请输入6-8位数字服务密码");
        }
        Crawl c = new Crawl();
        c.jxlToken = State.randomHex(24);
        c.phone = phone;
        c.password = pwd;
        // The six-digit code goes to the phone and is kept in the crawl, keyed by its random
        // jxlToken, for operatorReVerify to compare.
        c.smsCode = State.randomDigits(6);
        State.crawls.put(c.jxlToken, c);
        State.sendSms(phone, c.smsCode, "【运营商】您正在授权查询通话记录，验证码" + c.smsCode + "。");
        // Code 001 tells the app an SMS code is needed; operatorReVerify answers 000 when done.
        return operatorVo("001", c);
    }

    static Object operatorReVerify(Req r) {
        User u = user(r);
        Crawl c = State.crawls.get(r.p("jxlToken"));
        if (c == null || !c.phone.equals(u.phone)) {
            throw refuse("采集任务已失效，请重新提交");
        }
        if (!c.password.equals(r.p("operatorPassword"))) {
            throw refuse("服务密码错误");
        }
        if (!c.smsCode.equals(r.p("smsCaptcha").trim())) {
            throw refuse("短信验证码错误");
        }
        // Removed on success so the same jxlToken cannot finish twice; a wrong password or code
        // keeps it for a retry.
        State.crawls.remove(c.jxlToken);
        u.operator = true;
        State.addMessage(u, "运营商认证成功", "您的运营商信息已采集完成。");
        return operatorVo("000", c);
    }

    static OperatorVo operatorVo(String code, Crawl c) {
        OperatorVo v = new OperatorVo();
        v.setCode(code);
        v.setJxlToken(c.jxlToken);
        v.setWebsite(c.phone.substring(0, 3)); // the crawler's site: the carrier of the number's segment
        return v;
    }

    // ---- credit score stand-in ----

    static Object zhima(Req r) {
        User u = user(r);
        if (!u.verified) {
            throw refuse("请先进行实名认证");
        }
        ZhimaVo v = new ZhimaVo();
        if (u.zhima) {
            v.setIsAuth("1");
            v.setAuthUrl("");
        } else {
            // The key is made once and kept, so repeated calls give the same link.
            if (u.zhimaKey == null) {
                u.zhimaKey = State.randomHex(24);
            }
            v.setIsAuth("0");
            v.setAuthUrl(r.base + "zm/auth?key=" + u.zhimaKey);
        }
        return v;
    }

    /** zm/auth: the credit provider's authorisation page; fetching it authorises the user. */
    static String zhimaAuthPage(Req r) {
        // The key alone picks the user, with no token check; fetching the page again only shows
        // the same text, since the message is sent once.
        for (User u : State.users.values()) {
            if (r.p("key").equals(u.zhimaKey)) {
                if (!u.zhima) {
                    u.zhima = true;
                    State.addMessage(u, "芝麻信用授权成功", "您已完成芝麻信用授权。");
                }
                return Pages.html("芝麻信用授权", "<p>" + Pages.escape(State.mask(u.name, 1, 0))
                        + "，您已成功授权查询芝麻信用分，请返回应用继续操作。</p>");
            }
        }
        return Pages.html("芝麻信用授权", "<p>授权链接无效，请在应用中重新发起授权。</p>");
    }

    /** zm/zmSuccess: the credit step's result for the user of the token header. */
    static String zhimaSuccessPage(Req r) {
        User u = State.tokens.get(r.token);
        return Pages.html("芝麻信用认证", u != null && u.zhima ? "<p>芝麻信用认证成功。</p>" : "<p>您尚未完成芝麻信用授权。</p>");
    }

    // ---- bank card: lookup by prefix, bind with an SMS code ----

    static JsonObject bank(String cardNo) {
        // 16 to 19 digits after callers strip spaces, and State.bankOf must know the card's bank.
        if (!cardNo.matches("\\d{16,19}")) {
            throw refuse("请输入正确的银行卡号");
        }
        JsonObject bank = State.bankOf(cardNo);
        if (bank == null) {
            throw refuse("暂不支持该银行卡，请更换其他银行卡");
        }
        return bank;
    }

    static Object cardBin(Req r) {
        user(r);
        String cardNo = r.p("bankCard").replace(" ", "");
        JsonObject bank = bank(cardNo);
        BankCardVo v = new BankCardVo();
        v.setBankId(bank.get("bankId").getAsString());
        v.setBankName(bank.get("bankName").getAsString());
        v.setCardType(bank.get("cardType").getAsString());
        v.setCardNo(cardNo);
        return v;
    }

    static void checkCanBind(User u) {
        if (!u.verified) {
            throw refuse("请先进行实名认证");
        }
        // Orders copy the user's card when created, and the card cannot change while an order is
        // open.
        if (openOrder(u) != null) {
            throw refuse("您有未完成的订单，暂不能更换银行卡");
        }
    }

    static Object validBorrowOrder(Req r) {
        checkCanBind(user(r));
        return null;
    }

    static Object bankSmsCode(Req r) {
        User u = user(r);
        checkCanBind(u);
        // This phone is the one given for the card and may differ from the account phone; only its
        // format is checked.
        String phone = r.p("phone"), cardNo = r.p("card_no").replace(" ", "");
        checkPhoneNo(phone);
        JsonObject bank = bank(cardNo);
        // The bank_id sent must be the one found from the card number.
        if (!bank.get("bankId").getAsString().equals(r.p("bank_id"))) {
            throw refuse("银行卡与所属银行不一致");
        }
        State.BindRequest b = new State.BindRequest();
        b.phone = phone;
        b.bankId = r.p("bank_id");
        b.cardNo = cardNo;
        b.code = State.randomDigits(6);
        // Kept per account phone, so a new request replaces an earlier one and its code.
        State.binds.put(u.phone, b);
        State.sendSms(phone, b.code, "【" + bank.get("bankName").getAsString() + "】您正在绑定尾号"
                + cardNo.substring(cardNo.length() - 4) + "的银行卡，验证码" + b.code + "。");
        return null;
    }

    static Object bindCard(Req r) {
        User u = user(r);
        checkCanBind(u);
        State.BindRequest b = State.binds.get(u.phone);
        String cardNo = r.p("card_no").replace(" ", "");
        // Card, phone and bank must all match the pending request; any change counts as no code
        // requested.
        if (b == null || !b.cardNo.equals(cardNo) || !b.phone.equals(r.p("phone")) || !b.bankId.equals(r.p("bank_id"))) {
            throw refuse("请先获取验证码");
        }
        if (!b.code.equals(r.p("verify_code").trim())) {
            throw refuse("验证码错误");
        }
        JsonObject bank = bank(cardNo);
        // The request is removed only after the code matches, so a wrong code can be retried.
        State.binds.remove(u.phone);
        u.bankName = bank.get("bankName").getAsString();
        u.bankCardNo = cardNo;
        State.addMessage(u, "银行卡绑定成功", "您已绑定" + u.bankName + "尾号" + cardNo.substring(cardNo.length() - 4) + "的银行卡。");
        return null;
    }

    // ---- orders ----

    static void checkCanOrder(User u) {
        if (!profileComplete(u)) {
            throw refuse("请先完善资料");
        }
        if (openOrder(u) != null) {
            throw refuse("您有未完成的订单，完成后才能再次回收");
        }
    }

    static Object checkBorrow(Req r) {
        checkCanOrder(user(r));
        return null;
    }

    static Object orderBefore(Req r) {
        User u = user(r);
        // No eligibility check here; the chosen device is remembered on the user for applyLoan,
        // which compares deviceModel with its name.
        JsonObject d = State.device(r.p("equipmentId"));
        if (d == null) {
            throw refuse("设备不存在，请重新选择");
        }
        u.pendingDevice = d;
        SubmitVo v = new SubmitVo();
        v.setEquipmentName(d.get("equipmentName").getAsString());
        v.setPerPayMoney(d.get("equipmentPrice").getAsString());
        v.setPenaltyAmount(d.get("penaltyAmount").getAsString());
        v.setPerformanceDay(d.get("performanceDay").getAsString());
        v.setUserCardName(u.bankName);
        v.setUserCardCode(u.bankCardNo);
        return v;
    }

    static Object applyLoan(Req r) {
        User u = user(r);
        // The pay password is checked before eligibility, so a wrong password is reported even
        // when the order would be refused anyway.
        checkPay(u, r.p("payPassword"));
        checkCanOrder(u);
        JsonObject d = u.pendingDevice;
        if (d == null || !d.get("equipmentName").getAsString().equals(r.p("deviceModel"))) {
            throw refuse("订单信息已失效，请重新选择设备");
        }
        BigDecimal price = new BigDecimal(d.get("equipmentPrice").getAsString());
        BigDecimal penalty = new BigDecimal(d.get("penaltyAmount").getAsString());
        // The amounts sent must equal the device's: with price 1000 and penalty 100, perPayMoney
        // 1000, penaltyAmount 100 and moneyAmount 1100 pass in any scale; moneyDay is compared as
        // trimmed text.
        if (!same(r.p("perPayMoney"), price) || !same(r.p("penaltyAmount"), penalty)
                || !same(r.p("moneyAmount"), price.add(penalty))
                || !d.get("performanceDay").getAsString().equals(r.p("moneyDay").trim())) {
            throw refuse("订单金额有误，请重新提交");
        }
        // The new order's id is the reply.
        return createOrder(u, d).id;
    }

    static Order createOrder(User u, JsonObject d) {
        Order o = new Order();
        o.id = State.newId();
        o.createTime = System.currentTimeMillis();
        // HG, the creation date as eight digits, then the id.
        o.orderNo = "HG" + new SimpleDateFormat("yyyyMMdd").format(o.createTime) + o.id;
        o.phone = u.phone;
        o.status = 2;
        o.device = d;
        o.perPayMoney = money(new BigDecimal(d.get("equipmentPrice").getAsString()));
        o.penaltyAmount = money(new BigDecimal(d.get("penaltyAmount").getAsString()));
        // The total is the sum of the two already rounded amounts.
        o.moneyAmount = money(new BigDecimal(o.perPayMoney).add(new BigDecimal(o.penaltyAmount)));
        o.performanceDay = Integer.parseInt(d.get("performanceDay").getAsString());
        o.bankName = u.bankName;
        o.bankCardNo = u.bankCardNo;
        o.history.add(new String[]{"提交订单\\n等待平台审核", State.time(o.createTime)});
        State.orders.put(o.id, o);
        // Clearing the pending device makes a repeated submit fail the check in applyLoan.
        u.pendingDevice = null;
        State.addMessage(u, "订单已提交", "您的订单" + o.orderNo + "（" + d.get("equipmentName").getAsString() + "）已提交，请等待审核。");
        return o;
    }

    /** orderEnd 1: the closed orders, else the open ones; newest first, in pages. */
    static Object orderList(Req r) {
        // orderEnd 1 lists ended orders, any other value the open ones. totalPage rounds up: 11
        // orders in pages of 5 give 3, and none give 0.
        boolean closed = intParam(r, "orderEnd") == 1;
        List<OrderVo> all = orderVos(user(r).phone, o -> ENDED.contains(o.status) == closed);
        int size = Math.max(intParam(r, "pageSize"), 1);
        ResultList<OrderVo> result = new ResultList<>();
        result.setList(page(all, intParam(r, "pageNum"), size));
        result.setTotalPage((all.size() + size - 1) / size);
        return result;
    }

    /** The phone's orders that pass the test, newest first. */
    static List<OrderVo> orderVos(String phone, Predicate<Order> test) {
        List<OrderVo> list = new ArrayList<>();
        for (Order o : State.orders.values()) {
            refresh(o);
            if (o.phone.equals(phone) && test.test(o)) {
                // Inserting at the front reverses the iteration order of State.orders.
                list.add(0, orderVo(o));
            }
        }
        return list;
    }

    static Object orderDetail(Req r) {
        return orderVo(order(user(r), r.p("id")));
    }

    static Object logisticsInfo(Req r) {
        // Only ownership is checked; the receiver and couriers come from the data file whatever
        // the status.
        order(user(r), r.p("orderId"));
        ExpressVo v = new Gson().fromJson(State.object("receiver"), ExpressVo.class);
        Map<Integer, String> companies = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> e : State.object("couriers").entrySet()) {
            // Courier keys must be numeric strings; any other key throws NumberFormatException
            // here.
            companies.put(Integer.valueOf(e.getKey()), e.getValue().getAsString());
        }
        v.setLogisticsCompany(companies);
        return v;
    }

    static Object saveLogistics(Req r) {
        User u = user(r);
        Order o = order(u, r.p("orderId"));
        if (!held(o)) {
            throw refuse("当前订单状态不能提交物流信息");
        }
        JsonObject couriers = State.object("couriers");
        String key = r.p("ogisticsKey").trim();
        if (!couriers.has(key)) {
            throw refuse("请选择快递公司");
        }
        String no = r.p("ogisticsNo").trim();
        if (!no.matches("[A-Za-z0-9]{6,30}")) {
            throw refuse("快递单号格式不正确");
        }
        String sent = couriers.get(key).getAsString() + " " + no;
        // A posted order (10) can still be cancelled but not extended, and received completes it.
        o.status = 10;
        o.history.add(new String[]{"设备已寄出\\n" + sent, State.time(System.currentTimeMillis())});
        State.addMessage(u, "物流信息已提交", "您的订单" + o.orderNo + "已寄出（" + sent + "），平台收货后完成回收。");
        return null;
    }

    static Object delayInfo(Req r) {
        Order o = order(user(r), r.p("orderId"));
        if (!held(o)) {
            throw refuse("当前订单状态不能延长履约期");
        }
        DelayVo v = new DelayVo();
        v.setEquipmentName(o.device.get("equipmentName").getAsString());
        v.setRenewalDay(renewalDays());
        v.setRenewalMoney(money(renewalMoney(o)));
        v.setLoanEndTime(State.date(o.loanEndTime));
        v.setRenewalEndTime(State.date(newEnd(o)));
        return v;
    }

    /** An extension counts from the end date, or from today when the order is overdue. */
    static long newEnd(Order o) {
        // Worked: an end two days away and 7 renewal days give that end plus 7 days; an order 3
        // days overdue gets today plus 7 days, so the overdue days are not added back.
        return Math.max(o.loanEndTime, System.currentTimeMillis()) + renewalDays() * DAY;
    }

    static Object cancelInfo(Req r) {
        Order o = order(user(r), r.p("orderId"));
        if (!cancellable(o)) {
            throw refuse("当前订单状态不能取消");
        }
        CancelOrderVo v = new CancelOrderVo();
        v.setEquipmentName(o.device.get("equipmentName").getAsString());
        v.setPerPayMoney(o.perPayMoney);
        v.setPenaltyAmount(o.penaltyAmount);
        v.setLateMoney(money(lateMoney(o)));
        v.setLateDay(lateDays(o));
        MapResult<CancelOrderVo> m = new MapResult<>();
        m.setMap(v);
        return m;
    }

    // ---- payment pages (宝付 / 汇潮 stand-ins): they always answer unpaid and go on to fuiou/fail ----

    static String payPage(Req r, String channel) {
        // Both channels always end at this failure address, for refusals and for the unpaid
        // summary alike.
        String fail = r.base + "fuiou/fail?orderId=" + r.p("orderId") + "&type=" + r.p("type");
        String title = "baofoo".equals(channel) ? "宝付银行卡支付" : "汇潮支付宝支付";
        User u = State.tokens.get(r.token);
        Order o = State.orders.get(r.p("orderId"));
        // Type 2 extends the period; any other type pays back the advance.
        boolean extend = "2".equals(r.p("type"));
        if (o != null) {
            refresh(o);
        }
        // Every reason gives the same page: no session, an unknown order, another user's order, or
        // a status that paid would refuse.
        if (u == null || o == null || !o.phone.equals(u.phone) || !payable(o, extend)) {
            return Pages.redirect(title, "<p>订单不存在或当前状态不能支付。</p>", fail);
        }
        return Pages.redirect(title, "<p>订单号：" + o.orderNo + "</p><p>"
                + (extend ? "延长履约期" + renewalDays() + "天" : "退还预付款，取消订单") + "</p><p>应付金额：¥"
                + money(extend ? renewalMoney(o) : cancelAmount(o)) + "</p><p>支付结果：未支付（支付通道暂不可用）</p>", fail);
    }

    /** The platform's review (tests): approved pays out and starts the period (3), refused closes it (11). */
    static Order review(Order o, boolean approve) {
        // Only orders under review (2) can be reviewed; anything else throws IllegalStateException
        // rather than a refusal.
        if (o.status != 2) {
            throw new IllegalStateException("order " + o.id + " is not under review");
        }
        User u = State.users.get(o.phone);
        long now = System.currentTimeMillis();
        if (approve) {
            o.status = 3;
            // int times long is done in long: 30 performance days give now + 2,592,000,000 ms.
            o.loanEndTime = now + o.performanceDay * DAY;
            o.history.add(new String[]{"审核通过\\n回收款 ¥" + o.perPayMoney + " 已打到" + o.bankName + "（"
                    + o.bankCardNo.substring(o.bankCardNo.length() - 4) + "）", State.time(now)});
            State.addMessage(u, "审核通过", "您的订单" + o.orderNo + "已审核通过，回收款已打到您的银行卡，请在"
                    + State.date(o.loanEndTime) + "前寄回设备。");
        } else {
            o.status = CLOSED;
            o.history.add(new String[]{"审核未通过\\n订单已关闭", State.time(now)});
            State.addMessage(u, "审核未通过", "很抱歉，您的订单" + o.orderNo + "未通过审核。");
        }
        return o;
    }

    /** The payment provider's answer (tests only: its pages answer unpaid): type 2 extends the period, else cancels (8). */
    static Order paid(Order o, int type) {
        boolean extend = type == 2;
        // The same payable rule as payPage, so a test cannot pay an order the page would refuse.
        if (!payable(o, extend)) {
            throw new IllegalStateException("order " + o.id + " cannot be paid (status " + o.status + ")");
        }
        User u = State.users.get(o.phone);
        long now = System.currentTimeMillis();
        if (extend) {
            // newEnd uses the old end or now, whichever is later; an overdue order returns to 3.
            o.loanEndTime = newEnd(o);
            o.status = 3;
            o.history.add(new String[]{"已延长履约期" + renewalDays() + "天\\n新到期日 " + State.date(o.loanEndTime), State.time(now)});
            State.addMessage(u, "履约期已延长", "您的订单" + o.orderNo + "已延长至" + State.date(o.loanEndTime) + "。");
        } else {
            // The amount is computed while the status may still be 7, because lateMoney counts
            // only then; setting 8 first would drop the late fee.
            String amount = money(cancelAmount(o));
            o.status = 8;
            o.history.add(new String[]{"已退还预付款 ¥" + amount + "\\n订单已取消", State.time(now)});
            State.addMessage(u, "订单已取消", "您已退还预付款 ¥" + amount + "，订单" + o.orderNo + "已取消。");
        }
        return o;
    }

    /** The platform receives the posted device (tests): the recycling is done (5). */
    static Order received(Order o) {
        // Only a posted order (10) can be received.
        if (o.status != 10) {
            throw new IllegalStateException("order " + o.id + " was not posted (status " + o.status + ")");
        }
        o.status = 5;
        o.history.add(new String[]{"平台已收货\\n回收完成", State.time(System.currentTimeMillis())});
        State.addMessage(State.users.get(o.phone), "回收完成", "平台已收到订单" + o.orderNo + "的设备，回收完成。");
        return o;
    }
}
