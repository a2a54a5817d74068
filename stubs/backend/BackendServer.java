// Stand-in for the app's backend: a small HTTP server on 127.0.0.1 (JDK com.sun.net.httpserver)
// serving every HttpApi call at its path (form-encoded or multipart in, JSON HttpResult out) and
// the pages and pictures the app opens. The public static methods are what the tests call.
package backend;

import backend.State.Order;
import backend.State.User;

import com.caldador.recycle.vo.AddressVo;
import com.caldador.recycle.vo.ContactVo;
import com.caldador.recycle.vo.OrderVo;
import com.caldador.recycle.vo.PerfectInfoStatusVo;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.function.Supplier;

public final class BackendServer {

    /** A refusal: the code and the message the app shows (401 sends the user to log in). */
    static final class Refused extends RuntimeException {
        final int code;

        Refused(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** One request: path under the base URL, form and query fields, uploaded files, token, base URL. */
    static final class Req {
        String path, token, base;
        final Map<String, String> params = new HashMap<>();
        final Map<String, State.Upload> files = new HashMap<>();

        String p(String name) {
            String v = params.get(name);
            return v == null ? "" : v;
        }
    }

    private static final Map<String, Function<Req, Object>> API = new HashMap<>();

    static {
        API.put("borrowUser/loginOne", Api::checkPhone);
        API.put("borrowUser/registered", Api::register);
        API.put("borrowUser/login", Api::login);
        API.put("sms/getSmsCode", r -> Api.smsCode(r, null));
        API.put("sms/getImageCode", Api::captcha);
        API.put("sms/getSmsCodeByImage", r -> Api.smsCode(r, "imageCode"));
        API.put("borrowUser/loginByCode", Api::loginWithRegister);
        API.put("borrowUser/active", Api::active);
        API.put("borrowUser/getBackOne", Api::checkSmsCode);
        API.put("borrowUser/getBackTwo", Api::resetPassword);
        API.put("borrowUser/updatePassWord", Api::updatePassword);
        API.put("borrowUser/setTransPassWord", Api::setPayPwd);
        API.put("borrowUser/getIsTransPassWord", Api::payPwdStatus);
        API.put("borrowUser/checkTRansPassword", Api::checkPayPwd);
        API.put("borrowUser/getIndexInfo", Api::homeInfo);
        API.put("borrowUser/getEquipmentInfo", Api::devices);
        API.put("sysCode/getParams", Api::service);
        API.put("platfromAdvise/savePlatfromAdvise", Api::feedback);
        API.put("borrowUser/getBorrowUserMessage", Api::messages);
        API.put("borrowUser/getBorrowUserMessageDetail", Api::message);
        API.put("borrowUser/queryBorrowUserIndex", Api::perfectInfo);
        API.put("borrowUser/queryBorrowUserInfo", Api::realNameInfo);
        API.put("borrowUser/updateBorrowUserInfo", Api::realNameVerify);
        API.put("picture/upload-image", Api::uploadImage);
        API.put("sysCode/getRbArea", Api::address);
        API.put("borrowUser/uploadBorrowUserPhone", Api::uploadContacts);
        API.put("borrowUser/updateOperatorInfo", Api::operatorVerify);
        API.put("borrowUser/applyCollect", Api::operatorReVerify);
        API.put("zm/creditreport/zm-mobile-api", Api::zhima);
        API.put("baoFooBindCard/cardBin", Api::cardBin);
        API.put("baoFooBindCard/validBorrowOrder", Api::validBorrowOrder);
        API.put("baoFooBindCard/sendBindVerifyCode", Api::bankSmsCode);
        API.put("baoFooBindCard/bindCard", Api::bindCard);
        API.put("borrowUser/checkBorrow", Api::checkBorrow);
        API.put("order/getOrderBefore", Api::orderBefore);
        API.put("credit-loan/apply-loan", Api::applyLoan);
        API.put("order/orderList", Api::orderList);
        API.put("order/detail", Api::orderDetail);
        API.put("order/logisticsBeforeInfo", Api::logisticsInfo);
        API.put("order/addLogistics", Api::saveLogistics);
        API.put("order/renewalBeforeInfo", Api::delayInfo);
        API.put("order/cancelOrderBeforeInfo", Api::cancelInfo);
    }

    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static HttpServer server;
    private static int port;

    private BackendServer() {
    }

    // ---- starting and stopping ----

    /** Starts the server on 127.0.0.1 (port 0 = a free port; a running one is stopped first); returns the bound port. */
    public static synchronized int start(int wantedPort) {
        stop();
        State.data(); // fail now if the data file is missing
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), wantedPort), 0);
        } catch (IOException e) {
            throw new IllegalStateException("backend: cannot listen on port " + wantedPort, e);
        }
        server.createContext("/", BackendServer::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend");
            t.setDaemon(true);
            return t;
        }));
        server.start();
        port = server.getAddress().getPort();
        System.out.println("[backend] listening on " + baseUrl());
        return port;
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** The base URL of the running server, e.g. "http://127.0.0.1:8080/". */
    public static String baseUrl() {
        return "http://127.0.0.1:" + port + "/";
    }

    /** Forgets all users, codes, orders, messages, uploads and feedback. */
    public static void reset() {
        State.clear();
    }

    // ---- state for tests ----

    /** The last code sent by SMS to the phone (login/register/recovery, operator or bank card), or null. */
    public static String lastSmsCode(String phone) {
        return locked(() -> State.lastSms.get(phone));
    }

    /** The code shown in the phone's current captcha image, or null. */
    public static String lastCaptcha(String phone) {
        return locked(() -> State.captchas.get(phone));
    }

    /** The feedback stored so far, oldest first. */
    public static List<String> feedback() {
        return locked(() -> new ArrayList<>(State.feedback));
    }

    /** The token of the phone's current session, or null. */
    public static String token(String phone) {
        return locked(() -> user(phone).token);
    }

    public static String password(String phone) {
        return locked(() -> user(phone).password);
    }

    public static String payPassword(String phone) {
        return locked(() -> user(phone).payPassword);
    }

    /** The profile steps as queryPerfectInfo answers them. */
    public static PerfectInfoStatusVo profile(String phone) {
        return locked(() -> Api.perfectInfo(user(phone)));
    }

    public static List<ContactVo> contacts(String phone) {
        return locked(() -> new ArrayList<>(user(phone).contacts));
    }

    /** The user's orders, newest first, as order/detail answers them. */
    public static List<OrderVo> orders(String phone) {
        return locked(() -> Api.orderVos(phone, o -> true));
    }

    public static OrderVo order(String orderId) {
        return locked(() -> Api.orderVo(known(orderId)));
    }

    // ---- set-up for tests (what other people or systems would do) ----

    /** Registers a user (payPassword may be null) and logs it in; returns its token. */
    public static String addUser(String phone, String password, String payPassword) {
        return locked(() -> {
            if (State.users.containsKey(phone)) {
                throw new IllegalStateException("user exists: " + phone);
            }
            User u = Api.newUser(phone);
            u.password = password;
            u.payPassword = payPassword;
            return Api.session(u).get("token");
        });
    }

    /** Completes every profile step of the user with sample values (real name, contacts, operator, card, credit). */
    public static void completeProfile(String phone) {
        locked(() -> {
            User u = user(phone);
            u.name = "张三";
            u.idCardNo = "1101011990" + State.randomDigits(8);
            u.education = State.options("education").get(0).getValue();
            u.marriage = State.options("marriage").get(0).getValue();
            u.stayYears = State.options("stayYears").get(0).getValue();
            AddressVo province = State.areas().get(0), city = province.getChilder().get(0);
            u.province = province.getId();
            u.city = city.getId();
            u.area = city.getChilder().get(0).getId();
            u.address = "示例路 1 号";
            String img = State.randomHex(16);
            State.uploads.put(img, new State.Upload("image/png", Pages.solidPng(120, 200, 0x999999)));
            u.faceImg = u.frontImg = u.backImg = baseUrl() + "picture/img/" + img;
            u.verified = true;
            u.contacts = new ArrayList<>(Collections.singletonList(new ContactVo("李四", "13900000000")));
            u.operator = true;
            JsonObject bank = State.array("banks").get(0).getAsJsonObject();
            u.bankName = bank.get("bankName").getAsString();
            u.bankCardNo = bank.get("prefix").getAsString() + State.randomDigits(13);
            u.zhima = true;
            return null;
        });
    }

    /** The user withdraws the credit-score authorisation at the credit provider (asked for again next time). */
    public static void revokeCredit(String phone) {
        locked(() -> user(phone).zhima = false);
    }

    /** Creates an order for the device as applyLoan does (status 2, under review); returns its id. */
    public static String createOrder(String phone, String deviceId) {
        return locked(() -> {
            User u = user(phone);
            Api.checkCanOrder(u);
            return Api.createOrder(u, known(State.device(deviceId), "device " + deviceId)).id;
        });
    }

    /** The platform approves the order under review: money paid out, period starts (status 3). */
    public static void approve(String orderId) {
        locked(() -> Api.review(known(orderId), true));
    }

    /** The platform refuses the order under review (status 11). */
    public static void reject(String orderId) {
        locked(() -> Api.review(known(orderId), false));
    }

    /** The held order's period ends now: it is overdue (status 7) with one late day. */
    public static void expire(String orderId) {
        locked(() -> {
            Order o = known(orderId);
            if (o.status != 3) {
                throw new IllegalStateException("order " + orderId + " is not held (status " + o.status + ")");
            }
            o.loanEndTime = System.currentTimeMillis() - 1000;
            Api.refresh(o);
            return null;
        });
    }

    /** The payment provider reports the order paid (1: cancel, 2: extend); its pages answer unpaid. */
    public static void markPaid(String orderId, int type) {
        locked(() -> Api.paid(known(orderId), type));
    }

    /** The platform receives the posted device: the recycling is done (status 5). */
    public static void receive(String orderId) {
        locked(() -> Api.received(known(orderId)));
    }

    private static <T> T locked(Supplier<T> work) {
        synchronized (State.class) {
            return work.get();
        }
    }

    private static User user(String phone) {
        return known(State.users.get(phone), "user " + phone);
    }

    private static Order known(String orderId) {
        Order o = known(State.orders.get(orderId), "order " + orderId);
        Api.refresh(o);
        return o;
    }

    private static <T> T known(T value, String what) {
        if (value == null) {
            throw new IllegalStateException("no " + what);
        }
        return value;
    }

    // ---- HTTP ----

    private static void handle(HttpExchange ex) throws IOException {
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] body;
        try {
            Req r = parse(ex);
            synchronized (State.class) {
                Function<Req, Object> api = API.get(r.path);
                Object page = api == null ? page(r) : null;
                if (api != null) {
                    Map<String, Object> result = new LinkedHashMap<>();
                    try {
                        Object data = api.apply(r);
                        result.put("code", 200);
                        result.put("message", "成功");
                        result.put("data", data);
                    } catch (Refused e) {
                        result.put("code", e.code);
                        result.put("message", e.getMessage());
                    }
                    body = GSON.toJson(result).getBytes(StandardCharsets.UTF_8);
                    System.out.println("[backend] " + r.path + " -> " + result.get("code") + " " + result.get("message"));
                } else if (page instanceof String) {
                    type = "text/html; charset=utf-8";
                    body = ((String) page).getBytes(StandardCharsets.UTF_8);
                } else if (page != null) {
                    type = ((State.Upload) page).contentType;
                    body = ((State.Upload) page).bytes;
                } else {
                    status = 404;
                    body = "{\"code\":404,\"message\":\"接口不存在\"}".getBytes(StandardCharsets.UTF_8);
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 500;
            body = "{\"code\":500,\"message\":\"服务器繁忙，请稍后重试\"}".getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** The pages and pictures: a String is HTML, an Upload a file; null if there is none at the path. */
    private static Object page(Req r) {
        String path = r.path;
        if (path.equals("pay/baofoo") || path.equals("pay/huichao")) {
            return Api.payPage(r, path.substring(4));
        }
        if (path.equals("zm/auth")) {
            return Api.zhimaAuthPage(r);
        }
        if (path.equals("zm/zmSuccess")) {
            return Api.zhimaSuccessPage(r);
        }
        if (path.startsWith("page/")) {
            JsonObject b = State.first("banners", x -> x.get("page").getAsString().equals(path.substring(5)));
            return b == null ? null : Pages.html(b.get("title").getAsString(), b.get("body").getAsString());
        }
        if (path.startsWith("picture/img/")) {
            return State.uploads.get(path.substring(12));
        }
        JsonArray banners = State.array("banners");
        if (path.matches("img/banner/\\d\\.png") && path.charAt(11) - '0' < banners.size()) {
            return picture(banners.get(path.charAt(11) - '0').getAsJsonObject(), 375, 150);
        }
        JsonObject device = path.matches("img/device/.+\\.png") ? State.device(path.substring(11, path.length() - 4)) : null;
        return device == null ? null : picture(device, 120, 200);
    }

    /** The placeholder picture of a banner or device: a block of its colour. */
    private static State.Upload picture(JsonObject entry, int w, int h) {
        return new State.Upload("image/png", Pages.solidPng(w, h, Pages.color(entry.get("color").getAsString())));
    }

    private static Req parse(HttpExchange ex) throws IOException {
        Req r = new Req();
        String path = URLDecoder.decode(ex.getRequestURI().getRawPath(), "UTF-8");
        r.path = path.replaceAll("/+", "/").replaceAll("^/|/$", "");
        String host = ex.getRequestHeaders().getFirst("Host");
        r.base = "http://" + (host == null ? "127.0.0.1:" + port : host) + "/";
        String token = ex.getRequestHeaders().getFirst("token");
        r.token = token == null ? null : token.trim();
        form(ex.getRequestURI().getRawQuery(), r.params);
        byte[] body = readAll(ex.getRequestBody());
        String contentType = ex.getRequestHeaders().getFirst("Content-Type");
        if (contentType != null && contentType.startsWith("multipart/")) {
            multipart(body, contentType, r);
        } else if (body.length > 0) {
            form(new String(body, StandardCharsets.UTF_8), r.params);
        }
        return r;
    }

    private static void form(String raw, Map<String, String> into) throws IOException {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    /** multipart/form-data: fields into params, parts with a filename into files. */
    private static void multipart(byte[] body, String contentType, Req r) {
        int b = contentType.indexOf("boundary=");
        if (b < 0) {
            return;
        }
        String boundary = contentType.substring(b + 9).split(";")[0].replace("\"", "").trim();
        String all = new String(body, StandardCharsets.ISO_8859_1);
        String[] parts = all.split("--" + java.util.regex.Pattern.quote(boundary));
        for (String part : parts) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String headers = part.substring(0, split);
            String content = part.substring(split + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            String name = attribute(headers, "name");
            if (name == null) {
                continue;
            }
            String filename = attribute(headers, "filename");
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (filename != null) {
                r.files.put(name, new State.Upload("image/jpeg", bytes)); // the app uploads JPG pictures
            } else {
                r.params.put(name, new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    private static String attribute(String headers, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[;\\s]" + key + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
