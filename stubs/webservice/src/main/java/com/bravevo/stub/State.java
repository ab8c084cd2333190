// Stand-in for the shop's web service: its in-memory state and the work behind every endpoint.
package com.bravevo.stub;

import com.bravevo.stub.Json.*;
import com.google.gson.*;

import java.text.Collator;
import java.time.*;
import java.util.*;
import java.util.function.Predicate;

import static com.bravevo.stub.Json.*;

final class State {
    private static final ZoneId IST = ZoneId.of("Europe/Istanbul");

    private static final class Account {
        JsonObject user;
        String password;
        JsonArray addresses = new JsonArray(), orders = new JsonArray();
        final Set<String> coupons = new LinkedHashSet<>(), favs = new LinkedHashSet<>();
    }

    private static final class Cart {
        final String id;
        final Map<String, Float> lines = new LinkedHashMap<>();
        final Map<String, String> notes = new HashMap<>();
        String discountId, couponId, addressId;

        Cart(String id) { this.id = id; }
    }

    final JsonObject seed, delivery;
    private final Map<String, JsonObject> products = new LinkedHashMap<>(), couponDefs = new LinkedHashMap<>(), discountDefs = new LinkedHashMap<>();
    private final Map<String, String> productCat = new HashMap<>(), catParent = new HashMap<>(), catName = new HashMap<>();
    private final Map<String, Set<String>> productShops = new HashMap<>();
    private final List<Account> accounts = new ArrayList<>();
    private final Map<String, Account> sessions = new HashMap<>();
    private final Set<String> guests = new HashSet<>();
    private final Map<String, Cart> carts = new HashMap<>();
    private final JsonArray searchLogs = new JsonArray();
    private int seq = 100;

    State(JsonObject seed) {
        this.seed = seed;
        delivery = seed.getAsJsonObject("delivery");
        for (JsonObject c : objs(seed.get("categories"))) {
            c.addProperty("isRoot", true);
            catName.put(str(c, "id"), str(c, "name"));
            for (JsonObject k : objs(c.get("children"))) {
                k.addProperty("isRoot", false);
                catName.put(str(k, "id"), str(k, "name"));
                catParent.put(str(k, "id"), str(c, "id"));
            }
        }
        for (JsonObject p : objs(seed.get("products"))) {
            JsonObject brand = new JsonObject();
            JsonArray images = new JsonArray();
            String id = str(p, "id"), cat = p.remove("cat").getAsString();
            brand.addProperty("id", str(p, "brand"));
            brand.add("name", seed.getAsJsonObject("brands").get(str(p, "brand")));
            p.add("brand", brand);
            productCat.put(id, cat);
            p.addProperty("category", catName.get(cat));
            if (p.has("shops")) productShops.put(id, strings(p.remove("shops")));
            images.add(p.get("img"));
            p.add("images", images);
            if (!p.has("kg")) p.addProperty("kg", false);
            for (String k : new String[]{"minimumAmount", "stepAmount", "initialAmount"}) if (!p.has(k)) p.addProperty(k, 1);
            if (!p.has("maximumAmount")) p.addProperty("maximumAmount", 20);
            products.put(id, p);
        }
        for (JsonObject c : objs(seed.get("coupons"))) couponDefs.put(str(c, "couponId"), c);
        for (JsonObject d : objs(seed.get("discounts"))) discountDefs.put(str(d, "discountId"), d);
        for (JsonObject u : objs(seed.get("users"))) {
            Account a = new Account();
            a.user = u;
            a.password = u.remove("password").getAsString();
            a.coupons.addAll(strings(u.remove("coupons")));
            a.favs.addAll(strings(u.remove("favorites")));
            a.addresses = u.remove("addresses").getAsJsonArray();
            a.orders = u.remove("orders").getAsJsonArray();
            for (JsonObject o : objs(a.orders)) fillOrder(o);
            accounts.add(a);
        }
    }

    private static Set<String> strings(JsonElement e) {
        return new LinkedHashSet<>(Arrays.asList(GSON.fromJson(e, String[].class)));
    }

    private static double old(JsonObject p) { return num(p, p.has("priceWithoutReduction") ? "priceWithoutReduction" : "price"); }

    private static boolean flag(JsonObject o, String key) { return o.has(key) && o.get(key).getAsBoolean(); }

