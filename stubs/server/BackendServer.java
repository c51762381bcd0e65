/*
 * Stand-in for the game's backend (account, pay, OneSDK, canary, notice, survey, image, Logan, tracking and
 * network-monitor servers): one plain HTTP server on 127.0.0.1 that answers each request the SDK makes from
 * the request itself and keeps every request it received (requests()) for tests. Not the real service.
 * BackendServer.start() / start(port) / stop() in the same JVM; main(args) for a process (port 18080 by default).
 *
 * Paths match by suffix, so any base path a host resource puts in front works. Envelopes:
 * account {resultCode:{code:1 ok,msg}}, pay {result:{resultCode:200 ok,resultDescr}}, OneSDK {errorCode:0 ok,errorMessage}.
 * Paths the code does not show are marked (*): chosen here, the callers use them.
 *
 * | host                  | path                                  | request                                       | answer |
 * | account               | /config                               | gameId, operateParams                         | thirdLogin(s), showPwdLogin, realNameText, oneKeyLogin/Auth |
 * | account               | /login/mobileCaptcha                  | mobile                                        | hands out a 6-digit code (smsCode(phone)) |
 * | account               | /phone/login                          | account (phone), mobileCaptcha                | login; 1005 for another code |
 * | account               | /login/login                          | account, md5pwd                               | login; 1003 wrong account/password |
 * | account               | /login/autoLogin                      | account, identity                             | login; 1004 OVERDUE_MSG when unknown/expired |
 * | account               | /phone/onekeylogin                    | accessToken                                   | login for the 11-digit phone in the token |
 * | account               | /thirdPartLogin/login                 | type 1-4, code/token/openId, ext{arg1 kid,arg7}| login; 504 TapTap not bound (arg7 "true") |
 * | account               | /thirdPartLogin/taptap/bind/bind      | input{arg1..}, token, jalsaniaId              | {code 0/-1/-2/-4, message} |
 * | account (*)           | /thirdPartLogin/taptap/checkTest      | ext{arg1 kid, arg4 macKey}, gameId            | accessDenied, inTest |
 * | account (*)           | /thirdPartLogin/wechat/signature      | appId, gameId                                 | pay envelope + noncestr, timestamp, signature |
 * | account               | /real/auth/v2                         | realName, idCardNo, token, jalsaniaId         | realName{realNameResult 0/2, resultMessage, retry, retryInterval} |
 * | account               | /activation/verify                    | code, jalsaniaId, token                       | ok; 1008 bad code; 20 refused |
 * | account               | /userProfile/user                     | jalsaniaId, token                             | userProof{jalsaniaId, userType, vistor, state} |
 * | account               | /bind/sendmodifycaptcha, /bind/mobilebind | mobile, account, token [, mobileCaptcha]  | ok; 1005 wrong code |
 * | account               | /login/qrcode/scan|confirm|cancel|generate | qrCodeId [, account, identity]           | code 1 ok, 3 expired |
 * | OneSDK (*)            | /onesdk/activation                    | AppChannelDefine {oneId, appExt1, platformId} | firstActivation |
 * | OneSDK (*)            | /onesdk/appChannelDefine              | AppChannelDefine                              | appChannelDefine, bizSwitch, appProperties |
 * | OneSDK (*)            | /onesdk/login/verify                  | userId (jalsaniaId), token, oneId, extArgs    | userId, token, oneId, jalsaniaId, userType, openId, zcToken (JWT), isNewUser |
 * | OneSDK (*)            | /onesdk/pay/createOrder               | OrderReqData {chargeData, oneId, extArgs}     | orderId (new), notifyUrl, extData{arg1 partnerId, arg2 timestamp, arg3 sign} |
 * | OneSDK (*)            | /onesdk/zcToken/renew                 | zcToken, openId, userId                       | errorCode 0, errorMessage = new JWT |
 * | pay                   | /pay/getPayChannel, /pay/addOrder, /pay/getOrder, /return/aliapp (form) | see BtPayTask | payChannelList; chargeResult |
 * | canary (*)            | /canary/getConfig                     | canaryIds, inputs, device                     | {code 0, message, data:[{canaryId, value}]} |
 * | notice (game's URL)   | noticeinfo/v5|v4/getNoticeInfo.json   | GET gameId|appCode, zoneId, ...               | {code 0, popup 0, data:{value:{tab:[item]}}} |
 * | survey (game's URL)   | /survey/v3/list?lang=                 | gameId, roleId, serverId, ...                 | {code 0, msg, data:{delaySecond, surveyInfo:[..]}} |
 * | image (game's URL)    | /pic/v2/batch-upload?appCode&reqId..  | multipart uploadFiles[i].imgId/.file          | {code 0, message, data:[{imgId, key, url}]} |
 * | image (game's URL)    | /pic/v1/uploadTicket/create|check     | Bearer zctoken; appCode, reqId, uploadFiles   | COS ticket / {code 0} |
 * | files                 | /files/<key>                          | GET (serves), PUT (stores, for COS)           | the file |
 * | Logan                 | /logan/upload.json, /logan/config.json (*) | raw log + headers                        | {code 200, msg, showMsg, data:id}; {code 200, data:{uploadTimeLimit}} |
 * | netkit (*) / track    | /netkit/monitor, /pushData/mobile     | anything (recorded)                           | {code 0} |
 * | pages (*)             | any other GET, e.g. /web/h5pay, /web/userCenter, /web/forgetPwd | -           | a small HTML page |
 */
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Answers every request from one JDK HttpServer on the loopback address and records it in received
 * before dispatching it. dispatch sends any path containing /files/ to the in-memory file store
 * first. Otherwise it picks the registered route with the longest matching suffix and runs it
 * under the BackendServer class lock, the same lock the synchronized helpers take, which guards
 * the plain HashMaps of state. A returned JsonElement becomes a 200 JSON reply and a thrown
 * exception a 500. An unmatched GET gets a small HTML page, and any other unmatched method gets a
 * 404. The static block registers the routes, then reset seeds the default data.
 */
