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
 * Stand-in for the SkiPlus platform server, which cannot be had here. It keeps its state in memory,
 * seeded from stub-data.json beside it, and computes every answer from that state.
 * Start: mvn -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=fr.zenberel.stubs.StubServer [-Dexec.args=PORT]
 */
public class StubServer {

    static final ObjectMapper MAPPER = new ObjectMapper();

    private final HttpServer server;
    final ObjectNode state;

    public StubServer(int port, Path dataFile) throws IOException {
        state = (ObjectNode) MAPPER.readTree(dataFile.toFile());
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
        if (method.equals("GET") && path.length == 1 && path[0].equals("stations")) {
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
        } else {
            reply(exchange, 404, MAPPER.createObjectNode().put("error", "no route"));
        }
    }

    static JsonNode find(ArrayNode array, String field, String value) {
        for (JsonNode node : array) {
            if (node.path(field).asText().equals(value)) {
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