    private static String unit(JsonObject p) { return p.get("kg").getAsBoolean() ? " kg" : " adet"; }

    // seed order lines are [productId, quantity]
    private void fillOrder(JsonObject o) {
        JsonArray ps = new JsonArray();
        double gross = 0, net = 0;
        for (JsonElement it : o.remove("items").getAsJsonArray()) {
            JsonObject p = products.get(it.getAsJsonArray().get(0).getAsString()).deepCopy();
            float q = it.getAsJsonArray().get(1).getAsFloat();
            p.addProperty("quantity", q);
            ps.add(p);
            net += num(p, "price") * q;
            gross += old(p) * q;
        }
        o.add("products", ps);
        o.addProperty("totalProductWithoutDiscount", round(gross));
        o.addProperty("totalProduct", round(net));
        o.addProperty("total", round(net - num(o, "totalCampaignDiscount") + num(o, "totalDelivery")));
    }

    private String session(Account a) {
        String token = UUID.randomUUID().toString();
        if (a == null) guests.add(token);
        else sessions.put(token, a);
        return token;
    }

    private String key(Req r) {
        Account a = sessions.get(r.token);
        return a != null ? "u" + str(a.user, "id") : guests.contains(r.token) ? "g" + r.token : null;
    }

    private Cart cart(Req r) {
        if (key(r) == null) throw new Refusal("Oturumunuz bulunamadı, lütfen uygulamayı yeniden açın.");
        return carts.computeIfAbsent(key(r), x -> new Cart("k" + ++seq));
    }

    private Account user(Req r) {
        Account a = sessions.get(r.token);
        if (a == null) throw new Refusal("Bu işlem için üye girişi yapmalısınız.");
        return a;
    }

    private Account find(String email) {
        for (Account a : accounts) if (email != null && email.trim().equalsIgnoreCase(str(a.user, "email"))) return a;
        return null;
    }

    private static void checkNew(String pass, String confirmation) {
        if (pass == null || pass.length() < 6) throw new Refusal("Şifre en az 6 karakter olmalı.");
        if (confirmation != null && !confirmation.equals(pass)) throw new Refusal("Şifreler birbiriyle uyuşmuyor.");
    }

    Object guest(Req r) { return session(null); }

    Object login(Req r) {
        Account a = find(r.form.get("username"));
        if (a == null || !a.password.equals(r.form.get("password"))) throw new Refusal("E-posta adresi veya şifre hatalı.");
        return session(a);
    }

    Object register(Req r) {
        String email = r.s("email");
        if (blank(email) || !email.contains("@")) throw new Refusal("Geçerli bir e-posta adresi girin.");
        if (blank(r.s("firstName")) || blank(r.s("lastName"))) throw new Refusal("Ad ve soyad boş bırakılamaz.");
        checkNew(r.s("password"), r.s("passwordConfirmation"));
        if (find(email) != null) throw new Refusal("Bu e-posta adresiyle kayıtlı bir üyelik var.");
        Account a = new Account();
        a.user = new JsonObject();
        a.user.addProperty("id", "u" + ++seq);
        for (String k : new String[]{"firstName", "lastName", "phone", "birthDate", "gender", "userPreferences"})
            if (r.body.has(k)) a.user.add(k, r.body.get(k));
        a.user.addProperty("email", email.trim());
        a.password = r.s("password");
        accounts.add(a);
        return session(a);
    }

    Object forgot(Req r) {
        Account a = find(r.form.get("email"));
        if (a == null) throw new Refusal("Bu e-posta adresiyle kayıtlı bir üyelik bulunamadı.");
        r.messages.add("Şifre yenileme bağlantısı " + str(a.user, "email") + " adresine gönderildi.");
        return true;
    }

    Object logout(Req r) { return sessions.remove(r.token) != null | guests.remove(r.token); }

    Object profile(Req r) { return user(r).user; }

    Object password(Req r) {
        Account a = user(r);
        if (!a.password.equals(r.s("oldPassword"))) throw new Refusal("Mevcut şifreniz hatalı.");
        checkNew(r.s("password"), r.s("passwordConfirmation"));
        a.password = r.s("password");
        sessions.remove(r.token);
        return session(a);
    }

    Object preferences(Req r) {
        user(r).user.add("userPreferences", r.body);
        return user(r).user;
    }

