// Stand-in for the app's backend: its in-memory state (users, codes, orders, messages, payments)
// and the data file it serves from (data.json beside this file).
package backend;

import com.caldador.recycle.vo.AddressVo;
import com.caldador.recycle.vo.ContactVo;
import com.caldador.recycle.vo.RadioVo;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class State {

    static final class User {
        String id, phone, password, payPassword, token, channelCode;
        String name, idCardNo, address;
        int education, marriage, province, city, area, stayYears;
        boolean verified;
        String faceImg, frontImg, backImg;
        List<ContactVo> contacts = new ArrayList<>();
        boolean operator;
        String bankId, bankName, cardType, bankCardNo, bankPhone;
        boolean zhima;
        String zhimaKey;
        String activeDeviceId, activeDeviceModel;
        JsonObject pendingDevice; // the device of the last getOrderBefore
        List<Message> messages = new ArrayList<>();
    }

    static final class Order {
        String id, orderNo, phone;
        int status;
        JsonObject device;
        String perPayMoney, penaltyAmount, moneyAmount;
        int performanceDay;
        long createTime, loanEndTime;
        String bankName, bankCardNo;
        String logisticsCompany, logisticsNo;
        String handsetId, handsetType;
        List<String[]> history = new ArrayList<>(); // {text, time}
    }

    static final class Message {
        String id, title, content;
        long time;
        boolean read;
    }

    /** An operator (mobile carrier) data crawl: asks for an SMS code, then finishes. */
    static final class Crawl {
        String jxlToken, website, phone, password, smsCode;
        boolean done;
    }

    static final class BindRequest {
        String phone, bankId, cardNo, code;
    }

    /** The last payment page opened for an order: type 1 = cancel, 2 = extend. */
    static final class Payment {
        String orderId;
        int type;
        String amount, channel;
    }

    static final class Upload {
        String contentType;
        byte[] bytes;
    }

    // ---- state ----
    static final Map<String, User> users = new LinkedHashMap<>();      // by phone
    static final Map<String, User> tokens = new LinkedHashMap<>();     // by token
    static final Map<String, String[]> smsCodes = new LinkedHashMap<>(); // phone -> {code, sentAt}
    static final Map<String, String> captchas = new LinkedHashMap<>(); // phone -> code
    static final Map<String, String> lastSms = new LinkedHashMap<>();  // phone -> last code delivered
    static final Map<String, Boolean> smsVerified = new LinkedHashMap<>(); // phone -> passed getBackOne
    static final Map<String, Crawl> crawls = new LinkedHashMap<>();
    static final Map<String, BindRequest> binds = new LinkedHashMap<>(); // by user phone
    static final Map<String, Order> orders = new LinkedHashMap<>();
    static final Map<String, Payment> payments = new LinkedHashMap<>(); // by order id
    static final Map<String, Upload> uploads = new LinkedHashMap<>();
    static final List<String[]> feedback = new ArrayList<>(); // {phone or "", content, time}
    static int nextId;

    static final SecureRandom RANDOM = new SecureRandom();

    static synchronized void clear() {
        users.clear();
        tokens.clear();
        smsCodes.clear();
        captchas.clear();
        lastSms.clear();
        smsVerified.clear();
        crawls.clear();
        binds.clear();
        orders.clear();
        payments.clear();
        uploads.clear();
        feedback.clear();
        nextId = 1000;
    }

    static {
        clear();
    }

    static String newId() {
        return String.valueOf(++nextId);
    }

    static String randomDigits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(RANDOM.nextInt(10));
        }
        return sb.toString();
    }

    static String randomHex(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(Integer.toHexString(RANDOM.nextInt(16)));
        }
        return sb.toString();
    }

    /** Delivers a text to a phone the way an SMS gateway would: here, into the log. */
    static void sendSms(String phone, String code, String text) {
        lastSms.put(phone, code);
        System.out.println("[backend SMS -> " + phone + "] " + text);
    }

    static void addMessage(User user, String title, String content) {
        Message m = new Message();
        m.id = newId();
        m.title = title;
        m.content = content;
        m.time = System.currentTimeMillis();
        user.messages.add(m);
    }

    static String time(long millis) {
        return millis == 0 ? "" : new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(millis));
    }

    static String date(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(millis));
    }

    static String mask(String s, int head, int tail) {
        if (s == null || s.length() <= head + tail) {
            return s;
        }
        StringBuilder sb = new StringBuilder(s.substring(0, head));
        for (int i = head; i < s.length() - tail; i++) {
            sb.append('*');
        }
        return sb.append(s.substring(s.length() - tail)).toString();
    }

    // ---- the data file ----
    private static JsonObject data;

    /**
     * data.json is read from the system property "backend.data" (a file), else from the class path
     * (backend/data.json), else from stubs/backend/data.json under the working directory.
     */
    static synchronized JsonObject data() {
        if (data == null) {
            try {
                Reader reader;
                String prop = System.getProperty("backend.data");
                InputStream in = State.class.getResourceAsStream("/backend/data.json");
                if (prop != null) {
                    reader = Files.newBufferedReader(Paths.get(prop), StandardCharsets.UTF_8);
                } else if (in != null) {
                    reader = new InputStreamReader(in, StandardCharsets.UTF_8);
                } else {
                    Path p = Paths.get("stubs", "backend", "data.json");
                    reader = Files.newBufferedReader(p, StandardCharsets.UTF_8);
                }
                try {
                    data = new JsonParser().parse(reader).getAsJsonObject();
                } finally {
                    reader.close();
                }
            } catch (Exception e) {
                throw new IllegalStateException("backend: cannot read data.json", e);
            }
        }
        return data;
    }

    static JsonArray array(String key) {
        return data().getAsJsonArray(key);
    }

    static JsonObject object(String key) {
        return data().getAsJsonObject(key);
    }

    static String string(String key) {
        return data().get(key).getAsString();
    }

    static JsonObject device(String id) {
        for (JsonElement e : array("devices")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    static List<RadioVo> options(String key) {
        return new Gson().fromJson(array(key), new TypeToken<List<RadioVo>>() { }.getType());
    }

    static List<AddressVo> areas() {
        return new Gson().fromJson(array("areas"), new TypeToken<List<AddressVo>>() { }.getType());
    }

    /** The bank whose card prefix is the longest one the number starts with, or null. */
    static JsonObject bankOf(String cardNo) {
        JsonObject best = null;
        for (JsonElement e : array("banks")) {
            String prefix = e.getAsJsonObject().get("prefix").getAsString();
            if (cardNo.startsWith(prefix)
                    && (best == null || prefix.length() > best.get("prefix").getAsString().length())) {
                best = e.getAsJsonObject();
            }
        }
        return best;
    }
}
