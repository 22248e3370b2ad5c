// Stand-in for the E Express PHP server (stubs/, not part of the app); see the class comment below.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 快递员App服务端的替身: JDK自带的HttpServer, 只听127.0.0.1, 状态在内存中, 启动时从seed.json读入.
 * App接口: POST /app/esdphp/index.php/控制器/方法; 上传文件: GET /app/esdphp/uploads/..; 管理接口: /admin/..
 */
public class StubServer implements HttpHandler {

    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    static final String API = "/app/esdphp/index.php/", FILES = "/app/esdphp/";
    static final Set<String> UNSIGNED = new HashSet<String>(Arrays.asList(
            "app/getLoginCode", "app/login", "upload/outerPicture", "upload/picture"));

    /** 用户(快递员) */
    static class User {
        String id, phone, token, cityid = "", phoneno = "", inviter = "", headpic = "";
        String locx = "", locy = "", online = "0";
        double money, invitemoney;
        int ordernum;
        Map<String, String> profile;
        List<Map<String, String>> accounts = new ArrayList<Map<String, String>>();
        List<Map<String, String>> ledger = new ArrayList<Map<String, String>>();
        List<Map<String, String>> withdrawals = new ArrayList<Map<String, String>>();
        Set<String> read = new HashSet<String>();

        String invitecode() {
            return String.format("EX%04d", Integer.parseInt(id));
        }
    }

    /** 拒绝: 401 未登录/签名错误, 402 业务拒绝, 其他 带msg的错误 */
    static class Refused extends RuntimeException {
        final int code;