    Object shopExists(Req r) {
        for (JsonObject shop : objs(seed.get("shops"))) if (r.path[0].equals(str(shop, "id"))) return true;
        return false;
    }

    Object policy(Req r) {
        JsonElement p = seed.getAsJsonObject("policies").get(r.path[0]);
        if (p == null) throw new Refusal("Sayfa bulunamadı.");
        return p;
    }

    // a product with a shop list is sold only in those shops
    private boolean sold(Req r, String id) {
        Set<String> s = productShops.get(id);
        return products.containsKey(id) && (s == null || blank(r.shop) || s.contains(r.shop));
    }

    private String soldId(Req r, String id) {
        if (!sold(r, id)) throw new Refusal("Ürün bulunamadı.");
        return id;
    }

    private JsonObject view(Req r, String id) {
        JsonObject p = products.get(id).deepCopy();
        Account a = sessions.get(r.token);
        Cart c = carts.get(key(r));
        p.addProperty("isFav", a != null && a.favs.contains(id));
        p.addProperty("quantity", c == null ? 0 : c.lines.getOrDefault(id, 0f));
        if (c != null && c.notes.containsKey(id)) p.addProperty("customerNote", c.notes.get(id));
        return p;
    }

    private List<JsonObject> list(Req r, Collection<String> ids, Predicate<String> keep) {
        List<JsonObject> out = new ArrayList<>();
        for (String id : ids) if (sold(r, id) && keep.test(id)) out.add(view(r, id));
        return out;
    }

    private List<JsonObject> inCategory(Req r) {
        String cat = r.path[0];
        if (!catName.containsKey(cat)) throw new Refusal("Kategori bulunamadı.");
        return list(r, products.keySet(), id -> cat.equals(productCat.get(id)) || cat.equals(catParent.get(productCat.get(id))));
    }

    private static String brand(JsonObject p, String key) { return str(p.getAsJsonObject("brand"), key); }

    // sort: "price" or "name", descending with "-" or "desc"; brand: names or ids, comma-separated
    Object categoryProducts(Req r) {
        String sort = r.query.getOrDefault("sort", "").toLowerCase(Locale.ROOT);
        Set<String> brands = new HashSet<>();
        if (!blank(r.query.get("brand"))) for (String b : r.query.get("brand").split(",")) brands.add(b.trim().toLowerCase(TR));
        List<JsonObject> out = inCategory(r);
        out.removeIf(p -> !brands.isEmpty() && !brands.contains(brand(p, "id")) && !brands.contains(brand(p, "name").toLowerCase(TR)));
        Comparator<JsonObject> by = sort.contains("name") || sort.contains("alpha")
                ? Comparator.<JsonObject, String>comparing(p -> str(p, "name"), Collator.getInstance(TR))
                : sort.contains("price") ? Comparator.<JsonObject>comparingDouble(p -> num(p, "price")) : null;
        if (by != null) out.sort(sort.startsWith("-") || sort.contains("desc") ? by.reversed() : by);
        return out;
    }

    Object filters(Req r) {
        Set<String> names = new TreeSet<>(Collator.getInstance(TR));
        for (JsonObject p : inCategory(r)) names.add(brand(p, "name"));
        return names;
    }

    Object promotion(Req r) {
        JsonElement ids = seed.getAsJsonObject("promotions").get(r.path[0]);
        if (ids == null) throw new Refusal("Kampanya bulunamadı.");
        return list(r, strings(ids), id -> true);
    }

    Object product(Req r) { return view(r, soldId(r, r.path[0])); }

    Object related(Req r) {
        String id = soldId(r, r.path[0]);
        return list(r, products.keySet(), k -> !k.equals(id) && productCat.get(k).equals(productCat.get(id)));
    }

    Object search(Req r) {
        String query = r.s("query");
        if (blank(query)) throw new Refusal("Aramak için bir kelime yazın.");
        return Map.of("products", list(r, products.keySet(), id -> (str(products.get(id), "name") + " "
                + brand(products.get(id), "name")).toLowerCase(TR).contains(query.trim().toLowerCase(TR))));
    }

    Object log(Req r) {
        Account a = sessions.get(r.token);
        r.body.addProperty("shopId", r.shop);
        r.body.addProperty("userId", a == null ? null : str(a.user, "id"));
        r.body.addProperty("createdAt", LocalDateTime.now(IST).withNano(0).toString());
        searchLogs.add(r.body);
        return true;
    }

