// Stands in for the postcard PHP backend (/api.php), which cannot be had. A JDK-only HTTP server that the
// app reaches through its proxy setting (http.proxyHost=127.0.0.1, http.proxyPort=port): it does the work
// of every act the app sends on in-memory state, serves uploaded and seeded files by their relative path on
// every host, answers the developer gzip download, and "sends" SMS texts into an outbox.
// The catalogue (templates, categories, blessings, areas, images) is read from the seed folder at start:
// system property stubserver.seed, default stubs/server/seed relative to the working directory.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import stubserver.Wire.Upload;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.zip.GZIPOutputStream;

public class PostcardServer {

    private static final String[] PROFILE = {"realname", "province", "city", "area", "address", "danwei", "dianhua"};
    private static final String[] ORDER_TEXT = {"nickname", "talkcontent", "post_card_time", "post_card_content",
            "post_card_address", "post_card_time_left", "post_card_time_top", "post_card_content_left",
            "post_card_content_top", "post_card_address_left", "post_card_address_top", "post_card_color"};

    private final HttpServer http;
    private final File seedFiles;
    private final List<String> sms = new CopyOnWriteArrayList<>();
    private final Random random = new SecureRandom();

    // Records are maps; keys starting with "_" are kept inside and never sent.
    private final Map<String, Map<String, Object>> users = new LinkedHashMap<>(), linkmen = new LinkedHashMap<>(),
            orders = new LinkedHashMap<>(), coupons = new LinkedHashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final List<Map<String, Object>> blanks, models, categories, blessings, areas;
    private int userSeq, linkmanSeq, orderSeq, couponSeq;

