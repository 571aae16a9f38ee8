// Backend stand-in: the app's own server, run on this machine (loopback) for development and tests.
// HTTP on 127.0.0.1:18080 (the JSON endpoints the app calls, uploads under /oss, the IP lookup, static
// pages and placeholder images) and the WebSocket relay on 127.0.0.1:18081. All state is kept in memory.
// Payment stays unpaid: a user becomes a member only through the test-only calls setMember/markOrderPaid.
// Data files: stubs/backend/data/{flags,goods,shield}.json, read relative to the working directory (the
// project's top folder). Run alone from there:
//   mvn -B -q test-compile dependency:build-classpath -Dmdep.outputFile=target/cp.txt
//   java -cp "target/test-classes:target/classes:$(cat target/cp.txt)" backend.BackendServer
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

public class BackendServer {
    private static final String HOST = "127.0.0.1";
    private static final int HTTP_PORT = 18080, WS_PORT = 18081;
    public static final String BASE = "http://" + HOST + ":" + HTTP_PORT;
    static final String WX_APP_ID = "wx0000000000000000", WX_MCH_ID = "1600000000", PAY_KEY = "backend-stand-in-pay-key";
    private static final long DAY = 86400000L;
    /** Key of the running server in the JVM's properties, so a copy loaded by another class loader finds it. */
    private static final String RUNNING = "backend.BackendServer.running";
    private static BackendServer instance;

    // ---- stored data, all guarded by this ----
    private final Map<String, Account> accounts = new LinkedHashMap<>();          // uid -> account
    private final Map<String, String> tokens = new HashMap<>();                   // token -> uid
    private final Map<String, String> codes = new HashMap<>(), sentCodes = new HashMap<>(); // phone -> code
    private final Map<String, String> oneKeyTokens = new HashMap<>(); // one-key token -> phone
    private final Map<String, Map<String, String>> friends = new HashMap<>();     // uid -> (friend uid -> remark)
    private final Map<String, Msg> messages = new LinkedHashMap<>();              // message id -> friend request
    private final Map<String, List<Position>> positions = new HashMap<>();        // uid -> fixes
    private final Map<String, Order> orders = new LinkedHashMap<>();              // order id -> order
    private final List<Refund> refunds = new ArrayList<>();
    private final List<JSONObject> feedback = new ArrayList<>();
    private final Map<String, JSONObject> versions = new HashMap<>();             // appId -> version record
    private final Map<String, byte[]> objects = new HashMap<>();                  // /oss path -> bytes
    private int nextUid = 10001, seq;

    private final SecureRandom random = new SecureRandom();
    private final Map<String, Api> open = new HashMap<>(), userApi = new HashMap<>();
    private Object peer; // the running server, when another class loader of this JVM started it
    private Relay relay;
    private volatile boolean down;

    static class Account { String uid, phone, nickname, headUrl; long regTime, dueTime; boolean testing; }
    static class Msg { String id, from, to, content; int state; long time; }           // state 0 pending, 1 agreed, 2 refused
    static class Position { String longitude, latitude, placeName, positionway; long time; }
    static class Order { String id, uid, forUid, goodsName; int days; boolean paid; long time; }
    static class Refund { String uid, orderNumber, reason, accountPhone, refundclassify, stateName, handlingContent; JSONArray images; long time; }
    interface Api { JSONObject call(Account me, JSONObject p) throws Exception; }