        Refused(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private HttpServer http;
    private JsonObject seed;
    private Path seedDir;
    private final Random rnd = new Random();
    private int seq = 100;
    private final Map<String, User> users = new LinkedHashMap<String, User>();
    private final Map<String, String> codes = new HashMap<String, String>();
    private final Map<String, String> version = new HashMap<String, String>();
    private final Map<String, String> ratio = new HashMap<String, String>();
    private final List<Map<String, String>> weights = new ArrayList<Map<String, String>>();
    private final TreeMap<Integer, Map<String, String>> orders = new TreeMap<Integer, Map<String, String>>();
    private final Map<String, List<Map<String, String>>> attached = new HashMap<String, List<Map<String, String>>>();
    private final Map<String, List<Map<String, String>>> carts = new HashMap<String, List<Map<String, String>>>();
    private final Map<String, Map<String, String>> evaluates = new LinkedHashMap<String, Map<String, String>>();
    private final List<Map<String, String>> messages = new ArrayList<Map<String, String>>();
    private final List<Map<String, String>> feedback = new ArrayList<Map<String, String>>();
    private final Map<String, Map<String, String>> pics = new HashMap<String, Map<String, String>>();
    private final Map<String, byte[]> files = new HashMap<String, byte[]>();

    public static void main(String[] args) throws Exception {
        StubServer s = start(Integer.getInteger("stub.port", 8080));
        System.out.println("stub server on http://127.0.0.1:" + s.port()
                + " (app setting: -Deexpress.server=http://127.0.0.1:" + s.port() + ")");
        Thread.currentThread().join();
    }

    /** 启动(端口0=任意空闲端口), 种子数据来自系统属性stub.seed, 默认stubs/server/seed.json */
    public static StubServer start(int port) {
        StubServer s = new StubServer();
        String path = System.getProperty("stub.seed", "stubs/server/seed.json");
        s.seedDir = Paths.get(path).toAbsolutePath().getParent();
        try {
            s.load(JsonParser.parseString(new String(Files.readAllBytes(Paths.get(path)),
                    StandardCharsets.UTF_8)).getAsJsonObject());
            s.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        s.http.createContext("/", s);
        s.http.start();
        return s;
    }

    public void stop() {
        http.stop(0);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    // ---------------------------------------------------------------- 种子数据

    private void load(JsonObject s) {
        seed = s;
        ratio.putAll(strs(s.getAsJsonObject("cityRatio")));
        version.putAll(strs(s.getAsJsonObject("version")));
        for (JsonElement e : s.getAsJsonArray("weights")) {
            weights.add(strs(e.getAsJsonObject()));
        }
        for (JsonElement e : s.getAsJsonArray("users")) {
            User u = GSON.fromJson(e, User.class);
            for (Map<String, String> l : u.ledger) {
                l.put("ID", next());
                l.put("CREATETIME", now());
            }
            users.put(u.id, u);
        }
        for (JsonElement e : s.getAsJsonArray("orders")) {
            JsonObject j = e.getAsJsonObject().deepCopy();
            JsonElement cart = j.remove("cart"), att = j.remove("attached"), ev = j.remove("evaluate");
            Map<String, String> o = strs(j);
            addOrder(o.remove("ID"), o, cart);
            if (att != null) {
                for (JsonElement a : att.getAsJsonArray()) {
                    Map<String, String> m = strs(a.getAsJsonObject());
                    m.put("ID", next());
                    m.put("ORDERID", o.get("ID"));
                    m.put("CREATETIME", now());
                    attached.get(o.get("ID")).add(m);
                }
            }
            if (ev != null) {
                Map<String, String> m = strs(ev.getAsJsonObject());
                m.put("ORDERID", o.get("ID"));
                m.put("CREATETIME", now());
                m.put("_COURIER", o.get("COURIERID"));
                evaluates.put(o.get("ID"), m);
            }
        }
        for (JsonElement e : s.getAsJsonArray("messages")) {
            Map<String, String> m = strs(e.getAsJsonObject());
            message(m.get("USER"), m.get("TYPE"), param(m, "ORDERID"), m.get("TITLE"), m.get("CONTENT"));
        }
    }

    /** 补全订单字段: 默认值, 重量区间, 运费, 时间 */
    private Map<String, String> addOrder(String id, Map<String, String> o, JsonElement cart) {
        for (Map.Entry<String, String> e : strs(seed.getAsJsonObject("orderDefaults")).entrySet()) {
            o.putIfAbsent(e.getKey(), e.getValue());
        }
        Map<String, String> w = weight(o.get("WEIGHT"));
        if (w == null) {
            w = weights.get(0);
        }
        o.put("WEIGHT", w.get("ID"));
        o.putIfAbsent("PRICEWEIGHT", w.get("PRICE"));
        o.put("MIN_WEIGHT", w.get("MINWEIGHT"));
        o.put("MAX_WEIGHT", w.get("MAXWEIGHT"));
        o.putIfAbsent("TOTAL", money(number(o.get("PRICEWEIGHT")) + number(o.get("PRICEDISTANCE")) + number(o.get("PRICENIGHT"))));
        o.putIfAbsent("COURIER_SPLIT", o.get("TOTAL"));
        o.putIfAbsent("CREATETIME", now());
        o.putIfAbsent("STARTTIME", o.get("COURIERID").isEmpty() ? "" : now());
        o.putIfAbsent("ENDTIME", "567".contains(o.get("STATUS")) ? now() : "");
        o.put("ID", id);
        o.put("ORDERID", id);
        orders.put(Integer.valueOf(id), o);
        if (cart == null && "2".equals(o.get("TYPE"))) {
            cart = seed.get("defaultCart");
        }
        List<Map<String, String>> c = new ArrayList<Map<String, String>>();
        if (cart != null) {
            for (JsonElement e : cart.getAsJsonArray()) {
                c.add(strs(e.getAsJsonObject()));
            }
        }
        carts.put(id, c);
        attached.put(id, new ArrayList<Map<String, String>>());
        return o;
    }

    // ---------------------------------------------------------------- HTTP

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> p = new HashMap<String, String>();
            Map<String, byte[]> up = new HashMap<String, byte[]>();
            form(ex.getRequestURI().getRawQuery(), p);
            byte[] body = ex.getRequestBody().readAllBytes();
            String ct = ex.getRequestHeaders().getFirst("Content-Type");
            if (ct != null && ct.startsWith("multipart/")) {
                multipart(body, ct, p, up);
            } else {
                form(new String(body, StandardCharsets.UTF_8), p);
            }
            String host = ex.getRequestHeaders().getFirst("Host");
            String base = "http://" + (host != null ? host : "127.0.0.1:" + port());
            synchronized (this) {
                if (path.startsWith(API)) {
                    api(ex, path.substring(API.length()), p, up, base);
                } else if (path.startsWith("/admin/")) {
                    try {
                        json(ex, 200, "ok", admin(path.substring(7), p), null);
                    } catch (Refused r) {
                        json(ex, r.code, r.getMessage(), null, null);
                    }
                } else if (files.containsKey(path)) {
                    // Uploaded files are held only in memory and always served as image/jpeg,
                    // whatever bytes were sent.
                    write(ex, 200, "image/jpeg", files.get(path));
                } else if (path.startsWith(FILES) && !path.contains("..") && Files.isRegularFile(seedDir.resolve(path.substring(FILES.length())))) {
                    write(ex, 200, "image/jpeg", Files.readAllBytes(seedDir.resolve(path.substring(FILES.length()))));
                } else {
                    write(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            write(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private void api(HttpExchange ex, String action, Map<String, String> p, Map<String, byte[]> up,
            String base) throws IOException {
        User u = users.get(p.get("userid"));
        int code = 200;
        String msg = "ok";
        Object data;
        try {
            if (!UNSIGNED.contains(action) && (u == null || !sign(p, u.token).equalsIgnoreCase(param(p, "sign")))) {
                throw new Refused(401, "签名错误或TOKEN过期,请重新登录");
            }
            data = call(action, p, up, u, base);
        } catch (Refused r) {
            code = r.code;
            msg = r.getMessage();
            data = null;
        }
        System.out.println("[stub] " + action + " " + p.get("userid") + " -> " + code + " " + msg);
        json(ex, code, msg, data, u != null ? u : users.get(p.get("userid")));
    }

    private void json(HttpExchange ex, int code, String msg, Object data, User u) throws IOException {
        Map<String, Object> r = obj("code", code, "msg", msg, "data", data, "NOTIFY", notify(u));
        write(ex, 200, "application/json; charset=utf-8", GSON.toJson(r).getBytes(StandardCharsets.UTF_8));
    }

    private static void write(HttpExchange ex, int status, String type, byte[] b) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, b.length);
        OutputStream os = ex.getResponseBody();
        os.write(b);
        os.close();
    }

    private static void form(String s, Map<String, String> p) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            String k = i < 0 ? kv : kv.substring(0, i), v = i < 0 ? "" : kv.substring(i + 1);
            p.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static void multipart(byte[] body, String ct, Map<String, String> p, Map<String, byte[]> up) {
        String boundary = "--" + ct.substring(ct.indexOf("boundary=") + 9).replace("\"", "");
        Pattern name = Pattern.compile("[; ]name=\"([^\"]*)\"");
        for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote(boundary))) {
            int h = part.indexOf("\r\n\r\n");
            Matcher m = name.matcher(h < 0 ? "" : part.substring(0, h));
            if (!m.find()) {
                continue;
            }
            String v = part.substring(h + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            byte[] b = v.getBytes(StandardCharsets.ISO_8859_1);
            if (part.substring(0, h).contains("filename=")) {
                up.put(m.group(1), b);
            } else {
                p.put(m.group(1), new String(b, StandardCharsets.UTF_8));
            }
        }
    }

    /** 与HttpUtil.post相同: 参数按名称排序, 名称+值拼接, 加token, MD5 */
    static String sign(Map<String, String> p, String token) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<String, String>(p).entrySet()) {
            if (!e.getKey().equals("sign")) {
                sb.append(e.getKey()).append(e.getValue());
            }
        }
        return md5(sb + token);
    }

    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    // ---------------------------------------------------------------- App接口

    private Object call(String action, Map<String, String> p, Map<String, byte[]> up, User u, String base) {
        switch (action) {
        case "app/getLoginCode": {
            String phone = param(p, "phonenum");
            if (!phone.matches("\\d{11}")) {
                throw new Refused(402, "请输入正确的手机号码");
            }
            String c = String.format("%04d", rnd.nextInt(10000));
            codes.put(phone, c);
            // The code is only printed to stdout and kept in codes, where /admin/smsCode reads it
            // back. This stub sends no text message to the phone.
            System.out.println("[stub] sms code to " + phone + ": " + c);
            User x = byPhone(phone);
            return obj("isregisted", x != null && x.profile != null ? "1" : "2");
        }
        case "app/login": {
            String phone = param(p, "phonenum");
            if (phone.isEmpty() || !param(p, "vrcode").equals(codes.get(phone))) {
                throw new Refused(400, "验证码错误");
            }
            User x = byPhone(phone);
            if (x == null) {
                x = new User();
                x.id = next();
                x.phone = phone;
                // Users created here and their random tokens live only in memory, so a restart
                // drops them. Seed users keep the token given in seed.json.
                x.token = UUID.randomUUID().toString().replace("-", "");
                x.inviter = param(p, "invite_code");
                users.put(x.id, x);
            }
            if (!param(p, "cityid").isEmpty()) {
                x.cityid = p.get("cityid");
            }
            x.phoneno = param(p, "phoneno");
            return obj("userid", x.id, "token", x.token);
        }
        case "userinfo/loginH5":
            return obj("userid", u.id, "token", u.token);
        case "userinfo/courierStatus":
            return u.profile == null ? null : profile(u);
        case "userinfo/courierRegist": {
            if (u.profile != null && !"3".equals(u.profile.get("STATUS"))) {
                throw new Refused(400, "已注册");
            }
            if (u.profile == null) {
                for (User i : users.values()) {
                    if (i.invitecode().equals(u.inviter)) {
                        i.invitemoney += number(seed.get("inviteMoney").getAsString());
                    }
                }
            }
            u.profile = new LinkedHashMap<String, String>();
            u.profile.put("NAME", param(p, "name"));
            u.profile.put("IDCARD", param(p, "idcard"));
            u.profile.put("CONTACTNAME", param(p, "contact_name"));
            u.profile.put("CONTACTMOBILE", param(p, "contact_mobile"));
            u.profile.put("CAR", param(p, "car"));
            // Registration always starts at STATUS "1". Only /admin/courier changes it, and
            // corder/signOrder refuses every courier until it is "2".
            u.profile.put("STATUS", "1");
            u.profile.put("REGTIME", now());
            if (!param(p, "cityid").isEmpty()) {
                u.cityid = p.get("cityid");
            }
            return profile(u);
        }
        case "upload/picture": {
            String id = next(), path = store(up);
            Map<String, String> pic = new HashMap<String, String>();
            pic.put("userid", param(p, "userid"));
            pic.put("comment", param(p, "comment"));
            pic.put("path", path);
            pics.put(id, pic);
            return obj("picinfoid", id, "url", path);
        }
        case "upload/outerPicture":
            return store(up);
        case "userinfo/userImg": {
            Map<String, String> pic = pics.get(param(p, "picinfoid"));
            if (pic == null) {
                throw new Refused(404, "图片不存在");
            }
            return obj("picinfoid", p.get("picinfoid"), "url", base + FILES + pic.get("path"));
        }
        case "corder/setHeadpic": {
            String url = param(p, "url");
            u.headpic = url.startsWith("http") ? url : base + FILES + url;
            return obj("HEADPIC", u.headpic);
        }
        case "corder/postPos":
            u.locx = param(p, "locx");
            u.locy = param(p, "locy");
            u.online = param(p, "isonline");
            return obj();
        case "userinfo/getUserinfo":
            return obj("COURIERNAME", u.profile == null ? "" : u.profile.get("NAME"), "MOBILE", u.phone,
                    "ORDERNUM", "" + u.ordernum, "MONEY", money(u.money), "INVITEMONEY", money(u.invitemoney),
                    "STAR", star(u), "HEADPIC", u.headpic);
        case "userinfo/editInfo": {
            if (u.profile == null) {
                throw new Refused(400, "您还未注册成为快递员");
            }
            String phone = param(p, "phonenum");
            if (!phone.isEmpty() && !phone.equals(u.phone)) {
                if (!param(p, "vrcode").equals(codes.get(u.phone))) {
                    throw new Refused(400, "请核对" + u.phone + "所对应的验证码");
                }
                if (!param(p, "new_vrcode").equals(codes.get(phone))) {
                    throw new Refused(400, "请核对" + phone + "所对应的验证码");
                }
                if (byPhone(phone) != null) {
                    throw new Refused(400, "该手机号已被使用");
                }
                u.phone = phone;
            }
            u.profile.put("NAME", param(p, "name"));
            u.profile.put("CONTACTNAME", param(p, "contact_name"));
            u.profile.put("CONTACTMOBILE", param(p, "contact_mobile"));
            if (!param(p, "cityid").isEmpty()) {
                u.cityid = p.get("cityid");
            }
            return obj();
        }
        case "userinfo/getInvitecode":
            return u.invitecode();
        case "userinfo/contact":
            if (param(p, "content").trim().isEmpty()) {
                throw new Refused(400, "内容不能为空");
            }
            feedback.add(strMap("userid", u.id, "content", p.get("content"), "CREATETIME", now()));
            return obj();
        case "app/version": {
            int cv;
            try {
                cv = Integer.parseInt(param(p, "cv"));
            } catch (NumberFormatException e) {
                cv = 0;
            }
            String upd = version.get("update");
            return obj("v", "" + Math.max(Integer.parseInt(version.get("v")), cv),
                    "update", upd.startsWith("/") ? base + upd : upd);
        }
        case "app/getIndexBannerByCityIDAndType": {
            JsonObject all = seed.getAsJsonObject("banners");
            String city = all.has(param(p, "cityid")) ? p.get("cityid") : "";
            List<Object> list = new ArrayList<Object>();
            for (JsonElement e : all.getAsJsonArray(city)) {
                list.add(obj("SRC", base + e.getAsString()));
            }
            return list;
        }
        case "cityinfo/citySplit":
            return obj("COURIER", ratio.containsKey(param(p, "cityid")) ? ratio.get(p.get("cityid")) : ratio.get(""));
        case "corder/getSignOrders": {
            String max = param(p, "maxOrderId");
            List<Object> list = new ArrayList<Object>();
            for (Map<String, String> o : orders.tailMap(max.isEmpty() ? 0 : Integer.parseInt(max), false).values()) {
                if ("1".equals(o.get("STATUS")) && o.get("COURIERID").isEmpty()) {
                    list.add(pub(o));
                }
            }
            return obj("signorders", list.isEmpty() ? null : list);
        }
        case "corder/signOrder": {
            if (u.profile == null || !"2".equals(u.profile.get("STATUS"))) {
                throw new Refused(402, "您还未通过审核,不能抢单");
            }
            Map<String, String> o = find(param(p, "orderid"));
            if (o == null) {
                throw new Refused(404, "订单不存在");
            }
            if (!"1".equals(o.get("STATUS")) || !o.get("COURIERID").isEmpty()) {
                throw new Refused(402, "订单已被抢");
            }
            o.put("COURIERID", u.id);
            o.put("STATUS", "3");
            o.put("STARTTIME", now());
            message(u.id, "1", o.get("ID"), "抢单成功", "您已成功抢到订单" + o.get("ID"));
            return obj("order", pub(o));
        }
        case "corder/getOrderinfo": {
            Map<String, String> o = find(param(p, "orderid"));
            if (o == null || !"1".equals(o.get("STATUS")) && !u.id.equals(o.get("COURIERID"))) {
                throw new Refused(404, "订单不存在");
            }
            String id = o.get("ID");
            Map<String, String> ev = evaluates.get(id);
            return obj("order", pub(o), "attached", pubs(attached.get(id)), "cart", carts.get(id),
                    "evaluate", ev == null ? null : pub(ev), "minutes", o.get("MINUTES"), "courier_split", split(o));
        }
        case "order/getWeightinfo":
            return obj("weights", weights);
        case "corder/attachOrder": {
            Map<String, String> o = serving(u, p);
            Map<String, String> w = weight(param(p, "weight"));
            if (w == null) {
                throw new Refused(400, "重量区间不存在");
            }
            if (unpaid(o) != null) {
                throw new Refused(400, "有未支付的补单");
            }
            double diff = number(w.get("PRICE")) - number(o.get("PRICEWEIGHT")), origin = number(param(p, "total"));
            if (origin < 0) {
                throw new Refused(400, "参数错误");
            }
            Map<String, String> a = strMap("ID", next(), "ORDERID", o.get("ID"),
                    "STATUS", diff + origin > 0.001 ? "1" : "2", "TOTAL", money(diff + origin), "ORIGIN", money(origin),
                    "WEIGHT", w.get("ID"), "COMMENT", param(p, "comment"), "CREATETIME", now());
            attached.get(o.get("ID")).add(a);
            o.put("TOTAL", money(number(o.get("TOTAL")) + diff));
            o.put("COURIER_SPLIT", money(number(o.get("COURIER_SPLIT")) + diff));
            o.put("WEIGHT", w.get("ID"));
            o.put("PRICEWEIGHT", w.get("PRICE"));
            o.put("MIN_WEIGHT", w.get("MINWEIGHT"));
            o.put("MAX_WEIGHT", w.get("MAXWEIGHT"));
            if (!param(p, "content").isEmpty()) {
                o.put("CONTENT", p.get("content"));
            }
            if ("2".equals(a.get("STATUS"))) {
                o.put("STATUS", "4");
            }
            return obj("orderattached", a);
        }
        case "corder/cancelOrder": {
            Map<String, String> o = serving(u, p);
            o.put("STATUS", "7");
            o.put("ENDTIME", now());
            o.put("_COMMENT", param(p, "comment"));
            return obj("order", pub(o));
        }
        case "shop/shopInfo":
            for (JsonElement e : seed.getAsJsonArray("shops")) {
                if (e.getAsJsonObject().get("ID").getAsString().equals(param(p, "shopid"))) {
                    return strs(e.getAsJsonObject());
                }
            }
            throw new Refused(404, "商家不存在");
        case "corder/getReceiveCode": {
            Map<String, String> o = serving(u, p);
            // The receipt code is only printed and kept in the internal _CODE field, where
            // /admin/receiveCode reads it back. Nothing here delivers it to the recipient.
            o.put("_CODE", String.format("%04d", rnd.nextInt(10000)));
            System.out.println("[stub] receipt code of order " + o.get("ID") + ": " + o.get("_CODE"));
            return obj();
        }
        case "corder/receiveOrder": {
            Map<String, String> o = serving(u, p);
            if (unpaid(o) != null) {
                throw new Refused(400, "补单尚未支付,不能签收");
            }
            if (o.get("_CODE") == null || !o.get("_CODE").equals(param(p, "code"))) {
                throw new Refused(400, "签收码错误");
            }
            o.put("STATUS", "5");
            o.put("ENDTIME", now());
            o.put("_COMMENT", param(p, "comment"));
            o.put("_PICINFOID", param(p, "picinfoid"));
            double s = number(split(o));
            u.money += s;
            u.ordernum++;
            ledger(u, "1", s, "订单收入", "订单" + o.get("ID"));
            return obj();
        }
        case "corder/getOrdersByPage": {
            String set = "100".equals(param(p, "status")) ? "234" : "567";
            List<Object> list = new ArrayList<Object>();
            for (Map<String, String> o : orders.descendingMap().values()) {
                if (u.id.equals(o.get("COURIERID")) && set.contains(o.get("STATUS"))) {
                    Map<String, Object> item = pub(o);
                    item.put("courier_split", split(o));
                    item.put("attached", pubs(attached.get(o.get("ID"))));
                    list.add(item);
                }
            }
            return obj("orders", page(list, p));
        }
        case "corder/statis": {
            String day = now().substring(0, 10), month = day.substring(0, 7);
            int dn = 0, mn = 0;
            double dt = 0, da = 0, mt = 0, ma = 0;
            for (Map<String, String> o : orders.values()) {
                if (u.id.equals(o.get("COURIERID")) && "56".contains(o.get("STATUS"))
                        && o.get("ENDTIME").startsWith(month)) {
                    double t = number(o.get("TOTAL")), a = 0;
                    for (Map<String, String> x : attached.get(o.get("ID"))) {
                        a += number(x.get("ORIGIN"));
                    }
                    mn++;
                    mt += t;
                    ma += a;
                    if (o.get("ENDTIME").startsWith(day)) {
                        dn++;
                        dt += t;
                        da += a;
                    }
                }
            }
            return obj("ORDERDAY", "" + dn, "DELIVERFEEDAY", money(dt), "TOTALFEEDAY", money(dt), "ATTACHEDFEEDAY", money(da),
                    "ORDERMONTH", "" + mn, "DELIVERFEEMONTH", money(mt), "FEEMONTH", money(mt), "TOTALFEEMONTH", money(ma));
        }
        case "userinfo/msglist": {
            List<Object> list = new ArrayList<Object>();
            for (int i = messages.size() - 1; i >= 0; i--) {
                Map<String, String> msg = messages.get(i);
                if (visible(msg, u)) {
                    list.add(pub(msg));
                    u.read.add(msg.get("ID"));
                }
            }
            return list;
        }
        case "userinfo/getEvaluatesByPage": {
            String cid = param(p, "courierid").isEmpty() ? u.id : p.get("courierid"), type = param(p, "type");
            int good = 0, bad = 0;
            List<Object> list = new ArrayList<Object>();
            for (Map<String, String> ev : evaluates.values()) {
                if (cid.equals(ev.get("_COURIER"))) {
                    if ("1".equals(ev.get("TYPE"))) {
                        good++;
                    } else {
                        bad++;
                    }
                    if (type.isEmpty() || "0".equals(type) || type.equals(ev.get("TYPE"))) {
                        list.add(0, pub(ev));
                    }
                }
            }
            return obj("evaluates", page(list, p), "goodnum", "" + good, "badnum", "" + bad);
        }
        case "account/bankList":
            return u.accounts;
        case "account/addBank": {
            String type = param(p, "type");
            if (!("1".equals(type) || "2".equals(type)) || param(p, "bankno").isEmpty()
                    || "1".equals(type) && (param(p, "name").isEmpty() || param(p, "bank").isEmpty())) {
                throw new Refused(400, "参数错误");
            }
            Map<String, String> a = strMap("ID", next(), "TYPE", type, "NAME", param(p, "name"),
                    "BANKNO", p.get("bankno"), "BANK", param(p, "bank"));
            u.accounts.add(a);
            return a;
        }
        case "account/delBank":
            if (account(u, param(p, "bankid")) == null) {
                throw new Refused(404, "账户不存在");
            }
            u.accounts.remove(account(u, p.get("bankid")));
            return obj();
        case "account/detailByPage": {
            List<Object> list = new ArrayList<Object>(u.ledger);
            Collections.reverse(list);
            return obj("details", page(list, p));
        }
        case "account/withdraw": {
            Map<String, String> a = account(u, param(p, "bankid"));
            double t = number(param(p, "total"));
            if (a == null || t <= 0) {
                throw new Refused(400, "参数错误");
            }
            if (t > u.money + 0.001) {
                throw new Refused(400, "余额不足");
            }
            u.money -= t;
            Map<String, String> w = strMap("ID", next(), "TOTAL", money(t), "NAME", a.get("NAME"),
                    "BANKNO", a.get("BANKNO"), "BANK", a.get("BANK"), "APPLYTIME", now(), "STATUS", "1",
                    "FINISHTIME", "", "OPERATOR", "");
            // No call in this stub sets FINISHTIME or OPERATOR or moves STATUS off "1", so every
            // withdrawal stays pending. The amount leaves u.money at once.
            u.withdrawals.add(w);
            ledger(u, "2", t, "提现", a.get("BANKNO"));
            return obj("MONEY", money(u.money), "withdraw", w);
        }
        case "account/withdrawList": {
            List<Object> list = new ArrayList<Object>(u.withdrawals);
            Collections.reverse(list);
            return list;
        }
        default:
            throw new Refused(404, "接口不存在: " + action);
        }
    }

    // ---------------------------------------------------------------- 管理接口 (App之外的动作)

    private Object admin(String action, Map<String, String> p) {
        switch (action) {
        // Apart from seed.json, orders enter only through this call. The new ID is the highest
        // existing key plus 1. Only upper-case form fields are copied, and the order always starts
        // open (STATUS "1", no courier).
        case "addOrder": {
            Map<String, String> o = new LinkedHashMap<String, String>();
            for (Map.Entry<String, String> e : p.entrySet()) {
                if (e.getKey().equals(e.getKey().toUpperCase(Locale.ROOT))) {
                    o.put(e.getKey(), e.getValue());
                }
            }
            o.put("STATUS", "1");
            o.put("COURIERID", "");
            String id = "" + (orders.isEmpty() ? 1 : orders.lastKey() + 1);
            addOrder(id, o, p.containsKey("cart") ? JsonParser.parseString(p.get("cart")) : null);
            Map<String, Object> r = pub(o);
            r.put("cart", carts.get(id));
            return r;
        }
        case "courier": {
            User x = p.containsKey("userid") ? users.get(p.get("userid")) : byPhone(param(p, "phonenum"));
            if (x == null || x.profile == null || !"123".contains(param(p, "status")) || param(p, "status").length() != 1) {
                throw new Refused(404, "快递员不存在或状态错误");
            }
            x.profile.put("STATUS", p.get("status"));
            return profile(x);
        }
        case "payAttached": {
            Map<String, String> o = find(param(p, "orderid")), a = o == null ? null : unpaid(o);
            if (a == null) {
                throw new Refused(404, "没有待支付的补单");
            }
            // The app interface has no call that pays an attached order, so only this admin call
            // moves it from "1" to "2". An order in service then goes to STATUS "4".
            a.put("STATUS", "2");
            if ("34".contains(o.get("STATUS"))) {
                o.put("STATUS", "4");
            }
            message(o.get("COURIERID"), "1", o.get("ID"), "补单已支付", "订单" + o.get("ID") + "的补单已支付");
            return pub(a);
        }
        case "addEvaluation": {
            Map<String, String> o = find(param(p, "orderid"));
            if (o == null || !"5".equals(o.get("STATUS"))) {
                throw new Refused(400, "订单未签收");
            }
            Map<String, String> ev = strMap("ORDERID", o.get("ID"), "CREATETIME", now(),
                    "TYPE", param(p, "type").isEmpty() ? "1" : p.get("type"), "TAGS", param(p, "tags"),
                    "CONTENT", param(p, "content"), "_COURIER", o.get("COURIERID"));
            evaluates.put(o.get("ID"), ev);
            // Evaluations arrive only through this admin call. A second call for the same order
            // replaces the first, and the order goes from "5" to "6".
            o.put("STATUS", "6");
            message(o.get("COURIERID"), "1", o.get("ID"), "新的评价", "订单" + o.get("ID") + "收到了评价");
            return pub(ev);
        }
        case "addMessage": {
            String user = param(p, "userid");
            String type = param(p, "type").isEmpty() ? (user.isEmpty() ? "2" : "1") : p.get("type");
            return pub(message(user, type, param(p, "orderid"), param(p, "title"), param(p, "content")));
        }
        case "receiveCode": {
            Map<String, String> o = find(param(p, "orderid"));
            if (o == null) {
                throw new Refused(404, "订单不存在");
            }
            return obj("orderid", o.get("ID"), "code", param(o, "_CODE"), "comment", param(o, "_COMMENT"));
        }
        case "smsCode": // 手机收到的最后一条短信验证码
            return obj("phonenum", param(p, "phonenum"), "code", param(codes, param(p, "phonenum")));
        case "version":
            if (!param(p, "v").isEmpty()) {
                version.put("v", p.get("v"));
            }
            if (p.containsKey("update")) {
                version.put("update", p.get("update"));
            }
            return version;
        default:
            throw new Refused(404, "接口不存在: " + action);
        }
    }

    // ---------------------------------------------------------------- 工具

    private Map<String, String> serving(User u, Map<String, String> p) {
        Map<String, String> o = find(param(p, "orderid"));
        if (o == null || !u.id.equals(o.get("COURIERID"))) {
            throw new Refused(404, "订单不存在");
        }
        if (!"34".contains(o.get("STATUS"))) {
            throw new Refused(400, "订单不在服务中");
        }
        return o;
    }

    private Map<String, String> find(String id) {
        try {
            return orders.get(Integer.valueOf(id));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private Map<String, String> unpaid(Map<String, String> o) {
        for (Map<String, String> a : attached.get(o.get("ID"))) {
            if ("1".equals(a.get("STATUS"))) {
                return a;
            }
        }
        return null;
    }

    private Map<String, String> weight(String id) {
        for (Map<String, String> w : weights) {
            if (w.get("ID").equals(id)) {
                return w;
            }
        }
        return null;
    }

    private Map<String, String> account(User u, String id) {
        for (Map<String, String> a : u.accounts) {
            if (a.get("ID").equals(id)) {
                return a;
            }
        }
        return null;
    }

    private User byPhone(String phone) {
        for (User u : users.values()) {
            if (u.phone.equals(phone)) {
                return u;
            }
        }
        return null;
    }

    private Map<String, Object> profile(User u) {
        Map<String, Object> r = new LinkedHashMap<String, Object>(u.profile);
        r.put("MOBILE", u.phone);
        r.put("HEADPIC", u.headpic);
        r.put("CITYID", u.cityid);
        return r;
    }

    /** 快递员收入 = COURIER_SPLIT × 城市分成 */
    private String split(Map<String, String> o) {
        String r = ratio.containsKey(o.get("CITYID")) ? ratio.get(o.get("CITYID")) : ratio.get("");
        return money(number(o.get("COURIER_SPLIT")) * number(r));
    }

    private String star(User u) {
        int n = 0, sum = 0;
        for (Map<String, String> ev : evaluates.values()) {
            if (u.id.equals(ev.get("_COURIER"))) {
                n++;
                sum += "1".equals(ev.get("TYPE")) ? 5 : 1;
            }
        }
        return n == 0 ? "5" : String.format(Locale.ROOT, "%.1f", (double) sum / n);
    }

    private void ledger(User u, String type, double total, String reason, String info) {
        u.ledger.add(strMap("ID", next(), "TYPE", type, "TOTAL", money(total), "CREATETIME", now(),
                "REASON", reason, "REMAIN", money(u.money), "ATTACHINFO", info));
    }

    private Map<String, String> message(String user, String type, String orderid, String title, String content) {
        Map<String, String> msg = strMap("ID", next(), "TYPE", type, "ORDERID", orderid, "CREATETIME", now(),
                "TITLE", title, "CONTENT", content, "_USER", user == null ? "" : user);
        messages.add(msg);
        return msg;
    }

    private boolean visible(Map<String, String> msg, User u) {
        return msg.get("_USER").isEmpty() || msg.get("_USER").equals(u.id);
    }

    private String notify(User u) {
        if (u != null) {
            for (Map<String, String> msg : messages) {
                if (visible(msg, u) && !u.read.contains(msg.get("ID"))) {
                    return "1";
                }
            }
        }
        return "0";
    }

    private String store(Map<String, byte[]> up) {
        if (!up.containsKey("file")) {
            throw new Refused(400, "没有文件");
        }
        String rel = "uploads/" + next() + ".jpg";
        files.put(FILES + rel, up.get("file"));
        return rel;
    }

    private static List<Object> page(List<Object> list, Map<String, String> p) {
        int from = Math.min(list.size(), 10 * (int) number(param(p, "page").isEmpty() ? "0" : p.get("page")));
        return new ArrayList<Object>(list.subList(from, Math.min(list.size(), from + 10)));
    }

    /** 去掉内部字段(以_开头) */
    private static Map<String, Object> pub(Map<String, String> m) {
        Map<String, Object> r = new LinkedHashMap<String, Object>(m);
        for (Iterator<String> it = r.keySet().iterator(); it.hasNext();) {
            if (it.next().startsWith("_")) {
                it.remove();
            }
        }
        return r;
    }

    private static List<Object> pubs(List<Map<String, String>> list) {
        List<Object> r = new ArrayList<Object>();
        for (Map<String, String> m : list) {
            r.add(pub(m));
        }
        return r;
    }

    private static Map<String, String> strs(JsonObject j) {
        Map<String, String> r = new LinkedHashMap<String, String>();
        for (Map.Entry<String, JsonElement> e : j.entrySet()) {
            r.put(e.getKey(), e.getValue().isJsonNull() ? "" : e.getValue().getAsString());
        }
        return r;
    }

    private static Map<String, Object> obj(Object... kv) {
        Map<String, Object> r = new LinkedHashMap<String, Object>();
        for (int i = 0; i < kv.length; i += 2) {
            r.put((String) kv[i], kv[i + 1]);
        }
        return r;
    }

    private static Map<String, String> strMap(String... kv) {
        Map<String, String> r = new LinkedHashMap<String, String>();
        for (int i = 0; i < kv.length; i += 2) {
            r.put(kv[i], kv[i + 1]);
        }
        return r;
    }

    private static String param(Map<String, String> p, String k) {
        return p.get(k) == null ? "" : p.get(k);
    }

    private static double number(String s) {
        try {
            return Double.parseDouble(s);
        } catch (RuntimeException e) {
            throw new Refused(400, "参数错误");
        }
    }

    private static String money(double v) {
        return String.format(Locale.ROOT, "%.2f", v);
    }

    private String next() {
        return "" + (++seq);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