    private PostcardServer(int port) throws IOException {
        File seed = new File(System.getProperty("stubserver.seed", "stubs/server/seed"));
        seedFiles = new File(seed, "files");
        blanks = Wire.table(new File(seed, "blank_models.tsv"));
        models = Wire.table(new File(seed, "models.tsv"));
        categories = Wire.table(new File(seed, "categories.tsv"));
        blessings = Wire.table(new File(seed, "blessings.tsv"));
        areas = Wire.table(new File(seed, "areas.tsv"));
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool());
    }

    public static PostcardServer start(int port) throws IOException {
        PostcardServer s = new PostcardServer(port);
        s.http.start();
        return s;
    }

    public void stop() {
        http.stop(0);
    }

    /** Texts sent by the SMS stand-in, each "phone: message". */
    public List<String> smsOutbox() {
        return Collections.unmodifiableList(new ArrayList<>(sms));
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18089;
        start(port);
        System.out.println("PostcardServer on 127.0.0.1:" + port);
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            URI uri = ex.getRequestURI();
            String path = uri.getPath() == null ? "/" : uri.getPath();
            Map<String, String> p = new LinkedHashMap<>();
            Wire.form(uri.getRawQuery(), p);
            if (path.equals("/api.php")) {
                Map<String, List<Upload>> f = new HashMap<>();
                byte[] body = ex.getRequestBody().readAllBytes();
                String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
                if (type.startsWith("multipart/form-data")) Wire.multipart(body, type, p, f);
                else Wire.form(new String(body, StandardCharsets.UTF_8), p);
                Map<String, Object> reply;
                synchronized (this) {
                    reply = act(s(p, "act"), p, f);
                }
                send(ex, 200, "application/json; charset=utf-8", Wire.json(reply).getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/marketchase/userMoveinfo/userMoveUpdate.do")) {
                StringBuilder text = new StringBuilder("userMoveUpdate\n");
                p.forEach((k, v) -> text.append(k).append('=').append(v).append('\n'));
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                try (GZIPOutputStream gz = new GZIPOutputStream(out)) {
                    gz.write(text.toString().getBytes(StandardCharsets.UTF_8));
                }
                send(ex, 200, "application/gzip", out.toByteArray());
            } else {
                byte[] data = file(path.substring(1));
                if (data == null) send(ex, 404, "text/plain", ("not found: " + path).getBytes(StandardCharsets.UTF_8));
                else send(ex, 200, path.endsWith(".png") ? "image/png" : path.endsWith(".jpg") ? "image/jpeg"
                        : "application/octet-stream", data);
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    /** An uploaded file, else a seeded one under seed/files, by relative path. */
    private byte[] file(String rel) throws IOException {
        synchronized (this) {
            if (uploads.containsKey(rel)) return uploads.get(rel);
        }
        File f = new File(seedFiles, rel).getCanonicalFile();
        if (!f.isFile() || !f.getPath().startsWith(seedFiles.getCanonicalPath() + File.separator)) return null;
        return Files.readAllBytes(f.toPath());
    }

    // ---- acts ----

    private Map<String, Object> act(String act, Map<String, String> p, Map<String, List<Upload>> f) {
        return switch (act) {
            case "user_register" -> register(s(p, "phone"));
            case "user_password_forget" -> forget(s(p, "phone"));
            case "user_password_update" -> passwordUpdate(p);
            case "user_login" -> login(p);
            case "user_logout" -> ok(null);
            case "personal_info_get" -> users.containsKey(s(p, "userid")) ? ok(view(users.get(s(p, "userid"))))
                    : fail("用户不存在", null);
            case "update_personal_info" -> updateProfile(p);
            case "push_state_get" -> users.containsKey(s(p, "userid")) ? ok(users.get(s(p, "userid")).get("_push"))
                    : fail("用户不存在", null);
            case "push_state_set" -> pushSet(p);
            case "linkman_get" -> linkmanList(users.get(s(p, "user_id")));
            case "personal_address_get" -> linkmanList(userByPhoneOrId(s(p, "username")));
            case "linkman_add" -> linkmanAdd(p);
            case "personal_address_edit" -> linkmanEdit(p);
            case "linkman_del" -> linkmanDel(s(p, "addressid"));
            case "areas_list_get" -> ok(areaTree());
            case "blessing_list_get" -> ok(blessings);
            case "blank_model_get" -> ok(blanks);
            case "model_category_list_get" -> ok(categories);
            case "model_list_get" -> ok(models.stream().filter(m -> m.get("category_id").equals(s(p, "category_id"))).toList());
            case "model_info_get" -> model(s(p, "model_id")) != null ? ok(model(s(p, "model_id"))) : fail("模板不存在", null);
            case "order_make" -> orderWrite(p, f, true);
            case "order_update" -> orderWrite(p, f, false);
            case "order_list_get" -> orderList(p);
            case "order_delete" -> orderDelete(s(p, "orderid"));
            case "order_pay" -> orderPay(s(p, "order_id"));
            case "unprint_pdf_get" -> unprinted();
            case "pdf_printflag_update" -> printFlag(s(p, "id"));
            case "coupon_get" -> couponList(s(p, "user_id"));
            case "coupon_use" -> couponUse(p);
            default -> fail("未知的接口：" + act, null);
        };
    }

    // accounts and profile

    private Map<String, Object> register(String phone) {
        if (!phone.matches("1\\d{10}")) return fail("请输入正确的手机号", null);
        if (userByPhone(phone) != null) return fail("该手机号已注册", null);
        String id = String.valueOf(++userSeq), password = newPassword();
        Map<String, Object> u = rec("id", id, "phone", phone);
        for (String k : PROFILE) u.put(k, "");
        u.putAll(rec("zipcode", "", "_password", password, "_push", "1"));
        users.put(id, u);
        coupon(id, "朵朵5元优惠券", "5");
        coupon(id, "朵朵10元优惠券", "10");
        sms(phone, "您的明信片账号已注册，登录密码：" + password);
        return ok(null);
    }

    private Map<String, Object> forget(String phone) {
        Map<String, Object> u = userByPhone(phone);
        if (u == null) return fail("该手机号尚未注册", null);
        String password = newPassword();
        u.put("_password", password);
        sms(phone, "您的明信片登录密码已重置为：" + password);
        return ok(null);
    }

    private Map<String, Object> passwordUpdate(Map<String, String> p) {
        Map<String, Object> u = userByPhone(s(p, "phone"));
        if (u == null || !u.get("_password").equals(s(p, "password"))) return fail("原密码错误", null);
        if (s(p, "newpassword").isEmpty()) return fail("新密码不能为空", null);
        u.put("_password", s(p, "newpassword"));
        return ok(null);
    }

    private Map<String, Object> login(Map<String, String> p) {
        Map<String, Object> u = userByPhone(s(p, "phone"));
        if (u == null || !u.get("_password").equals(s(p, "password"))) return fail("手机号或密码错误", null);
        return ok(view(u));
    }

    private Map<String, Object> updateProfile(Map<String, String> p) {
        Map<String, Object> u = users.get(s(p, "userid"));
        if (u == null) return fail("用户不存在", null);
        for (String k : PROFILE) if (p.containsKey(k)) u.put(k, p.get(k));
        u.put("zipcode", zipcode((String) u.get("city"), (String) u.get("area")));
        return ok(null);
    }

    private Map<String, Object> pushSet(Map<String, String> p) {
        Map<String, Object> u = users.get(s(p, "userid"));
        if (u == null) return fail("用户不存在", null);
        if (!s(p, "push_state").matches("[01]")) return fail("推送状态应为0或1", null);
        u.put("_push", s(p, "push_state"));
        return ok(null);
    }

    private void sms(String phone, String message) {
        String text = phone + ": " + message;
        sms.add(text);
        System.out.println("SMS " + text);
    }

    private String newPassword() {
        return String.format("%06d", random.nextInt(1_000_000));
    }

    private Map<String, Object> userByPhone(String phone) {
        for (Map<String, Object> u : users.values()) if (u.get("phone").equals(phone)) return u;
        return null;
    }

    private Map<String, Object> userByPhoneOrId(String key) {
        Map<String, Object> u = userByPhone(key);
        return u != null ? u : users.get(key);
    }

    // recipients and areas

    private Map<String, Object> linkmanList(Map<String, Object> u) {
        if (u == null) return fail("用户不存在", List.of());
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> l : linkmen.values()) {
            if (l.get("_owner").equals(u.get("id")) && !(Boolean) l.get("_deleted")) list.add(view(l));
        }
        return ok(list);
    }

    private Map<String, Object> linkmanAdd(Map<String, String> p) {
        if (!users.containsKey(s(p, "userid"))) return fail("用户不存在", null);
        if (s(p, "realname").isEmpty()) return fail("收件人姓名不能为空", null);
        String id = String.valueOf(++linkmanSeq);
        Map<String, Object> l = rec("id", id);
        for (String k : PROFILE) l.put(k, s(p, k));
        l.put("zipcode", s(p, "zipcode").isEmpty() ? zipcode(s(p, "city"), s(p, "area")) : s(p, "zipcode"));
        l.put("_owner", s(p, "userid"));
        l.put("_deleted", false);
        linkmen.put(id, l);
        return ok(rec("id", id));
    }

    private Map<String, Object> linkmanEdit(Map<String, String> p) {
        Map<String, Object> l = linkmen.get(s(p, "addressid"));
        if (l == null || (Boolean) l.get("_deleted")) return fail("收件人不存在", null);
        for (String k : PROFILE) if (p.containsKey(k)) l.put(k, p.get(k));
        if (!s(p, "areacode").isEmpty()) l.put("zipcode", s(p, "areacode"));
        else if (!s(p, "zipcode").isEmpty()) l.put("zipcode", s(p, "zipcode"));
        return ok(null);
    }

    private Map<String, Object> linkmanDel(String id) {
        Map<String, Object> l = linkmen.get(id);
        if (l == null || (Boolean) l.get("_deleted")) return fail("收件人不存在", null);
        l.put("_deleted", true); // orders keep showing it
        return ok(null);
    }

    private List<Object> areaTree() {
        List<Object> tree = new ArrayList<>();
        for (Map<String, Object> prov : areaChildren("0")) {
            List<Object> shi = new ArrayList<>();
            for (Map<String, Object> city : areaChildren((String) prov.get("area_id"))) {
                Map<String, Object> c = new LinkedHashMap<>(city);
                c.put("qu", areaChildren((String) city.get("area_id")));
                shi.add(c);
            }
            Map<String, Object> pr = new LinkedHashMap<>(prov);
            pr.put("shi", shi);
            tree.add(pr);
        }
        return tree;
    }

    private List<Map<String, Object>> areaChildren(String parent) {
        return areas.stream().filter(a -> a.get("parent_id").equals(parent)).toList();
    }

    /** Zipcode of the named area (preferring one in the named city); "" if no area, 100000 if unknown. */
    private String zipcode(String city, String area) {
        if (area == null || area.isEmpty()) return "";
        String found = null;
        for (Map<String, Object> a : areas) {
            if (!a.get("area_name").equals(area)) continue;
            boolean inCity = areas.stream().anyMatch(c -> c.get("area_id").equals(a.get("parent_id")) && c.get("area_name").equals(city));
            if (inCity || found == null) found = (String) a.get("zipcode");
            if (inCity) break;
        }
        return found == null || found.isEmpty() ? "100000" : found;
    }

    private Map<String, Object> model(String id) {
        for (Map<String, Object> m : models) if (m.get("id").equals(id)) return m;
        for (Map<String, Object> m : blanks) if (m.get("id").equals(id)) return m;
        return null;
    }

    // orders

    @SuppressWarnings("unchecked")
    private Map<String, Object> orderWrite(Map<String, String> p, Map<String, List<Upload>> f, boolean make) {
        Map<String, Object> o = make ? null : orders.get(s(p, "orderid"));
        String uid = make ? s(p, "userid") : o == null ? "" : (String) o.get("_owner");
        Map<String, Object> u = users.get(uid);
        if (!make && (o == null || (!s(p, "userid").isEmpty() && !s(p, "userid").equals(uid)))) return fail("订单不存在", null);
        if (u == null) return fail("用户不存在", null);
        Map<String, Object> m = model(s(p, "model_id"));
        if (m == null && !s(p, "model_id").isEmpty()) return fail("模板不存在", null);
        String status = s(p, "order_status");
        if (!status.isEmpty() && !status.matches("[012]")) return fail("订单状态错误", null);
        List<String> ids = new ArrayList<>();
        for (String id : s(p, "linkman").split(",")) {
            if (id.trim().isEmpty()) continue;
            Map<String, Object> l = linkmen.get(id.trim());
            if (l == null || !l.get("_owner").equals(uid)) return fail("收件人不存在", null);
            ids.add(id.trim());
        }
        if (make) {
            String id = String.valueOf(++orderSeq);
            o = rec("orderid", id, "order_status", "0", "model_id", "");
            for (String k : ORDER_TEXT) o.put(k, "");
            o.putAll(rec("final_front_pic_path", "", "final_back_pic_path", "upload/order/" + id + "/", "share_pic_path", "",
                    "dateline", String.valueOf(System.currentTimeMillis() / 1000), "_owner", uid,
                    "_linkman", ids, "_backs", new HashMap<String, String>(), "_blanks", new HashMap<String, String>(), "_printed", false));
            orders.put(id, o);
        }
        for (String k : ORDER_TEXT) if (!s(p, k).isEmpty()) o.put(k, s(p, k));
        if (!status.isEmpty()) o.put("order_status", status);
        if (!ids.isEmpty()) o.put("_linkman", ids);
        if (m != null) {
            o.putAll(rec("model_id", m.get("id"), "model_name", m.get("model_name"), "model_pic_path", "" + m.get("pic_path") + m.get("pic_name"),
                    "model_width", m.get("model_width"), "model_height", m.get("model_height"), "model_pic_width", m.get("pic_width"),
                    "model_pic_height", m.get("pic_height"), "model_left_space", m.get("left_space"), "model_top_space", m.get("top_space")));
        }
        o.putAll(rec("sendername", u.get("realname"), "senderaddress", address(u), "senderzipcode", u.get("zipcode")));
        String dir = (String) o.get("final_back_pic_path");
        for (Upload front : f.getOrDefault("file", List.of())) {
            uploads.put(dir + "front" + front.ext(), front.data());
            o.put("final_front_pic_path", dir + "front" + front.ext());
        }
        List<String> order = (List<String>) o.get("_linkman");
        store(dir, "b_", f.get("back_images[]"), order, (Map<String, String>) o.get("_backs"));
        store(dir, "w_", f.get("back_blank_images[]"), order, (Map<String, String>) o.get("_blanks"));
        return ok(o.get("orderid"));
    }

    /** Stores the i-th back image as prefix + the i-th linkman id and remembers its name for that linkman. */
    private void store(String dir, String prefix, List<Upload> files, List<String> ids, Map<String, String> names) {
        if (files == null) return;
        for (int i = 0; i < files.size(); i++) {
            String lid = i < ids.size() ? ids.get(i) : "x" + i, name = prefix + lid + files.get(i).ext();
            uploads.put(dir + name, files.get(i).data());
            names.put(lid, name);
        }
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> orderView(Map<String, Object> o) {
        Map<String, Object> v = view(o);
        List<Object> lms = new ArrayList<>();
        List<String> names = new ArrayList<>(), blankNames = new ArrayList<>(), receivers = new ArrayList<>(), addresses = new ArrayList<>();
        for (String id : (List<String>) o.get("_linkman")) {
            Map<String, Object> l = linkmen.get(id);
            lms.add(view(l));
            receivers.add((String) l.get("realname"));
            addresses.add(address(l));
            names.add(((Map<String, String>) o.get("_backs")).getOrDefault(id, ""));
            blankNames.add(((Map<String, String>) o.get("_blanks")).getOrDefault(id, ""));
        }
        v.put("final_back_pic_name", String.join(",", names));
        v.put("final_back_blank_pic_name", String.join(",", blankNames));
        v.put("receivername", String.join(",", receivers));
        v.put("receiveraddress", String.join(",", addresses));
        v.put("linkman", lms);
        return v;
    }

    private Map<String, Object> orderList(Map<String, String> p) {
        String uid = s(p, "userid");
        if (!users.containsKey(uid)) return fail("用户不存在", List.of());
        List<Object> list = new ArrayList<>();
        if (!s(p, "order_id").isEmpty()) {
            Map<String, Object> o = orders.get(s(p, "order_id"));
            if (o == null || !o.get("_owner").equals(uid)) return fail("订单不存在", List.of());
            list.add(orderView(o));
        } else {
            for (Map<String, Object> o : orders.values()) {
                if (o.get("_owner").equals(uid) && (s(p, "order_status").isEmpty() || o.get("order_status").equals(s(p, "order_status")))) {
                    list.add(0, orderView(o)); // newest first
                }
            }
        }
        return ok(list);
    }

    private Map<String, Object> orderDelete(String id) {
        Map<String, Object> o = orders.remove(id);
        if (o == null) return fail("订单不存在", null);
        uploads.keySet().removeIf(k -> k.startsWith((String) o.get("final_back_pic_path")));
        return ok(null);
    }

    private Map<String, Object> orderPay(String id) {
        Map<String, Object> o = orders.get(id);
        if (o == null) return fail("订单不存在", null);
        o.put("order_status", "2");
        return ok(null);
    }

    /** Paid orders not yet flagged printed; "id" is the order id for pdf_printflag_update. */
    private Map<String, Object> unprinted() {
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> o : orders.values()) {
            if (o.get("order_status").equals("2") && !(Boolean) o.get("_printed")) {
                Map<String, Object> v = rec("id", o.get("orderid"));
                v.putAll(orderView(o));
                list.add(v);
            }
        }
        return ok(list);
    }

    private Map<String, Object> printFlag(String id) {
        Map<String, Object> o = orders.get(id);
        if (o == null || !o.get("order_status").equals("2")) return fail("订单不存在或未支付", null);
        o.put("_printed", true);
        return ok(null);
    }

    // coupons

    private void coupon(String owner, String title, String price) {
        String id = String.valueOf(++couponSeq);
        coupons.put(id, rec("id", id, "title", title, "price", price, "end_date", "2099-12-31", "_owner", owner, "_used", false, "_order", ""));
    }

    private Map<String, Object> couponList(String uid) {
        if (!users.containsKey(uid)) return fail("用户不存在", List.of());
        return ok(coupons.values().stream().filter(c -> c.get("_owner").equals(uid) && !(Boolean) c.get("_used")).map(this::view).toList());
    }

    private Map<String, Object> couponUse(Map<String, String> p) {
        String uid = s(p, "user_id"), orderId = s(p, "order_id");
        if (!users.containsKey(uid)) return fail("用户不存在", null);
        if (!orderId.isEmpty() && (!orders.containsKey(orderId) || !orders.get(orderId).get("_owner").equals(uid))) return fail("订单不存在", null);
        List<Map<String, Object>> chosen = new ArrayList<>();
        for (String id : s(p, "coupon_id").split(",")) {
            if (id.trim().isEmpty()) continue;
            Map<String, Object> c = coupons.get(id.trim());
            if (c == null || !c.get("_owner").equals(uid) || (Boolean) c.get("_used") || chosen.contains(c)) return fail("优惠券不可用", null);
            if (((String) c.get("end_date")).compareTo(LocalDate.now().toString()) < 0) return fail("优惠券已过期", null);
            chosen.add(c);
        }
        if (chosen.isEmpty()) return fail("请选择优惠券", null);
        for (Map<String, Object> c : chosen) {
            c.put("_used", true);
            c.put("_order", orderId);
        }
        return ok(null);
    }

    // helpers

    private static String s(Map<String, String> p, String k) {
        String v = p.get(k);
        return v == null ? "" : v;
    }

    private static String address(Map<String, Object> r) {
        return "" + r.get("province") + r.get("city") + r.get("area") + r.get("address");
    }

    private static Map<String, Object> rec(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1] == null ? "" : kv[i + 1]);
        return m;
    }

    /** The record without its inside ("_") keys. */
    private Map<String, Object> view(Map<String, Object> r) {
        Map<String, Object> v = new LinkedHashMap<>();
        r.forEach((k, x) -> {
            if (!k.startsWith("_")) v.put(k, x);
        });
        return v;
    }

    private static Map<String, Object> ok(Object data) {
        Map<String, Object> m = rec("result", true, "err", "");
        if (data != null) m.put("data", data);
        return m;
    }

    private static Map<String, Object> fail(String err, Object data) {
        Map<String, Object> m = rec("result", false, "err", err);
        if (data != null) m.put("data", data);
        return m;
    }
}
