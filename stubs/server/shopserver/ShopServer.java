/*
 * Stand-in for the shop's API server (the paths of network/HttpUrl.java), which is not reachable
 * here. It answers on 127.0.0.1 with the JSON that the app's data/Res* classes read, computed from
 * shop.json beside this file and from each request: addresses are built on the request's host, a
 * member is the one that the DFS_MEMBER cookie names (the cookie the site's login page sets), and
 * the two upload APIs parse the multipart body they receive.
 */
package shopserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Locale;

public class ShopServer {

    public static final String MEMBER_COOKIE = "DFS_MEMBER";
    private static final Path DATA = Paths.get("stubs/server/shopserver/shop.json");

    private final HttpServer server;
    private final JsonObject shop;

    private ShopServer(HttpServer server, JsonObject shop) {
        this.server = server;
        this.shop = shop;
    }

    /**
     * Starts on 127.0.0.1 at the port given, 0 for any free one.
     */
    public static ShopServer start(int port) throws IOException {
        JsonObject shop;
        try (Reader reader = Files.newBufferedReader(DATA, StandardCharsets.UTF_8)) {
            shop = JsonParser.parseReader(reader).getAsJsonObject();
        }
        ShopServer shopServer = new ShopServer(HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0), shop);
        shopServer.server.createContext("/", shopServer::handle);
        shopServer.server.start();
        return shopServer;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        byte[] body = exchange.getRequestBody().readAllBytes();
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host");
        JsonObject member = member(exchange.getRequestHeaders().getFirst("Cookie"));
        JsonObject reply;
        switch (exchange.getRequestURI().getPath()) {
            case "/api/apiPreLoad.idf": reply = ok("data", preload(base)); break;
            case "/api/getCategory.idf": reply = ok("data", leftMenu(base)); break;
            case "/api/getBrand.idf": reply = ok("data", brandGroups()); break;
            case "/api/getOfflineBrand.idf": reply = ok("data", offline(base)); break;
            case "/api/getMyData.idf": reply = ok("data", myData(base, member)); break;
            case "/api/trendKeywords.idf": reply = ok("trendList", trendList()); break;
            case "/api/getAutoSearchList.idf": reply = autoSearch(query(exchange, "q")); break;
            case "/api/getCartCnt.idf":
                reply = ok("data", object("cartCnt", member == null ? 0 : member.get("cart").getAsInt()));
                break;
            case "/api/alimiNew.idf":
                reply = ok("data", object("newYN", member != null && member.get("unreadNotices").getAsBoolean() ? "Y" : "N"));
                break;
            case "/api/ajaxUploadFile.idf":
            case "/api/ajaxUploadPassportFile.idf":
                reply = upload(exchange.getRequestHeaders().getFirst("Content-Type"), body);
                break;
            default:
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                return;
        }
        send(exchange, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static JsonObject ok(String key, JsonElement value) {
        JsonObject reply = object("code", 200);
        reply.addProperty("resultMsg", "OK");
        reply.add(key, value);
        return reply;
    }

    private static JsonObject object(String key, Object value) {
        JsonObject object = new JsonObject();
        object.add(key, new Gson().toJsonTree(value));
        return object;
    }

    /** A path from the data file on this server, or a link that names its own scheme as it is. */
    private static String link(String base, String link) {
        return link.startsWith("/") ? base + link : link;
    }

    private JsonObject preload(String base) {
        JsonObject urls = new JsonObject();
        for (String key : shop.getAsJsonObject("urls").keySet()) {
            urls.addProperty(key, link(base, shop.getAsJsonObject("urls").get(key).getAsString()));
        }
        JsonObject event = shop.getAsJsonObject("event");
        JsonObject data = new JsonObject();
        data.add("urls", urls);
        data.add("versioninfo", object("Android", shop.get("version")));
        data.add("hiddentoolbar", shop.get("hiddentoolbar"));
        data.add("leftmenu", leftMenu(base));
        JsonObject eventInfo = object("event_id", event.get("event_id").getAsString());
        eventInfo.addProperty("url", link(base, event.get("path").getAsString()));
        data.add("event", eventInfo);
        return data;
    }

    private JsonObject leftMenu(String base) {
        JsonObject menu = new JsonObject();
        menu.add("category", shop.get("category"));
        for (String key : new String[]{"mainLink", "mainLinkLogin", "otherLink"}) {
            JsonArray links = new JsonArray();
            for (JsonElement e : shop.getAsJsonArray(key)) {
                JsonObject l = object("name", e.getAsJsonObject().get("name").getAsString());
                l.addProperty("linkUrl", link(base, e.getAsJsonObject().get("link").getAsString()));
                links.add(l);
            }
            menu.add(key, links);
        }
        return menu;
    }

    /** One group for each letter A to Z, then one for every other first character. */
    private JsonArray brandGroups() {
        JsonArray groups = new JsonArray();
        for (int i = 0; i <= 26; i++) {
            String letter = i < 26 ? String.valueOf((char) ('A' + i)) : "#";
            JsonArray items = new JsonArray();
            for (JsonElement brand : shop.getAsJsonArray("brands")) {
                char first = Character.toUpperCase(brand.getAsJsonObject().get("brand_nm").getAsString().charAt(0));
                boolean isLetter = first >= 'A' && first <= 'Z';
                if (i < 26 ? first == letter.charAt(0) : !isLetter) {
                    items.add(brand);
                }
            }
            JsonObject group = object("Char", letter);
            group.add("items", items);
            groups.add(group);
        }
        return groups;
    }

    private JsonObject offline(String base) {
        JsonObject offline = shop.getAsJsonObject("offline");
        JsonArray stores = new JsonArray();
        for (JsonElement e : offline.getAsJsonArray("stores")) {
            JsonObject s = e.getAsJsonObject();
            JsonObject store = object("brand_nm", s.get("brand_nm").getAsString());
            JsonArray tel = s.getAsJsonArray("tel");
            for (int i = 0; i < tel.size(); i++) {
                store.addProperty("tel" + (i + 1), tel.get(i).getAsString());
            }
            store.addProperty("shop_loca", s.get("shop_loca").getAsString());
            stores.add(store);
        }
        JsonObject data = object("linkUrl", link(base, offline.get("link").getAsString()));
        data.add("offLineBrandList", stores);
        return data;
    }

    private JsonObject member(String cookie) {
        if (cookie == null) {
            return null;
        }
        for (String pair : cookie.split(";")) {
            String[] kv = pair.trim().split("=", 2);
            if (kv.length == 2 && kv[0].equals(MEMBER_COOKIE)) {
                for (JsonElement m : shop.getAsJsonArray("members")) {
                    if (m.getAsJsonObject().get("memberId").getAsString().equals(kv[1])) {
                        return m.getAsJsonObject();
                    }
                }
            }
        }
        return null;
    }

    private JsonObject myData(String base, JsonObject member) {
        JsonObject data = new JsonObject();
        if (member != null) {
            JsonObject info = member.deepCopy();
            info.remove("cart");
            info.remove("unreadNotices");
            info.addProperty("AuthYN", "Y");
            JsonObject links = shop.getAsJsonObject("memberLinks");
            for (String key : links.keySet()) {
                info.addProperty(key + "_url", link(base, links.get(key).getAsString()));
            }
            data.add("memberInfo", info);
        }
        JsonArray common = new JsonArray();
        for (JsonElement e : shop.getAsJsonArray("commonLinks")) {
            JsonObject l = object("name", e.getAsJsonObject().get("name").getAsString());
            l.addProperty("icon", link(base, e.getAsJsonObject().get("icon").getAsString()));
            l.addProperty("linkUrl", link(base, e.getAsJsonObject().get("link").getAsString()));
            common.add(l);
        }
        data.add("link", common);
        JsonArray products = new JsonArray();
        for (JsonElement e : shop.getAsJsonArray("products")) {
            JsonObject p = e.getAsJsonObject().deepCopy();
            p.addProperty("thumbnail", link(base, p.get("thumbnail").getAsString()));
            products.add(p);
        }
        data.add("productList", products);
        return data;
    }

    private JsonArray trendList() {
        JsonArray list = new JsonArray();
        JsonArray keywords = shop.getAsJsonArray("keywords");
        for (int i = 0; i < keywords.size(); i++) {
            JsonObject k = object("KEYWORD", keywords.get(i).getAsJsonObject().get("keyword").getAsString());
            k.addProperty("RANKING", String.valueOf(i + 1));
            k.addProperty("PREV_RANK", keywords.get(i).getAsJsonObject().get("prev").getAsString());
            list.add(k);
        }
        return list;
    }

    private JsonObject autoSearch(String q) {
        String needle = q.toLowerCase(Locale.ROOT);
        JsonArray results = new JsonArray();
        for (JsonElement e : shop.getAsJsonArray("keywords")) {
            String keyword = e.getAsJsonObject().get("keyword").getAsString();
            if (!needle.isEmpty() && keyword.toLowerCase(Locale.ROOT).contains(needle)) {
                results.add(object("kwd", keyword));
            }
        }
        for (JsonElement e : shop.getAsJsonArray("brands")) {
            String name = e.getAsJsonObject().get("brand_nm").getAsString();
            if (!needle.isEmpty() && name.toLowerCase(Locale.ROOT).contains(needle)) {
                JsonObject row = object("kwd", name);
                row.addProperty("brandNo", e.getAsJsonObject().get("brand_no").getAsString());
                results.add(row);
            }
        }
        JsonObject reply = ok("dq_searchResultList", results);
        reply.addProperty("dq_searchKeyword", q);
        return reply;
    }

    private static String query(HttpExchange exchange, String name) {
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                if (kv[0].equals(name)) {
                    return kv.length < 2 ? "" : URLDecoder.decode(kv[1], StandardCharsets.UTF_8);
                }
            }
        }
        return "";
    }

    /** Parses a multipart/form-data body: the text fields and the part named uploadFile. */
    private static JsonObject upload(String contentType, byte[] body) {
        JsonObject reply = new JsonObject();
        int b = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (b >= 0) {
            byte[] delimiter = ("--" + contentType.substring(b + 9).replace("\"", "").trim()).getBytes(StandardCharsets.ISO_8859_1);
            int start = indexOf(body, delimiter, 0);
            while (start >= 0) {
                int partStart = start + delimiter.length + 2;
                int next = indexOf(body, delimiter, partStart);
                if (next < 0) {
                    break;
                }
                int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), partStart);
                String headers = new String(body, partStart, headerEnd - partStart, StandardCharsets.UTF_8);
                int length = next - 2 - (headerEnd + 4);
                String name = attribute(headers, "name");
                String fileName = attribute(headers, "filename");
                if ("uploadFile".equals(name) && fileName != null) {
                    reply.addProperty("fileName", fileName);
                    reply.addProperty("fileSize", length);
                } else if (name != null) {
                    reply.addProperty(name, new String(body, headerEnd + 4, length, StandardCharsets.UTF_8));
                }
                start = next;
            }
        }
        if (!reply.has("fileName")) {
            JsonObject error = object("code", 400);
            error.addProperty("resultMsg", "没有收到上传的文件");
            return error;
        }
        reply.addProperty("code", 200);
        reply.addProperty("resultMsg", "OK");
        return reply;
    }

    private static String attribute(String headers, String name) {
        int i = headers.indexOf(" " + name + "=\"");
        if (i < 0) {
            i = headers.indexOf(";" + name + "=\"");
        }
        if (i < 0) {
            return null;
        }
        int valueStart = i + name.length() + 3;
        return headers.substring(valueStart, headers.indexOf('"', valueStart));
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