    Object logs(Req r) { return searchLogs; }

    Object favorites(Req r) { return list(r, user(r).favs, id -> true); }

    Object addFavorite(Req r) {
        Account a = user(r);
        if (!products.containsKey(r.path[0])) throw new Refusal("Ürün bulunamadı.");
        a.favs.add(r.path[0]);
        return true;
    }

    Object deleteFavorite(Req r) {
        if (!user(r).favs.remove(r.path[0])) throw new Refusal("Ürün favorilerinizde değil.");
        return true;
    }

    private double net(Cart c) {
        double n = 0;
        for (Map.Entry<String, Float> e : c.lines.entrySet()) n += num(products.get(e.getKey()), "price") * e.getValue();
        return n;
    }

    private static JsonObject discountJson(JsonObject d, boolean applied) {
        JsonObject o = d.deepCopy();
        o.remove("amount");
        o.remove("minTotal");
        o.addProperty("isApplied", applied);
        return o;
    }

    private static boolean active(JsonObject coupon) {
        return OffsetDateTime.parse(str(coupon, "couponEndAt")).isAfter(OffsetDateTime.now());
    }

    private List<String> reasons(JsonObject coupon, Cart c) {
        List<String> why = new ArrayList<>();
        if (!active(coupon)) why.add("Kuponun kullanım süresi doldu.");
        if (c.lines.isEmpty()) why.add("Sepetiniz boş.");
        else if (net(c) < num(coupon, "minTotal")) why.add("Sepet tutarınız en az " + money(num(coupon, "minTotal")) + " olmalı.");
        return why;
    }

    private JsonObject cartJson(Req r, Cart c) {
        JsonObject o = new JsonObject(), head = new JsonObject();
        JsonArray ps = new JsonArray();
        double gross = 0, net = net(c);
        for (String id : c.lines.keySet()) {
            ps.add(view(r, id));
            gross += old(products.get(id)) * c.lines.get(id);
        }
        JsonObject d = discountDefs.get(c.discountId), cp = couponDefs.get(c.couponId);
        boolean dOk = d != null && net >= num(d, "minTotal"), cOk = cp != null && reasons(cp, c).isEmpty();
        double campaign = dOk ? num(d, "amount") : 0, coupon = cOk ? num(cp, "amount") : 0;
        double fee = c.lines.isEmpty() ? 0 : num(delivery, "fee"), feeOff = net >= num(delivery, "freeOver") ? fee : 0;
        double bag = Math.ceil(c.lines.size() / num(delivery, "bagSize")) * num(delivery, "bagFee");
        double discount = gross - net + campaign + coupon + feeOff;
        head.addProperty("id", c.id);
        head.addProperty("idUserCoupon", cOk ? c.couponId : null);
        head.addProperty("addressId", c.addressId);
        o.add("cart", head);
        o.add("products", ps);
        Object[] totals = {"productTotalWithoutDiscount", gross, "productTotalDiscount", gross - net,
                "campaignDiscountTotal", campaign, "couponDiscountTotal", coupon, "cartTotalEndDiscount", campaign + coupon,
                "shippingFeeWithoutDiscount", fee, "shippingTotalDiscount", feeOff, "shippingFee", fee - feeOff,
                "bagPriceTotal", bag, "totalGross", gross + fee + bag, "totalFinalDiscount", discount,
                "cartTotal", Math.max(0, gross + fee + bag - discount)};
        for (int i = 0; i < totals.length; i += 2) o.addProperty((String) totals[i], round((Double) totals[i + 1]));
        o.add("selectedDiscounts", GSON.toJsonTree(d == null ? List.of() : List.of(discountJson(d, dOk))));
        o.add("appliedDiscounts", GSON.toJsonTree(dOk ? List.of(discountJson(d, true)) : List.of()));
        if (cOk) {
            JsonObject applied = new JsonObject();
            applied.add("name", cp.get("couponTitle"));
            applied.add("label", cp.get("code"));
            o.add("appliedCoupon", applied);
        }
        return o;
    }

    Object userCart(Req r) { return cartJson(r, cart(r)); }

