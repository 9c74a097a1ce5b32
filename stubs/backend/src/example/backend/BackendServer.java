/*
 * Stand-in for the REST backend http://backend.example/api/v1/ and the file host
 * http://service.example: a small HTTP server of our own on 127.0.0.1 port 80 (the hosts file
 * beside it maps both names there). It serves news, spots, tags, sports and categories from
 * stubs/backend/data.json page by page, filters spots for real by "q" and by "lat", "lon" and
 * "distance" (km), and serves the attachment files in stubs/backend/files.
 */
package example.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BackendServer {
    private static final Path DIRECTORY = Paths.get("stubs", "backend");
    private static final int PAGE_LIMIT = 4;
    private static HttpServer server;

    /**
     * Starts the server once; later calls leave it running.
     */
    public static synchronized void start() throws IOException, JSONException {
        if (server != null) {
            return;
        }
        final JSONObject data = new JSONObject(new String(Files.readAllBytes(DIRECTORY.resolve("data.json")), StandardCharsets.UTF_8));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 80), 0);
        server.createContext("/api/v1/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    String collection = exchange.getRequestURI().getPath().substring("/api/v1/".length()).replace("/", "");
                    if (!data.has(collection)) {
                        send(exchange, 404, "application/json", "{}".getBytes(StandardCharsets.UTF_8));
                        return;
                    }
                    Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
                    JSONArray items = data.getJSONArray(collection);
                    if (collection.equals("spots")) {
                        items = filterSpots(items, query);
                    }
                    byte[] page = page(items, query).toString().getBytes(StandardCharsets.UTF_8);
                    send(exchange, 200, "application/json", page);
                } catch (JSONException e) {
                    send(exchange, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
                }
            }
        });
        server.createContext("/files/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Path file = DIRECTORY.resolve("files").resolve(Paths.get(exchange.getRequestURI().getPath()).getFileName().toString());
                if (Files.isRegularFile(file)) {
                    send(exchange, 200, "image/png", Files.readAllBytes(file));
                } else {
                    send(exchange, 404, "text/plain", new byte[0]);
                }
            }
        });
        server.start();
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new HashMap<String, String>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                String[] keyValue = pair.split("=", 2);
                query.put(keyValue[0], keyValue.length > 1 ? URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8) : "");
            }
        }
        return query;
    }

    /**
     * Keeps the spots whose title or a translation's title or description contains "q" (ignoring
     * case), and those within "distance" km of "lat", "lon".
     */
    private static JSONArray filterSpots(JSONArray spots, Map<String, String> query) throws JSONException {
        JSONArray filtered = new JSONArray();
        for (int i = 0; i < spots.length(); i++) {
            JSONObject spot = spots.getJSONObject(i);
            if (query.containsKey("q") && !containsText(spot, query.get("q").toLowerCase())) {
                continue;
            }
            if (query.containsKey("distance")
                    && distanceInKilometers(Double.parseDouble(query.get("lat")), Double.parseDouble(query.get("lon")),
                    spot.getDouble("lat"), spot.getDouble("lon")) > Double.parseDouble(query.get("distance"))) {
                continue;
            }
            filtered.put(spot);
        }
        return filtered;
    }

    private static boolean containsText(JSONObject spot, String text) throws JSONException {
        StringBuilder texts = new StringBuilder(spot.getString("title"));
        JSONObject translations = spot.getJSONObject("translations");
        Iterator<String> languages = translations.keys();
        while (languages.hasNext()) {
            JSONObject translation = translations.getJSONObject(languages.next());
            texts.append('\n').append(translation.optString("title")).append('\n').append(translation.optString("description"));
        }
        return texts.toString().toLowerCase().contains(text);
    }

    /**
     * Great-circle distance by the haversine formula on a sphere of 6371 km.
     */
    private static double distanceInKilometers(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /**
     * One page as {"data": [...], "paginator": {...}} with up to PAGE_LIMIT items.
     */
    private static JSONObject page(JSONArray items, Map<String, String> query) throws JSONException {
        int currentPage = query.containsKey("page") ? Integer.parseInt(query.get("page")) : 1;
        int totalPages = Math.max(1, (items.length() + PAGE_LIMIT - 1) / PAGE_LIMIT);
        JSONArray pageItems = new JSONArray();
        for (int i = (currentPage - 1) * PAGE_LIMIT; i < Math.min(items.length(), currentPage * PAGE_LIMIT); i++) {
            pageItems.put(items.get(i));
        }
        JSONObject paginator = new JSONObject()
                .put("limit", PAGE_LIMIT)
                .put("total_pages", totalPages)
                .put("total_count", items.length())
                .put("current_page", currentPage);
        return new JSONObject().put("data", pageItems).put("paginator", paginator);
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
