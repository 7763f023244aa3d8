package fr.zenberel.stubs;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for the e-Liberty ski-pass API (part of StubServer, under /eliberty/): tokens checked against its
 * client, catalog and products from the data file, prices computed from the products' prices per consumer
 * category and the chosen options, orders kept in memory and updated by the checkout.
 */
public class ELibertyRoutes {

    private final ObjectNode data;
    private final Set<String> tokens = new HashSet<>();
    private final Map<String, ObjectNode> orders = new HashMap<>();

    ELibertyRoutes(ObjectNode data) {
        this.data = data;
    }

    void handle(HttpExchange exchange, String method, String[] path) throws IOException {
        String route = method + " " + (path.length > 1 ? path[1] : "");
        if (route.equals("POST oauth")) {
            Map<String, String> form = form(exchange);
            JsonNode client = data.get("client");
            if (!client.get("id").asText().equals(form.get("client_id")) || !client.get("secret").asText().equals(form.get("client_secret"))) {
                StubServer.reply(exchange, 401, StubServer.MAPPER.createObjectNode().put("error", "invalid_client"));
                return;
            }
            String token = UUID.randomUUID().toString();
            tokens.add(token);
            StubServer.reply(exchange, 200, StubServer.MAPPER.createObjectNode().put("access_token", token));
            return;
        }
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        if (auth == null || !tokens.contains(auth.replaceFirst("^Bearer ", ""))) {
            StubServer.reply(exchange, 401, StubServer.MAPPER.createObjectNode().put("error", "invalid_token"));
            return;
        }
        JsonNode answer;
        switch (route) {
            case "GET catalog":
                answer = data.get("catalog");
                break;
            case "GET catalogs":
                answer = data.path("contractors").has(path[2]) ? StubServer.MAPPER.createObjectNode().set("contractor", data.get("contractors").get(path[2])) : null;
                break;
            case "GET products": {
                String category = URLDecoder.decode(exchange.getRequestURI().getRawQuery().replaceFirst("^category=", ""), StandardCharsets.UTF_8);
                ArrayNode products = StubServer.MAPPER.createArrayNode();
                data.get("products").forEach(p -> {
                    if (p.get("domain").asText().equals(category)) {
                        products.add(p);
                    }
                });
                answer = products;
                break;
            }
            case "POST simulation":
                answer = path.length > 2 ? confirm(form(exchange)) : simulate(form(exchange));
                break;
            case "POST orders":
                answer = orders.get(path[2]);
                if (answer != null) {
                    JsonNode step = StubServer.MAPPER.readTree(exchange.getRequestBody()).get("step");
                    orders.get(path[2]).put("step", step == null || step.isNull() ? "final" : step.asText());
                }
                break;
            case "PUT orders":
                answer = orders.get(path[2]);
                if (answer != null) {
                    for (JsonNode update : StubServer.MAPPER.readTree(exchange.getRequestBody()).path("orderItems")) {
                        for (JsonNode item : answer.get("orderItems")) {
                            if (item.get("id").asInt() == update.get("id").asInt()) {
                                ((ObjectNode) item).put("cardNumber", update.get("cardNumber").asText());
                            }
                        }
                    }
                }
                break;
            default:
                answer = null;
        }
        if (answer == null) {
            StubServer.reply(exchange, 404, StubServer.MAPPER.createObjectNode().put("error", "not found"));
        } else {
            StubServer.reply(exchange, 200, answer);
        }
    }

    /** Prices each skier (sk[i][cc], sk[i][opts][slug]) for the domain and validity's product; null when none fits. */
    private ObjectNode simulate(Map<String, String> form) {
        boolean knownContractor = false;
        for (JsonNode contractor : data.get("contractors")) {
            knownContractor |= contractor.asText().equals(form.get("contractor"));
        }
        if (!knownContractor) {
            return null;
        }
        JsonNode product = null;
        for (JsonNode p : data.get("products")) {
            JsonNode validity = data.get("catalog").get("validitycategories").get(p.get("validitycategory").asText());
            if (p.get("domain").asText().equals(form.get("domain")) && validity.get("shortName").asText().equals(form.get("validity"))) {
                product = p;
            }
        }
        if (product == null) {
            return null;
        }
        ObjectNode simulation = StubServer.MAPPER.createObjectNode();
        ArrayNode items = simulation.putArray("orderItems");
        int total = 0;
        for (int i = 0; form.containsKey("sk[" + i + "][cc]"); i++) {
            Integer price = null;
            for (JsonNode category : data.get("catalog").get("consumercategories")) {
                if (category.get("shortName").asText().equals(form.get("sk[" + i + "][cc]"))) {
                    for (JsonNode variant : product.get("variants")) {
                        if (variant.get("consumercategory").asInt() == category.get("id").asInt()) {
                            price = variant.get("price").asInt();
                        }
                    }
                }
            }
            if (price == null) {
                return null;
            }
            for (JsonNode option : data.get("options")) {
                if ("1".equals(form.get("sk[" + i + "][opts][" + option.get("slug").asText() + "]"))) {
                    price += option.get("price").asInt();
                }
            }
            items.addObject().put("skierIndex", i).put("total", price).put("initialSlug", "pass-" + product.get("id").asText());
            total += price;
        }
        simulation.put("total", total);
        ArrayNode options = simulation.putArray("availableOptions");
        data.get("options").forEach(o -> options.addObject().put("slug", o.get("slug").asText()).put("name", o.get("name").asText()).put("order", o.get("order").asInt()));
        return simulation;
    }

    private ObjectNode confirm(Map<String, String> form) {
        ObjectNode simulation = simulate(form);
        if (simulation == null || !simulation.get("orderItems").get(0).get("initialSlug").asText().equals(form.get("slug"))) {
            return null;
        }
        ObjectNode order = StubServer.MAPPER.createObjectNode().put("token", "order-" + (orders.size() + 1)).put("step", "cart");
        order.put("total", simulation.get("total").asInt()).set("orderItems", simulation.get("orderItems"));
        int id = 1;
        for (JsonNode item : order.get("orderItems")) {
            ((ObjectNode) item).put("id", id++);
        }
        orders.put(order.get("token").asText(), order);
        return order;
    }

    public JsonNode order(String token) {
        return orders.get(token);
    }

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) {
                form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
            }
        }
        return form;
    }
}
