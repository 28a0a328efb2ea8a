// Stands in for the app's server (the paths of net/UrlKit under /api/) and for the weather service
// (the YQL-shaped GET of WeatherActivity and MainTabActivity), which can't be had here.
// One small HTTP server on 127.0.0.1: every reply is HTTP 200 with JSON; the data lives in memory.
package stub.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {

    public static final int DEFAULT_PORT = 12365;
    /** city,text,temp,high,low (°F); read relative to the project folder. */
    static final String WEATHER_FILE = "stubs/server/weather.csv";
    private static final Pattern CITY = Pattern.compile("text\\s*=\\s*\"([^\"]*)\"");

    private final HttpServer http;
    private final Store store;
    private final Map<String, String[]> weather = new HashMap<>();

    private StubServer(int port) throws IOException {
        for (String line : Files.readAllLines(Paths.get(WEATHER_FILE), StandardCharsets.UTF_8)) {
            String[] cols = line.split(",");
            if (line.startsWith("#") || cols.length < 5 || "city".equals(cols[0].trim())) {
                continue;
            }
            for (int i = 0; i < cols.length; i++) {
                cols[i] = cols[i].trim();
            }
            weather.put(cols[0].toLowerCase(Locale.ROOT), cols);
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        store = new Store("http://127.0.0.1:" + http.getAddress().getPort() + "/api/");
        http.createContext("/", this::serve);
    }

    /** Starts a server on 127.0.0.1; port 0 takes any free port. */
    public static StubServer start(int port) throws IOException {
        StubServer server = new StubServer(port);
        server.http.start();
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** The last code Email/SendCode made for this e-mail (null if none is pending). */
    public String lastCode(String email) {
        return store.lastCode(email);
    }

    /** The release User/Version offers (at start: "1.0", the app's own versionName). */
    public void setVersion(String version, String url) {
        store.setVersion(version, url);
    }

    public static void main(String[] args) throws IOException {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        System.out.println("Stub server on 127.0.0.1:" + server.port()
                + " (-Ddwear.api=http://127.0.0.1:" + server.port() + "/api/"
                + " -Ddwear.weather=http://127.0.0.1:" + server.port() + ")");
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            byte[] body = read(exchange.getRequestBody());
            if (path.startsWith("/api/Avatar/")) {
                byte[] image = store.avatar(path.substring("/api/Avatar/".length()));
                if (image != null) {
                    send(exchange, "image/png", image);
                    return;
                }
            }
            String json;
            if (path.equals("/v1/public/yql")) {
                json = weather(query.get("q"));
            } else if (path.startsWith("/api/")) {
                json = store.call(path.substring("/api/".length()), query.get("api_key"),
                        new String(body, StandardCharsets.UTF_8));
            } else {
                json = store.unknown(path);
            }
            send(exchange, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    /** The YQL reply for the city in q's text="City, cn"; "results" is null for a city not in the file. */
    String weather(String q) {
        // Only the text="..." value of q is read, cut at its last comma and matched by exact name
        // against the file; the rest of the YQL statement, such as a u='c' clause, is ignored, so
        // temperatures always come in °F as the file has them, whereas YQL's weather table gives
        // Celsius for u='c'.
        Matcher m = CITY.matcher(q == null ? "" : q);
        String text = m.find() ? m.group(1) : "";
        String city = (text.contains(",") ? text.substring(0, text.lastIndexOf(',')) : text).trim();
        String[] row = weather.get(city.toLowerCase(Locale.ROOT));
        JsonObject queryJson = new JsonObject();
        queryJson.addProperty("count", row == null ? 0 : 1);
        if (row == null) {
            queryJson.add("results", JsonNull.INSTANCE);
        } else {
            // The reply has only the fields built below and a one-day forecast; YQL's own weather
            // reply also carries query.created and lang, wind, atmosphere and astronomy, code and
            // date fields in condition and forecast, and a forecast of several days.
            JsonObject location = new JsonObject();
            location.addProperty("city", row[0]);
            JsonObject units = new JsonObject();
            units.addProperty("temperature", "F");
            JsonObject condition = new JsonObject();
            condition.addProperty("temp", row[2]);
            condition.addProperty("text", row[1]);
            JsonObject today = new JsonObject();
            today.addProperty("high", row[3]);
            today.addProperty("low", row[4]);
            today.addProperty("text", row[1]);
            JsonArray forecast = new JsonArray();
            forecast.add(today);
            JsonObject item = new JsonObject();
            item.add("condition", condition);
            item.add("forecast", forecast);
            JsonObject channel = new JsonObject();
            channel.add("units", units);
            channel.addProperty("lastBuildDate",
                    new SimpleDateFormat("EEE, dd MMM yyyy hh:mm a zzz", Locale.US).format(new Date()));
            channel.add("location", location);
            channel.add("item", item);
            JsonObject results = new JsonObject();
            results.add("channel", channel);
            queryJson.add("results", results);
        }
        JsonObject reply = new JsonObject();
        reply.add("query", queryJson);
        Gson gson = new GsonBuilder().serializeNulls().create();
        return gson.toJson(reply);
    }

    private static Map<String, String> query(String raw) throws UnsupportedEncodingException {
        Map<String, String> map = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return map;
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