public final class BackendServer {

    public static final int DEFAULT_PORT = 18080;
    /** Message of a refused auto-login; string bt_revision_warning_token_overdue must be part of it. */
    public static final String OVERDUE_MSG = "登录已过期，请重新登录";

    // Held settings, changeable by tests before the request
    public static boolean oneKeyLogin = false;
    public static int[] thirdLogins = {1, 2, 3, 4};
    public static int showPwdLogin = 1;
    public static long credentialTtlMillis = 30L * 24 * 3600 * 1000;
    public static long zcTokenTtlSeconds = 7200;
    public static int surveyDelaySecond = 60;
    public static int loganUploadTimeLimit = 10;
    public static String wxAppId = "wx0standin000001";
    public static int[] payChannels = {5, 3};
    public static final Set<String> activationCodes = Collections.synchronizedSet(new HashSet<>());
    public static final Set<String> tapDenied = Collections.synchronizedSet(new HashSet<>());
    public static final List<JsonObject> notices = Collections.synchronizedList(new ArrayList<>());
    public static final List<JsonObject> surveys = Collections.synchronizedList(new ArrayList<>());

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final Random RANDOM = new Random();
    private static final AtomicLong IDS = new AtomicLong(10000);
    private static final Map<String, Route> ROUTES = new LinkedHashMap<>();
    private static final List<Request> received = Collections.synchronizedList(new ArrayList<>());
    private static HttpServer http;
    private static ExecutorService executor;
    private static int port = DEFAULT_PORT;

    // State built from the requests
    private static final Map<String, User> users = new HashMap<>();        // account -> user
    private static final Map<String, User> tokens = new HashMap<>();       // login token -> user
    private static final Map<String, Object[]> identities = new HashMap<>(); // identity -> {user, expiry}
    private static final Map<String, Object[]> smsCodes = new HashMap<>(); // phone -> {code, expiry}
    private static final Map<String, User> thirdUsers = new HashMap<>();   // "type:openId" / tap kid -> user
    private static final Map<String, String> qrCodes = new HashMap<>();    // qrCodeId -> state
    private static final Set<String> activated = new HashSet<>();
    private static final Map<String, User> zcTokens = new HashMap<>();
    private static final Map<String, JsonObject> orders = new HashMap<>();
    private static final Map<String, Set<String>> tickets = new HashMap<>();
    private static final Map<String, byte[]> files = new HashMap<>();

    public interface Route {
        Object answer(Request r) throws Exception;
    }

    /** One received request: method, path, raw query, body (UTF-8 text) and headers. */
    public static final class Request {
        public final String method, path, query, body;
        public final Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        public final byte[] raw;
        String host;
        private JsonObject json;

        Request(String method, String path, String query, byte[] raw) {
            this.method = method;
            this.path = path;
            this.query = query == null ? "" : query;
            this.raw = raw;
            this.body = new String(raw, StandardCharsets.UTF_8);
        }

        public JsonObject json() {
            if (json == null) {
                try {
                    JsonElement e = JsonParser.parseString(body);
                    json = e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
                } catch (Exception e) {
                    json = new JsonObject();
                }
            }
            return json;
        }

        public String param(String key) {
            return params(query).get(key);
        }

        @Override
        public String toString() {
            return method + " " + path + (query.isEmpty() ? "" : "?" + query) + " " + body;
        }
    }

    /** An account the stand-in holds; tests may change its flags before logging in. */
    public static final class User {
        public final long jalsaniaId;
        public final String account;
        public String md5pwd, mobile, openId, nickname = "";
        public String deviceVerifyMsg = "";
        public int userType = 1, activationType, state, deviceVerifyCode;
        public boolean vistor, needRealName = true, realNameStatus = true, needActivate, bindMobileGuide,
                activationRefused, verified;
        String tapKid;

        User(String account) {
            this.jalsaniaId = IDS.incrementAndGet();
            this.account = account;
            this.openId = "op" + jalsaniaId;
        }

        public long oneUserId() {
            return 880000000L + jalsaniaId;
        }
    }

    private static final class Reply {
        final int status;
        final String type;
        final byte[] bytes;

        Reply(int status, String type, byte[] bytes) {
            this.status = status;
            this.type = type;
            this.bytes = bytes;
        }
    }

