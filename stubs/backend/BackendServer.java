// Stand-in for the Hobi backend, a server that isn't here: serves every HobiApi endpoint and the
// store page over HTTP on localhost. Users, reminders and feedback live in memory; the events are
// read from events.json beside this file. Run: see the README.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

public class BackendServer {
    private static final int PAGE_SIZE = 10;

    public static class User {
        public String gcmKey;
        public String platform;
        public String timezone;
        public final Set<Integer> reminders = new LinkedHashSet<>();
    }

    private record Reply(int status, String contentType, String body) {
        static Reply json(Object value) {
            return new Reply(200, "application/json", new Gson().toJson(value));
        }

        static Reply error(int status) {
            return new Reply(status, "text/plain", "");
        }
    }

    /** Users by api token. */
    public final Map<String, User> users = new ConcurrentHashMap<>();
    public final List<String> feedback = new ArrayList<>();
    private final Map<String, String> googleAccounts = new ConcurrentHashMap<>();
    private final Map<Integer, JsonObject> events = new LinkedHashMap<>();
    private final String serverAuthKey;
    private final String appVersion;
    private final HttpServer server;

    public BackendServer(int port, String serverAuthKey, String appVersion, Path eventsFile) throws IOException {
        this.serverAuthKey = serverAuthKey;
        this.appVersion = appVersion;
        JsonArray array = new Gson().fromJson(Files.readString(eventsFile), JsonArray.class);
        for (JsonElement element : array) {
            events.put(element.getAsJsonObject().get("event_id").getAsInt(), element.getAsJsonObject());
        }
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", this::exchange);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** Arguments: port, the app's server_auth_key, the app version on the store page. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8787;
        String authKey = args.length > 1 ? args[1] : "hobi-device-key";
        String version = args.length > 2 ? args[2] : "1.05";
        new BackendServer(port, authKey, version, Paths.get("stubs/backend/events.json"));
        System.out.println("Stand-in backend on http://localhost:" + port + "/");
    }

    private void exchange(HttpExchange exchange) throws IOException {
        Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
        params.putAll(parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        Reply reply;
        try {
            reply = answer(exchange.getRequestMethod(), exchange.getRequestURI().getPath(), params);
        } catch (RuntimeException e) {
            reply = Reply.error(400);
        }
        byte[] body = reply.body().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", reply.contentType() + "; charset=utf-8");
        exchange.sendResponseHeaders(reply.status(), body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private Reply answer(String method, String path, Map<String, String> params) {
        String route = method + " " + path;
        if (route.equals("GET /store")) {
            return new Reply(200, "text/html", "<html><body><h1>Hobi</h1><div itemprop=\"softwareVersion\">"
                    + appVersion + "</div></body></html>");
        }
        if (route.equals("POST /users")) {
            if (!serverAuthKey.equals(params.get("api_token"))) {
                return Reply.error(401);
            }
            User user = new User();
            user.gcmKey = params.get("gcm_key");
            user.platform = params.get("platform");
            user.timezone = params.get("timezone");
            String apiToken = UUID.randomUUID().toString();
            users.put(apiToken, user);
            return Reply.json(Map.of("api_token", apiToken));
        }
        String apiToken = params.get("api_token");
        User user = apiToken == null ? null : users.get(apiToken);
        if (user == null) {
            return Reply.error(401);
        }
        switch (route) {
            case "PUT /users":
                user.gcmKey = params.getOrDefault("gcm_key", user.gcmKey);
                user.timezone = params.getOrDefault("timezone", user.timezone);
                return success("User updated");
            case "POST /users/auth/google":
                // An account keeps the token it was first bound to, on whichever device.
                return Reply.json(Map.of("api_token", googleAccounts.computeIfAbsent(params.get("id_token"), account -> apiToken)));
            case "POST /reminders":
                int eventId = Integer.parseInt(params.get("event_id"));
                if (!events.containsKey(eventId)) {
                    return Reply.error(404);
                }
                user.reminders.add(eventId);
                return success("Reminder added");
            case "GET /reminders":
                return Reply.json(user.reminders.stream().map(events::get).collect(Collectors.toList()));
            case "POST /feedback":
                feedback.add(params.get("feedback"));
                return success("Thank you");
            case "GET /events":
                int page = Integer.parseInt(params.getOrDefault("page", "1"));
                return Reply.json(events.values().stream().skip((long) (page - 1) * PAGE_SIZE).limit(PAGE_SIZE)
                        .collect(Collectors.toList()));
            case "GET /events/search":
                String query = params.getOrDefault("query", "").toLowerCase(Locale.ROOT);
                return Reply.json(events.values().stream()
                        .filter(event -> event.get("title").getAsString().toLowerCase(Locale.ROOT).contains(query))
                        .collect(Collectors.toList()));
            default:
                break;
        }
        if (path.startsWith("/reminders/") && method.equals("DELETE")) {
            user.reminders.remove(Integer.parseInt(path.substring("/reminders/".length())));
            return success("Reminder deleted");
        }
        if (path.startsWith("/events/") && method.equals("GET")) {
            JsonObject event = events.get(Integer.parseInt(path.substring("/events/".length())));
            return event == null ? Reply.error(404) : Reply.json(event);
        }
        return Reply.error(404);
    }

    private static Reply success(String message) {
        return Reply.json(Map.of("success", true, "message", message));
    }

    private static Map<String, String> parse(String encoded) {
        Map<String, String> params = new HashMap<>();
        if (encoded != null && !encoded.isEmpty()) {
            for (String pair : encoded.split("&")) {
                String[] keyValue = pair.split("=", 2);
                params.put(URLDecoder.decode(keyValue[0], StandardCharsets.UTF_8),
                        keyValue.length > 1 ? URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8) : "");
            }
        }
        return params;
    }
}
