// Stand-in for the platform's server, which can't be had: a small working replacement (JDK HTTP server + Gson)
// with the /api endpoints the app calls, the line-probe files, a game page and generated images.
package stubserver;

import static stubserver.State.abs;
import static stubserver.State.empty;
import static stubserver.State.err;
import static stubserver.State.money;
import static stubserver.State.now;
import static stubserver.State.str;
import static stubserver.State.today;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.IntBinaryOperator;
import java.util.stream.Collectors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public final class StubServer {
    private static final long MIN = 60_000;
    private final State st = new State();
    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "stub-server");
        t.setDaemon(true);
        return t;
    });

    private StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        http.start();
    }

    public static StubServer start(int port) {
        try {
            return new StubServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void main(String[] args) {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 8080).baseUrl());
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    // ---- API for tests (reads the server's own state) ----

    /** The last SMS code sent to the full phone (area code + number), or null. */
    public synchronized String smsCode(String fullPhone) {
        return lastSms(fullPhone, 1);
    }

    /** The type of the last SMS code sent to the full phone, or null. */
    public synchronized String smsType(String fullPhone) {
        return lastSms(fullPhone, 2);
    }

    private String lastSms(String fullPhone, int field) {
        for (int i = st.outbox.size() - 1; i >= 0; i--) if (st.outbox.get(i)[0].equals(fullPhone)) return st.outbox.get(i)[field];
        return null;
    }

    /** Lets the next code to the full phone be sent at once, as if the one-minute gap had passed. */
    public synchronized void resetSmsGap(String fullPhone) {
        st.smsLastSent.remove(fullPhone);
    }

    /** The captcha's target x in percent, or -1 for an unknown token. */
    public synchronized int captchaTarget(String token) {
        State.Captcha c = st.captchas.get(token);
        return c == null ? -1 : c.x();
    }

    public synchronized String userPhone(String account) {
        return st.users.get(account).phone;
    }

    public synchronized String tradePasswordMd5(String account) {
        return st.users.get(account).tradePwdMd5;
    }

    public synchronized double balance(String account) {
        return st.balance(st.users.get(account));
    }

    public synchronized Set<String> collects(String account) {
        return new LinkedHashSet<>(st.users.get(account).collects);
    }

    /** Logs the user in directly and returns a new token. */
    public synchronized String token(String account) {
        return st.newToken(st.users.get(account));
    }

    // ---- HTTP plumbing ----

    private static final class Call {
        final Map<String, String> p;
        final String base, token;
        String message = "ok";
        final Map<String, Object> extra = new LinkedHashMap<>();

        Call(Map<String, String> p, String base, String token) {
            this.p = p;
            this.base = base;
            this.token = token;
        }
    }

    private void handle(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> p = query(ex.getRequestURI().getRawQuery());
            byte[] body = ex.getRequestBody().readAllBytes();
            if (body.length > 0 && path.startsWith("/api/")) {
                JsonElement json = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
                if (json.isJsonObject()) json.getAsJsonObject().entrySet().forEach(e -> {
                    if (e.getValue().isJsonPrimitive()) p.put(e.getKey(), e.getValue().getAsString());
                });
            }
            String host = ex.getRequestHeaders().getFirst("Host");
            String base = host != null ? "http://" + host + "/" : baseUrl();
            if (path.startsWith("/api/")) {
                String auth = ex.getRequestHeaders().getFirst("Authorization");
                Call c = new Call(p, base, auth != null && auth.startsWith("Bearer ") ? auth.substring(7).trim() : null);
                Map<String, Object> env = new LinkedHashMap<>();
                try {
                    Object data;
                    synchronized (this) {
                        data = api(path, c);
                    }
                    env.put("code", 200);
                    env.put("message", c.message);
                    env.put("remark", c.message);
                    env.put("data", data);
                    env.putAll(c.extra);
                } catch (State.ApiError e) {
                    env.put("code", e.code);
                    env.put("message", e.getMessage());
                    env.put("remark", e.getMessage());
                    env.put("data", null);
                }
                send(ex, 200, "application/json; charset=utf-8", State.GSON.toJson(env));
            } else {
                synchronized (this) {
                    plain(ex, path, p, base);
                }
            }
        } catch (Exception e) {
            try {
                send(ex, 500, "text/plain", String.valueOf(e));
            } catch (IOException ignored) {
            }
        } finally {
            ex.close();
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> m = new HashMap<>();
        if (raw != null) for (String kv : raw.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) m.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
        return m;
    }

    private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        send(ex, status, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) ex.getResponseBody().write(body);
    }

    // ---- plain endpoints (no envelope) ----

    private void plain(HttpExchange ex, String path, Map<String, String> p, String base) throws IOException {
        String host = base.substring(0, base.length() - 1);
        if (path.equals("/notice/speed") || path.equals("/game/check")) {
            send(ex, 200, "text/plain", "ok");
        } else if (path.equals("/line/test/test-api.json")) {
            send(ex, 200, "application/json", "{\"code\":200,\"data\":{\"lines\":[{\"url\":\"" + host + "\"}]}}");
        } else if (path.matches("/[^/]+/api-domain\\.json")) {
            send(ex, 200, "application/json", "{\"code\":200,\"data\":{\"android\":[{\"url\":\"" + host + "\"}],\"origin\":[],\"h5\":[]}}");
        } else if (path.startsWith("/img/")) {
            int rgb = 0x404040 | (path.hashCode() & 0xBFBFBF);
            send(ex, 200, "image/png", png(64, 64, (x, y) -> rgb));
        } else if (path.equals("/captcha/img") && st.captchas.containsKey(p.get("token"))) {
            int cx = st.captchas.get(p.get("token")).x() * 300 / 100;
            send(ex, 200, "image/png", png(300, 150, (x, y) -> Math.abs(x - cx) <= 20 && Math.abs(y - 75) <= 20 ? 0x202020
                    : x < 40 && Math.abs(y - 75) <= 20 ? 0xF0C040 : (60 + x / 3) << 16 | 120 << 8 | (120 + y / 2)));
        } else if (path.equals("/game/play") && st.sessions.containsKey(p.get("ticket"))) {
            State.Session s = st.sessions.get(p.get("ticket"));
            JsonObject g = empty(s.kindId) ? platform(s.serviceType) : game(s.serviceType, s.kindId);
            String name = str(g, "name").replace("&", "&amp;").replace("<", "&lt;");
            double wallet = s.account == null ? s.demoWallet : st.users.get(s.account).wallets.getOrDefault(s.serviceType, 0.0);
            send(ex, 200, "text/html; charset=utf-8", "<!DOCTYPE html><html><head><meta name=\"viewport\" content=\"width=device-width\"><title>"
                    + name + "</title></head><body><h1>" + name + "</h1><p id=\"balance\">Wallet: " + money(wallet)
                    + "</p></body></html>");
        } else {
            send(ex, 404, "text/plain", "not found");
        }
    }

    static byte[] png(int w, int h, IntBinaryOperator rgb) {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < h; y++) {
            raw.write(0);
            for (int x = 0; x < w; x++) {
                int c = rgb.applyAsInt(x, y);
                raw.write(c >> 16);
                raw.write(c >> 8);
                raw.write(c);
            }
        }
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
            raw.writeTo(d);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put((byte) 8).put((byte) 2).array());
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt(data.length).array());
        out.writeBytes(t);
        out.writeBytes(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    // ---- /api endpoints (envelope) ----

    private Object api(String path, Call c) {
        Map<String, String> p = c.p;
        switch (path) {
            case "/api/user/login": {
                State.User u = st.users.get(p.get("account"));
                if (u == null || !u.pwdMd5.equalsIgnoreCase(String.valueOf(p.get("password")))) throw err(400, "Wrong account or password");
                return loginResponse(u);
            }
            case "/api/user/details": {
                State.User u = st.requireUser(c.token);
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("account", u.account);
                m.put("nickName", u.nickName);
                m.put("avatar", u.avatar);
                m.put("phone", u.phone);
                m.put("areaCodePhone", State.areaCodePhone(u));
                m.put("isBindPhone", u.phone != null);
                m.put("trPW", u.tradePwdMd5 != null);
                m.put("accountBalance", st.balance(u));
                m.put("isUpdatePW", u.mustChangePw);
                return m;
            }
            case "/api/config/country":
                return st.countries;
            case "/api/coin/list": {
                State.User u = st.user(c.token);
                JsonArray list = new JsonArray();
                for (JsonElement e : st.coins) {
                    JsonObject coin = abs(e, c.base).getAsJsonObject();
                    coin.addProperty("balance", u == null ? "0" : money(u.balances.getOrDefault(str(coin, "name"), 0.0)));
                    list.add(coin);
                }
                return list;
            }
            case "/api/captcha/get": {
                String token = UUID.randomUUID().toString().replace("-", "");
                st.captchas.put(token, new State.Captcha(15 + st.random.nextInt(71), now() + 2 * MIN));
                c.extra.put("type", "blockPuzzle");
                c.extra.put("capData", Map.of("token", token, "image", c.base + "captcha/img?token=" + token));
                return null;
            }
            case "/api/captcha/check": {
                State.Captcha cap = st.captchas.remove(String.valueOf(p.get("token")));
                if (cap == null || cap.expires() < now()) throw err(511, "Captcha expired, please try again");
                double x;
                try {
                    x = Double.parseDouble(p.get("x").trim());
                } catch (RuntimeException e) {
                    throw err(400, "Captcha check failed");
                }
                if (Math.abs(x - cap.x()) > 3) throw err(400, "Captcha check failed");
                if (empty(p.get("phone"))) throw err(400, "Phone number required");
                st.captchaPasses.put(p.get("phone"), now() + 5 * MIN);
                return null;
            }
            case "/api/sms/send":
                return sendSms(p, c);
            case "/api/user/phone/bind": {
                State.User u = st.requireUser(c.token);
                String phone = fullPhone(p);
                State.User owner = st.byPhone(phone);
                if (owner != null && owner != u) throw err(409, "Phone number already bound to another account");
                st.checkCode(phone, p.get("code"), "bindPhone", "loginVerify");
                u.phone = phone;
                u.areaCode = p.get("areaCode");
                c.message = "Phone number bound";
                return null;
            }
            case "/api/user/phone/login-verify": {
                State.User u = st.byPhone(String.valueOf(p.get("phone")));
                if (u == null) throw err(404, "No account with this phone number");
                st.checkCode(u.phone, p.get("phoneCode"), "bindPhone", "loginVerify");
                return loginResponse(u);
            }
            case "/api/user/phone/verify-old": {
                State.User u = st.requireUser(c.token);
                if (u.phone == null || !u.phone.equals(p.get("phone"))) throw err(400, "Phone number not bound to this account");
                st.checkCode(u.phone, p.get("code"), "verifyPhone");
                u.oldPhoneVerifiedUntil = now() + 10 * MIN;
                return null;
            }
            case "/api/user/phone/change": {
                State.User u = st.requireUser(c.token);
                if (u.phone != null && u.oldPhoneVerifiedUntil < now()) throw err(400, "Verify the old phone number first");
                String phone = fullPhone(p);
                if (st.byPhone(phone) != null) throw err(409, "Phone number already bound");
                st.checkCode(phone, p.get("code"), "changePhone");
                u.phone = phone;
                u.areaCode = p.get("areaCode");
                u.oldPhoneVerifiedUntil = 0;
                c.message = "Phone number changed";
                return null;
            }
            case "/api/user/trade-password/reset": {
                State.User u = st.requireUser(c.token);
                if (u.phone == null || !u.phone.equals(p.get("phone"))) throw err(400, "Phone number not bound");
                if (empty(p.get("password"))) throw err(400, "Password required");
                st.checkCode(u.phone, p.get("code"), "forgetWithdrawalPassword");
                u.tradePwdMd5 = p.get("password").toLowerCase();
                c.message = "Fund password set";
                return null;
            }
            case "/api/notice/list": {
                String type = String.valueOf(p.get("type"));
                State.User u = type.equals("6") ? st.requireUser(c.token) : null;
                JsonArray list = new JsonArray();
                for (JsonElement e : st.notices) {
                    JsonObject n = e.getAsJsonObject();
                    String account = str(n, "account");
                    if (type.equals(str(n, "type")) && active(n, "startTime", "endTime") && (account == null || u != null && account.equals(u.account))) {
                        list.add(abs(n, c.base));
                    }
                }
                return list;
            }
            case "/api/banner/carousel": {
                List<JsonObject> active = new ArrayList<>();
                for (JsonElement e : st.promotions) if (active(e.getAsJsonObject(), "showStartTime", "showEndTime")) active.add(e.getAsJsonObject());
                active.sort(Comparator.comparingInt(o -> o.get("sort").getAsInt()));
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("list", active.stream().filter(o -> "carousel".equals(str(o, "position"))).map(o -> abs(o, c.base)).collect(Collectors.toList()));
                m.put("smallList", active.stream().filter(o -> "small".equals(str(o, "position"))).map(o -> abs(o, c.base)).collect(Collectors.toList()));
                return m;
            }
            case "/api/banner/detail": {
                for (JsonElement e : st.promotions) {
                    JsonObject o = e.getAsJsonObject();
                    if (p.containsKey("id") ? p.get("id").equals(str(o, "id")) : String.valueOf(p.get("routeUrl")).equals(str(o, "routeUrl"))) {
                        return abs(o, c.base);
                    }
                }
                throw err(404, "Promotion not found");
            }
            case "/api/contact/bottom":
                return abs(st.contacts, c.base);
            case "/api/game/menu": {
                JsonObject hot = abs(st.catalog.get("menuHot"), c.base).getAsJsonObject();
                hot.add("plateformList", new JsonArray());
                JsonArray menus = new JsonArray();
                for (JsonElement e : st.catalog.getAsJsonArray("menus")) {
                    JsonObject m = abs(e, c.base).getAsJsonObject();
                    String gameType = str(m, "gameType");
                    JsonArray platforms = new JsonArray();
                    for (JsonElement pe : st.catalog.getAsJsonArray("platforms")) {
                        String serviceType = str(pe.getAsJsonObject(), "serviceType");
                        if (games().stream().anyMatch(g -> serviceType.equals(str(g, "serviceType")) && gameType.equals(str(g, "gameType")))) {
                            platforms.add(platformItem(pe.getAsJsonObject(), gameType, c.base));
                        }
                    }
                    m.add("plateformList", platforms);
                    menus.add(m);
                }
                return gameBean(c, "menu", menus, hot);
            }
            case "/api/game/hot-slot":
                return hotGames(c, "all", p.get("serviceType"));
            case "/api/game/hot":
                return gameBean(c, "hot", hotGames(c, p.get("gameType"), p.get("serviceType")), null);
            case "/api/game/list": {
                String serviceType = String.valueOf(p.get("serviceType"));
                if (platform(serviceType) == null) throw err(404, "Platform not found");
                return gameBean(c, "gameList", games().stream().filter(g -> serviceType.equals(str(g, "serviceType"))).map(g -> gameItem(g, c.base)).collect(Collectors.toList()), null);
            }
            case "/api/game/collect": {
                State.User u = st.requireUser(c.token);
                List<JsonObject> list = new ArrayList<>();
                for (String id : u.collects) {
                    String[] parts = id.split("&", 2);
                    JsonObject item = parts.length == 2 ? gameItem(game(parts[0], parts[1]), c.base)
                            : platformItem(platform(id), games().stream().filter(g -> id.equals(str(g, "serviceType"))).map(g -> str(g, "gameType")).findFirst().orElse(""), c.base);
                    if (matches(p.get("gameType"), str(item, "gameType")) && matches(p.get("serviceType"), str(item, "serviceType"))) list.add(item);
                }
                return gameBean(c, "collect", list, null);
            }
            case "/api/game/collect/toggle": {
                State.User u = st.requireUser(c.token);
                String serviceType = String.valueOf(p.get("serviceType")), gameId = p.get("gameId");
                if (empty(gameId) ? platform(serviceType) == null : game(serviceType, gameId) == null) throw err(404, "Game not found");
                String id = empty(gameId) ? serviceType : serviceType + "&" + gameId;
                if ("1".equals(p.get("addOrDel"))) u.collects.add(id);
                else if ("2".equals(p.get("addOrDel"))) u.collects.remove(id);
                else throw err(400, "addOrDel must be 1 or 2");
                return null;
            }
            case "/api/game/collect/ids":
                return new ArrayList<>(st.requireUser(c.token).collects);
            case "/api/game/collect/clear":
                st.requireUser(c.token).collects.clear();
                return null;
            case "/api/game/open":
                return openGame(p, c);
            case "/api/game/amount-out": {
                State.User u = st.requireUser(c.token);
                Double amount = u.wallets.remove(String.valueOf(p.get("serviceType")));
                st.addBalance(u, amount == null ? 0 : amount);
                return Map.of("amount", money(amount == null ? 0 : amount), "balance", money(st.balance(u)));
            }
            case "/api/promo/super-vip":
                return superVip(st.user(c.token));
            case "/api/promo/super-vip/receive":
                return receiveSuperVip(st.requireUser(c.token));
            default:
                throw err(404, "Unknown endpoint " + path);
        }
    }

    private String fullPhone(Map<String, String> p) {
        String phone = p.get("phone"), areaCode = p.get("areaCode");
        if (empty(phone) || empty(areaCode) || !phone.startsWith(areaCode) || phone.length() <= areaCode.length()) throw err(400, "Invalid phone number");
        return phone;
    }

    private Map<String, Object> loginResponse(State.User u) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("token", st.newToken(u));
        m.put("account", u.account);
        m.put("nickName", u.nickName);
        m.put("avatar", u.avatar);
        m.put("phone", u.phone);
        m.put("areaCodePhone", State.areaCodePhone(u));
        m.put("isUpdatePW", u.mustChangePw);
        m.put("shareRedPackage", "0");
        return m;
    }

    private Object sendSms(Map<String, String> p, Call c) {
        String phone = fullPhone(p), type = String.valueOf(p.get("type"));
        JsonObject country = st.country(p.get("areaCode"));
        if (country == null || !"1".equals(str(country, "isSend"))) throw err(400, "SMS is not available for this area code");
        Long pass = st.captchaPasses.get(phone);
        if (pass == null || pass < now()) throw err(511, "Please complete the captcha");
        Long last = st.smsLastSent.get(phone);
        if (last != null && now() - last < MIN) throw err(429, "Please wait before requesting another code");
        switch (type) {
            case "verifyPhone", "forgetWithdrawalPassword" -> {
                if (!phone.equals(st.requireUser(c.token).phone)) throw err(400, "Phone number not bound to this account");
            }
            case "changePhone" -> {
                st.requireUser(c.token);
                if (st.byPhone(phone) != null) throw err(409, "Phone number already bound");
            }
            case "bindPhone", "loginVerify" -> {
            }
            default -> throw err(400, "Unknown code type");
        }
        st.captchaPasses.remove(phone);
        State.Sms s = new State.Sms();
        s.code = String.format("%06d", st.random.nextInt(1_000_000));
        s.type = type;
        s.expires = now() + 5 * MIN;
        st.sms.put(phone, s);
        st.smsLastSent.put(phone, now());
        st.outbox.add(new String[]{phone, s.code, type});
        c.message = "Verification code sent";
        return null;
    }

    private Object openGame(Map<String, String> p, Call c) {
        String serviceType = String.valueOf(p.get("serviceType")), kindId = p.get("kindId");
        State.User u = "1".equals(p.get("tourist")) ? null : st.requireUser(c.token);
        if (platform(serviceType) == null || !empty(kindId) && game(serviceType, kindId) == null) throw err(404, "Game not found");
        State.Session s = new State.Session();
        s.serviceType = serviceType;
        s.kindId = kindId;
        if (u == null) {
            s.demoWallet = 2000;
        } else {
            s.account = u.account;
            u.wallets.merge(serviceType, st.balance(u), Double::sum);
            u.balances.put(st.mainCoin, 0.0);
        }
        String ticket = UUID.randomUUID().toString().replace("-", "");
        st.sessions.put(ticket, s);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("hosts", List.of(c.base.substring(0, c.base.length() - 1)));
        m.put("checkApi", "/game/check");
        m.put("url", "/game/play?ticket=" + ticket);
        m.put("html", null);
        return m;
    }

    private JsonObject superVip(State.User u) {
        JsonObject bean = st.superVip.getAsJsonObject("bean").deepCopy();
        bean.addProperty("rankingDate", today());
        JsonArray rank = new JsonArray();
        st.ranks.getOrDefault(today(), List.of()).stream().sorted(Comparator.comparingInt(State.Rank::amount).reversed()).forEach(r -> {
            JsonObject o = new JsonObject();
            o.addProperty("nickName", State.mask(r.nickName()));
            o.addProperty("amount", String.valueOf(r.amount()));
            rank.add(o);
        });
        bean.add("rankList", rank);
        bean.addProperty("isDay", eventDay() && (u == null || !today().equals(u.superVipDrawnOn)) ? "1" : "0");
        return bean;
    }

    private Object receiveSuperVip(State.User u) {
        JsonObject cfg = st.superVip, bean = cfg.getAsJsonObject("bean");
        if (!eventDay()) throw err(400, "Today is not a super VIP day");
        if (u.depositToday < bean.get("depositAmount").getAsDouble() || u.validBetToday < bean.get("validAmount").getAsDouble()) {
            throw err(400, "Conditions not met");
        }
        if (today().equals(u.superVipDrawnOn)) throw err(409, "Already drawn today");
        int min = cfg.get("minAmount").getAsInt(), max = cfg.get("maxAmount").getAsInt();
        int amount = min + st.random.nextInt(max - min + 1);
        st.addBalance(u, amount);
        u.superVipDrawnOn = today();
        st.ranks.computeIfAbsent(today(), d -> new ArrayList<>()).add(new State.Rank(u.account, u.nickName, amount));
        return Map.of("amount", String.valueOf(amount));
    }

    private boolean eventDay() {
        int dow = LocalDate.now().getDayOfWeek().getValue();
        for (JsonElement e : st.superVip.getAsJsonArray("weekdays")) if (e.getAsInt() == dow) return true;
        return false;
    }

    private static boolean active(JsonObject o, String startKey, String endKey) {
        String start = str(o, startKey), end = str(o, endKey), day = today();
        return (start == null || start.compareTo(day) <= 0) && (end == null || end.compareTo(day) >= 0);
    }

    private static boolean matches(String filter, String value) {
        return empty(filter) || "all".equals(filter) || filter.equals(value);
    }

    private List<JsonObject> games() {
        List<JsonObject> list = new ArrayList<>();
        st.catalog.getAsJsonArray("games").forEach(e -> list.add(e.getAsJsonObject()));
        list.sort(Comparator.comparingInt(g -> g.get("sort").getAsInt()));
        return list;
    }

    private JsonObject game(String serviceType, String gameId) {
        return games().stream().filter(g -> serviceType.equals(str(g, "serviceType")) && gameId.equals(str(g, "gameId"))).findFirst().orElse(null);
    }

    private JsonObject platform(String serviceType) {
        for (JsonElement e : st.catalog.getAsJsonArray("platforms")) if (serviceType.equals(str(e.getAsJsonObject(), "serviceType"))) return e.getAsJsonObject();
        return null;
    }

    private List<JsonObject> hotGames(Call c, String gameType, String serviceType) {
        return games().stream().filter(g -> g.get("hot").getAsBoolean() && matches(gameType, str(g, "gameType")) && matches(serviceType, str(g, "serviceType")))
                .map(g -> gameItem(g, c.base)).collect(Collectors.toList());
    }

    private static JsonObject gameItem(JsonObject g, String base) {
        JsonObject o = new JsonObject();
        o.addProperty("serviceType", str(g, "serviceType"));
        o.addProperty("gameId", str(g, "gameId"));
        o.addProperty("collectionGameId", str(g, "serviceType") + "&" + str(g, "gameId"));
        o.addProperty("name", str(g, "name"));
        o.addProperty("gameType", str(g, "gameType"));
        o.addProperty("isChildren", "1");
        o.addProperty("img", base + str(g, "img"));
        return o;
    }

    private static JsonObject platformItem(JsonObject pl, String gameType, String base) {
        JsonObject o = new JsonObject();
        o.addProperty("serviceType", str(pl, "serviceType"));
        o.addProperty("gameId", "");
        o.addProperty("collectionGameId", str(pl, "serviceType"));
        o.addProperty("name", str(pl, "name"));
        o.addProperty("gameType", gameType);
        o.addProperty("isChildren", str(pl, "isChildren"));
        o.addProperty("img", base + str(pl, "img"));
        return o;
    }

    private static Map<String, Object> gameBean(Call c, String key, Object list, Object menuHot) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("imgServerUrl", c.base + "img/");
        m.put("menu", key.equals("menu") ? list : List.of());
        if (menuHot != null) m.put("menuHot", menuHot);
        if (!key.equals("menu")) m.put(key, list);
        return m;
    }
}
