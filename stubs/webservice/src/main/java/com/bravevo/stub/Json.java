// Stand-in for the shop's web service: the RestResult envelope, request data and small JSON helpers.
package com.bravevo.stub;

import com.google.gson.*;

import java.math.BigDecimal;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.*;

final class Json {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final Locale TR = new Locale("tr", "TR");

    /** A refused request: answered with success=false and this message for the user. */
    static final class Refusal extends RuntimeException {
        Refusal(String message) { super(message, null, false, false); }
    }

    /** One request as the handlers see it; handlers may add warnings and messages to the answer. */
    static final class Req {
        String[] path;
        Map<String, String> query, form = Map.of();
        JsonObject body = new JsonObject();
        String token, shop;
        final List<String> warnings = new ArrayList<>(), messages = new ArrayList<>();

        String s(String key) { return str(body, key); }
    }

    static JsonObject envelope(boolean success, Object data, List<String> errors, Req r) {
        JsonObject o = new JsonObject();
        o.addProperty("success", success);
        o.add("data", GSON.toJsonTree(data));
        o.add("errors", GSON.toJsonTree(errors));
        o.add("warnings", GSON.toJsonTree(r.warnings));
        o.add("messages", GSON.toJsonTree(r.messages));
        return o;
    }

    static Map<String, String> params(String raw) {
        Map<String, String> m = new HashMap<>();
        if (raw != null) for (String kv : raw.split("&")) {
            String[] p = kv.split("=", 2);
            if (p.length == 2) m.put(URLDecoder.decode(p[0], StandardCharsets.UTF_8), URLDecoder.decode(p[1], StandardCharsets.UTF_8));
        }
        return m;
    }

    static List<JsonObject> objs(JsonElement array) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : array.getAsJsonArray()) l.add(e.getAsJsonObject());
        return l;
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static double num(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? 0 : e.getAsDouble();
    }

    static boolean blank(String s) { return s == null || s.isBlank(); }

    static float round(double v) { return (float) (Math.round(v * 100) / 100.0); }

    /** 150 -> "150,00 TL" */
    static String money(double v) { return String.format(TR, "%.2f TL", v); }

    /** 0.5 -> "0,5" */
    static String amount(double v) {
        return new BigDecimal(Float.toString(round(v))).stripTrailingZeros().toPlainString().replace('.', ',');
    }
}
