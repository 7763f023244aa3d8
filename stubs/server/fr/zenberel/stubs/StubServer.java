package fr.zenberel.stubs;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Stand-in for the SkiPlus platform server and (ELibertyRoutes) the e-Liberty ski-pass API, which cannot be had here. It keeps its state in memory,
 * seeded from stub-data.json beside it, and computes every answer from that state.
 * Start: mvn -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=fr.zenberel.stubs.StubServer [-Dexec.args=PORT]
 */
public class StubServer {

    static final ObjectMapper MAPPER = new ObjectMapper();

    private final HttpServer server;
    public final ObjectNode state;
    public final ELibertyRoutes eliberty;

    public StubServer(int port, Path dataFile) throws IOException {
        state = (ObjectNode) MAPPER.readTree(dataFile.toFile());
        eliberty = new ELibertyRoutes((ObjectNode) state.get("eliberty"));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            try {
                handle(exchange);
            } catch (Exception e) {
                reply(exchange, 500, MAPPER.createObjectNode().put("error", String.valueOf(e.getMessage())));
            }
        });
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String url() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String[] path = exchange.getRequestURI().getPath().replaceAll("^/+|/+$", "").split("/");
        if (path[0].equals("eliberty")) {
            eliberty.handle(exchange, method, path);
        } else if (method.equals("GET") && path.length == 1 && path[0].equals("stations")) {
            reply(exchange, 200, state.get("stations"));
        } else if (method.equals("GET") && path.length == 1 && path[0].equals("challenges")) {
            reply(exchange, 200, state.get("challenges"));
        } else if (method.equals("GET") && path.length == 3 && path[0].equals("users") && path[2].equals("rank")) {
            JsonNode user = find((ArrayNode) state.get("users"), "id", path[1]);
            if (user == null) {
                reply(exchange, 404, MAPPER.createObjectNode().put("error", "unknown user"));
                return;
            }
            int rank = 1;
            for (JsonNode other : state.get("users")) {
                if (other.get("score").asDouble() > user.get("score").asDouble()) {
                    rank++;
                }
            }
            reply(exchange, 200, MAPPER.createObjectNode().put("rank", rank));
        } else if (path.length >= 3 && path[0].equals("users") && (path[2].equals("friends") || path[2].equals("location"))) {
            friends(exchange, method, path);
        } else {
            reply(exchange, 404, MAPPER.createObjectNode().put("error", "no route"));
        }
    }

    /** The friends routes: list, add by code, remove, share flag, and the user's position updates. */
    private void friends(HttpExchange exchange, String method, String[] path) throws IOException {
        ArrayNode users = (ArrayNode) state.get("users");
        ObjectNode me = (ObjectNode) find(users, "id", path[1]);
        if (me == null) {
            reply(exchange, 404, MAPPER.createObjectNode().put("error", "unknown user"));
            return;
        }
        JsonNode body = method.equals("GET") || method.equals("DELETE") ? null : MAPPER.readTree(exchange.getRequestBody());
        ObjectNode shares = me.with("shareWith");
        if (path[2].equals("location") && method.equals("POST")) {
            me.set("location", MAPPER.createObjectNode().put("latitude", body.get("latitude").asDouble()).put("longitude", body.get("longitude").asDouble())
                    .put("altitude", body.get("altitude").asDouble()).put("date", body.get("date").asLong()));
            me.put("shareUntil", body.get("until").asLong());
            reply(exchange, 200, me.get("location"));
            return;
        }
        if (path.length == 3 && method.equals("POST")) {
            ObjectNode friend = (ObjectNode) find(users, "code", body.path("code").asText());
            if (friend == null || friend == me) {
                reply(exchange, 404, MAPPER.createObjectNode().put("error", "unknown code"));
                return;
            }
            link(me, friend);
            link(friend, me);
        } else if (path.length == 4 && method.equals("DELETE")) {
            ObjectNode friend = (ObjectNode) find(users, "id", path[3]);
            unlink(me, path[3]);
            if (friend != null) {
                unlink(friend, path[1]);
            }
        } else if (path.length == 4 && method.equals("PUT")) {
            shares.put(path[3], body.get("shareWith").asBoolean());
        } else if (!(path.length == 3 && method.equals("GET"))) {
            reply(exchange, 404, MAPPER.createObjectNode().put("error", "no route"));
            return;
        }
        ObjectNode answer = MAPPER.createObjectNode();
        ArrayNode list = answer.putArray("friends");
        long now = System.currentTimeMillis();
        for (JsonNode id : me.withArray("friends")) {
            JsonNode friend = find(users, "id", id.asText());
            String name = friend.get("name").asText();
            ObjectNode item = list.addObject().put("id", id.asText()).put("fullName", name)
                    .put("shareWith", shares.path(id.asText()).asBoolean(false));
            StringBuilder initials = new StringBuilder();
            for (String word : name.split(" ")) {
                initials.append(word.charAt(0));
            }
            item.put("initials", initials.toString());
            boolean visible = friend.path("shareWith").path(path[1]).asBoolean(false) && friend.path("shareUntil").asLong(0) > now;
            item.set("location", visible ? friend.get("location") : null);
        }
        answer.put("nextReload", now + state.path("reloadSeconds").asLong(60) * 1000);
        reply(exchange, 200, answer);
    }

    private static void link(ObjectNode user, ObjectNode friend) {
        String id = friend.get("id").asText();
        if (find(user.withArray("friends"), null, id) == null) {
            user.withArray("friends").add(id);
            user.with("shareWith").put(id, true);
        }
    }

    private static void unlink(ObjectNode user, String id) {
        ArrayNode friends = user.withArray("friends");
        for (int i = friends.size() - 1; i >= 0; i--) {
            if (friends.get(i).asText().equals(id)) {
                friends.remove(i);
            }
        }
        user.with("shareWith").remove(id);
    }

    static JsonNode find(ArrayNode array, String field, String value) {
        for (JsonNode node : array) {
            if ((field == null ? node : node.path(field)).asText().equals(value)) {
                return node;
            }
        }
        return null;
    }

    static void reply(HttpExchange exchange, int status, JsonNode body) throws IOException {
        byte[] bytes = MAPPER.writeValueAsBytes(body);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
        StubServer stub = new StubServer(port, Paths.get("stubs/server/stub-data.json"));
        System.out.println("Stub server on " + stub.url());
    }
}