    static {
        // account host
        route("/config", BackendServer::loginConfig);
        route("/login/mobileCaptcha", r -> sendCode(r, null));
        route("/phone/login", BackendServer::phoneLogin);
        route("/login/login", BackendServer::pwdLogin);
        route("/login/autoLogin", BackendServer::autoLogin);
        route("/phone/onekeylogin", BackendServer::oneKeyLoginAnswer);
        route("/thirdPartLogin/login", BackendServer::thirdLogin);
        route("/thirdPartLogin/taptap/bind/bind", BackendServer::tapBind);
        route("/thirdPartLogin/taptap/checkTest", BackendServer::tapTest);
        route("/thirdPartLogin/wechat/signature", BackendServer::wxSignature);
        route("/real/auth/v2", BackendServer::realName);
        route("/activation/verify", BackendServer::activation);
        route("/userProfile/user", BackendServer::userProfile);
        route("/bind/sendmodifycaptcha", r -> sendCode(r, session(r)));
        route("/bind/mobilebind", BackendServer::bindMobile);
        route("/login/qrcode/scan", r -> qr(r, "scan"));
        route("/login/qrcode/confirm", r -> qr(r, "confirm"));
        route("/login/qrcode/cancel", r -> qr(r, "cancel"));
        route("/login/qrcode/generate", r -> qr(r, "generate"));
        // OneSDK host
        route("/onesdk/activation", BackendServer::oneActivation);
        route("/onesdk/appChannelDefine", BackendServer::channelDefine);
        route("/onesdk/login/verify", BackendServer::loginVerify);
        route("/onesdk/pay/createOrder", BackendServer::createOrder);
        route("/onesdk/zcToken/renew", BackendServer::renewZcToken);
        // pay host
        route("/pay/getPayChannel", BackendServer::payChannels);
        route("/pay/addOrder", BackendServer::addOrder);
        route("/pay/getOrder", r -> pay(orders.containsKey(s(r.json(), "orderId")) ? 200 : 404, "ok"));
        route("/return/aliapp", r -> pay(params(r.body).containsKey("resultStatus") ? 200 : 400, "ok"));
        // other servers
        route("/canary/getConfig", BackendServer::canary);
        route("/noticeinfo/v5/getNoticeInfo.json", r -> notice(r, r.param("gameId")));
        route("/noticeinfo/v4/getNoticeInfo.json", r -> notice(r, r.param("appCode")));
        route("/survey/v3/list", BackendServer::surveyList);
        route("/pic/v2/batch-upload", BackendServer::batchUpload);
        route("/pic/v1/uploadTicket/create", BackendServer::ticketCreate);
        route("/pic/v1/uploadTicket/check", BackendServer::ticketCheck);
        route("/logan/upload.json", BackendServer::loganUpload);
        route("/logan/config.json", r -> o("code", 200, "msg", "ok", "data", o("uploadTimeLimit", loganUploadTimeLimit)));
        route("/netkit/monitor", r -> o("code", r.body.isEmpty() ? 400 : 0, "msg", "ok"));
        route("/pushData/mobile", r -> o("code", r.body.isEmpty() ? 400 : 0, "msg", "ok"));
        reset();
    }

    private BackendServer() {
    }

    public static void route(String pathSuffix, Route route) {
        ROUTES.put(pathSuffix, route);
    }

