/*
 * Stand-in for the app's backend server (InitParams.SERVER_URL, pointed here by the system property
 * "consumer.server"): the api/... endpoints the app posts to, answered
 * from in-memory data that the requests create and change. Read-only reference data (cities, companies,
 * branches, couriers, phrases, redeem codes, version, waybill tracking) comes from seed.json on the class path.
 * It also stands in for the parts no app here plays, as plain controls under /stub/: the SMS gateway (codes are
 * not sent, they are read back with /stub/smsCode), the courier side (accept, pick up and price an order),
 * the push service (payloads the server would push are read with /stub/push) and the payment provider (a record
 * stays unpaid until a caller posts the provider's notify to api/Record/Notify).
 */
package stub.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

public class StubServer {
    /**
     * Rows per page in page(): Pageindex 1 gives rows 0 to 9, and Pageindex 2 gives rows 10 to 19.
     */
    static final int PAGE = 10;
    static final long DAY = 24L * 3600 * 1000;
    /**
     * One source for SMS codes, session ids, the signing secret and every random hex value below.
     */
    static final SecureRandom RND = new SecureRandom();

    /**
     * The same object is held in users (by mobile) and in sessions (by sid), so a nick or picture
     * change shows through both maps.
     */
    static class User { long uid; String mobile, nick, pic, sid, clientId, imei; }
    /**
     * One pending code per mobile. sentAt drives both the 60-second resend wait and the smsTtlMs
     * expiry, and tries counts wrong guesses, up to 5.
     */
    static class Sms { String code; long sentAt; int tries; }
    /**
     * type 1 is a sending address and type 2 a receiving one, as order/addorder checks. def marks
     * the default address, one per uid and type.
     */
    static class Addr {
        long id, uid; int type; boolean def;
        String prov = "", city = "", dist = "", detail, man, phone; double lat, lng;
        /**
         * Copies the contact and place but not id, uid, type or def, so an order keeps the address
         * as it was when placed, even after the book entry is edited or deleted.
         */
        Addr copy() { Addr a = new Addr(); a.prov = prov; a.city = city; a.dist = dist; a.detail = detail;
            a.man = man; a.phone = phone; a.lat = lat; a.lng = lng; return a; }
        /**
         * Drops the province when it is empty or equals the city: prov "A", city "A", dist "B"
         * gives "AB", while prov "P", city "C", dist "D" gives "PCD".
         */
        String region() { return (prov.isEmpty() || prov.equals(city) ? "" : prov) + city + dist; }
    }
    /**
     * state is 0 waiting, 1 accepted, 2 awaiting payment, 3 completed and -1 cancelled. payType 1
     * is paid online through record/dorecord; 2 and up is settled through order/confirmpay. app*
     * fields hold the courier or company chosen when ordering, and execCourier holds the one that
     * accepted. pics is a comma-separated list of paths.
     */
    static class Order {
        int id, state, payType; long uid, addTime; float money; double lat, lng; Addr send, recv;
        String sn, transport = "", memo, appCourier, appCourierName, appBrand, appBrandName, execCourier, pics = "";
        List<String[]> events = new ArrayList<>();
    }
    /**
     * source is 1 for a redeem code, 2 for the courier-phone promo and 3 for registration. state 0
     * is usable and 2 is used (set by record/notify); 3 (expired) is only derived by couponState.
     * until is in epoch milliseconds.
     */
    static class Coupon { long id, uid, until; int source, state, usedOrder; float money; }
    static class Comment { long id, uid, time; String courier, man, content; float star; }
    /**
     * A null uid means a broadcast that every user sees. type 1 and 2 are order news for the
     * sender and the recipient, and 4 is coupon news.
     */
    static class Msg { long id, time; Long uid; String title, content, url; int type; }
    /**
     * code ("PAY", date, seq) is the OrderCode that record/notify looks up. status is PENDING
     * until that notify and PAID after it. A couponId of 0 means no coupon.
     */
    static class Pay { String code, sn, ip, status; long uid, couponId, time; int type; float money; }
    static class Follow { long uid, time; String courier; }

    final HttpServer http;
    final JSONObject seed;
    /**
     * Fresh for every run and mixed into the payment sign in record/dorecord, so the same payment
     * signs differently across runs.
     */
    final String secret = hex(16);
    /**
     * One counter shared by users, addresses, coupons, comments, messages and pay codes, so their
     * ids never collide. The first id handed out is 10001.
     */
    long seq = 10000;
    /**
     * Order ids and order/takeorderid both draw from this counter; the first order gets 70001.
     */
    int orderSeq = 70000;
    final Map<String, User> users = new HashMap<>();
    /**
     * Keyed by sid. A new login removes the user's earlier sid, so only the latest session is
     * recognised.
     */
    final Map<String, User> sessions = new HashMap<>();
    final Map<String, Sms> sms = new HashMap<>();
    final List<Addr> addrs = new ArrayList<>();
    final List<Order> orders = new ArrayList<>();
    final List<Coupon> coupons = new ArrayList<>();
    final List<Comment> comments = new ArrayList<>();
    final List<Msg> msgs = new ArrayList<>();
    final List<Pay> pays = new ArrayList<>();
    final List<Follow> follows = new ArrayList<>();
    final List<String[]> feedback = new ArrayList<>();
    /**
     * Maps a redeem code, as spelled in seed.json, to the users who used it. Its size counts
     * against the code's maxUses.
     */
    final Map<String, Set<Long>> redeemed = new HashMap<>();
    /**
     * Users who already got the courier-phone promo coupon, one grant per user whichever courier's
     * phone was entered.
     */
    final Set<Long> promoGranted = new HashSet<>();
    /**
     * Extra files served under static/: uploaded faces and generated PNG and APK files. Generated
     * files are cached, so a path keeps giving the same bytes.
     */
    final Map<String, byte[]> blobs = new HashMap<>();
    /**
     * Payloads queued per mobile until /stub/push reads them and clears the queue.
     */
    final Map<String, List<JSONObject>> pushes = new HashMap<>();

    /** One request: parameters by lower-case name (a name is read as sent, spaces and all), the first uploaded file, the caller. */
    static class Req {
        /**
         * Keys are lower-cased by form() and multipart(), and get() lower-cases too, so parameter
         * names match regardless of case.
         */
        final Map<String, String> p = new HashMap<>();
        byte[] file; User user; String base;
        String get(String k) {
            String v = p.get(k.toLowerCase());
            // Blank values and the exact text "null" (after trimming) both read as absent. A
            // present value is returned untrimmed.
            return v == null || v.trim().isEmpty() || v.trim().equals("null") ? null : v;
        }
        String s(String k) { String v = get(k); return v == null ? "" : v.trim(); }
        /**
         * Unlike i(), a malformed number throws here. Outside the try in consumer/operateaddr,
         * that reaches handle() and becomes a state -3 reply.
         */
        double d(String k, double def) { String v = get(k); return v == null ? def : Double.parseDouble(v.trim()); }
        /**
         * Parses as a double and truncates, so "2.9" gives 2 and "abc" gives def. A value beyond
         * the int range clamps to Integer.MAX_VALUE or MIN_VALUE, as the Java cast does.
         */
        int i(String k, int def) { String v = get(k); try { return v == null ? def : (int) Double.parseDouble(v.trim()); } catch (NumberFormatException e) { return def; } }
    }

