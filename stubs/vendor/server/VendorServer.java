/*
 * Stand-in for the vendor's server, which cannot be had here. A loopback HTTP server on the JDK's
 * com.sun.net.httpserver: form-encoded POSTs in, JSON out, all state in memory. Its caller (a test
 * or an example) starts it on a port and seeds it through the plain Java methods below; it answers
 * only from what it holds.
 */
package vendor.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class VendorServer {

    private static final String BASE = "/index.php/manager";

    private final HttpServer server;
    private final Map<Integer, JSONArray> seriesByPage = new HashMap<>();
    private final Map<Integer, JSONArray> channelNamesByPage = new HashMap<>();
    private final Map<Integer, Set<String>> shelves = new HashMap<>();
    private final Map<Integer, JSONObject> goods = new HashMap<>();
    private final Map<Integer, Double> recharges = new HashMap<>();
    private final Map<Integer, Double> balances = new HashMap<>();
    private final Map<String, JSONObject> orders = new HashMap<>();
    private final Map<Integer, JSONArray> purchases = new HashMap<>();
    private final Map<Integer, JSONObject> courses = new HashMap<>();
    private final Map<String, JSONObject> codes = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    private VendorServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(BASE + "/", this::handle);
        server.start();
    }

    /** Starts the stand-in on the loopback address. */
    public static VendorServer start(int port) throws IOException {
        return new VendorServer(port);
    }

    public void stop() {
        server.stop(0);
    }

    // ---------- seeding and reading, for the caller ----------

    public synchronized void addCourse(int courseId, int courseType, String name, String identifier, int companyId,
                                       String companyIdentifier) throws JSONException {
        courses.put(courseId, new JSONObject().put("course_id", courseId).put("course_type", courseType).put("name", name)
                .put("identifier", identifier).put("company_id", companyId).put("company_identifier", companyIdentifier)
                .put("cover", "http://covers.example/" + identifier + ".jpg").put("lessons", new JSONArray()));
    }

    public synchronized void addLesson(int courseId, int lessonId, int lessonNo, String name, String fileUrl) throws JSONException {
        courses.get(courseId).getJSONArray("lessons").put(new JSONObject().put("lesson_id", lessonId).put("lesson_no", lessonNo)
                .put("name", name).put("file_url", fileUrl));
    }

    /** A product code that gives its first redeemer the item. */
    public synchronized void addRedeemCode(String code, int itemType, int itemId) throws JSONException {
        codes.put(code, new JSONObject().put("item_type", itemType).put("item_id", itemId));
    }

    public synchronized void addSeries(int pageId, int seriesId, String name, String courseIds) throws JSONException {
        seriesByPage.computeIfAbsent(pageId, page -> new JSONArray()).put(new JSONObject().put("series_id", seriesId)
                .put("series_name", name).put("series_book_id", courseIds).put("series_page_id", pageId));
    }

    public synchronized void setChannelName(int pageId, int targetAppId, String name) throws JSONException {
        channelNamesByPage.computeIfAbsent(pageId, page -> new JSONArray())
                .put(new JSONObject().put("target_app_id", targetAppId).put("name_text", name));
    }

    /** Goods of an item that members can buy, valid for validPeriod days (0: no end). */
    public synchronized void addGoods(int bookItemId, int itemType, int itemId, String name, double price, int validPeriod) throws JSONException {
        goods.put(bookItemId, new JSONObject().put("book_item_id", bookItemId).put("item_type", itemType).put("item_id", itemId)
                .put("name", name).put("price", price).put("valid_period", validPeriod));
    }

    public synchronized void addRecharge(int rechargeId, double price) {
        recharges.put(rechargeId, price);
    }

    public synchronized void setBalance(int memberId, double balance) {
        balances.put(memberId, balance);
    }

    public synchronized double balance(int memberId) {
        return balances.getOrDefault(memberId, 0.0);
    }

    /** Marks the order paid, as the payment channel would: a purchase, or a balance recharged. */
    public synchronized void markPaid(String orderNo) throws JSONException {
        JSONObject order = orders.get(orderNo);
        order.put("pay_status", 1);
        int memberId = order.getInt("member_id");
        if (order.getInt("book_item_id") == 0) {
            balances.put(memberId, balance(memberId) + order.getDouble("price"));
            return;
        }
        long now = System.currentTimeMillis() / 1000;
        int days = order.getInt("valid_period");
        purchases.computeIfAbsent(memberId, member -> new JSONArray()).put(new JSONObject(order.toString())
                .put("start_time", now).put("expiration_time", days > 0 ? now + days * 86400L : 9999999999L));
    }

    public synchronized boolean isOnShelf(int memberId, int itemType, int itemId) {
        return shelves.getOrDefault(memberId, new HashSet<>()).contains(itemType + ":" + itemId);
    }

    // ---------- the endpoints ----------

    private synchronized JSONObject answer(String path, Map<String, String> form) throws JSONException {
        switch (path) {
            case "/shelf/add":
                shelves.computeIfAbsent(Integer.parseInt(form.get("member_id")), member -> new HashSet<>())
                        .add(form.get("item_type") + ":" + form.get("item_id"));
                return ok(null);
            case "/series/list": {
                int pageId = Integer.parseInt(form.get("page_id"));
                return ok(new JSONObject().put("series", seriesByPage.getOrDefault(pageId, new JSONArray()))
                        .put("channel_names", channelNamesByPage.getOrDefault(pageId, new JSONArray())));
            }
            case "/order/create": {
                int memberId = Integer.parseInt(form.get("member_id"));
                JSONObject item = goods.get(Integer.parseInt(form.get("book_item_id")));
                if (memberId == 0) {
                    return error(401, "not logged in");
                }
                if (item == null || item.getInt("item_id") != Integer.parseInt(form.get("content_id"))) {
                    return error(404, "no such goods");
                }
                boolean bought = hasPurchase(memberId, item.getInt("book_item_id"));
                return ok(newOrder(memberId, Integer.parseInt(form.get("pay_type")), item).put("arrive_status", bought ? 2 : 1));
            }
            case "/recharge/create": {
                Double price = recharges.get(Integer.parseInt(form.get("recharge_id")));
                if (price == null) {
                    return error(404, "no such recharge");
                }
                return ok(newOrder(Integer.parseInt(form.get("member_id")), Integer.parseInt(form.get("pay_type")),
                        new JSONObject().put("book_item_id", 0).put("item_type", 0).put("item_id", 0).put("name", "recharge")
                                .put("price", price).put("valid_period", 0)));
            }
            case "/order/query": {
                JSONObject order = orders.get(form.get("order_no"));
                return order == null ? error(404, "no such order") : ok(new JSONObject().put("pay_status", order.getInt("pay_status")));
            }
            case "/order/confirm": {
                JSONObject order = orders.get(form.get("order_no"));
                if (order == null) {
                    return error(404, "no such order");
                }
                int memberId = order.getInt("member_id");
                if (balance(memberId) < order.getDouble("price")) {
                    return error(4001, "balance too low");
                }
                balances.put(memberId, balance(memberId) - order.getDouble("price"));
                markPaid(order.getString("order_no"));
                return ok(null);
            }
            case "/code/redeem": {
                JSONObject code = codes.get(form.get("code"));
                if (code == null || code.has("member_id")) {
                    return error(4004, "unknown or used code");
                }
                code.put("member_id", Integer.parseInt(form.get("member_id")));
                purchases.computeIfAbsent(code.getInt("member_id"), member -> new JSONArray()).put(new JSONObject(code.toString())
                        .put("book_item_id", 0).put("start_time", System.currentTimeMillis() / 1000).put("expiration_time", 9999999999L));
                return ok(null);
            }
            case "/item/info": {
                int itemId = Integer.parseInt(form.get("item_id"));
                JSONObject item = "2".equals(form.get("item_type")) ? series(itemId) : courses.get(itemId);
                return item == null ? error(404, "no such item") : ok(item);
            }
            case "/purchase/sync":
                return ok(purchases.getOrDefault(Integer.parseInt(form.get("member_id")), new JSONArray()));
            default:
                return error(404, "no such path");
        }
    }

    /** The series with its courses, or null. */
    private JSONObject series(int seriesId) throws JSONException {
        for (JSONArray page : seriesByPage.values()) {
            for (int i = 0; i < page.length(); i++) {
                JSONObject series = page.getJSONObject(i);
                if (series.getInt("series_id") == seriesId) {
                    JSONArray list = new JSONArray();
                    for (String courseId : series.getString("series_book_id").split(",")) {
                        if (courses.containsKey(Integer.valueOf(courseId))) {
                            list.put(courses.get(Integer.valueOf(courseId)));
                        }
                    }
                    return new JSONObject(series.toString()).put("courses", list);
                }
            }
        }
        return null;
    }

    private boolean hasPurchase(int memberId, int bookItemId) throws JSONException {
        JSONArray bought = purchases.getOrDefault(memberId, new JSONArray());
        for (int i = 0; i < bought.length(); i++) {
            if (bought.getJSONObject(i).getInt("book_item_id") == bookItemId) {
                return true;
            }
        }
        return false;
    }

    /** An unpaid order of the goods, with what Alipay and WeChat need to pay it. */
    private JSONObject newOrder(int memberId, int payType, JSONObject item) throws JSONException {
        String orderNo = "VO" + (orders.size() + 1);
        long now = System.currentTimeMillis() / 1000;
        String orderInfo = "partner=\"vendor\"&out_trade_no=\"" + orderNo + "\"&subject=\"" + item.getString("name")
                + "\"&total_fee=\"" + item.getDouble("price") + "\"";
        JSONObject order = new JSONObject(item.toString()).put("order_no", orderNo).put("member_id", memberId)
                .put("pay_mode", payType).put("pay_status", 0).put("time", now).put("order_info", orderInfo)
                .put("sign", md5(orderInfo)).put("sign_type", "MD5").put("partner_id", "vendor").put("prepay_id", "wx" + orderNo)
                .put("package", "Sign=WXPay").put("nonce_str", Long.toHexString(random.nextLong())).put("timestamp", now);
        orders.put(orderNo, order);
        return new JSONObject(order.toString());
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException | IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject ok(Object data) throws JSONException {
        JSONObject answer = new JSONObject().put("code", 1);
        return data == null ? answer : answer.put("data", data);
    }

    private static JSONObject error(int code, String message) throws JSONException {
        return new JSONObject().put("code", code).put("msg", message);
    }

    private void handle(HttpExchange exchange) throws IOException {
        byte[] body;
        int status = 200;
        try {
            body = answer(exchange.getRequestURI().getPath().substring(BASE.length()), readForm(exchange.getRequestBody()))
                    .toString().getBytes("UTF-8");
        } catch (RuntimeException | JSONException e) {
            status = 400;
            body = String.valueOf(e).getBytes("UTF-8");
        }
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> readForm(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int read;
        while ((read = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, read);
        }
        Map<String, String> form = new HashMap<>();
        for (String pair : bytes.toString("UTF-8").split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                form.put(URLDecoder.decode(pair.substring(0, equals), "UTF-8"), URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
            }
        }
        return form;
    }
}
