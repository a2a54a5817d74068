// Stand-in for the app's backend: its in-memory state (users, codes, orders, messages) and the
// data file it serves from (backend/data.json on the class path).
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

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

final class State {

    static final class User {
        String phone, password, payPassword, token;
        String name, idCardNo, address;
        int education, marriage, province, city, area, stayYears;
        boolean verified;
        String faceImg, frontImg, backImg;
        List<ContactVo> contacts = new ArrayList<>();
        boolean operator;
        String bankName, bankCardNo;
        boolean zhima;
        String zhimaKey;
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
        List<String[]> history = new ArrayList<>(); // {text, time}
    }

    static final class Message {
        String id, title, content;
        long time;
    }

    /** An operator (mobile carrier) data crawl: asks for an SMS code, then finishes. */
    static final class Crawl {
        String jxlToken, phone, password, smsCode;
    }

    static final class BindRequest {
        String phone, bankId, cardNo, code;
    }

    static final class Upload {
        String contentType;
        byte[] bytes;

        Upload(String contentType, byte[] bytes) {
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    static final Map<String, User> users = new LinkedHashMap<>();      // by phone
    static final Map<String, User> tokens = new LinkedHashMap<>();     // by token
    static final Map<String, String> smsCodes = new LinkedHashMap<>(); // phone -> code to log in, register or recover with
    static final Map<String, String> captchas = new LinkedHashMap<>(); // phone -> code
    static final Map<String, String> lastSms = new LinkedHashMap<>();  // phone -> last code delivered
    static final Set<String> smsVerified = new HashSet<>();            // phones that passed getBackOne
    static final Map<String, Crawl> crawls = new LinkedHashMap<>();
    static final Map<String, BindRequest> binds = new LinkedHashMap<>(); // by user phone
    static final Map<String, Order> orders = new LinkedHashMap<>();
    static final Map<String, Upload> uploads = new LinkedHashMap<>();
    static final List<String> feedback = new ArrayList<>();
    static int nextId;

    static final SecureRandom RANDOM = new SecureRandom();

    static synchronized void clear() {
        for (Map<?, ?> m : new Map<?, ?>[]{users, tokens, smsCodes, captchas, lastSms, crawls, binds, orders, uploads}) {
            m.clear();
        }
        smsVerified.clear();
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
        return random(n, 10);
    }

    static String randomHex(int n) {
        return random(n, 16);
    }

    private static String random(int n, int radix) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(Character.forDigit(RANDOM.nextInt(radix), radix));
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
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(millis));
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

    static synchronized JsonObject data() {
        if (data == null) {
            try (Reader reader = new InputStreamReader(State.class.getResourceAsStream("/backend/data.json"), StandardCharsets.UTF_8)) {
                data = new JsonParser().parse(reader).getAsJsonObject();
            } catch (Exception e) {
                throw new IllegalStateException("backend: cannot read backend/data.json", e);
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

    /** The first entry of the data file's list that matches, or null. */
    static JsonObject first(String key, Predicate<JsonObject> test) {
        for (JsonElement e : array(key)) {
            if (test.test(e.getAsJsonObject())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    static JsonObject device(String id) {
        return first("devices", d -> d.get("id").getAsString().equals(id));
    }

    static List<RadioVo> options(String key) {
        return new Gson().fromJson(array(key), new TypeToken<List<RadioVo>>() { }.getType());
    }

    static List<AddressVo> areas() {
        return new Gson().fromJson(array("areas"), new TypeToken<List<AddressVo>>() { }.getType());
    }

    /** The bank of the card by its number's prefix, or null. */
    static JsonObject bankOf(String cardNo) {
        return first("banks", b -> cardNo.startsWith(b.get("prefix").getAsString()));
    }
}