    StubServer(int port) throws Exception {
        // seed.json is read from the class path beside this class, before anything else, because
        // the seeded messages and every lookup need it.
        try (InputStream in = StubServer.class.getResourceAsStream("seed.json")) {
            seed = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        // Seed messages become broadcasts (null uid) ahead of any request, so they get the lowest
        // message ids and sort last in the newest-first list.
        for (Object o : seed.getJSONArray("messages")) {
            JSONObject m = (JSONObject) o;
            message(null, m.getString("title"), m.getString("content"), m.getIntValue("type"), m.getString("url"));
        }
        // Binds to loopback only. Port 0 picks a free port, which port() then reports.
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        // No executor is set, so requests run on the server's dispatch thread. handle() is
        // synchronized as well, so all state changes happen one request at a time.
        http.start();
    }

    public static StubServer start(int port) throws Exception { return new StubServer(port); }

    /**
     * A delay of 0 stops at once, without waiting for exchanges still in progress.
     */
    public void stop() { http.stop(0); }

    public int port() { return http.getAddress().getPort(); }

    public static void main(String[] args) throws Exception {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 18765);
        System.out.println("StubServer on http://127.0.0.1:" + s.port() + "/");
        // Blocks the main thread forever, so the process runs until it is killed.
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------- transport

    synchronized void handle(HttpExchange ex) {
        // Leading slashes are stripped so "//api/x" and "/api/x" route the same.
        String path = ex.getRequestURI().getPath().replaceAll("^/+", "");
        byte[] out;
        String type = "application/json; charset=utf-8";
        int code = 200;
        try {
            Req r = parse(ex);
            // The static/ prefix is matched case-sensitively, while the other paths are
            // lower-cased, so "/Static/a.png" falls through to api() and gets the unknown-endpoint
            // reply.
            if (path.startsWith("static/")) {
                out = staticFile(path.substring(7));
                // A missing file answers 404 with an empty body. Every other outcome, errors
                // included, answers 200.
                if (out == null) { code = 404; out = new byte[0]; }
                type = path.endsWith(".png") ? "image/png" : path.endsWith(".html") ? "text/html; charset=utf-8"
                        : path.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream";
            } else if (path.toLowerCase().startsWith("stub/")) {
                out = JSON.toJSONString(control(path.substring(5).toLowerCase(), r)).getBytes(StandardCharsets.UTF_8);
            } else {
                // Lower-casing and removing an optional "api/" prefix lets "/api/Order/AddOrder"
                // and "/order/addorder" both reach case "order/addorder".
                out = JSON.toJSONString(api(path.toLowerCase().replaceFirst("^api/", ""), r)).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, including a malformed number or a missing seed entry, becomes state
            // -3 with the exception text, so the client still gets the usual envelope.
            out = JSON.toJSONString(env(-3, "服务器异常：" + e, null)).getBytes(StandardCharsets.UTF_8);
        }
        try {
            ex.getResponseHeaders().set("Content-Type", type);
            // A length of -1 tells HttpServer there is no body, which happens only for an empty
            // 404. Otherwise the exact byte count is sent.
            ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
            ex.getResponseBody().write(out);
        } catch (Exception ignored) {
        }
        // Closing runs even when writing failed, so the exchange is always released.
        ex.close();
    }

    Req parse(HttpExchange ex) throws Exception {
        Req r = new Req();
        String host = ex.getRequestHeaders().getFirst("Host");
        // URLs built by abs() reuse the Host the client used. Without that header they fall back
        // to loopback and the bound port.
        r.base = "http://" + (host != null ? host : "127.0.0.1:" + port()) + "/";
        // The query is parsed first, so a body field with the same name replaces the query value.
        form(r, ex.getRequestURI().getRawQuery());
        byte[] body = ex.getRequestBody().readAllBytes();
        String ct = ex.getRequestHeaders().getFirst("Content-Type");
        if (ct != null && ct.toLowerCase().startsWith("multipart/")) {
            // The boundary is taken from the Content-Type, with or without quotes:
            // "multipart/form-data; boundary=xyz" gives "xyz".
            multipart(r, body, ct.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"));
        } else {
            // Any body that is not multipart is read as URL-encoded form data.
            form(r, new String(body, StandardCharsets.UTF_8));
        }
        // the identity header {"uid":..,"acc":..,"imei":..,"sid":..}: whatever header carries it
        for (List<String> values : ex.getRequestHeaders().values()) {
            for (String v : values) {
                // The last header that parses wins. An unknown sid sets user to null, and api()
                // then answers -2 for any path outside ANONYMOUS.
                if (v.trim().startsWith("{") && v.contains("sid")) {
                    try {
                        r.user = sessions.get(JSON.parseObject(v).getString("sid"));
                    } catch (Exception ignored) {
                    }
                }
            }
        }
        return r;
    }

    static void form(Req r, String s) {
        if (s == null || s.isEmpty()) return;
        // URLDecoder turns '+' into a space. A pair without '=' stores an empty value, which get()
        // reads as absent, and a repeated name keeps its last value.
        for (String kv : s.split("&")) {
            int eq = kv.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? kv : kv.substring(0, eq), StandardCharsets.UTF_8);
            r.p.put(k.toLowerCase(), eq < 0 ? "" : URLDecoder.decode(kv.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    static void multipart(Req r, byte[] body, String boundary) {
        // ISO-8859-1 maps each byte to one char and back, so file bytes pass through the string
        // split unchanged. Text fields are re-decoded as UTF-8 further down.
        String all = new String(body, StandardCharsets.ISO_8859_1);
        // Pattern.quote keeps boundary characters from acting as regex syntax. The preamble and
        // the closing "--" piece have no header break and are skipped.
        for (String part : all.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int h = part.indexOf("\r\n\r\n");
            if (h < 0) continue;
            String head = part.substring(0, h);
            // Only the CRLF that precedes the next boundary is removed from the content.
            String content = part.substring(h + 4).replaceAll("\r\n$", "");
            String name = head.replaceAll("(?s).*name=\"([^\"]*)\".*", "$1");
            if (head.contains("filename=")) {
                // Only the first uploaded file is kept; any later file parts are dropped.
                if (r.file == null) r.file = content.getBytes(StandardCharsets.ISO_8859_1);
            } else {
                r.p.put(name.toLowerCase(), new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    byte[] staticFile(String path) throws Exception {
        // Cached and uploaded files come first, then class-path resources under static/, then
        // generated APK and PNG files. Any other path gives null.
        if (blobs.containsKey(path)) return blobs.get(path);
        try (InputStream in = StubServer.class.getResourceAsStream("static/" + path)) {
            if (in != null) return in.readAllBytes();
        }
        if (path.endsWith(".apk")) {
            // the offered update package: the publisher's signed build can't be had, so a plain archive named by its path
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(bo)) {
                zip.putNextEntry(new ZipEntry("META-INF/MANIFEST.MF"));
                // The manifest names the requested path, so each .apk path yields its own archive,
                // cached at the next line.
                zip.write(("Manifest-Version: 1.0\r\nName: " + path + "\r\n").getBytes(StandardCharsets.UTF_8));
            }
            blobs.put(path, bo.toByteArray());
            return bo.toByteArray();
        }
        // Only .png paths get a generated image. Any other unknown path gives null, which handle()
        // turns into a 404.
        if (!path.endsWith(".png")) return null;
        // seed logos and avatars: a small picture coloured by its name
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        // The colour comes from the path's hash, and String.hashCode is fixed by the language, so
        // a name gets the same colour in every run. Color(int) uses only the low 24 bits and is
        // fully opaque.
        int rgb = new Color(path.hashCode() | 0x404040).getRGB();
        // A checkerboard of 16-pixel squares, 4 by 4: squares where x/16 + y/16 is even take the
        // colour, and the rest are white.
        for (int x = 0; x < 64; x++) for (int y = 0; y < 64; y++) img.setRGB(x, y, (x / 16 + y / 16) % 2 == 0 ? rgb : 0xFFFFFF);
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        ImageIO.write(img, "png", bo);
        blobs.put(path, bo.toByteArray());
        return bo.toByteArray();
    }

    // ---------------------------------------------------------------- helpers

    static JSONObject obj(Object... kv) {
        // JSONObject(true) keeps insertion order, so replies list their keys in the order given.
        // Arguments alternate key and value.
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        return o;
    }

    static JSONObject env(int state, String msg, Object data) {
        // state is 1 for success, -1 for failure, -2 when login or permission is missing, -3 for a
        // server exception and 0 when tracking has no data. total stays 0 unless a list sets it.
        return obj("state", state, "total", 0, "stateMsg", msg, "data", data);
    }

    static JSONObject ok(String msg, Object data) { return env(1, msg, data); }

    static JSONObject fail(String msg) { return env(-1, msg, null); }

    static JSONObject page(Req r, List<?> all) {
        // Pageindex is 1-based and clamps at 0. With 25 rows: index 3 gives from 20 and rows 20 to
        // 24; index 4 gives from 30, clamped to 25, so an empty page. total is always the full
        // count.
        int from = Math.max(0, (r.i("Pageindex", 1) - 1) * PAGE);
        // new ArrayList copies the subList view, so the reply does not hold a view of the source
        // list.
        JSONObject o = ok("", new ArrayList<>(all.subList(Math.min(from, all.size()), Math.min(from + PAGE, all.size()))));
        o.put("total", all.size());
        return o;
    }

    static String hex(int bytes) {
        byte[] b = new byte[bytes];
        RND.nextBytes(b);
        StringBuilder s = new StringBuilder();
        // Two lowercase hex digits per byte, so hex(16) gives 32 characters.
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
    }

    static String nz(String s) { return s == null ? "" : s; }

    /**
     * Formats in the JVM's default time zone.
     */
    static String fmt(long t, String p) { return new SimpleDateFormat(p).format(new Date(t)); }

    /**
     * Trims the name and removes a trailing 市, so "X市" and "X" both match a seed city stored as
     * "X".
     */
    static String city(String c) { return c == null ? "" : c.trim().replaceAll("市$", ""); }

    /**
     * Null or empty gives "", text already starting with "http" is kept, and anything else is
     * treated as a path under r.base.
     */
    String abs(Req r, String path) { return path == null || path.isEmpty() || path.startsWith("http") ? nz(path) : r.base + path; }

    JSONObject find(String table, String id) {
        // Returns the live seed object, so changes made through it (as /stub/courier does) last
        // for the rest of the run.
        for (Object o : seed.getJSONArray(table)) if (((JSONObject) o).getString("id").equals(id)) return (JSONObject) o;
        return null;
    }

    JSONObject courierByPhone(String phone) {
        for (Object o : seed.getJSONArray("couriers")) if (((JSONObject) o).getString("phone").equals(phone)) return (JSONObject) o;
        return null;
    }

    /**
     * Gives "" when the id is null or not in the table.
     */
    String name(String table, String id) { JSONObject o = id == null ? null : find(table, id); return o == null ? "" : o.getString("name"); }

    float praise(String courierId) {
        double sum = 0; int n = 0;
        for (Comment c : comments) if (c.courier.equals(courierId)) { sum += c.star; n++; }
        // The mean star rounded to one decimal: stars 5, 4, 4 give 13/3 = 4.333, round(43.33) =
        // 43, so 4.3. A courier with no comments gives 0.
        return n == 0 ? 0f : Math.round(sum / n * 10) / 10f;
    }

    int robCount(String courierId) {
        // Counts every order the courier executes, in any state, cancelled and unpaid included.
        return (int) orders.stream().filter(o -> courierId.equals(o.execCourier)).count();
    }

    static double km(double lat1, double lng1, double lat2, double lng2) {
        double a = Math.pow(Math.sin(Math.toRadians(lat2 - lat1) / 2), 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(Math.toRadians(lng2 - lng1) / 2), 2);
        // The haversine great-circle distance in km, where 12742 is twice the mean Earth radius of
        // 6371 km.
        return 12742 * Math.asin(Math.sqrt(a));
    }

    /** Online couriers near a point, nearest first, of one company when brand is given. */
    List<JSONObject> near(String cityName, double lat, double lng, String brand) {
        double radius = seed.getDoubleValue("radiusKm");
        // A null cityName or brand leaves that filter out. The distance limit is the seed's
        // radiusKm, and at most 30 couriers are returned.
        return seed.getJSONArray("couriers").stream().map(o -> (JSONObject) o)
                .filter(c -> c.getBooleanValue("online") && (cityName == null || city(cityName).equals(c.getString("city")))
                        && (brand == null || brand.equals(c.getString("brand")))
                        && km(lat, lng, c.getDoubleValue("lat"), c.getDoubleValue("lng")) <= radius)
                .sorted(Comparator.comparingDouble(c -> km(lat, lng, c.getDoubleValue("lat"), c.getDoubleValue("lng"))))
                .limit(30).collect(Collectors.toList());
    }

    void message(Long uid, String title, String content, int type, String url) {
        Msg m = new Msg();
        // A null url is stored as "", so abs() later gives "" instead of a link.
        m.id = ++seq; m.uid = uid; m.title = title; m.content = content; m.type = type; m.url = nz(url); m.time = System.currentTimeMillis();
        msgs.add(m);
    }

    void push(String mobile, JSONObject payload) { pushes.computeIfAbsent(mobile, k -> new ArrayList<>()).add(payload); }

    /**
     * days * DAY is computed in long, so a long validity does not overflow. until = now + days *
     * 86400000.
     */
    Coupon coupon(long uid, int source, float money, int days) {
        Coupon c = new Coupon();
        c.id = ++seq; c.uid = uid; c.source = source; c.money = money; c.until = System.currentTimeMillis() + days * DAY;
        coupons.add(c);
        return c;
    }

    /**
     * An unused coupon past its date reads as 3 without changing its stored state. A used coupon
     * (2) stays 2 even after expiry.
     */
    int couponState(Coupon c) { return c.state == 0 && c.until < System.currentTimeMillis() ? 3 : c.state; }

    /**
     * r is not used: any user's order matches, so callers check o.uid themselves. The id is
     * trimmed, and a null id matches nothing.
     */
    Order order(Req r, String id) {
        for (Order o : orders) if (String.valueOf(o.id).equals(id == null ? null : id.trim())) return o;
        return null;
    }

    /**
     * Only the caller's addresses match, so r.user must be set; every caller sits behind the login
     * check.
     */
    Addr addr(Req r, String id) {
        for (Addr a : addrs) if (a.uid == r.user.uid && String.valueOf(a.id).equals(id == null ? null : id.trim())) return a;
        return null;
    }

    Addr defaultAddr(long uid, int type) {
        for (Addr a : addrs) if (a.uid == uid && a.type == type && a.def) return a;
        return null;
    }

    /**
     * Each event is a pair of local time "yyyy-MM-dd HH:mm:ss" and text, later served by
     * consumer/searchorder.
     */
    void event(Order o, String content) { o.events.add(new String[]{fmt(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"), content}); }

    /** An order event the sender (Type 1) and a registered recipient (Type 2) are told of. */
    void tell(Order o, String title, String content) {
        message(o.uid, title, content, 1, null);
        // The recipient is found by the receiving address's phone among registered users. An
        // unregistered recipient gets no message.
        User rec = users.get(o.recv.phone);
        if (rec != null) message(rec.uid, title, content, 2, null);
    }

    static String stateText(int s) {
        // Any value outside 0 to 3, such as -1 for a cancelled order, gives the cancelled text.
        return s == 0 ? "待接单" : s == 1 ? "已接单" : s == 2 ? "待付款" : s == 3 ? "已完成" : "已取消";
    }

    boolean brandMatches(JSONObject b, String text) {
        if (text == null) return true;
        String t = text.trim();
        // A null text matches every company. Otherwise it matches on the name or spell ignoring
        // case, on any part of the name, or on an alias ignoring case.
        if (t.equalsIgnoreCase(b.getString("name")) || t.equalsIgnoreCase(b.getString("spell")) || b.getString("name").contains(t)) return true;
        for (Object a : b.getJSONArray("aliases")) if (t.equalsIgnoreCase((String) a)) return true;
        return false;
    }

    String regionJson(Addr a) {
        return JSON.toJSONString(obj("ProvincesName", a.prov, "CityName", a.city, "DistrictName", a.dist));
    }

    JSONObject courierRow(Req r, JSONObject c) {
        return obj("CourierId", c.getString("id"), "CourierName", c.getString("name"), "CourierPhone", c.getString("phone"),
                "UserPicUrl", abs(r, "static/courier/" + c.getString("id") + ".png"), "CompanyId", c.getString("brand"),
                "Company", name("brands", c.getString("brand")), "OnLineStore", name("branches", c.getString("branch")));
    }

    JSONObject phoneBookRow(Req r, JSONObject b) {
        return obj("Company", b.getString("id"), "CompanyName", b.getString("name"), "CompanyPhone", b.getString("phone"),
                "CompanyCnSpell", b.getString("spell"), "CompanyPicUrl", abs(r, "static/brand/" + b.getString("id") + ".png"));
    }

    List<JSONObject> brandsBySpell() {
        return seed.getJSONArray("brands").stream().map(o -> (JSONObject) o)
                .sorted(Comparator.comparing(b -> b.getString("spell"))).collect(Collectors.toList());
    }

    /**
     * Once accepted, this is the executing courier's company; before that, the appointed company
     * name, or "" when there is none.
     */
    String orderCompany(Order o) { return o.execCourier != null ? name("brands", find("couriers", o.execCourier).getString("brand")) : nz(o.appBrandName); }

    // ---------------------------------------------------------------- the app's endpoints

    static final Set<String> ANONYMOUS = Set.of("sms/smssend", "consumer/registered", "consumer/checkopen",
            "consumer/getnearbycourierlist", "consumer/getnearbybranchlist", "order/memolist", "consumer/getbrandlist",
            "consumer/commentcourierlist", "consumer/versionlevel", "consumer/courierinfo", "consumer/courierimpression",
            "consumer/searchorder", "consumer/phonebooklist", "record/notify");

    JSONObject api(String path, Req r) throws Exception {
        // -2 tells the app to log in. Every other path can rely on r.user being set.
        if (!ANONYMOUS.contains(path) && r.user == null) return env(-2, "请先登录", null);
        long now = System.currentTimeMillis();
        switch (path) {
            case "sms/smssend": {
                String m = r.s("MobileNO");
                // An 11-digit number starting with 1 is required.
                if (!m.matches("1\\d{10}")) return fail("手机号码格式不正确");
                Sms s = sms.get(m);
                // Asking again within 60 seconds is refused; after that, a new code replaces the
                // old one and resets its tries.
                if (s != null && now - s.sentAt < 60000) return fail("请稍后再试");
                s = new Sms();
                // Six digits with zero padding: 4217 becomes "004217". The code is printed to
                // stdout and can be read back with /stub/smscode.
                s.code = String.format("%06d", RND.nextInt(1000000));
                s.sentAt = now;
                sms.put(m, s);
                System.out.println("[StubServer] SMS code for " + m + ": " + s.code);
                // The checksum is random and not tied to the code.
                return ok("验证码已发送", obj("checksum", hex(4)));
            }
            case "consumer/registered": {
                String m = r.s("MobileNO");
                Sms s = sms.get(m);
                if (s == null) return fail("请先获取验证码");
                // A code expires smsTtlMs (from the seed) after sending, or after 5 wrong tries.
                if (now - s.sentAt > seed.getLongValue("smsTtlMs") || s.tries >= 5) return fail("验证码已过期");
                if (!s.code.equals(r.s("SmsCode"))) { s.tries++; return fail("验证码错误"); }
                // A correct code is used up, so logging in again needs a new code.
                sms.remove(m);
                User u = users.get(m);
                if (u == null) {
                    u = new User();
                    // The nick masks the middle four digits: 13812345678 becomes 138****5678.
                    u.uid = ++seq; u.mobile = m; u.nick = m.substring(0, 3) + "****" + m.substring(7); u.pic = "static/face/default.png";
                    users.put(m, u);
                    JSONObject rc = seed.getJSONObject("registerCoupon");
                    // Only a first login gets the registration coupon (source 3) and its message.
                    coupon(u.uid, 3, rc.getFloatValue("money"), rc.getIntValue("days"));
                    message(u.uid, "注册赠送", "获得" + rc.getFloatValue("money") + "元优惠券", 4, null);
                } else if (u.sid != null) {
                    sessions.remove(u.sid);
                    // only a login from another phone signs the phone of the earlier session out
                    if (!r.s("Imei").equals(u.imei)) {
                        // The push goes to the mobile's queue, where the earlier phone would read
                        // it.
                        push(m, obj("Success", "0"));
                    }
                }
                // Every login issues a new sid; the old one was removed above.
                u.sid = hex(16);
                u.imei = r.s("Imei");
                sessions.put(u.sid, u);
                return ok("登录成功", obj("Account", m, "MobileNO", m, "NickName", u.nick, "Uid", String.valueOf(u.uid), "Sid", u.sid,
                        "UserPicUrl", abs(r, u.pic), "RecommendPicUrl", abs(r, "static/share/recommend.png")));
            }
            case "consumer/getaddresslist": {
                int type = r.i("type", 1);
                String q = r.s("Search").toLowerCase();
                // An empty Search matches every address. The default comes first, then newer
                // addresses (higher id).
                List<JSONObject> rows = addrs.stream().filter(a -> a.uid == r.user.uid && a.type == type
                                && String.join("\n", a.man, a.phone, a.detail, a.prov, a.city, a.dist).toLowerCase().contains(q))
                        .sorted(Comparator.comparing((Addr a) -> !a.def).thenComparing(a -> -a.id))
                        .map(a -> obj("addressId", String.valueOf(a.id), "AddressName", regionJson(a), "Longitude", String.valueOf(a.lng),
                                "Latitude", String.valueOf(a.lat), "isDefault", a.def ? "1" : "0", "LinkMan", a.man,
                                "LinkPhone", a.phone, "AddressDetail", a.detail))
                        .collect(Collectors.toList());
                return page(r, rows);
            }
            case "consumer/deladdr": {
                Addr a = addr(r, r.get("addressId"));
                if (a == null) return fail("地址不存在");
                // The orders keep their own copies. Deleting the default leaves that type without
                // one until another is set.
                addrs.remove(a);
                return ok("删除成功", null);
            }
            case "consumer/operateaddr": {
                int type = r.i("type", 0);
                if (type != 1 && type != 2) return fail("地址类型错误");
                if (r.get("linkMan") == null || r.get("linkPhone") == null) return fail("请填写联系人和电话");
                if (r.get("addressDetail") == null) return fail("请填写详细地址");
                Addr a = new Addr();
                // With an addressId the caller's address is edited in place; without one, a new
                // Addr with id 0 is filled in.
                if (r.get("addressId") != null) {
                    a = addr(r, r.get("addressId"));
                    if (a == null) return fail("地址不存在");
                }
                JSONObject region = new JSONObject();
                double lng, lat;
                try {
                    if (r.get("addressName") != null) {
                        // addressName may be one JSON object or an array whose first element is
                        // used. Its keys are province, city and district.
                        Object parsed = JSON.parse(r.get("addressName"));
                        region = parsed instanceof JSONArray ? ((JSONArray) parsed).getJSONObject(0) : (JSONObject) parsed;
                    }
                    // A missing coordinate keeps the address's current value, which is 0 for a new
                    // address.
                    lng = r.d("longitude", a.lng);
                    lat = r.d("latitude", a.lat);
                } catch (Exception e) {
                    return fail("地址信息有误");
                }
                // Fields change only after parsing succeeded, so a rejected edit leaves the
                // address as it was.
                a.lng = lng; a.lat = lat;
                a.prov = nz(region.getString("province")); a.city = nz(region.getString("city")); a.dist = nz(region.getString("district"));
                a.man = r.s("linkMan"); a.phone = r.s("linkPhone"); a.detail = r.s("addressDetail");
                if (a.id == 0) {
                    a.id = ++seq; a.uid = r.user.uid; a.type = type;
                    // The first address of a type becomes that type's default.
                    a.def = defaultAddr(a.uid, type) == null;
                    addrs.add(a);
                }
                a.type = type;
                // "1" clears the flag on the user's other addresses of this type before setting it
                // here, so one default per type remains.
                if ("1".equals(r.s("isDefault"))) {
                    for (Addr x : addrs) if (x.uid == a.uid && x.type == type) x.def = false;
                    a.def = true;
                }
                return ok("保存成功", null);
            }
            case "consumer/defaultaddress": {
                Addr a = addr(r, r.get("AddressId"));
                // The Type must match the address's own type; otherwise the address is treated as
                // missing.
                if (a == null || a.type != r.i("Type", 0)) return fail("地址不存在");
                for (Addr x : addrs) if (x.uid == a.uid && x.type == a.type) x.def = false;
                a.def = true;
                return ok("默认地址修改成功", null);
            }
            case "consumer/checkopen":
                // Success is 1 when the normalised city is in the seed's openCities.
                return ok("", obj("Success", seed.getJSONArray("openCities").contains(city(r.get("CityName"))) ? 1 : 0));
            case "consumer/getnearbycourierlist": {
                List<JSONObject> rows = new ArrayList<>();
                // A missing CityName searches every city, and missing coordinates default to 0. At
                // most 30 couriers, nearest first.
                for (JSONObject c : near(r.get("CityName"), r.d("Latitude", 0), r.d("Longitude", 0), null)) {
                    JSONObject row = courierRow(r, c);
                    row.remove("CompanyId");
                    row.put("Latitude", c.getDoubleValue("lat"));
                    row.put("Longitude", c.getDoubleValue("lng"));
                    row.put("RobOrderCount", robCount(c.getString("id")));
                    row.put("GoodPraise", praise(c.getString("id")));
                    rows.add(row);
                }
                JSONObject o = ok("", rows);
                o.put("total", rows.size());
                return o;
            }
            case "consumer/getnearbybranchlist": {
                // Filters by the normalised city; without CityName only branches with an empty
                // city match.
                List<JSONObject> rows = seed.getJSONArray("branches").stream().map(o -> (JSONObject) o)
                        .filter(b -> b.getString("city").equals(city(r.get("CityName"))))
                        .map(b -> obj("BranchId", b.getString("id"), "BranchName", b.getString("name"), "BranchAddress", b.getString("address"),
                                "Latitude", b.getDoubleValue("lat"), "Longitude", b.getDoubleValue("lng"),
                                "BranchLog", abs(r, "static/brand/" + b.getString("brand") + ".png"), "BranchPhone", b.getString("phone")))
                        .collect(Collectors.toList());
                JSONObject o = ok("", rows);
                o.put("total", rows.size());
                return o;
            }
            case "consumer/bindclient":
                // The stored ClientId is reported by /stub/push.
                r.user.clientId = r.get("ClientId");
                return ok("绑定成功", null);
            case "order/addorder": {
                Addr send = addr(r, r.get("SendAddressId")), recv = addr(r, r.get("ReceiptAddressId"));
                // Both addresses must belong to the caller, with the sending one of type 1 and the
                // receiving one of type 2.
                if (send == null || send.type != 1) return fail("请选择寄件地址");
                if (recv == null || recv.type != 2) return fail("请选择收件地址");
                // "0" or an absent value means no appointed courier or company.
                String courierId = "0".equals(r.s("CourierId")) ? null : r.get("CourierId");
                String brandId = "0".equals(r.s("CompanyId")) ? null : r.get("CompanyId");
                JSONObject courier = courierId == null ? null : find("couriers", courierId.trim());
                if (courierId != null && courier == null) return fail("快递员不存在");
                if (brandId != null && find("brands", brandId.trim()) == null) return fail("快递公司不存在");
                Order o = new Order();
                o.id = ++orderSeq; o.uid = r.user.uid; o.addTime = now;
                // The date as yyyyMMdd followed by the id's last six digits: order 70001 ends in
                // "070001".
                o.sn = fmt(now, "yyyyMMdd") + String.format("%06d", o.id % 1000000);
                o.send = send.copy(); o.recv = recv.copy();
                o.appCourier = courier == null ? null : courier.getString("id");
                o.appCourierName = courier == null ? null : courier.getString("name");
                // An explicit CompanyId wins; otherwise the appointed courier's company. If the
                // two disagree, accept() later refuses the order.
                o.appBrand = brandId != null ? brandId.trim() : courier != null ? courier.getString("brand") : null;
                // Without a seed company, the free-text Company parameter is kept as the name.
                o.appBrandName = o.appBrand == null ? r.get("Company") : name("brands", o.appBrand);
                // The order's point defaults to the sending address. getcount and accept() look
                // for nearby couriers from it.
                o.memo = r.s("Memo"); o.lat = r.d("latitude", send.lat); o.lng = r.d("longitude", send.lng);
                orders.add(o);
                event(o, "订单已提交，等待快递员接单");
                return ok("下单成功", obj("OrderId", String.valueOf(o.id), "OrderState", 0));
            }
            case "order/memolist": {
                JSONArray m = seed.getJSONArray("memos");
                List<JSONObject> rows = new ArrayList<>();
                // Memo ids are 1-based positions in the seed list.
                for (int i = 0; i < m.size(); i++) rows.add(obj("MemoId", String.valueOf(i + 1), "MemoContent", m.getString(i)));
                return ok("", rows);
            }
            case "consumer/getcourierlist":
                // Followed couriers, most recently followed first.
                return page(r, follows.stream().filter(f -> f.uid == r.user.uid).sorted(Comparator.comparing(f -> -f.time))
                        .map(f -> courierRow(r, find("couriers", f.courier))).collect(Collectors.toList()));
            case "consumer/getbrandlist":
                // FirstWeight and ContinueWight are the seed's first and cont, which
                // /stub/priceorder uses to compute the fee.
                return page(r, brandsBySpell().stream().map(b -> obj("BrandId", b.getString("id"), "BrandName", b.getString("name"),
                        "BrandPicUrl", abs(r, "static/brand/" + b.getString("id") + ".png"), "BrandPhone", b.getString("phone"),
                        "FirstWeight", b.getFloatValue("first"), "ContinueWight", b.getFloatValue("cont"))).collect(Collectors.toList()));
            case "consumer/defaultaddressinfo": {
                String[] info = new String[2];
                for (int t = 1; t <= 2; t++) {
                    Addr a = defaultAddr(r.user.uid, t);
                    // Each default is sent as a JSON string inside the reply, or "" when there is
                    // none.
                    info[t - 1] = a == null ? "" : JSON.toJSONString(obj("AddressId", String.valueOf(a.id), "LinkMan", a.man, "LinkPhone", a.phone,
                            "Latitude", String.valueOf(a.lat), "Longitude", String.valueOf(a.lng), "ProvincesName", a.prov,
                            "CityName", a.city, "DistrictName", a.dist, "DetailAddress", a.detail));
                }
                return ok("", obj("SendInfo", info[0], "ReceiptInfo", info[1]));
            }
            case "consumer/getcount": {
                Order o = order(r, r.get("OrderId"));
                if (o == null || o.uid != r.user.uid) return fail("订单不存在");
                // 1 when a courier was appointed. Otherwise the number of online couriers of the
                // appointed company (any, if none) within radiusKm of the order, in any city, at
                // most 30.
                int count = o.appCourier != null ? 1 : near(null, o.lat, o.lng, o.appBrand).size();
                return ok("", obj("OrderId", String.valueOf(o.id), "Count", count));
            }
            case "consumer/commentcourierlist": {
                JSONArray m = seed.getJSONArray("commentPhrases");
                List<JSONObject> rows = new ArrayList<>();
                for (int i = 0; i < m.size(); i++) rows.add(obj("CommentId", String.valueOf(i + 1), "CommentContent", m.getString(i)));
                return ok("", rows);
            }
            case "consumer/commentcourier": {
                String courierId = r.s("CourierId");
                float star = (float) r.d("ServiceStar", 0);
                // The star must be above 0 and at most 5, and the courier must exist.
                if (star <= 0 || star > 5 || find("couriers", courierId) == null) return fail("评价参数错误");
                // The user needs an order this courier executed that has reached state 2 or later.
                // A cancelled order (-1) does not count.
                if (orders.stream().noneMatch(o -> o.uid == r.user.uid && courierId.equals(o.execCourier) && o.state >= 2)) {
                    return fail("暂无可评价的订单");
                }
                Comment c = new Comment();
                c.id = ++seq; c.uid = r.user.uid; c.man = r.user.mobile; c.courier = courierId; c.star = star;
                c.content = r.s("CommentContent"); c.time = now;
                comments.add(c);
                return ok("评价成功", null);
            }
            case "order/confirmpay": {
                Order o = null;
                for (Order x : orders) if (x.sn.equals(r.s("OrderSN")) && x.uid == r.user.uid) o = x;
                if (o == null) return fail("订单不存在");
                // An order that is already completed answers success again, so a repeated confirm
                // is harmless.
                if (o.state == 3) return ok("订单状态保存成功", null);
                int type = r.i("RecordType", 0);
                // Only orders awaiting payment qualify, and RecordType must equal the order's
                // payType and be 2 or more; payType 1 goes through record/dorecord.
                if (o.state != 2 || o.payType != type || type < 2) return fail("订单状态保存失败");
                // The amount must be within 0.01 of the order's money. A missing RecordMoney reads
                // as -1 and fails.
                if (Math.abs(r.d("RecordMoney", -1) - o.money) >= 0.01) return fail("金额不符");
                Pay p = new Pay();
                p.code = "PAY" + fmt(now, "yyyyMMdd") + (++seq); p.sn = o.sn; p.uid = o.uid; p.type = type; p.money = o.money;
                p.status = "PAID"; p.time = now;
                pays.add(p);
                o.state = 3;
                event(o, type == 2 ? "运费已线下支付，订单完成" : "运费已到付，订单完成");
                tell(o, "订单已完成", "您的订单" + o.id + "已完成");
                return ok("订单状态保存成功", null);
            }
            case "consumer/toplist": {
                List<JSONObject> rows = new ArrayList<>();
                // Only waiting and accepted orders, newest first. The whole list is sent unpaged,
                // with total set to its size.
                orders.stream().filter(o -> o.uid == r.user.uid && (o.state == 0 || o.state == 1))
                        .sorted(Comparator.comparing(o -> -o.id)).forEach(o -> {
                            JSONObject c = o.execCourier == null ? null : find("couriers", o.execCourier);
                            String cid = c == null ? "" : c.getString("id");
                            rows.add(obj("OrderId", String.valueOf(o.id), "CourierId", cid, "OrderState", o.state,
                                    "AddOrderTime", String.valueOf(o.addTime), "CourierPicUrl", c == null ? "" : abs(r, "static/courier/" + cid + ".png"),
                                    "CourierName", c == null ? "" : c.getString("name"), "CourierPhone", c == null ? "" : c.getString("phone"),
                                    "RobOrderCount", c == null ? "0" : String.valueOf(robCount(cid)), "GoodPraise", c == null ? "0" : String.valueOf(praise(cid)),
                                    "CompanyId", c == null ? "" : c.getString("brand"), "CompanyName", c == null ? "" : name("brands", c.getString("brand")),
                                    "BranchId", c == null ? "" : c.getString("branch"), "BranchName", c == null ? "" : name("branches", c.getString("branch")),
                                    "SendAddress", o.send.region() + o.send.detail, "ReceiptAddress", o.recv.region() + o.recv.detail,
                                    "ReceiptMan", o.recv.man));
                        });
                JSONObject res = ok("", rows);
                res.put("total", rows.size());
                return res;
            }
            case "consumer/systemmessagelist":
                // Broadcasts plus the user's own messages, newest first.
                return page(r, msgs.stream().filter(m -> m.uid == null || m.uid == r.user.uid).sorted(Comparator.comparing(m -> -m.id))
                        .map(m -> obj("MessageId", (int) m.id, "Title", m.title, "Content", m.content, "Type", m.type, "Url", abs(r, m.url)))
                        .collect(Collectors.toList()));
            case "exchange/couponslist":
                return page(r, coupons.stream().filter(c -> c.uid == r.user.uid)
                        .sorted(Comparator.comparing((Coupon c) -> couponState(c) != 0).thenComparing(c -> c.until))
                        .map(this::couponRow).collect(Collectors.toList()));
            case "exchange/exchangecoupons": {
                String code = r.s("CouponsSN");
                JSONObject rc = null;
                // Codes match ignoring case; the last matching seed entry is used.
                for (Object o : seed.getJSONArray("redeemCodes")) if (((JSONObject) o).getString("code").equalsIgnoreCase(code)) rc = (JSONObject) o;
                Coupon c;
                if (rc != null) {
                    Set<Long> used = redeemed.computeIfAbsent(rc.getString("code"), k -> new HashSet<>());
                    // One use per user. maxUses counts distinct users.
                    if (used.contains(r.user.uid)) return fail("您已兑换过该兑换码");
                    if (used.size() >= rc.getIntValue("maxUses")) return fail("兑换码已用完");
                    used.add(r.user.uid);
                    c = coupon(r.user.uid, 1, rc.getFloatValue("money"), rc.getIntValue("days"));
                } else if (courierByPhone(code) != null) {
                    if (!promoGranted.add(r.user.uid)) return fail("您已领取过推广优惠券");
                    JSONObject pc = seed.getJSONObject("promoCoupon");
                    c = coupon(r.user.uid, 2, pc.getFloatValue("money"), pc.getIntValue("days"));
                } else {
                    return fail("兑换码无效");
                }
                message(r.user.uid, "兑换成功", "获得" + c.money + "元优惠券", 4, null);
                return ok("兑换成功", null);
            }
            case "consumer/feedback":
                if (r.get("Content") == null) return fail("请输入反馈内容");
                feedback.add(new String[]{String.valueOf(r.user.uid), r.get("Content"), String.valueOf(now)});
                return ok("反馈成功", null);
            case "consumer/versionlevel": {
                JSONObject v = seed.getJSONObject("version");
                return ok("", obj("VersionCode", v.getIntValue("code"), "VersionUrl", abs(r, v.getString("url"))));
            }
            case "consumer/editorinfo": {
                String nick = r.s("NickName");
                // 1 to 20 characters, counted in UTF-16 units.
                if (nick.isEmpty() || nick.length() > 20) return fail("昵称须为1到20个字");
                r.user.nick = nick;
                return ok("保存成功", null);
            }
            case "upload/uploadconsumerface": {
                if (r.file == null || r.file.length == 0) return fail("请选择图片");
                // At most 2 MiB, and bytes 1 to 3 must be "PNG", as in the PNG file signature.
                if (r.file.length > 2 * 1024 * 1024 || r.file[1] != 'P' || r.file[2] != 'N' || r.file[3] != 'G') return fail("图片格式或大小不符");
                // The file is stored under face/<uid>_<time>.png and served through static/.
                // Earlier uploads stay in blobs.
                String face = "face/" + r.user.uid + "_" + now + ".png";
                blobs.put(face, r.file);
                r.user.pic = "static/" + face;
                return ok("头像修改成功", obj("PicUrl", abs(r, r.user.pic)));
            }
            case "exchange/couponsuselist":
                // Usable coupons only, largest first, unpaged.
                return ok("", coupons.stream().filter(c -> c.uid == r.user.uid && couponState(c) == 0)
                        .sorted(Comparator.comparing((Coupon c) -> -c.money)).map(this::couponRow).collect(Collectors.toList()));
            case "record/dorecord": {
                Order o = null;
                for (Order x : orders) if (x.sn.equals(r.s("OrderSN")) && x.uid == r.user.uid) o = x;
                int type = r.i("RecordType", 0);
                // Only an order awaiting payment with payType 1 can be paid here. RecordType 1 or
                // 2 then picks the channel.
                if (o == null || o.state != 2 || o.payType != 1) return fail("订单不可在线支付");
                if (type != 1 && type != 2) return fail("支付方式错误");
                long couponId = r.i("CouponsId", 0);
                float off = 0;
                // The coupon must be the caller's and usable. It is only checked here;
                // record/notify marks it used.
                if (couponId != 0) {
                    Coupon c = coupons.stream().filter(x -> x.id == couponId && x.uid == r.user.uid && couponState(x) == 0).findFirst().orElse(null);
                    if (c == null) return fail("优惠券不可用");
                    off = c.money;
                }
                // The amount is the order's money less the coupon, but never below 0.01: 12.5 less
                // 5 gives 7.5, and 8 less 10 gives 0.01.
                double money = Math.max(0.01, o.money - off);
                // The client must send the discounted amount.
                if (Math.abs(r.d("RecordMoney", -1) - money) >= 0.01) return fail("金额不符");
                Pay p = new Pay();
                p.code = "PAY" + fmt(now, "yyyyMMdd") + (++seq); p.sn = o.sn; p.uid = o.uid; p.type = type; p.money = (float) money;
                // Each call adds a new PENDING record, so an order can have several. The first
                // notify completes the order, and notifies for the others then fail on state.
                p.couponId = couponId; p.ip = r.s("UserIP"); p.status = "PENDING"; p.time = now;
                pays.add(p);
                // prepayid, noncestr and timestamp (in seconds) are random or current values.
                JSONObject reBack = obj("prepayid", "wx" + hex(12), "noncestr", hex(8), "timestamp", String.valueOf(now / 1000));
                // SHA-256 over the secret, the pay code and the reBack JSON before sign is added.
                // The first 16 bytes in upper-case hex give a 32-character sign.
                byte[] sign = MessageDigest.getInstance("SHA-256").digest((secret + p.code + reBack.toJSONString()).getBytes(StandardCharsets.UTF_8));
                StringBuilder hs = new StringBuilder();
                for (int i = 0; i < 16; i++) hs.append(String.format("%02X", sign[i]));
                reBack.put("sign", hs.toString());
                // ReBackUrl points back at this server's record/notify.
                return ok("", obj("OrderCode", p.code, "ReBackUrl", abs(r, "api/Record/Notify"), "ReBack", reBack));
            }
            case "record/notify": {
                // the payment provider's asynchronous notify: the only way an online payment becomes paid
                Pay p = pays.stream().filter(x -> x.code.equals(r.s("OrderCode"))).findFirst().orElse(null);
                if (p == null) return fail("支付记录不存在");
                // A repeated notify for a paid record answers success without changing anything.
                if (p.status.equals("PAID")) return ok("已支付", null);
                Order o = orders.stream().filter(x -> x.sn.equals(p.sn)).findFirst().get();
                // Another pending record for an order that is already completed is refused here.
                if (o.state != 2) return fail("订单状态不符");
                p.status = "PAID";
                o.state = 3;
                // Marks the chosen coupon as used by this order. A couponId of 0 matches nothing,
                // since ids start above 10000.
                for (Coupon c : coupons) if (c.id == p.couponId) { c.state = 2; c.usedOrder = o.id; }
                event(o, "运费已在线支付，订单完成");
                tell(o, "支付成功", "您的订单" + o.id + "已支付" + p.money + "元");
                return ok("已支付", null);
            }
            case "consumer/courierinfo": {
                JSONObject c = find("couriers", r.s("CourierId"));
                if (c == null) return fail("快递员不存在");
                JSONObject b = find("brands", c.getString("brand")), br = find("branches", c.getString("branch"));
                // Anyone may call this; without a session IsFocus is 0.
                boolean focus = r.user != null && follows.stream().anyMatch(f -> f.uid == r.user.uid && f.courier.equals(c.getString("id")));
                return ok("", obj("UserPicUrl", abs(r, "static/courier/" + c.getString("id") + ".png"), "NickName", c.getString("name"),
                        "CourierPhone", c.getString("phone"), "CompanyId", b.getString("id"), "Company", b.getString("name"),
                        "CompanyPhone", b.getString("phone"), "OnLineStore", br.getString("name"), "OnLineStorePhone", br.getString("phone"),
                        "GoodPraise", praise(c.getString("id")), "RobOrderCount", robCount(c.getString("id")),
                        "ScopeOfDelivery", c.getString("scope"), "ServiceDetails", c.getString("service"), "IsFocus", focus ? 1 : 0));
            }
            case "consumer/courierimpression":
                // Comments on the courier, newest first, paged.
                return page(r, comments.stream().filter(c -> c.courier.equals(r.s("CourierId"))).sorted(Comparator.comparing(c -> -c.id))
                        .map(c -> obj("CommentId", String.valueOf(c.id), "CommentMan", c.man, "CommentTime", String.valueOf(c.time),
                                "ServiceStar", c.star, "CommentContent", c.content)).collect(Collectors.toList()));
            case "consumer/focuscourier": {
                // Couriers are followed by phone number but unfollowed by id.
                JSONObject c = courierByPhone(r.s("CourierPhone"));
                if (c == null) return fail("该手机号不是注册快递员");
                // Following again answers success without adding a duplicate.
                if (follows.stream().anyMatch(f -> f.uid == r.user.uid && f.courier.equals(c.getString("id")))) return ok("已关注", null);
                Follow f = new Follow();
                f.uid = r.user.uid; f.courier = c.getString("id"); f.time = now;
                follows.add(f);
                return ok("关注成功", null);
            }
            case "consumer/cancelfocuscourier":
                if (!follows.removeIf(f -> f.uid == r.user.uid && f.courier.equals(r.s("CourierId")))) return fail("未关注该快递员");
                return ok("取消关注成功", null);
            case "order/productinfo": {
                Order o = order(r, r.get("OrderId"));
                // Only the caller's order awaiting payment, which always has an executing courier
                // because /stub/priceorder accepts first.
                if (o == null || o.uid != r.user.uid || o.state != 2) return fail("订单不是待付款状态");
                JSONObject c = find("couriers", o.execCourier);
                String cid = c.getString("id");
                // PicUrl makes each comma-separated path absolute. Discount is always 0, whatever
                // coupon is later used.
                return ok("", obj("OrderId", String.valueOf(o.id), "OrderSN", o.sn, "CourierId", cid, "CourierName", c.getString("name"),
                        "CourierPhone", c.getString("phone"), "CompanyId", c.getString("brand"), "CompanyName", name("brands", c.getString("brand")),
                        "BranchId", c.getString("branch"), "BranchName", name("branches", c.getString("branch")),
                        "PicUrl", o.pics.isEmpty() ? "" : List.of(o.pics.split(",")).stream().map(p -> abs(r, p.trim())).collect(Collectors.joining(",")),
                        "UserPicUrl", abs(r, "static/courier/" + cid + ".png"), "OrderCount", robCount(cid), "PayType", o.payType,
                        "Money", o.money, "Discount", 0f, "TransportOrderCode", o.transport, "GoodPraise", praise(cid)));
            }
            case "order/getmysendlist":
                // All of the caller's own orders in any state, newest first.
                return page(r, orders.stream().filter(o -> o.uid == r.user.uid).sorted(Comparator.comparing(o -> -o.id))
                        .map(o -> obj("OrderId", String.valueOf(o.id), "OrderSN", o.sn, "TransportOrderCode", o.transport, "orderState", o.state,
                                "OrderTime", String.valueOf(o.addTime), "ReceiptAddress", o.recv.region() + o.recv.detail, "Company", orderCompany(o),
                                "ReceiptMan", o.recv.man, "SendAddress", o.send.region() + o.send.detail)).collect(Collectors.toList()));
            case "order/getmyreceivedlist":
                // Orders whose receiving phone is the user's mobile, once accepted (state 1 and
                // up). Waiting and cancelled ones are left out.
                return page(r, orders.stream().filter(o -> o.recv.phone.equals(r.user.mobile) && o.state >= 1).sorted(Comparator.comparing(o -> -o.id))
                        .map(o -> obj("OrderId", String.valueOf(o.id), "OrderSN", o.sn, "TransportOrderCode", o.transport, "orderState", o.state,
                                "OrderTime", String.valueOf(o.addTime), "ReceiptAddress", o.recv.region() + o.recv.detail, "Company", orderCompany(o),
                                "SendMan", o.send.man, "SendAddress", o.send.region() + o.send.detail)).collect(Collectors.toList()));
            case "order/cancelorder": {
                Order o = order(r, r.get("OrderId"));
                if (o == null || o.uid != r.user.uid) return fail("订单不存在");
                // Once picked up (state 2) an order can't be cancelled; only states 0 and 1 can
                // be.
                if (o.state == 2) return fail("快递员已取件，无法取消");
                if (o.state != 0 && o.state != 1) return fail("订单已取消或已完成");
                o.state = -1;
                event(o, "订单已取消");
                return ok("取消成功", null);
            }
            case "order/getorderdetail": {
                Order o = order(r, r.get("OrderId"));
                if (o == null) return fail("订单不存在");
                // The sender or the recipient by phone may view the order; anyone else gets -2.
                if (o.uid != r.user.uid && !o.recv.phone.equals(r.user.mobile)) return env(-2, "无权查看该订单", null);
                JSONObject c = o.execCourier == null ? null : find("couriers", o.execCourier);
                return ok("", obj("OrderId", String.valueOf(o.id), "OrderSN", o.sn, "TransportOrderCode", o.transport,
                        "SendMan", o.send.man, "SendManPhone", o.send.phone, "SendAddress", o.send.region(), "SendAddressDetail", o.send.detail,
                        "ReceiptMan", o.recv.man, "ReceiptManPhone", o.recv.phone, "ReceiptAddress", o.recv.region(), "ReceiptAddressDetail", o.recv.detail,
                        "OrderState", o.state, "ExecuteCompanyId", c == null ? "" : c.getString("brand"),
                        "ExecuteCompanyName", c == null ? "" : name("brands", c.getString("brand")), "ExecuteCourierId", c == null ? "" : c.getString("id"),
                        "ExecuteCourierName", c == null ? "" : c.getString("name"), "ExecuteCourierPhone", c == null ? "" : c.getString("phone"),
                        "AppointCompanyId", nz(o.appBrand), "AppointCompanyName", nz(o.appBrandName), "AppointCourierId", nz(o.appCourier),
                        "AppointCourierName", nz(o.appCourierName), "Memo", o.memo,
                        "ProductPicUrl", o.pics.isEmpty() ? "" : abs(r, o.pics.split(",")[0].trim()), "OrderPrice", o.money));
            }
            case "consumer/searchorder": {
                // Spaces are removed from the waybill. Live orders with an executing courier are
                // searched first, then the seed's waybills; Company, when given, must match by
                // brandMatches.
                String sn = r.s("OrderSN").replace(" ", "");
                for (Order o : orders) {
                    if (o.execCourier == null || !o.transport.equalsIgnoreCase(sn)) continue;
                    JSONObject b = find("brands", find("couriers", o.execCourier).getString("brand"));
                    if (brandMatches(b, r.get("Company"))) return tracking(r, o.transport, b, o.state, stateText(o.state), o.events);
                }
                for (Object x : seed.getJSONArray("waybills")) {
                    JSONObject w = (JSONObject) x;
                    JSONObject b = find("brands", w.getString("brand"));
                    if (!w.getString("code").equalsIgnoreCase(sn) || !brandMatches(b, r.get("Company"))) continue;
                    List<String[]> ev = new ArrayList<>();
                    for (Object e : w.getJSONArray("events")) ev.add(new String[]{((JSONObject) e).getString("time"), ((JSONObject) e).getString("content")});
                    return tracking(r, w.getString("code"), b, w.getIntValue("status"), w.getString("state"), ev);
                }
                // State 0, not -1, when nothing matches.
                return env(0, "暂无该运单信息", null);
            }
            case "consumer/phonebooklist": {
                return page(r, brandsBySpell().stream().map(b -> phoneBookRow(r, b)).collect(Collectors.toList()));
            }
            case "consumer/oftenconsumerlist": {
                Map<String, Long> freq = orders.stream().filter(o -> o.uid == r.user.uid)
                        .map(o -> o.execCourier != null ? find("couriers", o.execCourier).getString("brand") : o.appBrand)
                        .filter(b -> b != null).collect(Collectors.groupingBy(b -> b, Collectors.counting()));
                // Companies of all the caller's orders in any state, counted and ranked, top
                // three. Order without a company is skipped.
                return ok("", freq.keySet().stream().sorted(Comparator.comparing(b -> -freq.get(b))).limit(3)
                        .map(b -> phoneBookRow(r, find("brands", b))).collect(Collectors.toList()));
            }
            case "order/takeorderid":
                // This uses up an order number without making an order, so the next order/addorder
                // gets the number after it.
                return ok("", obj("OrderId", ++orderSeq));
            default:
                return env(-1, "接口不存在：" + path, null);
        }
    }

    JSONObject couponRow(Coupon c) {
        return obj("CouponsId", String.valueOf(c.id), "CouponSource", c.source, "CouponMoney", c.money,
                "ValidityTime", String.valueOf(c.until), "State", couponState(c));
    }

    JSONObject tracking(Req r, String code, JSONObject b, int status, String state, List<String[]> events) {
        List<JSONObject> steps = new ArrayList<>();
        // Steps are numbered from 1 in event order.
        for (int i = 0; i < events.size(); i++) steps.add(obj("id", String.valueOf(i + 1), "time", events.get(i)[0], "content", events.get(i)[1]));
        return ok("", obj("OrderSN", code, "Company", b.getString("name"), "OrderStatus", status, "OrderState", state,
                "SearchTime", String.valueOf(System.currentTimeMillis()), "UserPicUrl", abs(r, "static/brand/" + b.getString("id") + ".png"),
                "OrderInfo", steps));
    }

    // ---------------------------------------------------------------- controls for tests and the start example

    JSONObject control(String path, Req r) {
        switch (path) {
            case "smscode": {
                // Reads the pending code without using it up, so consumer/registered still accepts
                // it.
                Sms s = sms.get(r.s("phone"));
                return s == null ? obj("ok", false, "error", "no code for this phone") : obj("ok", true, "phone", r.s("phone"), "code", s.code);
            }
            case "acceptorder": {
                Order o = order(r, r.get("orderId"));
                // Only an order still waiting can be accepted this way.
                if (o == null || o.state != 0) return obj("ok", false, "error", "no order waiting to be accepted");
                String err = accept(o, r.get("courierId"));
                return err != null ? obj("ok", false, "error", err) : obj("ok", true, "orderId", o.id, "courierId", o.execCourier, "state", o.state);
            }
            case "priceorder": {
                Order o = order(r, r.get("orderId"));
                // A waiting order is accepted first and then priced; an accepted one is priced at
                // once.
                if (o == null || o.state != 0 && o.state != 1) return obj("ok", false, "error", "no order to price");
                String err = o.state == 0 ? accept(o, r.get("courierId")) : null;
                if (err != null) return obj("ok", false, "error", err);
                JSONObject b = find("brands", find("couriers", o.execCourier).getString("brand"));
                // The weight is at least 1 kg.
                double kg = Math.max(r.d("weight", 1), 1);
                // An explicit price wins. Otherwise first + ceil(kg - 1) * cont, rounded to cents:
                // first 10, cont 2, 2.3 kg gives ceil(1.3) = 2, so 14.00.
                o.money = r.get("price") != null ? (float) r.d("price", 0)
                        : Math.round((b.getFloatValue("first") + Math.ceil(kg - 1) * b.getFloatValue("cont")) * 100) / 100f;
                // The pay type defaults to 1 (online, through record/dorecord).
                o.payType = r.i("payType", 1);
                // Without a waybill, the company's prefix followed by 1000000000 + id: order 70001
                // gets prefix + "1000070001".
                o.transport = r.get("waybill") != null ? r.s("waybill") : b.getString("prefix") + (1000000000L + o.id);
                o.pics = r.s("pics");
                o.state = 2;
                event(o, "快递员已取件，运单号" + o.transport);
                tell(o, "请支付运费", "您的订单" + o.id + "运费" + o.money + "元");
                // Queues a Type 2 push to the sender's mobile, with the product-info endpoint as
                // its Url.
                push(users.values().stream().filter(u -> u.uid == o.uid).findFirst().get().mobile, obj("Type", 2, "OrderId", String.valueOf(o.id),
                        "Url", "api/order/ProductInfo", "Title", "请支付运费", "Content", "您的订单" + o.id + "运费" + o.money + "元"));
                return obj("ok", true, "orderId", o.id, "orderSN", o.sn, "transportOrderCode", o.transport, "money", o.money, "payType", o.payType, "state", o.state);
            }
            case "courier": {
                JSONObject c = find("couriers", r.s("courierId"));
                if (c == null) return obj("ok", false, "error", "no such courier");
                // Changes the live seed courier, so near(), accept() and every listing see the new
                // place or status for the rest of the run.
                if (r.get("lat") != null) c.put("lat", r.d("lat", 0));
                if (r.get("lng") != null) c.put("lng", r.d("lng", 0));
                if (r.get("online") != null) c.put("online", Boolean.parseBoolean(r.s("online")));
                return obj("ok", true, "courier", c);
            }
            case "push": {
                // Reading the queue also empties it, so each payload is returned once.
                List<JSONObject> list = pushes.remove(r.s("phone"));
                User u = users.get(r.s("phone"));
                return obj("ok", true, "clientId", u == null ? "" : nz(u.clientId), "payloads", list == null ? new ArrayList<>() : list);
            }
            case "payments":
                return obj("ok", true, "payments", pays.stream().filter(p -> p.sn.equals(r.s("orderSN")))
                        .map(p -> obj("OrderCode", p.code, "OrderSN", p.sn, "RecordType", p.type, "RecordMoney", p.money,
                                "CouponsId", p.couponId, "Status", p.status)).collect(Collectors.toList()));
            case "broadcast":
                // The type defaults to 3, and a null url is stored as "".
                message(null, r.s("title"), r.s("content"), r.i("type", 3), r.get("url"));
                return obj("ok", true);
            case "feedback":
                return obj("ok", true, "contents", feedback.stream().filter(f -> f[0].equals(r.s("uid")))
                        .map(f -> f[1]).collect(Collectors.toList()));
            default:
                return obj("ok", false, "error", "unknown control " + path);
        }
    }

    /** The courier side takes an order: the given courier, else the appointed one, else the nearest online one. */
    String accept(Order o, String courierId) {
        JSONObject c;
        // An explicit courier id comes first, then the appointed courier, then the nearest online
        // courier of the appointed company within radiusKm in any city.
        if (courierId != null) c = find("couriers", courierId.trim());
        else if (o.appCourier != null) c = find("couriers", o.appCourier);
        else {
            List<JSONObject> near = near(null, o.lat, o.lng, o.appBrand);
            c = near.isEmpty() ? null : near.get(0);
        }
        // An unknown or offline courier refuses the order and leaves it waiting.
        if (c == null || !c.getBooleanValue("online")) return "no online courier for this order";
        // Even an explicitly named courier must match the order's appointed courier and company.
        if (o.appCourier != null && !o.appCourier.equals(c.getString("id")) || o.appBrand != null && !o.appBrand.equals(c.getString("brand"))) {
            return "the order is appointed to another courier or company";
        }
        o.execCourier = c.getString("id");
        o.state = 1;
        String company = name("brands", c.getString("brand"));
        event(o, "快递员" + c.getString("name") + "(" + c.getString("phone") + ")已接单");
        tell(o, "快递员已接单", "您的订单" + o.id + "已由" + company + "的" + c.getString("name") + "接单");
        // Queues a Type 1 push with the courier's details to the sender's mobile.
        push(users.values().stream().filter(u -> u.uid == o.uid).findFirst().get().mobile, obj("Type", 1, "OrderId", String.valueOf(o.id),
                "Title", "快递员已接单", "CompanyName", company, "CourierRealName", c.getString("name"),
                "GoodPraise", String.valueOf(praise(o.execCourier)), "LinkPhone", c.getString("phone")));
        return null;
    }
}
