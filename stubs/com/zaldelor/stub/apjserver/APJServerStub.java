/*
 * Stand-in for the APJ server, the game's sign-in and payment back end that the APJ SDK
 * (com.zaldelor.aplussdk) talks to through APJRequest. That server cannot be had here, so this
 * small in-memory server on 127.0.0.1 (port 18790) answers the SDK's signed JSON POSTs for one run.
 * - Every SDK request is checked the way APJRequest signs it (see checkSignature); a wrong
 *   signature or an unknown app key is refused with a non-zero code and a message.
 * - Passwords arrive RSA-encrypted with the SDK's public key, whose private half nobody here has:
 *   any non-empty password is accepted, and none is stored.
 * - The Apple web-login callback is posted by Apple, not signed by the SDK; Apple's id_token
 *   signature cannot be checked here either, so its payload's sub and email are taken as given.
 * - No mail leaves this machine: the codes it "mails" are printed to stdout and kept for lastCode().
 * Start: new APJServerStub().start() (reads src/main/assets/apj_sdk_config.json under the working
 * directory), or main() on its own (android-all, for org.json, must be on the class path).
 */
package com.zaldelor.stub.apjserver;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONObject;

public class APJServerStub {
    public static final int PORT = 18790;
    public static final String CONFIG = "src/main/assets/apj_sdk_config.json";

    // codes answered on refusal
    public static final int BAD_SIGNATURE = 1001, UNKNOWN_KEY = 1002, NOT_SIGNED_IN = 1003, BAD_PARAM = 1004,
            UNKNOWN_API = 1005, EMAIL_TAKEN = 2001, NO_SUCH_EMAIL = 2002, NOT_ALLOWED = 2003,
            BAD_CODE = 3113, UNKNOWN_ORDER = 3001;

    private static class Account {
        String userId, email = "", thirdKey, guestUdid, birthday = "";
        int accountType, userStatus = 1;
        final Set<String> devices = new HashSet<>();
    }

    private static class Session {
        final Account account;
        boolean pending; // login from a new device, waiting for confirm_verify_code
        boolean stale;   // the password changed since: the token must sign in again
        Session(Account a) { account = a; }
    }

    private final Map<String, String[]> keys = new HashMap<>(); // appKey -> {channelKey, channelSecret}
    private final Map<String, Account> byEmail = new HashMap<>(), byGuest = new HashMap<>(),
            byThird = new HashMap<>(), byId = new HashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();          // email -> last code mailed
    private final Map<String, JSONObject> orders = new LinkedHashMap<>(); // apjOrderUUID -> order
    private final Map<String, JSONObject> roles = new HashMap<>();
    private final Map<String, Long> prices = new HashMap<>();           // productId -> yen
    private final Map<String, Integer> counts = new HashMap<>();        // path -> accepted requests
    private final SecureRandom random = new SecureRandom();
    private int nextUserId = 100001;
    private HttpServer server;

    /** Takes the known key from the SDK's config asset, read from the working directory. */
    public APJServerStub() throws Exception {
        JSONObject c = new JSONObject(new String(Files.readAllBytes(Paths.get(CONFIG)), StandardCharsets.UTF_8));
        keys.put(c.getString("appKey"), new String[]{c.getString("appChannelKey"), c.getString("appChannelSecret")});
    }

    public APJServerStub(String appKey, String appChannelKey, String appChannelSecret) {
        keys.put(appKey, new String[]{appChannelKey, appChannelSecret});
    }

    public static void main(String[] args) throws Exception {
        new APJServerStub().start(args.length > 0 ? Integer.parseInt(args[0]) : PORT);
    }

    public APJServerStub start() throws IOException {
        return start(PORT);
    }