    // quantity 0 removes the product
    Object updateProduct(Req r) {
        Cart c = cart(r);
        String id = r.s("productId");
        double q = num(r.body, "quantity");
        if (q > 0) {
            JsonObject p = products.get(soldId(r, id));
            double min = num(p, "minimumAmount"), max = num(p, "maximumAmount"), step = num(p, "stepAmount"), k = (q - min) / step;
            if (q < min - 1e-4) throw new Refusal("Bu üründen en az " + amount(min) + unit(p) + " alabilirsiniz.");
            if (q > max + 1e-4) throw new Refusal("Bu üründen en fazla " + amount(max) + unit(p) + " alabilirsiniz.");
            if (Math.abs(k - Math.rint(k)) > 1e-3) throw new Refusal("Bu ürünün miktarı " + amount(step) + unit(p) + " artışlarla seçilebilir.");
            c.lines.put(id, round(q));
        } else if (c.lines.remove(id) == null) soldId(r, id);
        else c.notes.remove(id);
        return cartJson(r, c);
    }

    Object note(Req r) {
        Cart c = cart(r);
        String id = r.s("productId"), note = r.s("note");
        if (!c.lines.containsKey(id)) throw new Refusal("Ürün sepetinizde değil.");
        if (blank(note)) c.notes.remove(id);
        else c.notes.put(id, note.trim());
        return cartJson(r, c);
    }

