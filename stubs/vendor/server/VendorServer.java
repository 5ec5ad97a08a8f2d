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

    public synchronized void addSeries(int pageId, int seriesId, String name, String courseIds) throws JSONException {
        seriesByPage.computeIfAbsent(pageId, page -> new JSONArray()).put(new JSONObject().put("series_id", seriesId)
                .put("series_name", name).put("series_book_id", courseIds).put("series_page_id", pageId));
    }

    public synchronized void setChannelName(int pageId, int targetAppId, String name) throws JSONException {
        channelNamesByPage.computeIfAbsent(pageId, page -> new JSONArray())
                .put(new JSONObject().put("target_app_id", targetAppId).put("name_text", name));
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
            default:
                return error(404, "no such path");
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