    public APJServerStub start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
        System.out.println("[APJServerStub] listening on http://127.0.0.1:" + port);
        return this;
    }

    public void stop() {
        if (server != null) server.stop(0);
        server = null;
    }

    /** The last code "mailed" to this email, or null. */
    public synchronized String lastCode(String email) {
        return codes.get(email == null ? null : email.toLowerCase());
    }

    /** Price list for the Japan monthly sums; a product not listed counts 0 yen. */
    public synchronized void setPrice(String productId, long yen) {
        prices.put(productId, yen);
    }

    /** 1 = normal, 2 = suspended. */
    public synchronized void setUserStatus(String userId, int status) {
        byId.get(userId).userStatus = status;
    }

    /** Makes every token of the account sign in again, as after a password change elsewhere. */
    public synchronized void requireRelogin(String userId) {
        for (Session s : sessions.values()) if (s.account.userId.equals(userId)) s.stale = true;
    }

    public synchronized boolean hasAccount(String userId) {
        return byId.containsKey(userId);
    }

    /** Number of accepted (correctly signed) requests to a path. */
    public synchronized int count(String path) {
        Integer n = counts.get(path);
        return n == null ? 0 : n;
    }

    /** Copies of the orders in creation order (apjOrderUUID, cpOrderId, productId, status, memo ...). */
    public synchronized JSONArray orders() throws Exception {
        return new JSONArray(orders.values().toString());
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getRawPath();
        byte[] body = readAll(ex.getRequestBody());
        JSONObject answer;
        try {
            if (path.endsWith("/apple_web_login_callback")) {
                appleCallback(ex, path, new String(body, StandardCharsets.UTF_8));
                return;
            }
            if ("GET".equals(ex.getRequestMethod())) { // the protocol pages and Apple's end pages
                send(ex, 200, "text/html; charset=utf-8", "<html><body>" + path + "</body></html>");
                return;
            }
            synchronized (this) {
                answer = answer(ex, path, new String(body, StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            answer = fail(BAD_PARAM, "bad request: " + e.getMessage());
        }
        System.out.println("[APJServerStub] " + path + " -> " + answer);
        send(ex, 200, "application/json; charset=utf-8", answer.toString());
    }

    private JSONObject answer(HttpExchange ex, String path, String body) throws Exception {
        String refused = checkSignature(ex, path, body);
        if (refused != null) return fail(refused.startsWith("unknown") ? UNKNOWN_KEY : BAD_SIGNATURE, refused);
        counts.put(path, count(path) + 1);
        JSONObject p = body.isEmpty() ? new JSONObject() : new JSONObject(body);
        Session s = sessions.get(ex.getRequestHeaders().getFirst("X-AccessToken"));
        String udid = p.optString("deviceUdid");
        switch (path) {
            case "/api/user/v1/sdk_init": {
                String host = "http://" + ex.getRequestHeaders().getFirst("Host");
                return ok(new JSONObject().put("userAgreementUrl", host + "/protocol/user_agreement.html")
                        .put("privacyPolicyUrl", host + "/protocol/privacy_policy.html"));
            }
            case "/api/user/v1/guest_login": {
                if (udid.isEmpty()) return fail(BAD_PARAM, "deviceUdid is required");
                Account a = byGuest.get(udid);
                if (a == null) {
                    a = newAccount(0);
                    a.guestUdid = udid;
                    byGuest.put(udid, a);
                }
                a.devices.add(udid);
                return ok(user(a, newToken(a, false), false));
            }
            case "/api/user/v2/account_login": {
                if (s == null || s.pending) return fail(NOT_SIGNED_IN, "not signed in");
                if (s.stale) return ok(user(s.account, "", false).put("isNeedRelogin", 1));
                return ok(user(s.account, token(ex), false));
            }
            case "/api/user/v1/passport_verify_code": {
                String email = p.optString("email");
                boolean taken = byEmail.containsKey(email.toLowerCase());
                if (!email.matches("[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}")) return fail(BAD_PARAM, "bad email");
                if ("1".equals(p.optString("codeType")) && taken) return fail(EMAIL_TAKEN, "email already registered");
                if ("2".equals(p.optString("codeType")) && !taken) return fail(NO_SUCH_EMAIL, "email not registered");
                mail(email);
                return ok(new JSONObject());
            }
            case "/api/user/v1/get_verify_code_with_token": {
                if (s == null || s.stale) return fail(NOT_SIGNED_IN, "not signed in");
                if (s.account.email.isEmpty()) return fail(NOT_ALLOWED, "the account has no email");
                mail(s.account.email);
                return ok(new JSONObject());
            }
            case "/api/user/v1/passport_register": {
                String email = p.optString("email");
                if (byEmail.containsKey(email.toLowerCase())) return fail(EMAIL_TAKEN, "email already registered");
                if (p.optString("password").isEmpty()) return fail(BAD_PARAM, "password is required");
                if (!takeCode(email, p.optString("verifyCode"))) return fail(BAD_CODE, "wrong verify code");
                Account a = newAccount(10);
                setEmail(a, email);
                if (!udid.isEmpty()) a.devices.add(udid);
                return ok(user(a, newToken(a, false), false));
            }
            case "/api/user/v1/passport_login": {
                Account a = byEmail.get(p.optString("email").toLowerCase());
                if (a == null) return fail(NO_SUCH_EMAIL, "email not registered");
                if (p.optString("password").isEmpty()) return fail(BAD_PARAM, "password is required");
                if (a.devices.contains(udid)) return ok(user(a, newToken(a, false), false));
                mail(a.email); // new device: the login completes with confirm_verify_code
                return ok(user(a, newToken(a, true), true));
            }
            case "/api/user/v1/confirm_verify_code": {
                if (s == null || s.stale) return fail(NOT_SIGNED_IN, "not signed in");
                if (!takeCode(s.account.email, p.optString("verifyCode"))) return fail(BAD_CODE, "wrong verify code");
                if (!udid.isEmpty()) s.account.devices.add(udid);
                s.pending = false;
                return ok(user(s.account, token(ex), false));
            }
            case "/api/user/v2/sns_login": {
                String type = p.optString("thirdPartyType"), id = p.optString("thirdPartyUserId");
                if (!type.matches("[12]") || id.isEmpty()) return fail(BAD_PARAM, "bad third party account");
                Account t = thirdAccount(Integer.parseInt(type), id, "");
                if (!udid.isEmpty()) t.devices.add(udid);
                return ok(user(t, newToken(t, false), false));
            }
            case "/api/user/v1/passport_forget_password": {
                Account a = byEmail.get(p.optString("email").toLowerCase());
                if (a == null) return fail(NO_SUCH_EMAIL, "email not registered");
                if (p.optString("password").isEmpty()) return fail(BAD_PARAM, "password is required");
                if (!takeCode(a.email, p.optString("verifyCode"))) return fail(BAD_CODE, "wrong verify code");
                requireRelogin(a.userId);
                return ok(new JSONObject());
            }
        }
        // the rest needs a signed-in account
        if (s == null || s.pending || s.stale) return fail(NOT_SIGNED_IN, "not signed in");
        Account a = s.account;
        switch (path) {
            case "/api/user/v1/passport_reset_password": {
                if (p.optString("password").isEmpty()) return fail(BAD_PARAM, "password is required");
                if (!takeCode(a.email, p.optString("verifyCode"))) return fail(BAD_CODE, "wrong verify code");
                requireRelogin(a.userId);
                return ok(user(a, newToken(a, false), false));
            }
            case "/api/user/v1/reset_email": {
                String email = p.optString("newEmail");
                if (byEmail.containsKey(email.toLowerCase())) return fail(EMAIL_TAKEN, "email already registered");
                if (!takeCode(a.email, p.optString("verifyCode")) || !takeCode(email, p.optString("newVerifyCode")))
                    return fail(BAD_CODE, "wrong verify code");
                byEmail.remove(a.email.toLowerCase());
                setEmail(a, email);
                return ok(user(a, token(ex), false));
            }
            case "/api/user/v1/upgrade_to_apj_account": {
                String email = p.optString("email");
                if (a.accountType == 10) return fail(NOT_ALLOWED, "already an APJ account");
                if (byEmail.containsKey(email.toLowerCase())) return fail(EMAIL_TAKEN, "email already registered");
                if (p.optString("password").isEmpty()) return fail(BAD_PARAM, "password is required");
                if (!takeCode(email, p.optString("verifyCode"))) return fail(BAD_CODE, "wrong verify code");
                if (a.guestUdid != null) byGuest.remove(a.guestUdid);
                a.guestUdid = null;
                a.accountType = 10;
                setEmail(a, email);
                return ok(user(a, token(ex), false));
            }
            case "/api/user/v1/delete_game_account": {
                byId.remove(a.userId);
                byEmail.values().remove(a);
                byGuest.values().remove(a);
                byThird.values().remove(a);
                sessions.values().removeIf(x -> x.account == a);
                return ok(new JSONObject());
            }
            case "/api/user/v1/sync_game_role": {
                for (String k : new String[]{"gAccountId", "gServerId", "gServerName", "gRoleId", "gRoleName"})
                    if (p.optString(k).isEmpty()) return fail(BAD_PARAM, k + " is required");
                roles.put(a.userId + "/" + p.optString("gRoleId"), p);
                return ok(new JSONObject());
            }
            case "/api/payment/v2/create_apj_order_v2": {
                String productId = p.optString("productId"), cpOrderId = p.optString("cpOrderId");
                if (productId.isEmpty() || cpOrderId.isEmpty()) return fail(BAD_PARAM, "productId and cpOrderId are required");
                String uuid = UUID.randomUUID().toString().replace("-", "");
                Long yen = prices.get(productId);
                orders.put(uuid, new JSONObject(body).put("apjOrderUUID", uuid).put("userId", a.userId)
                        .put("amount", yen == null ? 0 : yen).put("status", "created"));
                return ok(new JSONObject().put("apjOrderUUID", uuid).put("cpOrderId", cpOrderId));
            }
            case "/api/payment/v2/update_android_order_v2": {
                JSONObject o = orders.get(p.optString("apjOrderUUID"));
                if (o == null) return fail(UNKNOWN_ORDER, "unknown order");
                if (p.optString("iabPurchaseToken").isEmpty() || !o.optString("productId").equals(p.optString("productId")))
                    return fail(BAD_PARAM, "purchase does not match the order");
                if (!"paid".equals(o.optString("status")))
                    o.put("status", "paid").put("paidMonth", month()).put("iabPurchaseToken", p.optString("iabPurchaseToken"))
                            .put("tpptReceiptId", p.optString("tpptReceiptId"));
                else if (!o.optString("iabPurchaseToken").equals(p.optString("iabPurchaseToken")))
                    return fail(BAD_PARAM, "order already paid with another purchase");
                return ok(new JSONObject());
            }
            case "/api/payment/v2/order_pay_failed_v2": {
                JSONObject o = orders.get(p.optString("apjOrderUUID"));
                if (o == null) return fail(UNKNOWN_ORDER, "unknown order");
                o.put("memo", p.optString("orderMemo"));
                if (!"paid".equals(o.optString("status"))) o.put("status", "failed");
                return ok(new JSONObject());
            }
            case "/api/user/v1/set_birthday": {
                String b = p.optString("birthday");
                if (!b.matches("(19|20)\\d{2}(0[1-9]|1[0-2])") || age(b) < 0) return fail(BAD_PARAM, "bad birthday");
                a.birthday = b;
                return ok(new JSONObject());
            }
            case "/api/user/v1/check_birthday":
                return ok(new JSONObject().put("isSetBirthday", a.birthday.isEmpty() ? 0 : 1));
            case "/api/payment/v1/check_payment_limit": {
                // brackets of APJAgeType_JP; an unknown age takes the strictest one
                int age = a.birthday.isEmpty() ? 0 : age(a.birthday);
                long limit = age < 16 ? 5000 : age < 18 ? 30000 : Long.MAX_VALUE, paid = 0;
                for (JSONObject o : orders.values())
                    if (a.userId.equals(o.optString("userId")) && "paid".equals(o.optString("status"))
                            && month().equals(o.optString("paidMonth"))) paid += o.optLong("amount");
                return ok(new JSONObject().put("isOverLimit", paid >= limit ? 1 : 0));
            }
        }
        return fail(UNKNOWN_API, "unknown api " + path);
    }

    /**
     * The signing string APJRequest builds, checked against X-Signature:
     * "POST&<Accept>&<name>:<value>&...(each header named in X-Signature-Headers, in that order)&<path>&<query>&<Base64 of body>"
     * where the signature is Base64 of the lowercase hex of HMAC-SHA256(string, channel secret of X-Key).
     * A request sent without params (empty body) is signed with an empty last field.
     */
    private String checkSignature(HttpExchange ex, String path, String body) throws Exception {
        Headers h = ex.getRequestHeaders();
        String[] key = keys.get(h.getFirst("X-Key"));
        if (key == null || !key[0].equals(h.getFirst("X-Channel-Key"))) return "unknown app key or channel key";
        String names = h.getFirst("X-Signature-Headers"), signature = h.getFirst("X-Signature");
        if (names == null || signature == null) return "request is not signed";
        List<String> signed = Arrays.asList(names.split(","));
        for (String k : h.keySet())
            if (k.toUpperCase().startsWith("X-") && !k.toUpperCase().startsWith("X-SIGNATURE") && !containsIgnoreCase(signed, k))
                return "header " + k + " is not signed";
        StringBuilder s = new StringBuilder(ex.getRequestMethod()).append('&').append(h.getFirst("Accept"));
        for (String n : signed) s.append('&').append(n).append(':').append(h.getFirst(n));
        String query = ex.getRequestURI().getRawQuery();
        s.append('&').append(path).append('&').append(query == null ? "" : query).append('&');
        if (!body.isEmpty()) s.append(Base64.getEncoder().encodeToString(body.getBytes(StandardCharsets.UTF_8)));
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key[1].getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        StringBuilder hex = new StringBuilder();
        for (byte b : mac.doFinal(s.toString().getBytes(StandardCharsets.UTF_8))) hex.append(String.format("%02x", b));
        byte[] expected = Base64.getEncoder().encode(hex.toString().getBytes(StandardCharsets.UTF_8));
        return MessageDigest.isEqual(expected, signature.getBytes(StandardCharsets.UTF_8)) ? null : "wrong signature";
    }

    /** Apple form-posts code, id_token, state (and user) here; answers a redirect to the end page. */
    private void appleCallback(HttpExchange ex, String path, String body) throws IOException {
        String appKey = path.split("/")[path.split("/").length - 2];
        String base = "http://" + ex.getRequestHeaders().getFirst("Host") + "/api/user/v1/" + appKey;
        String to = base + "/apple_web_login_failed";
        try {
            Map<String, String> form = new HashMap<>();
            String raw = "POST".equals(ex.getRequestMethod()) ? body : ex.getRequestURI().getRawQuery();
            for (String kv : (raw == null ? "" : raw).split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) form.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
            }
            String[] jwt = form.containsKey("id_token") ? form.get("id_token").split("\\.") : new String[0];
            JSONObject claims = jwt.length >= 2 ? new JSONObject(new String(Base64.getUrlDecoder().decode(jwt[1]), StandardCharsets.UTF_8)) : null;
            synchronized (this) {
                if (keys.containsKey(appKey) && claims != null && !claims.optString("sub").isEmpty()) {
                    Account a = thirdAccount(1, claims.optString("sub"), claims.optString("email"));
                    String[] state = form.containsKey("state") ? form.get("state").split("_") : new String[0];
                    if (state.length == 4) a.devices.add(state[1]);
                    to = base + "/apple_web_login_success?accessToken=" + enc(newToken(a, false)) + "&userId=" + enc(a.userId)
                            + "&userEmail=" + enc(a.email) + "&accountType=" + a.accountType;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        System.out.println("[APJServerStub] " + path + " -> 302 " + to);
        ex.getResponseHeaders().set("Location", to);
        ex.sendResponseHeaders(302, -1);
        ex.close();
    }

    private Account newAccount(int type) {
        Account a = new Account();
        a.userId = String.valueOf(nextUserId++);
        a.accountType = type;
        byId.put(a.userId, a);
        return a;
    }

    private Account thirdAccount(int type, String id, String email) {
        Account a = byThird.get(type + ":" + id);
        if (a == null) {
            a = newAccount(type);
            a.thirdKey = type + ":" + id;
            a.email = email;
            byThird.put(a.thirdKey, a);
        }
        return a;
    }

    private void setEmail(Account a, String email) {
        a.email = email;
        byEmail.put(email.toLowerCase(), a);
    }

    private String newToken(Account a, boolean pending) {
        String token = UUID.randomUUID().toString().replace("-", "");
        Session s = new Session(a);
        s.pending = pending;
        sessions.put(token, s);
        return token;
    }

    private static String token(HttpExchange ex) {
        return ex.getRequestHeaders().getFirst("X-AccessToken");
    }

    private void mail(String email) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(email.toLowerCase(), code);
        System.out.println("[APJServerStub] mail to " + email + ": your verify code is " + code);
    }

    /** A code is good once, for the email it was mailed to. */
    private boolean takeCode(String email, String code) {
        return !code.isEmpty() && codes.remove(email.toLowerCase(), code);
    }

    private JSONObject user(Account a, String token, boolean needVerifyCode) throws Exception {
        return new JSONObject().put("accessToken", token).put("userId", a.userId).put("userEmail", a.email)
                .put("accountType", a.accountType).put("userStatus", a.userStatus)
                .put("isNeedVerifyCode", needVerifyCode ? 1 : 0).put("isNeedRelogin", 0);
    }

    private static int age(String yyyyMM) {
        Calendar now = Calendar.getInstance();
        int age = now.get(Calendar.YEAR) - Integer.parseInt(yyyyMM.substring(0, 4));
        return now.get(Calendar.MONTH) + 1 < Integer.parseInt(yyyyMM.substring(4, 6)) ? age - 1 : age;
    }

    private static String month() {
        Calendar now = Calendar.getInstance();
        return now.get(Calendar.YEAR) + "-" + (now.get(Calendar.MONTH) + 1);
    }

    private static JSONObject ok(JSONObject data) throws Exception {
        return new JSONObject().put("code", 0).put("msg", "success").put("data", data);
    }

    private static JSONObject fail(int code, String msg) {
        try {
            return new JSONObject().put("code", code).put("msg", msg);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean containsIgnoreCase(List<String> list, String s) {
        for (String x : list) if (x.equalsIgnoreCase(s)) return true;
        return false;
    }

    private static String enc(String s) throws Exception {
        return URLEncoder.encode(s, "UTF-8");
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) != -1; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }
}