    Object discounts(Req r) {
        Cart c = cart(r);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject d : discountDefs.values())
            if (!c.lines.isEmpty() && net(c) >= num(d, "minTotal")) out.add(discountJson(d, str(d, "discountId").equals(c.discountId)));
        return out;
    }

    Object applyDiscount(Req r) {
        Cart c = cart(r);
        JsonObject d = discountDefs.get(r.path[0]);
        if (d == null) throw new Refusal("Kampanya bulunamadı.");
        if (c.lines.isEmpty() || net(c) < num(d, "minTotal"))
            throw new Refusal("Bu kampanya için sepet tutarınız en az " + money(num(d, "minTotal")) + " olmalı.");
        c.discountId = r.path[0];
        return cartJson(r, c);
    }

    Object coupons(Req r) {
        Account a = user(r);
        List<JsonObject> out = new ArrayList<>();
        for (String id : a.coupons) {
            JsonObject cp = couponDefs.get(id), o = new JsonObject();
            List<String> why = reasons(cp, cart(r));
            for (String k : new String[]{"couponId", "couponTitle", "couponDescription", "couponEndAt"}) o.add(k, cp.get(k));
            o.addProperty("couponIsActive", active(cp));
            o.addProperty("couponIsApplicable", why.isEmpty());
            o.add("couponReason", GSON.toJsonTree(why));
            out.add(o);
        }
        return out;
    }

    Object couponCode(Req r) {
        Account a = user(r);
        String code = r.query.getOrDefault("code", "").trim();
        JsonObject cp = couponDefs.values().stream().filter(x -> str(x, "code").equalsIgnoreCase(code)).findFirst()
                .orElseThrow(() -> new Refusal("Geçersiz kupon kodu."));
        if (!active(cp)) throw new Refusal("Bu kuponun kullanım süresi doldu.");
        r.messages.add(a.coupons.add(str(cp, "couponId")) ? "Kupon hesabınıza eklendi." : "Bu kupon zaten hesabınızda.");
        return coupons(r);
    }

    Object applyCoupon(Req r) {
        Cart c = cart(r);
        if (!user(r).coupons.contains(r.path[0])) throw new Refusal("Kupon bulunamadı.");
        List<String> why = reasons(couponDefs.get(r.path[0]), c);
        if (!why.isEmpty()) throw new Refusal(String.join("\n", why));
        c.couponId = r.path[0];
        return cartJson(r, c);
    }

    Object cartAddress(Req r) {
        address(user(r), r.path[0]);
        cart(r).addressId = r.path[0];
        return cartJson(r, cart(r));
    }

    private static JsonObject address(Account a, String id) {
        for (JsonObject o : objs(a.addresses)) if (str(o, "id").equals(id)) return o;
        throw new Refusal("Adres bulunamadı.");
    }

    private static JsonObject fill(JsonObject o, JsonObject body) {
        if (blank(str(body, "alias")) || blank(str(body, "fullAddress"))) throw new Refusal("Adres başlığı ve açık adres boş bırakılamaz.");
        for (String k : new String[]{"alias", "fullAddress", "description", "geoNames"})
            if (body.has(k)) o.add(k, body.get(k));
            else o.remove(k);
        return o;
    }

    Object addresses(Req r) { return user(r).addresses; }

    Object addAddress(Req r) {
        JsonObject o = new JsonObject();
        o.addProperty("id", "a" + ++seq);
        user(r).addresses.add(fill(o, r.body));
        return o;
    }

    Object updateAddress(Req r) { return fill(address(user(r), r.path[0]), r.body); }

    Object deleteAddress(Req r) {
        user(r).addresses.remove(address(user(r), r.path[0]));
        Cart c = carts.get(key(r));
        if (c != null && r.path[0].equals(c.addressId)) c.addressId = null;
        return true;
    }

    JsonObject order(Req r) {
        for (JsonObject o : objs(user(r).orders)) if (str(o, "id").equals(r.path[0])) return o;
        throw new Refusal("Sipariş bulunamadı.");
    }

    Object orders(Req r) {
        List<JsonObject> out = objs(user(r).orders);
        out.sort(Comparator.comparing((JsonObject o) -> str(o, "createdAt")).reversed());
        return out;
    }

    Object cancel(Req r) {
        JsonObject o = order(r);
        if (!flag(o, "isCancelable")) throw new Refusal("Bu sipariş artık iptal edilemez.");
        o.addProperty("status", "İptal Edildi");
        for (String k : new String[]{"isCancelable", "isSlotSwitchable", "isRateable"}) o.addProperty(k, false);
        o.remove("cancelInformationMessage");
        return o;
    }

    Object repeat(Req r) {
        JsonObject o = order(r);
        Cart c = cart(r);
        int added = 0;
        for (JsonObject p : objs(o.get("products"))) {
            String id = str(p, "id");
            if (!sold(r, id)) {
                r.warnings.add(str(p, "name") + " şu an satışta değil, sepete eklenemedi.");
                continue;
            }
            double max = num(products.get(id), "maximumAmount"), q = c.lines.getOrDefault(id, 0f) + num(p, "quantity");
            if (q > max) r.warnings.add(str(p, "name") + " için sepete en fazla " + amount(max) + unit(p) + " eklenebildi.");
            c.lines.put(id, round(Math.min(q, max)));
            added++;
        }
        if (added > 0) r.messages.add("Siparişinizdeki ürünler sepetinize eklendi.");
        return cartJson(r, c);
    }

    Object rate(Req r) {
        JsonObject o = order(r);
        double rate = num(r.body, "rate");
        if (!flag(o, "isRateable")) throw new Refusal("Bu sipariş henüz değerlendirilemez.");
        if (o.has("orderScore")) throw new Refusal("Bu siparişi daha önce değerlendirdiniz.");
        if (rate < 1 || rate > 5) throw new Refusal("Lütfen 1 ile 5 arasında bir puan verin.");
        o.add("orderScore", r.body);
        r.messages.add("Değerlendirmeniz için teşekkür ederiz.");
        return true;
    }

    // the delivery windows of the coming days, without the order's current one
    List<Map<String, String>> slots(Req r) {
        JsonObject o = order(r);
        if (!flag(o, "isSlotSwitchable")) throw new Refusal("Bu siparişin teslimat zamanı değiştirilemez.");
        List<Map<String, String>> out = new ArrayList<>();
        for (int i = 1; i <= num(delivery, "slotDays"); i++) {
            String day = LocalDate.now(IST).plusDays(i).toString();
            for (String s : strings(delivery.get("slots"))) {
                String[] t = s.split(" - ");
                if (!str(o, "deliveryDate").startsWith(day + "T" + t[0]))
                    out.add(Map.of("id", day + "_" + t[0].substring(0, 2), "date", day, "timeStart", t[0], "timeEnd", t[1]));
            }
        }
        return out;
    }

    Object changeSlot(Req r) {
        for (Map<String, String> s : slots(r))
            if (s.get("id").equals(r.path[1])) {
                order(r).addProperty("deliveryDate", s.get("date") + "T" + s.get("timeStart") + ":00+03:00");
                order(r).addProperty("deliveryAt", s.get("timeStart") + " - " + s.get("timeEnd"));
                return order(r);
            }
        throw new Refusal("Seçilen teslimat zamanı artık uygun değil.");
    }
}
