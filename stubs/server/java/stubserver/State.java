// Stand-in for the platform's server, which can't be had: the stub server's in-memory state,
// seeded from the data files stubdata/*.json (or stubs/server/data/ when run from the repo).
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

final class State {
    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    static final class User {
        String account, pwdMd5, nickName, phone, areaCode, tradePwdMd5, superVipDrawnOn;
        int avatar;
        boolean mustChangePw;
        double depositToday, validBetToday;
        long oldPhoneVerifiedUntil;
        final Map<String, Double> balances = new LinkedHashMap<>(); // coin name -> amount; main coin = first coin
        final Map<String, Double> wallets = new HashMap<>();         // serviceType -> amount moved into a game platform
        final Set<String> collects = new LinkedHashSet<>();
    }

    static final class Sms {
        String code, type;
        long expires;
        int tries;
    }

    static final class Session {
        String account, serviceType, kindId; // account null = demo (tourist) session
        double demoWallet;
    }

    record Captcha(int x, long expires) {}

    record Rank(String account, String nickName, int amount) {}

    static final class ApiError extends RuntimeException {
        final int code;

        ApiError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    final JsonObject countries = load("countries").getAsJsonObject();
    final JsonObject catalog = load("catalog").getAsJsonObject();
    final JsonArray promotions = load("promotions").getAsJsonArray();
    final JsonArray notices = load("notices").getAsJsonArray();
    final JsonArray contacts = load("contacts").getAsJsonArray();
    final JsonArray coins = load("coins").getAsJsonArray();
    final JsonObject superVip = load("supervip").getAsJsonObject();
    final String mainCoin = str(coins.get(0).getAsJsonObject(), "name");

    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, String> tokens = new HashMap<>();
    final Map<String, Captcha> captchas = new HashMap<>();
    final Map<String, Long> captchaPasses = new HashMap<>();
    final Map<String, Sms> sms = new HashMap<>();
    final Map<String, Long> smsLastSent = new HashMap<>();
    final List<String[]> outbox = new ArrayList<>(); // {phone, code, type}
    final Map<String, Session> sessions = new HashMap<>();
    final Map<String, List<Rank>> ranks = new HashMap<>();
    final Random random = new Random();

    State() {
        for (JsonElement e : load("users").getAsJsonArray()) {
            JsonObject o = e.getAsJsonObject();
            User u = new User();
            u.account = str(o, "account");
            u.pwdMd5 = str(o, "password");
            u.nickName = str(o, "nickName");
            u.avatar = o.get("avatar").getAsInt();
            u.phone = str(o, "phone");
            u.areaCode = str(o, "areaCode");
            u.tradePwdMd5 = str(o, "tradePassword");
            u.mustChangePw = o.has("mustChangePw") && o.get("mustChangePw").getAsBoolean();
            u.depositToday = o.get("depositToday").getAsDouble();
            u.validBetToday = o.get("validBetToday").getAsDouble();
            u.balances.put(mainCoin, o.get("balance").getAsDouble());
            if (o.has("coins")) o.getAsJsonObject("coins").entrySet().forEach(c -> u.balances.put(c.getKey(), c.getValue().getAsDouble()));
            if (o.has("collects")) o.getAsJsonArray("collects").forEach(c -> u.collects.add(c.getAsString()));
            users.put(u.account, u);
        }
    }

    /** Reads stubdata/NAME.json from the classpath, else stubs/server/data/NAME.json; the leading // comment passes Gson's lenient parser. */
    static JsonElement load(String name) {
        try (InputStream in = State.class.getClassLoader().getResourceAsStream("stubdata/" + name + ".json");
             Reader r = in != null ? new InputStreamReader(in, StandardCharsets.UTF_8)
                     : Files.newBufferedReader(Path.of("stubs/server/data", name + ".json"))) {
            return JsonParser.parseReader(r);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static ApiError err(int code, String message) {
        return new ApiError(code, message);
    }

    static long now() {
        return System.currentTimeMillis();
    }

    static String today() {
        return LocalDate.now().toString();
    }

    static String money(double v) {
        return String.format(Locale.US, "%.2f", v);
    }

    static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    /** "demo01" -> "de***01"; short names keep their first character. */
    static String mask(String nick) {
        if (nick == null || nick.isEmpty()) return "***";
        return nick.length() > 4 ? nick.substring(0, 2) + "***" + nick.substring(nick.length() - 2) : nick.charAt(0) + "***";
    }

    /** Deep copy where every string starting with "img/" becomes an absolute URL on this server. */
    static JsonElement abs(JsonElement e, String base) {
        if (e.isJsonObject()) {
            JsonObject o = new JsonObject();
            e.getAsJsonObject().entrySet().forEach(en -> o.add(en.getKey(), abs(en.getValue(), base)));
            return o;
        }
        if (e.isJsonArray()) {
            JsonArray a = new JsonArray();
            e.getAsJsonArray().forEach(x -> a.add(abs(x, base)));
            return a;
        }
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString() && e.getAsString().startsWith("img/")) {
            return new JsonPrimitive(base + e.getAsString());
        }
        return e;
    }

    User user(String token) {
        String account = token == null ? null : tokens.get(token);
        return account == null ? null : users.get(account);
    }

    User requireUser(String token) {
        User u = user(token);
        if (u == null) throw err(401, "Please log in");
        return u;
    }

    User byPhone(String phone) {
        return users.values().stream().filter(u -> phone.equals(u.phone)).findFirst().orElse(null);
    }

    String newToken(User u) {
        String t = UUID.randomUUID().toString().replace("-", "");
        tokens.put(t, u.account);
        return t;
    }

    double balance(User u) {
        return u.balances.getOrDefault(mainCoin, 0.0);
    }

    void addBalance(User u, double amount) {
        u.balances.put(mainCoin, balance(u) + amount);
    }

    static String areaCodePhone(User u) {
        return u.phone == null ? null : u.areaCode + "-" + u.phone.substring(u.areaCode.length());
    }

    JsonObject country(String areaCode) {
        for (JsonElement e : countries.getAsJsonArray("list")) {
            if (e.getAsJsonObject().get("areaCode").getAsString().equals(areaCode)) return e.getAsJsonObject();
        }
        return null;
    }

    /** Checks and consumes the SMS code kept for the phone; 5 wrong tries drop it. */
    void checkCode(String phone, String code, String... types) {
        Sms s = phone == null ? null : sms.get(phone);
        if (s == null || s.expires < now() || !List.of(types).contains(s.type)) {
            throw err(400, "Verification code expired or not requested");
        }
        if (!s.code.equals(code)) {
            if (++s.tries >= 5) sms.remove(phone);
            throw err(400, "Wrong verification code");
        }
        sms.remove(phone);
    }
}
