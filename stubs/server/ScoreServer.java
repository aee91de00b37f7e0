/*
 * Stand-in for the game's score server (the get_all_persons, create_person and update_person
 * pages under /pikachu2048/). It keeps the posted persons in memory and answers in the JSON the
 * game reads. Runs alone with `java stubs/server/ScoreServer.java [port]` (port 80 by default);
 * tests start and stop it themselves.
 *
 *   get_all_persons      -> {"success":1,"persons":[{"id","name","score"}...]} best first, top 10,
 *                           or {"success":0} while nobody is stored
 *   create_person (POST) -> 1 saved, 2 not in the top 10, 3 updated (higher than the stored
 *                           score), 4 the stored score is higher
 *   update_person (POST) -> 1 updated, 2 the stored score is higher, 3 not in the top 10
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ScoreServer {
    static final int TOP = 10;

    /** id -> {name, score}, in the order they were first saved */
    private final Map<String, Object[]> persons = new LinkedHashMap<>();
    private final HttpServer http;

    private ScoreServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/pikachu2048/get_all_persons.php", exchange -> reply(exchange, allPersons()));
        http.createContext("/pikachu2048/create_person.php", exchange -> reply(exchange, create(form(exchange))));
        http.createContext("/pikachu2048/update_person.php", exchange -> reply(exchange, update(form(exchange))));
        http.start();
    }

    public static ScoreServer start(int port) throws IOException {
        return new ScoreServer(port);
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 80;
        start(port);
        System.out.println("score server on 127.0.0.1:" + port);
    }

    private synchronized String allPersons() {
        List<String> best = ranking();
        if (best.isEmpty()) {
            return "{\"success\":0}";
        }
        StringBuilder json = new StringBuilder("{\"success\":1,\"persons\":[");
        for (int i = 0; i < best.size() && i < TOP; i++) {
            Object[] person = persons.get(best.get(i));
            json.append(i == 0 ? "" : ",").append("{\"id\":").append(quote(best.get(i)))
                    .append(",\"name\":").append(quote((String) person[0]))
                    .append(",\"score\":").append(person[1]).append('}');
        }
        return json.append("]}").toString();
    }

    private synchronized String create(Map<String, String> form) {
        String id = form.getOrDefault("id", "");
        int score = Integer.parseInt(form.getOrDefault("score", "0"));
        Object[] stored = persons.get(id);
        int code;
        if (stored != null) {
            code = score > (Integer) stored[1] ? 3 : 4;
        } else {
            code = ranksInTop(id, score) ? 1 : 2;
        }
        if (code == 1 || code == 3) {
            persons.put(id, new Object[] {form.getOrDefault("name", ""), score});
        }
        return "{\"success\":" + code + "}";
    }

    private synchronized String update(Map<String, String> form) {
        String id = form.getOrDefault("id", "");
        int score = Integer.parseInt(form.getOrDefault("score", "0"));
        Object[] stored = persons.get(id);
        int code;
        if (stored != null && score <= (Integer) stored[1]) {
            code = 2;
        } else if (!ranksInTop(id, score)) {
            code = 3;
        } else {
            code = 1;
            persons.put(id, new Object[] {form.getOrDefault("name", ""), score});
        }
        return "{\"success\":" + code + "}";
    }

    /** Whether fewer than TOP other persons have at least this score. */
    private boolean ranksInTop(String id, int score) {
        int ahead = 0;
        for (Map.Entry<String, Object[]> person : persons.entrySet()) {
            if (!person.getKey().equals(id) && (Integer) person.getValue()[1] >= score) {
                ahead++;
            }
        }
        return ahead < TOP;
    }

    /** Ids by score, highest first; equal scores keep the order they were saved in. */
    private List<String> ranking() {
        List<String> ids = new ArrayList<>(persons.keySet());
        ids.sort((a, b) -> Integer.compare((Integer) persons.get(b)[1], (Integer) persons.get(a)[1]));
        return ids;
    }

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    /** A JSON string; characters past ASCII are escaped, so any reader's charset decodes it. */
    private static String quote(String text) {
        StringBuilder json = new StringBuilder("\"");
        for (char c : text.toCharArray()) {
            if (c == '"' || c == '\\') {
                json.append('\\').append(c);
            } else if (c < 0x20 || c > 0x7e) {
                json.append(String.format("\\u%04x", (int) c));
            } else {
                json.append(c);
            }
        }
        return json.append('"').toString();
    }

    private static void reply(HttpExchange exchange, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
