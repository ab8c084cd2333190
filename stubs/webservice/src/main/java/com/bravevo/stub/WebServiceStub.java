// Stand-in for the shop's web service (the app's BravevoWS interface): a small HTTP server on 127.0.0.1
// answering every endpoint from in-memory state seeded from seed.json. Run: WebServiceStub <port>.
package com.bravevo.stub;

import com.bravevo.stub.Json.*;
import com.google.gson.*;
import com.sun.net.httpserver.*;

import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.function.Function;
import java.util.regex.*;

import static com.bravevo.stub.Json.*;

public final class WebServiceStub {
    private final State state;
    private final HttpServer server;
    // route table: "VERB path" (path parameters as ([^/]+)) -> handler
    private final Map<Pattern, Function<Req, Object>> routes = new LinkedHashMap<>();

    private WebServiceStub(int port) throws IOException {
        try (InputStream in = WebServiceStub.class.getResourceAsStream("/seed.json")) {
            state = new State(JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject());
        }
        State s = state;
        r("POST auth/guest", s::guest);
        r("POST auth/login", s::login);
        r("POST auth/register", s::register);
        r("POST auth/forgot-password", s::forgot);
        r("POST auth/logout", s::logout);
        r("GET user", s::profile);
        r("PUT user/password", s::password);
        r("PUT user/preferences", s::preferences);
        r("GET shops", q -> s.seed.get("shops"));
        r("GET shops/{id}/exists", s::shopExists);
        r("GET config", q -> s.seed.get("config"));
        r("GET categories", q -> s.seed.get("categories"));
        r("GET categories/{id}/products", s::categoryProducts);
        r("GET categories/{id}/filters", s::filters);
        r("GET promotions/{id}/products", s::promotion);
        r("GET products/{id}", s::product);
        r("GET products/{id}/related", s::related);
        r("POST search", s::search);
        r("POST search/logs", s::log);
        r("GET search/logs", s::logs);
        r("GET favorites", s::favorites);
        r("POST favorites/{id}", s::addFavorite);
        r("DELETE favorites/{id}", s::deleteFavorite);
        r("GET cart", s::userCart);
        r("POST cart/products", s::updateProduct);
        r("POST cart/note", s::note);
        r("GET cart/discounts", s::discounts);
        r("POST cart/discounts/{id}", s::applyDiscount);
        r("POST cart/coupons/{id}", s::applyCoupon);
        r("PUT cart/address/{id}", s::cartAddress);
        r("GET coupons", s::coupons);
        r("POST coupons", s::couponCode);
        r("GET addresses", s::addresses);
        r("POST addresses", s::addAddress);
        r("PUT addresses/{id}", s::updateAddress);
        r("DELETE addresses/{id}", s::deleteAddress);
        r("GET orders", s::orders);
        r("GET orders/{id}", s::order);
        r("POST orders/{id}/cancel", s::cancel);
        r("POST orders/{id}/repeat", s::repeat);
        r("POST orders/{id}/rating", s::rate);
        r("GET orders/{id}/timeslots", s::slots);
        r("PUT orders/{id}/timeslots/{slot}", s::changeSlot);
        r("GET contact", q -> s.seed.get("contact"));
        r("GET policies/{slug}", s::policy);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    private void r(String route, Function<Req, Object> handler) {
        routes.put(Pattern.compile(route.replaceAll("\\{\\w+}", "([^/]+)")), handler);
    }

    public static WebServiceStub start(int port) throws IOException {
        return new WebServiceStub(port);
    }

    public int port() { return server.getAddress().getPort(); }

    public void stop() { server.stop(0); }

    public static void main(String[] args) throws IOException {
        if (args.length != 1) {
            System.err.println("usage: WebServiceStub <port>");
            System.exit(2);
        }
        System.out.println("http://127.0.0.1:" + start(Integer.parseInt(args[0])).port() + "/");
    }

    private void handle(HttpExchange ex) throws IOException {
        Req r = new Req();
        int status = 404;
        Object data = null;
        List<String> errors = List.of("İstenen adres bulunamadı.");
        try {
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String type = ex.getRequestHeaders().getFirst("Content-Type"), auth = ex.getRequestHeaders().getFirst("Authorization");
            r.query = params(ex.getRequestURI().getRawQuery());
            if (type != null && type.contains("form-urlencoded")) r.form = params(body);
            else if (!body.isBlank() && JsonParser.parseString(body).isJsonObject()) r.body = JsonParser.parseString(body).getAsJsonObject();
            r.token = auth != null && auth.startsWith("Bearer ") ? auth.substring(7).trim() : null;
            r.shop = ex.getRequestHeaders().getFirst("Shop-Id");
            String call = ex.getRequestMethod() + " " + ex.getRequestURI().getRawPath().replaceAll("^/+|/+$", "");
            for (Map.Entry<Pattern, Function<Req, Object>> route : routes.entrySet()) {
                Matcher m = route.getKey().matcher(call);
                if (status == 404 && m.matches()) {
                    status = 200;
                    r.path = new String[m.groupCount()];
                    for (int i = 0; i < r.path.length; i++) r.path[i] = URLDecoder.decode(m.group(i + 1), StandardCharsets.UTF_8);
                    synchronized (state) {
                        data = route.getValue().apply(r);
                    }
                    errors = List.of();
                }
            }
        } catch (Refusal e) {
            errors = List.of(e.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 400;
            errors = List.of("İstek okunamadı.");
        }
        byte[] out = GSON.toJson(envelope(errors.isEmpty(), data, errors, r)).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }
}
