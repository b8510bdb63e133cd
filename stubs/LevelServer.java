// Stand-in for the online level server: see the class comment below and the README.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the online level server, which cannot be had here. It answers the app's three
 * scripts (addlevel.php, getlevels.php, ratelevel.php) on loopback, keeps the levels in memory,
 * reads form-encoded POST bodies and answers JSON. Start it with
 * {@code java stubs/LevelServer.java 8080} and the app with
 * {@code -Dlevels.host=http://127.0.0.1:8080/}.
 */
public class LevelServer {
    private static final String VERSION = "1";
    private static final int PAGE = 10;

    private final HttpServer server;
    private final List<Stored> levels = new ArrayList<>();
    private int lastId = 0;

    private static class Stored {
        int id;
        String name;
        String data;
        int rating;
        int wins;
        int downloads;
    }

    public LevelServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/addlevel.php", exchange -> answer(exchange, addLevel(form(exchange))));
        server.createContext("/getlevels.php", exchange -> answer(exchange, getLevels(form(exchange))));
        server.createContext("/ratelevel.php", exchange -> answer(exchange, rateLevel(form(exchange))));
    }

    public static void main(String[] args) throws IOException {
        LevelServer server = new LevelServer(Integer.parseInt(args[0]));
        server.start();
        System.out.println("Level server on http://127.0.0.1:" + args[0] + "/");
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized String addLevel(Map<String, String> form) {
        if (!VERSION.equals(form.get("version"))) {
            return "{\"valid\": -1}";
        }
        for (Stored level : levels) {
            if (level.name.equals(form.get("name"))) {
                return "{\"valid\": 0}";
            }
        }
        Stored level = new Stored();
        level.id = ++lastId;
        level.name = form.get("name");
        level.data = form.get("data");
        levels.add(level);
        return "{\"valid\": 1}";
    }

    private synchronized String getLevels(Map<String, String> form) {
        List<Stored> sorted = new ArrayList<>(levels);
        Comparator<Stored> newest = Comparator.comparingInt((Stored level) -> level.id).reversed();
        String sort = form.getOrDefault("sort", "newest");
        if (sort.equals("name")) {
            sorted.sort(Comparator.comparing((Stored level) -> level.name,
                    String.CASE_INSENSITIVE_ORDER).thenComparing(newest));
        } else if (sort.equals("rating")) {
            sorted.sort(Comparator.comparingInt((Stored level) -> -level.rating).thenComparing(newest));
        } else if (sort.equals("difficulty")) {
            // Fewest wins per download first; a level nobody has downloaded counts as unbeaten.
            sorted.sort(Comparator.comparingDouble((Stored level) -> level.downloads == 0 ? 0
                    : (double) level.wins / level.downloads).thenComparing(newest));
        } else {
            sorted.sort(newest);
        }
        int index = Integer.parseInt(form.getOrDefault("index", "0"));
        StringBuilder json = new StringBuilder("{\"levels\": [");
        for (int i = index; i < sorted.size() && i < index + PAGE; i++) {
            Stored level = sorted.get(i);
            json.append(i > index ? ", " : "").append("{\"index\": ").append(i + 1)
                    .append(", \"id\": ").append(level.id)
                    .append(", \"data\": ").append(quote(level.data))
                    .append(", \"name\": ").append(quote(level.name))
                    .append(", \"rating\": ").append(level.rating)
                    .append(", \"wins\": ").append(level.wins)
                    .append(", \"downloads\": ").append(level.downloads).append("}");
        }
        return json.append("]}").toString();
    }

    private synchronized String rateLevel(Map<String, String> form) {
        int change = form.containsKey("up") ? 1 : -1;
        for (Stored level : levels) {
            if (String.valueOf(level.id).equals(form.get("id"))) {
                if ("rating".equals(form.get("field"))) {
                    level.rating += change;
                } else if ("wins".equals(form.get("field"))) {
                    level.wins += change;
                } else if ("downloads".equals(form.get("field"))) {
                    level.downloads += change;
                }
            }
        }
        return "{}";
    }

    /** The app's client sends its forms, and reads the answers, as ISO-8859-1. */
    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(),
                StandardCharsets.ISO_8859_1);
        for (String pair : body.split("&")) {
            if (!pair.isEmpty()) {
                int equals = pair.indexOf('=');
                String key = equals < 0 ? pair : pair.substring(0, equals);
                String value = equals < 0 ? "" : pair.substring(equals + 1);
                form.put(URLDecoder.decode(key, StandardCharsets.ISO_8859_1),
                        URLDecoder.decode(value, StandardCharsets.ISO_8859_1));
            }
        }
        return form;
    }

    private static void answer(HttpExchange exchange, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.ISO_8859_1);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=ISO-8859-1");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String quote(String text) {
        StringBuilder quoted = new StringBuilder("\"");
        for (char c : text.toCharArray()) {
            if (c == '"' || c == '\\') {
                quoted.append('\\').append(c);
            } else if (c < ' ') {
                quoted.append(String.format("\\u%04x", (int) c));
            } else {
                quoted.append(c);
            }
        }
        return quoted.append('"').toString();
    }
}