    // ================================================================ start, stop, test-only calls

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("[backend] HTTP " + BASE + "   WebSocket ws://" + HOST + ":" + WS_PORT + "   (Ctrl-C stops)");
        Thread.currentThread().join();
    }

    /** Starts both listeners once per JVM and returns the server; later calls return the same one. */
    public static synchronized BackendServer start() {
        if (instance != null) return instance;
        BackendServer s = new BackendServer();
        synchronized (System.getProperties()) {
            s.peer = System.getProperties().get(RUNNING);
            if (s.peer == null) {
                s.listen();
                System.getProperties().put(RUNNING, s);
            }
        }
        return instance = s;
    }

    /** Clears every stored account, friend, message, position, order, refund, feedback, version and upload; closes the sockets. */
    public void reset() {
        if (peer != null) { call("reset"); return; }
        synchronized (this) {
            accounts.clear(); tokens.clear(); codes.clear(); sentCodes.clear(); oneKeyTokens.clear(); friends.clear(); messages.clear();
            positions.clear(); orders.clear(); refunds.clear(); feedback.clear();
            versions.clear(); objects.clear();
            nextUid = 10001; seq = 0;
        }
        down = false;
        if (relay != null) {
            for (Set<WebSocket> set : relay.bound.values()) for (WebSocket s : set) s.close();
            relay.bound.clear();
        }
    }

    /** Test only: the user with this phone (created if new) is a paid member for {@code days} days from now (0 or less: not a member). */
    public void setMember(String phone, int days) {
        if (peer != null) { call("setMember", phone, days); return; }
        synchronized (this) {
            register(phone).dueTime = now() + days * DAY;
        }
        System.out.println("[backend] test: " + phone + " member for " + days + " days");
    }

    /** Test only: the order is paid; the user it was bought for is a member for the plan's days more. */
    public void markOrderPaid(String orderId) {
        if (peer != null) { call("markOrderPaid", orderId); return; }
        synchronized (this) {
            Order o = orders.get(orderId);
            if (o == null) throw new IllegalArgumentException("no order " + orderId);
            Account a = accounts.get(o.forUid);
            if (o.paid || a == null) return;
            o.paid = true;
            a.dueTime = Math.max(now(), a.dueTime) + o.days * DAY;
        }
        System.out.println("[backend] test: order " + orderId + " paid");
    }

    /** Test only: the user with this phone (created if new) is (or is no longer) a test account. */
    public void setTesting(String phone, boolean testing) {
        if (peer != null) { call("setTesting", phone, testing); return; }
        synchronized (this) { register(phone).testing = testing; }
    }

    /** Test only: the text of the last feedback the user with this phone sent, or null. */
    public String lastFeedback(String phone) {
        if (peer != null) return (String) call("lastFeedback", phone);
        synchronized (this) {
            Account a = byPhone(phone);
            String text = null;
            for (JSONObject f : feedback) if (a != null && a.uid.equals(f.getString("uid"))) text = f.getString("content");
            return text;
        }
    }

    /** Test only (the staff's decision): the newest waiting refund application of this phone's user is approved or rejected with this answer. */
    public void handleRefund(String phone, boolean approved, String answer) {
        if (peer != null) { call("handleRefund", phone, approved, answer); return; }
        synchronized (this) {
            Account a = byPhone(phone);
            for (int i = refunds.size() - 1; i >= 0; i--) {
                Refund r = refunds.get(i);
                if (a != null && r.uid.equals(a.uid) && r.stateName.equals("等待处理")) {
                    r.stateName = approved ? "申请通过" : "申请驳回";
                    r.handlingContent = answer;
                    return;
                }
            }
        }
        throw new IllegalArgumentException("no waiting refund of " + phone);
    }

    /** Test only (the sign-in service's part): a one-key login token for this phone, good for one quickLogin. */
    public String oneKeyToken(String phone) {
        if (peer != null) return (String) call("oneKeyToken", phone);
        synchronized (this) {
            String token = UUID.randomUUID().toString();
            oneKeyTokens.put(token, phone);
            return token;
        }
    }

    /** Test only: the last SMS code sent to this phone, or null. */
    public String lastCode(String phone) {
        if (peer != null) return (String) call("lastCode", phone);
        synchronized (this) { return sentCodes.get(phone); }
    }

    /** Test only: how many open sockets are bound to this uid. */
    public int sockets(String uid) {
        if (peer != null) return (Integer) call("sockets", uid);
        int n = 0;
        for (WebSocket s : relay.bound.getOrDefault(uid, Set.of())) if (s.isOpen()) n++;
        return n;
    }

    /** Test only: the id of the newest order the user with this phone created, or null. */
    public String lastOrderId(String phone) {
        if (peer != null) return (String) call("lastOrderId", phone);
        synchronized (this) {
            Account a = byPhone(phone);
            String id = null;
            for (Order o : orders.values()) if (a != null && o.uid.equals(a.uid)) id = o.id;
            return id;
        }
    }

    /** Test only: while down, every HTTP request is answered 503 without a body. */
    public void setDown(boolean down) {
        if (peer != null) { call("setDown", down); return; }
        this.down = down;
    }

    private Object call(String name, Object... args) {
        try {
            for (Method m : peer.getClass().getMethods())
                if (m.getName().equals(name) && m.getParameterCount() == args.length) return m.invoke(peer, args);
            throw new IllegalStateException(name);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private void listen() {
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress(HOST, HTTP_PORT), 0);
            http.createContext("/", this::handle);
            http.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "backend-http");
                t.setDaemon(true);
                return t;
            }));
            http.start();
            relay = new Relay();
            relay.start();
            if (!relay.started.await(10, TimeUnit.SECONDS) || relay.failure != null)
                throw new IllegalStateException("WebSocket port " + WS_PORT, relay.failure);
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException("backend stand-in cannot start", e);
        }
    }

    BackendServer() {
        open.put("/Publicapi/User/sendCode", (me, p) -> sendCode(p));
        open.put("/Publicapi/User/codeRegister", (me, p) -> codeRegister(p));
        open.put("/Publicapi/User/quickLogin", (me, p) -> quickLogin(p));
        open.put("/Publicapi/User/getUid", (me, p) -> getUid(p));
        open.put("/Publicapi/Goods/getGoosInfo", (me, p) -> ok("获取成功").fluentPut("info", JSON.parseArray(data("goods.json"))));
        open.put("/Publicapi/Payzfb/createOrder", (me, p) -> createOrder(p, "zfb"));
        open.put("/Publicapi/Paywx/createOrder", (me, p) -> createOrder(p, "wx"));
        open.put("/Publicapi/Version/setVersion", (me, p) -> setVersion(p));
        open.put("/Publicapi/Version/getVersion", (me, p) -> getVersion(p));
        open.put("/Newtool/Onoff/getOnAbStatus", (me, p) -> ok("获取成功").fluentPut("info", flags()));
        open.put("/Newtool/Positioning/isPingbi", (me, p) -> isPingbi(p));
        open.put("/Newtool/Log/addOpenNewAPP", (me, p) -> log("app opened", p));
        open.put("/Newtool/Log/addDevices", (me, p) -> log("device", p));
        userApi.put("/Newtool/Wtypro/obtainUserInfo", this::userInfo);
        userApi.put("/Newtool/Wtypro/bindWx", this::bindWx);
        userApi.put("/Newtool/Positioning/requestTwoFriend", this::requestFriend);
        userApi.put("/Newtool/Positioning/getMessageNumContent", this::messageNum);
        userApi.put("/Newtool/Positioning/myMessage", this::myMessage);
        userApi.put("/Newtool/Positioning/agreeApply", this::agreeApply);
        userApi.put("/Newtool/Positioning/deleteNews", this::deleteNews);
        userApi.put("/Newtool/Positioning/friendListTwo", this::friendList);
        userApi.put("/Newtool/Positioning/editFriendInfo", this::editFriend);
        userApi.put("/Newtool/Positioning/deleteFriend", this::deleteFriend);
        userApi.put("/Newtool/Positioning/addPositionInfo", (me, p) -> addPositions(me, new JSONArray(List.of(p))));
        userApi.put("/Newtool/Positioning/moreNewPositionInfo", (me, p) -> addPositions(me, fixes(p.getString("locationlist"))));
        userApi.put("/Newtool/Positioning/queryPositionRecord", this::queryPositions);
        userApi.put("/Newtool/Positioning/maketryOut", (me, p) -> fail(0, "试用功能暂未开放，请开通会员后使用"));
        userApi.put("/Newtool/Positioning/submitApplyRefund", this::submitRefund);
        userApi.put("/Newtool/Positioning/myApplyRefund", this::myRefunds);
        userApi.put("/Newtool/Positioning/addFeedback", this::addFeedback);
        userApi.put("/Newtool/Positioning/dingweiCancellation", this::cancelAccount);
    }

    // ================================================================ HTTP plumbing

    private void handle(HttpExchange ex) throws IOException {
        if (down) {
            send(ex, 503, "text/plain", new byte[0]);
            return;
        }
        String method = ex.getRequestMethod(), path = ex.getRequestURI().getPath().replaceAll("/{2,}", "/");
        try {
            byte[] body = ex.getRequestBody().readAllBytes();
            if (path.startsWith("/oss/")) {
                oss(ex, method, path, body);
            } else if (path.startsWith("/img/") && path.endsWith(".png")) {
                send(ex, 200, "image/png", png(path));
            } else if (path.equals("/cityjson")) {
                // The IP lookup script fills in the city of the caller's address. Here only cip
                // comes from the connection, while the city id and name are fixed.
                String ip = ex.getRemoteAddress().getAddress().getHostAddress();
                send(ex, 200, "application/javascript; charset=utf-8",
                        ("var returnCitySN = {\"cip\": \"" + ip + "\", \"cid\": \"000000\", \"cname\": \"本机\"};").getBytes(StandardCharsets.UTF_8));
            } else if (PAGES.containsKey(path)) {
                String[] page = PAGES.get(path);
                send(ex, 200, "text/html; charset=utf-8", ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" "
                        + "content=\"width=device-width\"><title>" + page[0] + "</title></head><body><h2>" + page[0] + "</h2><p>"
                        + page[1] + "</p></body></html>").getBytes(StandardCharsets.UTF_8));
            } else {
                JSONObject p = params(ex.getRequestURI().getRawQuery(), new String(body, StandardCharsets.UTF_8).trim());
                JSONObject reply;
                synchronized (this) {
                    reply = api(path, p);
                }
                System.out.println("[backend] " + path + " -> " + (reply == null ? "404" : reply.get("code") + " " + reply.get("msg")));
                json(ex, reply == null ? 404 : 200, reply == null ? fail(0, "接口不存在") : reply);
            }
        } catch (Exception e) {
            e.printStackTrace();
            json(ex, 500, fail(0, "服务器繁忙，请稍后重试"));
        }
    }

    private JSONObject api(String path, JSONObject p) throws Exception {
        Api a = open.get(path);
        if (a != null) return a.call(null, p);
        a = userApi.get(path);
        if (a == null) return null;
        Account me = user(p);
        return me == null ? fail(-2, "登录已失效，请重新登录") : a.call(me, p);
    }

    /** Request values from the query string and the body (JSON text or a url-encoded form). */
    private static JSONObject params(String query, String body) {
        JSONObject p = new JSONObject(true);
        form(query, p);
        if (body.startsWith("{")) p.putAll(JSON.parseObject(body));
        else form(body, p);
        return p;
    }

    private static void form(String text, JSONObject p) {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) p.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
        }
    }

    private static void json(HttpExchange ex, int status, JSONObject reply) throws IOException {
        send(ex, status, "application/json; charset=utf-8",
                JSON.toJSONString(reply, SerializerFeature.DisableCircularReferenceDetect).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }

    /** PUT stores the bytes, GET serves them back (the object store the refund screenshots go to). */
    private void oss(HttpExchange ex, String method, String path, byte[] body) throws IOException {
        byte[] stored;
        synchronized (this) {
            if ("PUT".equals(method) || "POST".equals(method)) objects.put(path, body);
            stored = objects.get(path);
        }
        if ("PUT".equals(method) || "POST".equals(method)) json(ex, 200, ok("上传成功").fluentPut("url", BASE + path));
        else if (stored == null) json(ex, 404, fail(0, "文件不存在"));
        else send(ex, 200, URLConnection.guessContentTypeFromName(path) == null ? "application/octet-stream" : URLConnection.guessContentTypeFromName(path), stored);
    }

    /** A solid placeholder picture for any /img/NAME.png (banners, invitation pictures, head images). */
    private static byte[] png(String path) throws IOException {
        boolean head = path.contains("head");
        BufferedImage img = new BufferedImage(head ? 160 : 640, head ? 160 : 320, BufferedImage.TYPE_INT_RGB);
        int rgb = path.contains("icon_groupsendheard") ? 0xFF9E9E9E : Color.HSBtoRGB((path.hashCode() & 0xFF) / 255f, 0.55f, 0.95f);
        for (int y = 0; y < img.getHeight(); y++) for (int x = 0; x < img.getWidth(); x++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private static final Map<String, String[]> PAGES = Map.of(
            "/policy/user.html", new String[]{"用户协议", "欢迎使用天眼速寻。注册即表示您同意按本协议使用定位共享服务；位置仅共享给经您同意添加的亲友，您可随时删除好友或注销账户。"},
            "/policy/privacy.html", new String[]{"隐私政策", "我们仅在您授权后收集手机号码、位置和设备信息，用于账号登录与亲友间的位置共享，不会向第三方提供。您可在设置中注销账户以删除全部数据。"},
            "/policy/vip.html", new String[]{"会员服务条例", "会员为虚拟服务，支付成功后立即生效，有效期按所购套餐计算；如有疑问可在“我想退款”中提交申请，我们将在1-3个工作日内处理。"},
            "/share.html", new String[]{"天眼速寻", "轻松守护家人好友的安全：下载天眼速寻，添加亲友后即可互相查看位置与轨迹。"},
            "/help.html", new String[]{"帮助教程", "1. 使用手机号登录；2. 在首页点击添加亲友，输入对方手机号发送申请；3. 对方同意后即可在首页查看对方位置和轨迹。"},
            "/faq.html", new String[]{"常见问题", "看不到位置？请确认双方都已开启定位权限并保持网络畅通；收不到好友申请？请下拉刷新首页或进入消息页查看。"});

    // ================================================================ accounts

    private JSONObject sendCode(JSONObject p) {
        String phone = p.getString("phone");
        if (!validPhone(phone)) return fail(0, "请输入正确的手机号码");
        String code = String.format("%04d", random.nextInt(10000));
        codes.put(phone, code);
        sentCodes.put(phone, code);
        System.out.println("[backend] SMS code for " + phone + ": " + code);
        return ok("验证码已发送");
    }

    private JSONObject codeRegister(JSONObject p) {
        String phone = p.getString("phone"), code = codes.get(phone);
        if (!validPhone(phone)) return fail(0, "请输入正确的手机号码");
        if (code == null) return fail(0, "请先获取验证码");
        if (!code.equals(p.getString("codeNum"))) return fail(0, "验证码错误，请重新输入");
        codes.remove(phone);
        return login(register(phone));
    }

    /** Accepts once a token that the sign-in service handed out (oneKeyToken). */
    private JSONObject quickLogin(JSONObject p) {
        String phone = oneKeyTokens.remove(String.valueOf(p.getString("access_token")));
        if (phone == null) return fail(0, "一键登录认证失败，请使用验证码登录");
        return login(register(phone));
    }

    private JSONObject login(Account a) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, a.uid);
        return ok("登录成功").fluentPut("info", obj("userToken", token, "uid", a.uid));
    }

    private Account register(String phone) {
        Account a = byPhone(phone);
        if (a == null) {
            a = new Account();
            a.uid = String.valueOf(nextUid++);
            a.phone = phone;
            a.nickname = "普通用户" + phone.substring(phone.length() - 4);
            a.headUrl = BASE + "/img/icon_groupsendheard.png";
            a.regTime = a.dueTime = now(); // never paid: due at registration
            accounts.put(a.uid, a);
            System.out.println("[backend] new account " + a.uid + " for " + phone);
        }
        return a;
    }

    private Account user(JSONObject p) {
        String uid = tokens.get(p.getString("userToken"));
        return uid == null ? null : accounts.get(uid);
    }

    private Account byPhone(String phone) {
        for (Account a : accounts.values()) if (a.phone.equals(phone)) return a;
        return null;
    }

    private static boolean member(Account a) { return a.dueTime > now(); }

    private JSONObject userInfo(Account me, JSONObject p) {
        long left = me.dueTime - now();
        return ok("获取成功").fluentPut("info", obj("id", me.uid, "account", me.uid, "nickname", me.nickname, "headTmg", me.headUrl,
                "phone", Base64.getEncoder().encodeToString(me.phone.getBytes(StandardCharsets.UTF_8)), "testing", me.testing ? "1" : "0",
                "invitationUrl", BASE + "/share.html?uid=" + me.uid, "vtype", left <= 0 ? 0 : left > 712 * DAY ? 2 : 1,
                "dueTime", time(me.dueTime), "regTime", time(me.regTime)));
    }

    private JSONObject getUid(JSONObject p) {
        Account a = byPhone(p.getString("phone"));
        return a == null ? fail(0, "该用户不存在") : ok("获取成功").fluentPut("uid", Integer.parseInt(a.uid));
    }

    /** WeChat login code: the account takes a WeChat nickname and head image. */
    private JSONObject bindWx(Account me, JSONObject p) {
        if (empty(p.getString("code"))) return fail(0, "微信授权失败，请重试");
        me.nickname = "微信用户" + me.phone.substring(me.phone.length() - 4);
        me.headUrl = BASE + "/img/head_" + me.uid + ".png";
        return ok("绑定成功");
    }

    private JSONObject cancelAccount(Account me, JSONObject p) {
        accounts.remove(me.uid);
        tokens.values().removeIf(me.uid::equals);
        codes.remove(me.phone);
        friends.remove(me.uid);
        for (Map<String, String> f : friends.values()) f.remove(me.uid);
        messages.values().removeIf(m -> m.from.equals(me.uid) || m.to.equals(me.uid));
        positions.remove(me.uid);
        return ok("注销成功");
    }

    // ================================================================ friends and requests

    private Map<String, String> friendsOf(String uid) { return friends.computeIfAbsent(uid, k -> new LinkedHashMap<>()); }

    private JSONObject requestFriend(Account me, JSONObject p) {
        String phone = p.getString("beinvitedPhone") == null ? "" : p.getString("beinvitedPhone").trim();
        if (!validPhone(phone)) return fail(0, "请输入正确的手机号码");
        if (phone.equals(me.phone)) return fail(0, "不能添加自己为好友");
        Account to = byPhone(phone);
        if (to == null) return fail(0, "该号码还未注册，快邀请TA下载使用吧");
        if (friendsOf(me.uid).containsKey(to.uid)) return fail(0, "对方已经是您的好友");
        messages.values().removeIf(m -> m.state == 0 && m.from.equals(me.uid) && m.to.equals(to.uid));
        Msg m = new Msg();
        m.id = String.valueOf(++seq);
        m.from = me.uid;
        m.to = to.uid;
        m.time = now();
        m.content = me.phone + "请求添加您为好友，同意后双方可互相查看位置和轨迹";
        messages.put(m.id, m);
        return ok("好友申请已发送，请等待对方同意");
    }

    private List<Msg> inbox(Account me, boolean pendingOnly) {
        List<Msg> list = new ArrayList<>();
        for (Msg m : messages.values()) if (m.to.equals(me.uid) && (!pendingOnly || m.state == 0)) list.add(0, m);
        return list; // newest first
    }

    private JSONObject messageNum(Account me, JSONObject p) {
        List<Msg> pending = inbox(me, true);
        JSONObject data = obj("num", pending.size());
        if (!pending.isEmpty()) data.put("messageInfo", obj("messageid", pending.get(0).id, "content", pending.get(0).content));
        return ok("获取成功").fluentPut("data", data);
    }

    private JSONObject myMessage(Account me, JSONObject p) {
        JSONArray data = new JSONArray();
        for (Msg m : inbox(me, false)) data.add(obj("messageid", m.id, "content", m.content, "addTime", time(m.time), "state", m.state));
        return ok("获取成功").fluentPut("data", data);
    }

    private JSONObject agreeApply(Account me, JSONObject p) {
        Msg m = messages.get(p.getString("messageid"));
        if (m == null || !m.to.equals(me.uid)) return fail(0, "该消息不存在");
        if (m.state != 0) return fail(0, "该申请已处理");
        if (!accounts.containsKey(m.from)) {
            m.state = 2;
            return fail(0, "对方账号已注销");
        }
        if (!"1".equals(p.getString("state"))) {
            m.state = 2;
            return ok("已拒绝该好友申请");
        }
        friendsOf(me.uid).putIfAbsent(m.from, "");
        friendsOf(m.from).putIfAbsent(me.uid, "");
        for (Msg o : messages.values()) // a request the other way round is settled as well
            if (o.state == 0 && (o.from + o.to).equals(m.to + m.from)) o.state = 1;
        m.state = 1;
        return ok("已同意，你们已成为好友");
    }

    private JSONObject deleteNews(Account me, JSONObject p) {
        Msg m = messages.get(p.getString("messageid"));
        if (m == null || !m.to.equals(me.uid)) return fail(0, "该消息不存在");
        messages.remove(m.id);
        return ok("删除成功");
    }

    private JSONObject friendList(Account me, JSONObject p) {
        JSONArray data = new JSONArray();
        for (Map.Entry<String, String> f : friendsOf(me.uid).entrySet()) {
            Account a = accounts.get(f.getKey());
            if (a == null) continue;
            JSONObject o = obj("beinvitedUid", a.uid, "nickname", f.getValue().isEmpty() ? a.nickname : f.getValue(), "beinvitedPhone", a.phone,
                    "headUrl", a.headUrl, "isdueTime", member(a) ? 1 : 2);
            List<Position> list = positions.get(a.uid);
            if (list != null && !list.isEmpty()) {
                Position last = list.get(list.size() - 1);
                o.fluentPut("placeName", last.placeName).fluentPut("time", time(last.time));
            }
            data.add(o);
        }
        return ok("获取成功").fluentPut("data", data);
    }

    private JSONObject editFriend(Account me, JSONObject p) {
        String uid = p.getString("beinvitedUid"), name = p.getString("nickname") == null ? "" : p.getString("nickname").trim();
        if (!friendsOf(me.uid).containsKey(uid)) return fail(0, "该好友不存在");
        if (name.isEmpty()) return fail(0, "备注名不能为空");
        friendsOf(me.uid).put(uid, name);
        return ok("修改成功");
    }

    private JSONObject deleteFriend(Account me, JSONObject p) {
        String uid = p.getString("beinvitedUid");
        if (friendsOf(me.uid).remove(uid) == null) return fail(0, "该好友不存在");
        friendsOf(uid).remove(me.uid);
        return ok("删除成功");
    }

    // ================================================================ positions

    /** A batch of fixes parsed from its JSON array text, or null when the text is missing or not an array. */
    private static JSONArray fixes(String text) {
        try {
            return JSON.parseArray(text);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Stores the fixes only when every one of them is valid; otherwise none. */
    private JSONObject addPositions(Account me, JSONArray fixes) {
        if (fixes == null) return fail(0, "位置信息有误");
        List<Position> checked = new ArrayList<>();
        try {
            for (int i = 0; i < fixes.size(); i++) {
                JSONObject f = fixes.getJSONObject(i);
                Position pos = new Position();
                Double.parseDouble(pos.longitude = f.getString("longitude"));
                Double.parseDouble(pos.latitude = f.getString("latitude"));
                pos.placeName = f.getString("placeName");
                pos.positionway = f.getString("positionway");
                pos.time = parseTime(f.getString("addTime"), now());
                checked.add(pos);
            }
        } catch (RuntimeException e) {
            return fail(0, "位置信息有误");
        }
        List<Position> list = positions.computeIfAbsent(me.uid, k -> new ArrayList<>());
        list.addAll(checked);
        list.sort((a, b) -> Long.compare(a.time, b.time));
        return ok("上传成功");
    }

    /** The caller's own fixes, or a friend's (beinvitedUid), oldest first, optionally within startTime..endTime. */
    private JSONObject queryPositions(Account me, JSONObject p) {
        String uid = empty(p.getString("beinvitedUid")) ? me.uid : p.getString("beinvitedUid");
        if (!uid.equals(me.uid) && !friendsOf(me.uid).containsKey(uid)) return fail(0, "对方不是您的好友，无法查看位置");
        long from = parseTime(p.getString("startTime"), 0), to = parseTime(p.getString("endTime"), Long.MAX_VALUE);
        JSONArray data = new JSONArray();
        for (Position pos : positions.getOrDefault(uid, Collections.emptyList()))
            if (pos.time >= from && pos.time <= to)
                data.add(obj("longitude", pos.longitude, "latitude", pos.latitude, "placeName", pos.placeName,
                        "addTime", time(pos.time), "positionway", pos.positionway));
        return ok("获取成功").fluentPut("data", data);
    }

    // ================================================================ goods, orders, refunds

    /** Alipay answers an order string; WeChat Pay answers the signed fields its PayReq needs. Both orders stay unpaid. */
    private JSONObject createOrder(JSONObject p, String channel) throws IOException {
        Account me = user(p);
        if (me == null) return payFail(channel, -2, "登录已失效，请重新登录");
        JSONArray goods = JSON.parseArray(data("goods.json"));
        JSONObject chosen = null, entry = null;
        for (int i = 0; i < goods.size(); i++) if (goods.getJSONObject(i).getString("id").equals(p.getString("goodsId"))) chosen = goods.getJSONObject(i);
        if (chosen == null) return payFail(channel, 0, "该套餐不存在，请刷新后重试");
        for (int i = 0; i < goods.size(); i++) {
            JSONObject g = goods.getJSONObject(i);
            if (g.getString("goodsName").equals(chosen.getString("goodsName")) && g.getString("payType").contains(channel)) entry = g;
        }
        if (entry == null) return payFail(channel, 0, "该套餐暂不支持此支付方式");
        String amount = entry.getString("price");
        try {
            if (p.getString("total_amount") != null && new BigDecimal(amount).compareTo(new BigDecimal(p.getString("total_amount"))) != 0)
                return payFail(channel, 0, "套餐价格已变动，请刷新后重试");
        } catch (NumberFormatException e) {
            return payFail(channel, 0, "订单金额有误");
        }
        Account forUser = empty(p.getString("beinvitedPhone")) ? me : byPhone(p.getString("beinvitedPhone"));
        if (forUser == null) return payFail(channel, 0, "该号码还未注册，无法为其开通会员");
        Order o = new Order();
        o.time = now();
        o.id = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(o.time)) + String.format("%04d", ++seq % 10000);
        o.uid = me.uid;
        o.forUid = forUser.uid;
        o.goodsName = entry.getString("goodsName");
        o.days = entry.getIntValue("huiyuanDays");
        orders.put(o.id, o);
        System.out.println("[backend] order " + o.id + " (" + channel + ", " + o.goodsName + ", " + amount + ") created, unpaid");
        if (channel.equals("zfb")) {
            Map<String, String> f = new TreeMap<>();
            f.put("app_id", "2021000000000000");
            f.put("method", "alipay.trade.app.pay");
            f.put("charset", "utf-8");
            f.put("sign_type", "RSA2");
            f.put("version", "1.0");
            f.put("timestamp", time(o.time));
            f.put("notify_url", BASE + "/Publicapi/Payzfb/notify");
            f.put("biz_content", JSON.toJSONString(obj("out_trade_no", o.id, "total_amount", amount, "subject", o.goodsName, "product_code", "QUICK_MSECURITY_PAY")));
            StringBuilder s = new StringBuilder();
            for (Map.Entry<String, String> e : f.entrySet()) s.append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue(), StandardCharsets.UTF_8)).append('&');
            // The fields say sign_type RSA2, but this sign is only a base64 SHA-256 digest of the
            // URL-encoded string with PAY_KEY appended. Alipay's RSA2 is instead an RSA signature
            // made with the merchant's private key over the sorted, unencoded key=value string.
            s.append("sign=").append(URLEncoder.encode(Base64.getEncoder().encodeToString(digest("SHA-256", s + PAY_KEY)), StandardCharsets.UTF_8));
            return ok("下单成功").fluentPut("orderString", s.toString());
        }
        Map<String, String> f = new TreeMap<>();
        f.put("appid", WX_APP_ID);
        f.put("partnerid", WX_MCH_ID);
        f.put("prepayid", "wx" + o.id);
        f.put("package", "Sign=WXPay");
        f.put("noncestr", UUID.randomUUID().toString().replace("-", ""));
        f.put("timestamp", String.valueOf(o.time / 1000));
        StringBuilder s = new StringBuilder();
        for (Map.Entry<String, String> e : f.entrySet()) s.append(e.getKey()).append('=').append(e.getValue()).append('&');
        StringBuilder sign = new StringBuilder();
        for (byte b : digest("MD5", s + "key=" + PAY_KEY)) sign.append(String.format("%02X", b));
        JSONObject app = new JSONObject(true);
        app.putAll(f);
        app.put("timestamp", o.time / 1000);
        app.put("sign", sign.toString());
        return ok("success").fluentPut("info", obj("errorMsg", "success", "responseData", obj("app_response", app)));
    }

    /** The WeChat reply always holds info.errorMsg, which the app reads before anything else. */
    private static JSONObject payFail(String channel, int code, String msg) {
        JSONObject r = fail(code, msg);
        return channel.equals("wx") ? r.fluentPut("info", obj("errorMsg", msg)) : r;
    }

    private JSONObject submitRefund(Account me, JSONObject p) {
        if (!List.of("1", "2", "3").contains(String.valueOf(p.getString("refundclassify")))) return fail(0, "请选择退款类型");
        if (empty(p.getString("accountPhone"))) return fail(0, "请填写付款账号");
        if (empty(p.getString("reason"))) return fail(0, "请填写退款原因");
        Refund r = new Refund();
        r.uid = me.uid;
        r.time = now();
        r.orderNumber = "TK" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(r.time)) + String.format("%04d", ++seq % 10000);
        r.refundclassify = p.getString("refundclassify");
        r.accountPhone = p.getString("accountPhone");
        r.reason = p.getString("reason");
        try {
            r.images = empty(p.getString("secondaryImages")) ? new JSONArray() : JSON.parseArray(p.getString("secondaryImages"));
        } catch (RuntimeException e) {
            return fail(0, "截图地址有误");
        }
        r.stateName = "等待处理";
        r.handlingContent = "您的申请已提交，我们将在1-3个工作日内处理";
        refunds.add(r);
        return ok("提交成功，我们将在1-3个工作日内处理");
    }

    private JSONObject myRefunds(Account me, JSONObject p) {
        JSONArray data = new JSONArray();
        for (Refund r : refunds)
            if (r.uid.equals(me.uid))
                data.add(0, obj("orderNumber", r.orderNumber, "reason", r.reason, "accountPhone", r.accountPhone, "refundclassify", r.refundclassify,
                        "stateName", r.stateName, "handlingContent", r.handlingContent, "addTime", time(r.time), "secondaryImages", r.images));
        return ok("获取成功").fluentPut("data", data);
    }

    // ================================================================ records, flags, shield list, versions

    private JSONObject addFeedback(Account me, JSONObject p) {
        if (empty(p.getString("content"))) return fail(0, "请输入反馈内容");
        feedback.add(obj("uid", me.uid, "content", p.getString("content")));
        return ok("提交成功");
    }

    /** An app-open or device record: one log line, nothing kept. */
    private static JSONObject log(String kind, JSONObject p) {
        p.remove("userToken");
        System.out.println("[backend] " + kind + " record: " + p.toJSONString());
        return ok("提交成功");
    }

    /** flags.json; an "instructions" object is sent as the app's keyed text {"all-a": "…", "all-b": "…", "华为": "…"}. */
    private static JSONObject flags() throws IOException {
        JSONObject flags = JSON.parseObject(data("flags.json"), Feature.OrderedField);
        for (Object v : flags.values()) {
            if (v instanceof JSONObject && ((JSONObject) v).get("instructions") instanceof JSONObject) {
                StringBuilder s = new StringBuilder();
                for (Map.Entry<String, Object> e : ((JSONObject) v).getJSONObject("instructions").entrySet())
                    s.append(s.length() == 0 ? "{" : ", ").append(quote(e.getKey())).append(": ").append(quote(e.getValue()));
                ((JSONObject) v).put("instructions", s.append('}').toString());
            }
        }
        return flags;
    }

    /** {@code v} as a JSON string literal, with {@code "} and {@code \} escaped. */
    private static String quote(Object v) {
        return '"' + String.valueOf(v).replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }

    /** msg "true" when the phone, device, OAID or address is on the shield list of shield.json. */
    private static JSONObject isPingbi(JSONObject p) throws IOException {
        JSONObject shield = JSON.parseObject(data("shield.json"));
        boolean hit = shield.getJSONArray("phones").contains(p.getString("phone"))
                || shield.getJSONArray("facilityNums").contains(p.getString("facilityNum"))
                || shield.getJSONArray("oaids").contains(p.getString("OAID"))
                || shield.getJSONArray("ips").contains(p.getString("appIPaddres"));
        return ok(String.valueOf(hit));
    }

    private JSONObject setVersion(JSONObject p) {
        if (empty(p.getString("appId")) || empty(p.getString("versionCode"))) return fail(0, "版本信息不完整");
        versions.put(p.getString("appId"), obj("versionCode", p.getString("versionCode"), "content", p.getString("content")));
        return ok("设置成功");
    }

    private JSONObject getVersion(JSONObject p) {
        JSONObject v = versions.get(p.getString("appId"));
        if (v == null) return fail(0, "暂无版本信息");
        JSONObject r = ok("获取成功");
        r.putAll(v);
        return r;
    }

    // ================================================================ small helpers

    /** A data file: stubs/backend/data/NAME under the working directory. */
    static String data(String name) throws IOException {
        return Files.readString(Path.of("stubs/backend/data", name));
    }

    static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        return o;
    }

    static JSONObject ok(String msg) { return obj("code", 1, "msg", msg); }

    static JSONObject fail(int code, String msg) { return obj("code", code, "msg", msg); }

    static boolean empty(String s) { return s == null || s.trim().isEmpty(); }

    static boolean validPhone(String s) { return s != null && s.matches("1[3-9]\\d{9}"); }

    static long now() { return System.currentTimeMillis(); }

    static String time(long t) { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(t)); }

    /** "yyyy-MM-dd HH:mm:ss" or epoch milliseconds; otherwise the fallback. */
    static long parseTime(String s, long fallback) {
        if (empty(s)) return fallback;
        try {
            return s.matches("\\d{10,}") ? Long.parseLong(s) : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(s).getTime();
        } catch (ParseException | NumberFormatException e) {
            return fallback;
        }
    }

    static byte[] digest(String algorithm, String text) {
        try {
            return MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ================================================================ WebSocket relay

    /** Binds each socket to the uid of its URL (?uid=N) and relays every Msg/onMessage frame, unchanged, to content.toUserId. */
    static class Relay extends WebSocketServer {
        final Map<String, Set<WebSocket>> bound = new ConcurrentHashMap<>();
        final CountDownLatch started = new CountDownLatch(1);
        volatile Exception failure;

        Relay() {
            super(new InetSocketAddress(HOST, WS_PORT));
            setReuseAddr(true);
        }

        @Override
        public void onOpen(WebSocket conn, ClientHandshake handshake) {
            JSONObject q = new JSONObject();
            String d = handshake.getResourceDescriptor();
            if (d.contains("?")) form(d.substring(d.indexOf('?') + 1), q);
            String uid = q.getString("uid");
            if (empty(uid)) {
                conn.close(1008, "uid required");
                return;
            }
            conn.setAttachment(uid);
            bound.computeIfAbsent(uid, k -> ConcurrentHashMap.newKeySet()).add(conn);
            System.out.println("[backend] socket bound to uid " + uid);
        }

        @Override
        public void onClose(WebSocket conn, int code, String reason, boolean remote) {
            String uid = conn.getAttachment();
            if (uid != null && bound.containsKey(uid)) bound.get(uid).remove(conn);
        }

        @Override
        public void onMessage(WebSocket conn, String text) {
            try {
                JSONObject frame = JSON.parseObject(text);
                JSONObject content = frame.getJSONObject("content");
                if (!"Msg".equals(frame.getString("class")) || !"onMessage".equals(frame.getString("action")) || content == null) return;
                int sent = 0;
                for (WebSocket s : bound.getOrDefault(content.getString("toUserId"), Set.of())) {
                    if (s.isOpen()) {
                        s.send(text);
                        sent++;
                    }
                }
                System.out.println("[backend] relayed " + content.getString("data") + " to uid " + content.getString("toUserId") + " (" + sent + " sockets)");
            } catch (RuntimeException e) {
                System.out.println("[backend] socket frame ignored: " + text);
            }
        }

        @Override
        public void onError(WebSocket conn, Exception e) {
            if (conn == null) {
                failure = e;
                started.countDown();
            }
            System.out.println("[backend] socket error: " + e);
        }

        @Override
        public void onStart() {
            setConnectionLostTimeout(60);
            started.countDown();
        }
    }
}