    // ---------------------------------------------------------------- lifecycle

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        System.out.println("[server] backend stand-in on " + baseUrl());
    }

    public static void start() throws IOException {
        start(DEFAULT_PORT);
    }

    public static synchronized void start(int p) throws IOException {
        if (http != null) {
            return;
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", p), 0);
        port = http.getAddress().getPort();
        executor = Executors.newCachedThreadPool(run -> {
            Thread t = new Thread(run, "backend-stand-in");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/", BackendServer::handle);
        http.start();
    }

    public static synchronized void stop() {
        if (http != null) {
            http.stop(0);
            executor.shutdownNow();
            http = null;
        }
    }

    public static String baseUrl() {
        return "http://127.0.0.1:" + port;
    }

    /** Drops every request, account, code, session, order and file; puts back the held defaults. */
    public static synchronized void reset() {
        received.clear();
        users.clear();
        tokens.clear();
        identities.clear();
        smsCodes.clear();
        thirdUsers.clear();
        qrCodes.clear();
        activated.clear();
        zcTokens.clear();
        orders.clear();
        tickets.clear();
        files.clear();
        tapDenied.clear();
        activationCodes.clear();
        activationCodes.add("BT2024ACT");
        addAccount("player01", "abc123");
        notices.clear();
        notices.add(o("id", 101, "tab", "公告", "title", "停服维护公告", "content", "<p>本周四 6:00-8:00 停服维护。</p>",
                "url", "", "type", 1, "sort", 1, "zoneId", ""));
        notices.add(o("id", 102, "tab", "公告", "title", "新区开启", "content", "<p>新服今日 10:00 开启。</p>",
                "url", "", "type", 1, "sort", 2, "zoneId", ""));
        notices.add(o("id", 201, "tab", "活动", "title", "登录送好礼", "content", "<p>活动期间每日登录领取奖励。</p>",
                "url", "game://activity/201", "type", 3, "sort", 1, "zoneId", ""));
        surveys.clear();
        surveys.add(o("surveyId", "s1001", "title", "玩家满意度调查"));
        surveys.add(o("surveyId", "s1002", "title", "新版本体验问卷"));
    }

    public static List<Request> requests() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }

    /** The received requests whose path ends with pathSuffix. */
    public static List<Request> requests(String pathSuffix) {
        List<Request> list = new ArrayList<>();
        for (Request r : requests()) {
            if (r.path.endsWith(pathSuffix)) {
                list.add(r);
            }
        }
        return list;
    }

    /** The code the last get-code call handed out for this phone, or null. */
    public static synchronized String smsCode(String phone) {
        Object[] c = smsCodes.get(phone);
        return c == null ? null : (String) c[0];
    }

    /** The held account of that name (created when absent). */
    public static synchronized User user(String account) {
        return users.computeIfAbsent(account, User::new);
    }

    public static synchronized User addAccount(String account, String password) {
        User u = user(account);
        u.md5pwd = md5(password);
        return u;
    }

    /** Lets every auto-login credential of the account expire. */
    public static synchronized void expire(String account) {
        for (Object[] c : identities.values()) {
            if (((User) c[0]).account.equals(account)) {
                c[1] = 0L;
            }
        }
    }

    // ---------------------------------------------------------------- transport

    private static void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            Request r = new Request(ex.getRequestMethod(), ex.getRequestURI().getPath(),
                    ex.getRequestURI().getRawQuery(), ex.getRequestBody().readAllBytes());
            for (String k : ex.getRequestHeaders().keySet()) {
                r.headers.put(k, ex.getRequestHeaders().getFirst(k));
            }
            String host = r.headers.get("Host");
            r.host = "http://" + (host == null ? "127.0.0.1:" + port : host);
            received.add(r);
            reply = dispatch(r);
        } catch (Exception e) {
            reply = json(500, o("code", 500, "msg", String.valueOf(e)));
        }
        ex.getResponseHeaders().set("Content-Type", reply.type);
        ex.sendResponseHeaders(reply.status, reply.bytes.length == 0 ? -1 : reply.bytes.length);
        ex.getResponseBody().write(reply.bytes);
        ex.close();
    }

    private static Reply dispatch(Request r) throws Exception {
        int f = r.path.indexOf("/files/");
        if (f >= 0) {
            return file(r, r.path.substring(f + 7));
        }
        Route best = null;
        int len = 0;
        for (Map.Entry<String, Route> e : ROUTES.entrySet()) {
            if (r.path.endsWith(e.getKey()) && e.getKey().length() > len) {
                best = e.getValue();
                len = e.getKey().length();
            }
        }
        if (best != null) {
            Object a;
            synchronized (BackendServer.class) {
                a = best.answer(r);
            }
            return a instanceof Reply ? (Reply) a : json(200, (JsonElement) a);
        }
        if ("GET".equals(r.method)) {
            String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + r.path + "</title></head><body><h1>"
                    + r.path + "</h1><p>" + r.query + "</p></body></html>";
            return new Reply(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        }
        return json(404, o("code", 404, "msg", "no such path: " + r.path));
    }

    private static Reply json(int status, JsonElement e) {
        return new Reply(status, "application/json; charset=utf-8", GSON.toJson(e).getBytes(StandardCharsets.UTF_8));
    }

    private static synchronized Reply file(Request r, String key) {
        if ("PUT".equals(r.method) || "POST".equals(r.method)) {
            files.put(key, r.raw);
            return json(200, o("code", 0, "url", r.host + "/files/" + key));
        }
        byte[] data = files.get(key);
        if (data == null) {
            return json(404, o("code", 404, "msg", "no such file"));
        }
        String type = key.matches("(?i).*\\.png$") ? "image/png" : key.matches("(?i).*\\.(jpe?g)$") ? "image/jpeg"
                : "application/octet-stream";
        return new Reply(200, type, data);
    }

    // ---------------------------------------------------------------- JSON helpers

    /** A JSON object from key, value pairs. */
    public static JsonObject o(Object... kv) {
        JsonObject j = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            j.add((String) kv[i], kv[i + 1] instanceof JsonElement ? (JsonElement) kv[i + 1] : GSON.toJsonTree(kv[i + 1]));
        }
        return j;
    }

    private static JsonObject yd(int code, String msg, Object... kv) {
        JsonObject j = o(kv);
        j.add("resultCode", o("code", code, "msg", msg));
        return j;
    }

    private static JsonObject pay(int code, String descr, Object... kv) {
        JsonObject j = o(kv);
        j.add("result", o("resultCode", code, "resultDescr", descr));
        return j;
    }

    private static JsonObject one(int code, String msg, Object... kv) {
        JsonObject j = o(kv);
        j.addProperty("errorCode", code);
        j.addProperty("errorMessage", msg);
        return j;
    }

    private static String s(JsonObject j, String key) {
        JsonElement e = j == null ? null : j.get(key);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static JsonObject obj(JsonObject j, String key) {
        JsonElement e = j == null ? null : j.get(key);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static Map<String, String> params(String q) {
        Map<String, String> m = new LinkedHashMap<>();
        if (q != null && !q.isEmpty()) {
            for (String kv : q.split("&")) {
                int i = kv.indexOf('=');
                m.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), StandardCharsets.UTF_8),
                        i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
            }
        }
        return m;
    }

    private static String hash(String alg, String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance(alg).digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String md5(String s) {
        return hash("MD5", s);
    }

    private static String nonce() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private static long now() {
        return System.currentTimeMillis();
    }

    // ---------------------------------------------------------------- account host

    private static JsonObject loginConfig(Request r) {
        return yd(1, "ok", "thirdLogin", thirdLogins.length > 0 ? 1 : 0, "thirdLogins", thirdLogins,
                "showPwdLogin", showPwdLogin,
                "realNameText", o("htmlText", "根据国家规定，游戏用户需使用有效身份证件进行<font color=\"#ff7f00\">实名认证</font>。"),
                "oneKeyLogin", oneKeyLogin, "oneKeyAuth", oneKeyLogin ? "standin-onekey-" + s(r.json(), "gameId") : "");
    }

    private static boolean isPhone(String s) {
        return s != null && s.matches("1\\d{10}");
    }

    /** Hands out a code for the phone; the bind variant first needs a valid session. */
    private static JsonObject sendCode(Request r, User bindUser) {
        String mobile = s(r.json(), "mobile");
        if (r.path.endsWith("/bind/sendmodifycaptcha") && bindUser == null) {
            return yd(1002, "登录状态已失效，请重新登录");
        }
        if (!isPhone(mobile)) {
            return yd(1001, "手机号格式不正确");
        }
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        smsCodes.put(mobile, new Object[]{code, now() + 5 * 60 * 1000});
        System.out.println("[server] sms code for " + mobile + ": " + code);
        return yd(1, "验证码已发送");
    }

    /** Checks and uses up the code handed out for the phone. */
    private static boolean takeCode(String mobile, String code) {
        Object[] c = smsCodes.get(mobile);
        if (c == null || code == null || !code.equals(c[0]) || (long) c[1] < now()) {
            return false;
        }
        smsCodes.remove(mobile);
        return true;
    }

    private static User byPhone(String phone) {
        for (User u : users.values()) {
            if (phone.equals(u.mobile)) {
                return u;
            }
        }
        User u = user(phone);
        u.mobile = phone;
        return u;
    }

    private static JsonObject loginAnswer(User u) {
        String token = "tk" + nonce();
        String identity = "id" + nonce();
        tokens.put(token, u);
        identities.put(identity, new Object[]{u, now() + credentialTtlMillis});
        return yd(1, "登录成功", "jalsaniaId", u.jalsaniaId, "account", u.account, "token", token, "identity", identity,
                "nickname", u.nickname, "userType", u.userType, "isVistor", u.vistor, "openId", u.openId,
                "needRealName", u.needRealName, "realNameStatus", u.realNameStatus, "realNameResult", u.realNameStatus ? 0 : 2,
                "bindMobileGuide", u.bindMobileGuide, "needActivate", u.needActivate, "activationType", u.activationType,
                "deviceBindVerifyInfo", o("code", u.deviceVerifyCode, "errorMsg", u.deviceVerifyMsg));
    }

    private static JsonObject phoneLogin(Request r) {
        String phone = s(r.json(), "account");
        if (!isPhone(phone)) {
            return yd(1001, "手机号格式不正确");
        }
        if (!takeCode(phone, s(r.json(), "mobileCaptcha"))) {
            return yd(1005, "验证码错误或已失效");
        }
        return loginAnswer(byPhone(phone));
    }

    private static JsonObject pwdLogin(Request r) {
        User u = users.get(String.valueOf(s(r.json(), "account")));
        String pwd = s(r.json(), "md5pwd");
        if (u == null || u.md5pwd == null || !u.md5pwd.equalsIgnoreCase(pwd)) {
            return yd(1003, "账号或密码错误");
        }
        return loginAnswer(u);
    }

    private static JsonObject autoLogin(Request r) {
        Object[] c = identities.get(String.valueOf(s(r.json(), "identity")));
        if (c == null || !((User) c[0]).account.equals(s(r.json(), "account")) || (long) c[1] < now()) {
            return yd(1004, OVERDUE_MSG);
        }
        return loginAnswer((User) c[0]);
    }

    private static JsonObject oneKeyLoginAnswer(Request r) {
        String token = s(r.json(), "accessToken");
        if (empty(token)) {
            return yd(1006, "一键登录授权无效");
        }
        Matcher m = Pattern.compile("1\\d{10}").matcher(token);
        String phone = m.find() ? m.group() : "1" + String.format("%010d", Math.abs((long) token.hashCode()) % 10000000000L);
        return loginAnswer(byPhone(phone));
    }

    private static JsonObject thirdLogin(Request r) {
        JsonObject j = r.json();
        int type = j.has("type") ? j.get("type").getAsInt() : 0;
        JsonObject ext = obj(j, "ext");
        String key = type == 4 ? s(ext, "arg1") : !empty(s(j, "openId")) ? s(j, "openId") : s(j, "code");
        if (type < 1 || type > 4 || empty(key)) {
            return yd(1006, "第三方授权信息无效");
        }
        User u = thirdUsers.get(type + ":" + key);
        if (u == null && type == 4 && "true".equals(s(ext, "arg7"))) {
            return yd(504, "TapTap账号未绑定");
        }
        if (u == null) {
            u = user(new String[]{"wx_", "qq_", "wb_", "tap_"}[type - 1] + md5(key).substring(0, 10));
            u.userType = type + 1;
            u.openId = key;
            thirdUsers.put(type + ":" + key, u);
        }
        return loginAnswer(u);
    }

    private static JsonObject tapBind(Request r) {
        JsonObject j = r.json();
        String kid = s(obj(j, "input"), "arg1");
        if (empty(kid)) {
            return o("code", -1, "message", "TapTap验证失败");
        }
        User u = tokens.get(String.valueOf(s(j, "token")));
        if (u == null || !String.valueOf(u.jalsaniaId).equals(s(j, "jalsaniaId"))) {
            return o("code", -2, "message", "账号验证失败");
        }
        if (u.tapKid != null && !u.tapKid.equals(kid)) {
            return o("code", -4, "message", "该账号已绑定其他TapTap账号");
        }
        u.tapKid = kid;
        thirdUsers.put("4:" + kid, u);
        return o("code", 0, "message", "绑定成功");
    }

    private static JsonObject tapTest(Request r) {
        JsonObject ext = obj(r.json(), "ext");
        String kid = s(ext, "arg1");
        boolean denied = empty(kid) || empty(s(ext, "arg4"));
        return yd(1, "ok", "accessDenied", denied, "inTest", !denied && !tapDenied.contains(kid));
    }

    private static JsonObject wxSignature(Request r) {
        String appId = s(r.json(), "appId");
        if (empty(appId)) {
            return pay(400, "缺少appId");
        }
        String noncestr = nonce();
        String timestamp = String.valueOf(now() / 1000);
        return pay(200, "ok", "noncestr", noncestr, "timestamp", timestamp,
                "signature", hash("SHA-1", "appid=" + appId + "&noncestr=" + noncestr + "&timestamp=" + timestamp));
    }

    /** The user whose login token the request carries, when its jalsaniaId (if sent) matches. */
    private static User session(Request r) {
        User u = tokens.get(String.valueOf(s(r.json(), "token")));
        String id = s(r.json(), "jalsaniaId");
        String account = s(r.json(), "account");
        if (u == null || (id != null && !id.equals(String.valueOf(u.jalsaniaId)))
                || (id == null && account != null && !account.equals(u.account))) {
            return null;
        }
        return u;
    }

    private static boolean isIdCard(String id) {
        if (id == null || !id.matches("\\d{17}[\\dXx]")) {
            return false;
        }
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * w[i];
        }
        return "10X98765432".charAt(sum % 11) == Character.toUpperCase(id.charAt(17));
    }

    private static JsonObject realName(Request r) {
        User u = session(r);
        if (u == null) {
            return yd(1002, "登录状态已失效，请重新登录", "realName", o("realNameResult", 2, "resultMessage", "登录状态已失效", "retry", false));
        }
        String name = s(r.json(), "realName");
        if (empty(name) || name.length() < 2 || !isIdCard(s(r.json(), "idCardNo"))) {
            return yd(1, "ok", "realName", o("realNameResult", 2, "resultMessage", "姓名与身份证号不匹配", "retry", true, "retryInterval", 0));
        }
        u.realNameStatus = true;
        return yd(1, "ok", "realName", o("realNameResult", 0, "resultMessage", "认证成功", "retry", false, "retryInterval", 0));
    }

    private static JsonObject activation(Request r) {
        User u = session(r);
        if (u == null) {
            return yd(1002, "登录状态已失效，请重新登录");
        }
        if (u.activationRefused) {
            return yd(20, "该手机号未获得激活资格");
        }
        if (u.activationType == 2 && !activationCodes.remove(String.valueOf(s(r.json(), "code")))) {
            return yd(1008, "激活码无效");
        }
        u.needActivate = false;
        return yd(1, "激活成功");
    }

    private static JsonObject userProfile(Request r) {
        User u = session(r);
        if (u == null) {
            return yd(1002, "登录状态已失效，请重新登录");
        }
        return yd(1, u.state == 1 ? "账号注销中" : "ok", "userProof",
                o("jalsaniaId", u.jalsaniaId, "userType", u.userType, "vistor", u.vistor, "state", u.state));
    }

    private static JsonObject bindMobile(Request r) {
        User u = session(r);
        String mobile = s(r.json(), "mobile");
        if (u == null) {
            return yd(1002, "登录状态已失效，请重新登录");
        }
        if (!takeCode(mobile, s(r.json(), "mobileCaptcha"))) {
            return yd(1005, "验证码错误或已失效");
        }
        u.mobile = mobile;
        u.bindMobileGuide = false;
        return yd(1, "绑定成功");
    }

    private static JsonObject qr(Request r, String action) {
        String id = s(r.json(), "qrCodeId");
        if ("generate".equals(action)) {
            id = "qr" + nonce();
            qrCodes.put(id, "new");
            return yd(1, "ok", "qrCodeId", id, "qrCodeUrl", r.host + "/web/qrcode?qrCodeId=" + id + "&type=login");
        }
        if (empty(id)) {
            return yd(2, "二维码无效");
        }
        if ("scan".equals(action)) {
            if (qrCodes.containsKey(id) && !"new".equals(qrCodes.get(id))) {
                return yd(3, "二维码已失效");
            }
            qrCodes.put(id, "scanned");
            return yd(1, "扫码成功");
        }
        if (!"scanned".equals(qrCodes.get(id))) {
            return yd(3, "二维码已失效");
        }
        if ("confirm".equals(action)) {
            Object[] c = identities.get(String.valueOf(s(r.json(), "identity")));
            if (c == null || !((User) c[0]).account.equals(s(r.json(), "account")) || (long) c[1] < now()) {
                return yd(1004, OVERDUE_MSG);
            }
        }
        qrCodes.put(id, action);
        return yd(1, "ok");
    }

    // ---------------------------------------------------------------- OneSDK host

    private static JsonObject oneActivation(Request r) {
        JsonObject j = r.json();
        if (empty(s(j, "oneId")) || "-1".equals(s(j, "oneId"))) {
            return one(1001, "oneId错误");
        }
        return one(0, "ok", "firstActivation", activated.add(s(j, "oneId") + "|" + s(j, "appExt1") + "|" + s(j, "platformId")));
    }

    private static JsonObject channelDefine(Request r) {
        JsonObject j = r.json();
        if (empty(s(j, "oneId")) || "-1".equals(s(j, "oneId"))) {
            return one(1001, "oneId错误");
        }
        return one(0, "ok",
                "appChannelDefine", o("oneId", j.get("oneId"), "appExt1", s(j, "appExt1"), "platformId", s(j, "platformId"),
                        "defineInterval", 3600),
                "bizSwitch", o("payEnable", 1, "shareEnable", 1),
                "appProperties", o("isNativeLogin", "0", "tryNativeLoginCount", "5", "tryNativeLoginTime", "300",
                        "holdNativeLoginTime", "1800", "loginMode", "0", "tryNativeLoginCountV2", "5",
                        "tryNativeLoginTimeV2", "300", "holdNativeLoginTimeV2", "1800"));
    }

    /** An unsigned JWT (alg none) whose exp lies zcTokenTtlSeconds (two hours) ahead. */
    private static String jwt(User u) {
        Base64.Encoder b = Base64.getUrlEncoder().withoutPadding();
        String payload = GSON.toJson(o("sub", String.valueOf(u.oneUserId()), "openId", u.openId, "jti", nonce(),
                "iat", now() / 1000, "exp", now() / 1000 + zcTokenTtlSeconds));
        String token = b.encodeToString("{\"alg\":\"none\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8)) + "."
                + b.encodeToString(payload.getBytes(StandardCharsets.UTF_8)) + ".";
        zcTokens.put(token, u);
        return token;
    }

    private static JsonObject loginVerify(Request r) {
        JsonObject j = r.json();
        User u = tokens.get(String.valueOf(s(j, "token")));
        if (u == null || !String.valueOf(u.jalsaniaId).equals(s(j, "userId"))) {
            return one(1002, "登录校验失败");
        }
        boolean isNew = !u.verified;
        u.verified = true;
        return one(0, "ok", "userId", String.valueOf(u.oneUserId()), "token", "os" + nonce(), "oneId", j.get("oneId"),
                "jalsaniaId", String.valueOf(u.jalsaniaId), "userType", u.userType, "openId", u.openId,
                "zcToken", jwt(u), "isNewUser", isNew, "realNameStatus", u.realNameStatus,
                "realNameResult", u.realNameStatus ? 0 : 2);
    }

    private static JsonObject createOrder(Request r) {
        JsonObject charge = obj(r.json(), "chargeData");
        if (charge.size() == 0) {
            return one(1001, "缺少订单信息");
        }
        String money = s(charge, "money");
        try {
            if (money != null && Double.parseDouble(money) <= 0) {
                return one(1009, "金额错误");
            }
        } catch (NumberFormatException e) {
            return one(1009, "金额错误");
        }
        String orderId = "BT" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", orders.size() + 1);
        String partnerId = "P" + s(r.json(), "oneId");
        String timestamp = String.valueOf(now() / 1000);
        String sign = nonce();
        JsonObject extData = o("arg1", partnerId, "arg2", timestamp, "arg3", sign);
        orders.put(orderId, o("orderId", orderId, "extData", extData, "chargeData", charge));
        return one(0, "ok", "orderId", orderId, "notifyUrl", r.host + "/onesdk/pay/notify", "extData", extData);
    }

    private static JsonObject renewZcToken(Request r) {
        JsonObject j = r.json();
        User u = zcTokens.get(String.valueOf(s(j, "zcToken")));
        if (u == null || (s(j, "userId") != null && !s(j, "userId").equals(String.valueOf(u.oneUserId())))) {
            return one(401, "zcToken无效");
        }
        return one(0, jwt(u));
    }

    // ---------------------------------------------------------------- pay host

    private static User byId(String jalsaniaId) {
        for (User u : users.values()) {
            if (String.valueOf(u.jalsaniaId).equals(jalsaniaId)) {
                return u;
            }
        }
        return null;
    }

    private static JsonObject payChannels(Request r) {
        User u = byId(s(r.json(), "userId"));
        if (u == null) {
            return pay(401, "用户不存在");
        }
        if (u.vistor) {
            return pay(-39, "游客账号请先绑定手机号");
        }
        JsonArray list = new JsonArray();
        for (int id : payChannels) {
            list.add(o("paymentId", id, "name", id == 5 ? "支付宝" : id == 3 ? "微信" : "支付" + id));
        }
        return pay(200, "ok", "payChannelList", list);
    }

    private static JsonObject addOrder(Request r) {
        JsonObject j = r.json();
        JsonObject charge = obj(j, "chargeData");
        JsonObject order = orders.get(String.valueOf(s(charge, "partnerOrderId")));
        if (byId(s(j, "userId")) == null) {
            return pay(401, "用户不存在");
        }
        if (order == null || !String.valueOf(s(j, "sign")).equals(s(obj(order, "extData"), "arg3"))) {
            return pay(400, "订单校验失败");
        }
        String orderId = s(order, "orderId");
        String timestamp = String.valueOf(now() / 1000);
        if ("5".equals(s(charge, "paymentId"))) {
            String info = "partner=" + s(j, "partnerId") + "&out_trade_no=" + orderId + "&total_fee=" + s(charge, "money")
                    + "&subject=" + s(charge, "productName") + "&timestamp=" + timestamp;
            return pay(200, "ok", "chargeResult", o("resultStr", info + "&sign=" + md5(info), "agentId", s(j, "partnerId"),
                    "timestamp", timestamp));
        }
        if ("3".equals(s(charge, "paymentId"))) {
            String prepayId = "wx" + nonce();
            String nonceStr = nonce();
            return pay(200, "ok", "chargeResult", o("resultStr", hash("SHA-1", prepayId + nonceStr + timestamp),
                    "agentId", "1900000109", "timestamp", timestamp,
                    "extArgs", o("arg1", wxAppId, "arg2", prepayId, "arg3", nonceStr, "arg4", "Sign=WXPay")));
        }
        return pay(400, "不支持的支付方式");
    }

    // ---------------------------------------------------------------- other servers

    private static JsonObject canary(Request r) {
        JsonElement ids = r.json().get("canaryIds");
        if (ids == null || !ids.isJsonArray() || ids.getAsJsonArray().size() == 0) {
            return o("code", 1001, "message", "canaryIds为空");
        }
        JsonArray data = new JsonArray();
        for (JsonElement id : ids.getAsJsonArray()) {
            data.add(o("canaryId", id.getAsString(), "value", "1"));
        }
        return o("code", 0, "message", "ok", "data", data);
    }

    private static JsonObject notice(Request r, String game) {
        if (empty(game)) {
            return o("code", 1001, "msg", "缺少游戏标识", "popup", 0);
        }
        String zone = r.param("zoneId");
        Map<String, JsonArray> value = new LinkedHashMap<>();
        synchronized (notices) {
            for (JsonObject n : notices) {
                String z = s(n, "zoneId");
                if (empty(z) || z.equals(zone)) {
                    value.computeIfAbsent(s(n, "tab"), k -> new JsonArray()).add(n.deepCopy());
                }
            }
        }
        return o("code", 0, "msg", "ok", "popup", 0, "data", o("value", value));
    }

    private static JsonObject surveyList(Request r) {
        JsonObject j = r.json();
        if (empty(s(j, "gameId")) || empty(s(j, "roleId"))) {
            return o("code", 1001, "msg", "缺少参数");
        }
        JsonArray info = new JsonArray();
        synchronized (surveys) {
            for (JsonObject sv : surveys) {
                JsonObject item = sv.deepCopy();
                item.addProperty("url", r.host + "/web/survey/" + s(sv, "surveyId") + "?roleId=" + s(j, "roleId")
                        + "&serverId=" + s(j, "serverId") + "&lang=" + r.param("lang"));
                info.add(item);
            }
        }
        return o("code", 0, "msg", "ok", "data", o("delaySecond", surveyDelaySecond, "surveyInfo", info));
    }

    private static JsonObject batchUpload(Request r) {
        String reqId = r.param("reqId");
        if (empty(r.param("appCode")) || empty(reqId)) {
            return o("code", 1001, "message", "参数错误");
        }
        Map<String, Object[]> parts = multipart(r);
        JsonArray data = new JsonArray();
        for (int i = 0; parts.containsKey("uploadFiles[" + i + "].file"); i++) {
            Object[] file = parts.get("uploadFiles[" + i + "].file");
            Object[] idPart = parts.get("uploadFiles[" + i + "].imgId");
            String imgId = idPart == null ? String.valueOf(i) : new String((byte[]) idPart[1], StandardCharsets.UTF_8);
            String key = "img/" + reqId.replaceAll("[^\\w.-]", "_") + "/" + (imgId + "-" + file[0]).replaceAll("[^\\w.-]", "_");
            files.put(key, (byte[]) file[1]);
            data.add(o("imgId", imgId, "key", key, "url", r.host + "/files/" + key, "size", ((byte[]) file[1]).length));
        }
        if (data.size() == 0) {
            return o("code", 1002, "message", "未收到图片");
        }
        return o("code", 0, "message", "ok", "data", data);
    }

    /** name -> {filename, bytes} of a multipart/form-data body. */
    private static Map<String, Object[]> multipart(Request r) {
        Map<String, Object[]> parts = new HashMap<>();
        String type = String.valueOf(r.headers.get("Content-Type"));
        int b = type.indexOf("boundary=");
        if (b < 0) {
            return parts;
        }
        String all = new String(r.raw, StandardCharsets.ISO_8859_1);
        for (String part : all.split(Pattern.quote("--" + type.substring(b + 9).replace("\"", "")))) {
            int h = part.indexOf("\r\n\r\n");
            if (h < 0) {
                continue;
            }
            String head = part.substring(0, h);
            String data = part.substring(h + 4);
            data = data.endsWith("\r\n") ? data.substring(0, data.length() - 2) : data;
            Matcher name = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(head);
            Matcher fn = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            if (name.find()) {
                parts.put(name.group(1), new Object[]{fn.find() ? fn.group(1) : null, data.getBytes(StandardCharsets.ISO_8859_1)});
            }
        }
        return parts;
    }

    private static JsonObject ticketCreate(Request r) {
        String auth = String.valueOf(r.headers.get("Authorization"));
        JsonObject j = r.json();
        if (!auth.startsWith("Bearer ") || auth.length() < 8 || auth.equals("Bearer null")) {
            return o("code", 401, "message", "缺少zctoken");
        }
        JsonElement up = j.get("uploadFiles");
        if (empty(s(j, "reqId")) || up == null || !up.isJsonArray() || up.getAsJsonArray().size() == 0) {
            return o("code", 1001, "message", "参数错误");
        }
        String ticketId = "tk" + nonce();
        Set<String> ids = new HashSet<>();
        JsonArray details = new JsonArray();
        for (JsonElement e : up.getAsJsonArray()) {
            String imgId = s(e.getAsJsonObject(), "imgId");
            String path = String.valueOf(s(e.getAsJsonObject(), "imgPath"));
            String key = "img/" + ticketId + "/" + String.valueOf(imgId).replaceAll("[^\\w.-]", "_")
                    + (path.lastIndexOf('.') > path.lastIndexOf('/') ? path.substring(path.lastIndexOf('.')) : "");
            ids.add(imgId);
            details.add(o("imgId", imgId, "key", key, "url", r.host + "/files/" + key));
        }
        tickets.put(ticketId, ids);
        return o("code", 0, "message", "ok", "data", o("tmpSecretId", "tmp" + nonce(), "tmpSecretKey", nonce(),
                "sessionToken", nonce(), "bucket", "standin-1250000000", "region", "ap-guangzhou",
                "startTime", now() / 1000, "expiredTime", now() / 1000 + 1800, "ticketId", ticketId, "imgDetails", details));
    }

    private static JsonObject ticketCheck(Request r) {
        Set<String> ids = tickets.get(String.valueOf(s(r.json(), "ticketId")));
        JsonElement up = r.json().get("uploadFiles");
        if (ids == null || up == null || !up.isJsonArray()) {
            return o("code", 1003, "message", "上传凭证无效");
        }
        for (JsonElement e : up.getAsJsonArray()) {
            if (!ids.contains(s(e.getAsJsonObject(), "imgId"))) {
                return o("code", 1004, "message", "图片不属于该凭证");
            }
        }
        return o("code", 0, "message", "ok");
    }

    private static JsonObject loganUpload(Request r) {
        if (r.raw.length == 0) {
            return o("code", 400, "msg", "empty log", "showMsg", "日志文件为空");
        }
        if (empty(r.headers.get("gameId"))) {
            return o("code", 400, "msg", "missing gameId", "showMsg", "缺少游戏标识");
        }
        String id = "LG" + r.headers.get("gameId") + "-" + (files.size() + 1) + "-" + nonce().substring(0, 8);
        files.put("logan/" + id + ".log", r.raw);
        return o("code", 200, "msg", "ok", "showMsg", "日志上传成功", "data", id);
    }
}
