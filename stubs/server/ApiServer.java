// Stands in for the app's API server (recipes, favourites, accounts, online config, the update file), its tool host
// api.example (the caller's IP, content reports) and the SMS service's code check.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.time.LocalDate;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * java -cp target/server/classes ApiServer [data.tsv] [server.jks]: serves https://127.0.0.1:443/.
 * Replies use the app's envelope {code,msg,data,append}; the login family and the v4 favourites
 * wrap data once more as {status:"2",data}. State lives in memory: users, sessions, favourites, SMS codes.
 */
public class ApiServer {
    static final int PAGE = 10; // page size where the app leaves it to the server
    /**
     * Any app/ path ending in .apk is answered with these fixed bytes, which are a short text
     * after a ZIP signature and not an installable Android package as a real update file would be.
     */
    static final byte[] APK = "PK\3\4 app update stand-in".getBytes(UTF_8); // served as /app/<name>.apk
    /**
     * Every path starting with img/ gets these same PNG bytes whatever image it names, where a
     * real image host returns the picture asked for.
     */
    static final byte[] PNG = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==");
    static final Map<String, Map<String, String>> dishes = new LinkedHashMap<>();
    static final Map<String, List<String>> lists = new HashMap<>();
    static final Map<String, String[]> menus = new HashMap<>();
    static final Map<String, String[]> videos = new HashMap<>(); // dish code -> video line
    static final List<String[]> vipTabs = new ArrayList<>();
    static final List<String[]> courses = new ArrayList<>();
    static final List<Map<String, String>> reports = new ArrayList<>(); // feedback and content reports, oldest first
    static final Map<String, Object> conf = new LinkedHashMap<>();
    static final List<Map<String, String>> users = new ArrayList<>();
    static final Map<String, Map<String, String>> sessions = new HashMap<>(); // userHeaderCode -> user
    static final Map<String, List<String>> favs = new HashMap<>(); // "u"+user id or "d"+cpcode -> dish codes, newest first
    static final Set<String> synced = new HashSet<>(); // device key + user id
    static final Map<String, String> sms = new HashMap<>(); // phone -> last code issued
    static final Random random = new Random();
    static String base = "";
    static int nextId = 10001;

    record Raw(String json) {}

    static class Fail extends RuntimeException {
        Fail(String msg) { super(msg); }
    }

    public static void main(String[] args) throws Exception {
        for (String line : Files.readAllLines(Path.of(args.length > 0 ? args[0] : "stubs/server/data.tsv"))) {
            String[] f = line.split("\t", -1);
            switch (f[0]) {
                case "conf" -> conf.put(f[1], new Raw(f[2]));
                case "dish" -> {
                    Map<String, String> d = new HashMap<>();
                    String[] keys = {"", "code", "name", "info", "burden", "makes", "remark", "all_click", "favorites"};
                    for (int i = 1; i < keys.length; i++) d.put(keys[i], f[i]);
                    d.put("burdens", Arrays.stream(f[4].split(";")).map(b -> b.split(":")[0]).collect(Collectors.joining("、")));
                    dishes.put(f[1], d);
                }
                case "list" -> { for (String k : f[1].split(" ")) lists.put(k, List.of(f[2].split(","))); }
                case "menu" -> menus.put(f[1], f);
                case "video" -> videos.put(f[1], f);
                case "vip" -> vipTabs.add(f);
                case "course" -> courses.add(f);
                default -> { }
            }
        }
        if (conf.get("apiServerAddress") instanceof Raw r) base = r.json().replaceAll("(?s).*\"api\":\"([^\"]*)\".*", "$1");
        char[] pw = "changeit".toCharArray();
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(KeyStore.getInstance(new File(args.length > 1 ? args[1] : "target/server/server.jks"), pw), pw);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", ApiServer::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        System.out.println("API server stand-in on https://127.0.0.1:443/ with " + dishes.size() + " dishes");
    }

    static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(1);
        byte[] out = path.startsWith("app/") && path.endsWith(".apk") ? APK : PNG;
        if (out == PNG && !path.startsWith("img/")) {
            // GET query and form body together; values UTF-8
            Map<String, String> p = new HashMap<>();
            form(ex.getRequestURI().getRawQuery(), p);
            form(new String(ex.getRequestBody().readAllBytes(), UTF_8), p);
            Map<String, String> cookie = new HashMap<>();
            for (String kv : String.valueOf(ex.getRequestHeaders().getFirst("Cookie")).split(";")) {
                int i = kv.indexOf('=');
                if (i > 0) cookie.put(kv.substring(0, i).trim(), kv.substring(i + 1));
            }
            System.out.println(ex.getRequestMethod() + " /" + path + " " + p);
            String s;
            try {
                synchronized (ApiServer.class) {
                    s = answer(path, p, cookie, ex.getRemoteAddress().getAddress().getHostAddress());
                }
            } catch (RuntimeException e) {
                if (!(e instanceof Fail)) e.printStackTrace();
                String msg = e instanceof Fail ? e.getMessage() : "服务器错误";
                s = json(map("code", 1, "msg", msg, "data", msg, "append", map("promptMsg", path.startsWith("v4/user/") ? msg : "")));
            }
            out = s.getBytes(UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", out == PNG ? "image/png" : out == APK ? "application/vnd.android.package-archive" : "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    static String answer(String path, Map<String, String> p, Map<String, String> cookie, String from) {
        Map<String, String> me = sessions.get(cookie.get("userCode"));
        String device = "d" + p.getOrDefault("cpcode", cookie.getOrDefault("cpcode", ""));
        switch (path) {
            case "v4/other/getConf": { // read raw by the config loader, enveloped once the API domain points here
                Map<String, Object> m = new LinkedHashMap<>(conf);
                m.putAll(map("code", 0, "msg", "", "data", conf));
                return json(m);
            }
            case "v3/public/getsign": return ok(map("sign", UUID.randomUUID().toString()));
            case "v4/search/searchDish": {
                String word = p.getOrDefault("word", "").trim();
                List<Object> rows = new ArrayList<>();
                for (Map<String, String> d : dishes.values()) {
                    if (word.isEmpty() || !(d.get("name").contains(word) || d.get("burdens").contains(word))) continue;
                    Map<String, Object> r = row(d.get("code"));
                    r.put("burdens", d.get("burdens"));
                    r.put("uri", "DishDetail.app?code=" + d.get("code"));
                    rows.add(r);
                }
                return ok(page(rows, p.get("pg"), PAGE));
            }
            case "v4/search/byCourseDish": { // the VIP course whose words hold the keyword, or nothing
                String word = p.getOrDefault("keywords", "").trim();
                for (String[] c : courses)
                    if (!word.isEmpty() && (List.of(c[1].split(",")).contains(word) || c[2].contains(word)))
                        return ok(map("name", c[2], "img", base + "img/" + c[3] + ".png", "url", "DishDetail.app?code=" + c[3]));
                return ok(map());
            }
            case "v4/dish/info": {
                Map<String, String> d = dish(p.get("code"));
                Map<String, Object> r = row(d.get("code"));
                List<Object> burden = new ArrayList<>(), makes = new ArrayList<>();
                for (String b : d.get("burden").split(";")) burden.add(map("name", b.split(":")[0], "content", b.split(":")[1]));
                for (String m : d.get("makes").split(";")) makes.add(map("num", String.valueOf(makes.size() + 1), "info", m, "img", ""));
                r.putAll(map("burden", burden, "makes", makes, "remark", d.get("remark"), "type", "1",
                        "is_collection", favs(me != null ? "u" + me.get("id") : device).contains(d.get("code")) ? "2" : "1"));
                String[] v = videos.get(d.get("code"));
                if (v != null) // a video dish; nobody is VIP here, so the trial and the VIP page always come with it
                    r.putAll(map("type", "2", "video", map("default", base + "video/" + v[1] + ".mp4", "formatTime", v[2]),
                            "power", map("detail", map("video", map("common", map("url", v[4]), "fields", map("time", v[3]))))));
                return ok(r);
            }
            case "v4/dish/relationDish": { // dishes sharing a main ingredient
                Map<String, String> d = dish(p.get("code"));
                List<String> mine = List.of(d.get("burdens").split("、"));
                List<Object> rows = new ArrayList<>();
                for (Map<String, String> o : dishes.values())
                    if (o != d && rows.size() < 12 && !Collections.disjoint(mine, List.of(o.get("burdens").split("、")))) rows.add(row(o.get("code")));
                return ok(rows);
            }
            case "v2/dish/meals": return ok(page(rows("meal:" + p.get("timeType")), p.get("page"), PAGE));
            case "v2/dish/weekDish": return ok(page(rows("week"), p.get("page"), num(p.get("size"), PAGE)));
            case "v2/dish/dayDish": return ok(page(rows("day"), p.get("page"), num(p.get("size"), PAGE)));
            case "v2/dish/caidanInfo": {
                String[] m = menus.get(p.get("code"));
                if (m == null) throw new Fail("菜单不存在");
                return ok(map("name", m[2], "info", m[3], "list", codes(List.of(m[4].split(",")))));
            }
            case "v3/dish/dishTopicDetail":
                return ok(page(rows("topic:" + p.get("method") + ":" + p.get("type")), p.get("page"), num(p.get("pageSize"), PAGE)));
            case "v4/home/getTabList": {
                List<Object> tabs = new ArrayList<>();
                for (String[] t : vipTabs) {
                    List<Object> actlist = new ArrayList<>();
                    for (String section : t[4].split(";")) actlist.add(map("list", vipRows(List.of(section.split(",")), actlist.size() + 1)));
                    tabs.add(map("tabId", t[1], "name", t[2], "make", t[3], "actlist", actlist));
                }
                return ok(tabs);
            }
            case "v4/home/getVipHomeList":
                return ok(page(vipRows(lists.getOrDefault("vip:" + p.get("make"), List.of()), 1), p.get("page"), PAGE));
            // favourites of the account (v4), toggled by the same request
            case "v4/Home/collectionOperation": {
                Map<String, String> d = dish(p.get("code"));
                List<String> f = userFavs(me);
                boolean on = !f.remove(d.get("code"));
                if (on) f.add(0, d.get("code"));
                d.put("favorites", String.valueOf(Integer.parseInt(d.get("favorites")) + (on ? 1 : -1)));
                return status(map("isCollection", on ? "2" : "1"));
            }
            case "v4/Home/getCollectionStatusByCode": return status(map("isCollection", userFavs(me).contains(p.get("code")) ? "2" : "1"));
            case "v4/Home/collectionList": return status(map("list", page(favRows(userFavs(me)), p.get("p"), num(p.get("pNum"), PAGE))));
            case "v4/Home/collectionClearAll": userFavs(me).clear(); return ok(map());
            // favourites of the device (v3), keyed by cpcode
            case "v3/collection/list": return ok(map("list", page(favRows(favs(device)), p.get("p"), num(p.get("pNum"), PAGE))));
            case "v3/collection/collection": { // type 1 add, 2 remove, 3 clear
                List<String> f = favs(device);
                String type = String.valueOf(p.get("type")), code = p.get("code");
                if (type.equals("1") && !f.contains(dish(code).get("code"))) f.add(0, code);
                else if (type.equals("2")) f.remove(code);
                else if (type.equals("3")) f.clear();
                return ok(map());
            }
            case "v3/Collection/getSynchronizStatus":
                return ok(map("status", !favs(device).isEmpty() ? "-1" : me != null && synced.contains(device + me.get("id")) ? "3" : "-2"));
            case "v3/Collection/collectionSynchroniz": {
                List<String> accountFavs = userFavs(me), deviceFavs = favs(device);
                for (String c : deviceFavs) if (!accountFavs.contains(c)) accountFavs.add(0, c);
                // the phone's own rows, sent as dish=[{code,name,imgurl}]
                java.util.regex.Matcher m = java.util.regex.Pattern.compile("\"code\":\"([^\"]*)\"").matcher(p.getOrDefault("dish", ""));
                while (m.find()) if (dishes.containsKey(m.group(1)) && !accountFavs.contains(m.group(1))) accountFavs.add(0, m.group(1));
                deviceFavs.clear();
                synced.add(device + me.get("id"));
                return ok(map());
            }
            // accounts; a login answers the user with a new userHeaderCode, sent back as cookie userCode
            case "v4/user/checkTel": return ok(map("existence", user("tel", p.get("tel")) != null ? "1" : "2"));
            case "v4/user/register": {
                checkCode(p.get("tel"), p.get("code"));
                if (user("tel", p.get("tel")) != null) throw new Fail("该手机号已注册");
                if (empty(p.get("pass"))) throw new Fail("请输入密码");
                return login(newUser(p.get("tel"), p.get("pass")));
            }
            case "v4/user/loginByPass": {
                Map<String, String> u = user("tel", p.get("tel"));
                if (u == null || empty(p.get("pass")) || !p.get("pass").equals(u.get("pass"))) throw new Fail("账号或密码错误");
                return login(u);
            }
            case "v4/user/loginByCode": {
                checkCode(p.get("tel"), p.get("code"));
                return login(registered(p.get("tel")));
            }
            case "v4/user/retrieve": {
                checkCode(p.get("tel"), p.get("code"));
                Map<String, String> u = registered(p.get("tel"));
                if (empty(p.get("pass"))) throw new Fail("请输入密码");
                u.put("pass", p.get("pass"));
                return login(u);
            }
            case "v4/user/loginOut": sessions.remove(cookie.get("userCode")); return status(map());
            case "v4/user/getUserData": return status(userData(loggedIn(me), cookie.get("userCode")));
            case "v4/user/setUserData": {
                Map<String, String> u = loggedIn(me);
                for (String k : new String[]{"sex", "nickName"}) if (p.containsKey(k)) u.put(k, p.get(k));
                String head = p.get("headPortraitImage");
                if (head != null) u.put("headPortraitPath", head.startsWith("http") ? head : base + "img/" + head);
                return status(map());
            }
            case "v4/user/bindPhone": {
                Map<String, String> u = loggedIn(me), other = user("tel", p.get("phone"));
                checkCode(p.get("phone"), p.get("code"));
                if (other != null && other != u) throw new Fail("该手机号已被绑定");
                u.put("tel", p.get("phone"));
                u.put("pass", p.getOrDefault("pwd", ""));
                return status(map());
            }
            case "v4/user/checkSmsCode": checkCode(p.get("phone"), p.get("code")); return ok("2");
            case "v4/user/cancelAccount": {
                Map<String, String> u = loggedIn(me);
                users.remove(u);
                sessions.values().removeIf(s -> s == u);
                favs.remove("u" + u.get("id"));
                return ok("2");
            }
            // WeChat sign-in: the user linked to openId, or an empty map for "not registered yet"
            case "v4/user/thirdLogin": {
                Map<String, String> u = user("openId", p.get("openId"));
                return u == null ? status(map()) : login(u);
            }
            case "v4/user/thirdRegister": {
                String tel = "2".equals(p.get("checkCode")) ? p.get("tel") : "";
                if (!tel.isEmpty()) {
                    checkCode(tel, p.get("code"));
                    if (user("tel", tel) != null) throw new Fail("该手机号已注册");
                }
                Map<String, String> u = newUser(tel, p.getOrDefault("pass", ""));
                third(u, p);
                u.put("nickName", p.getOrDefault("nickName", ""));
                u.put("sex", p.getOrDefault("sex", "0"));
                if (!empty(p.get("headPortraitImage"))) u.put("headPortraitPath", p.get("headPortraitImage"));
                return login(u);
            }
            case "v4/user/bindThird": third(loggedIn(me), p); return status(map());
            // device VIP, reports, upload: plain answers; no device is VIP
            case "v4/user/getDeviceInfo": return ok(map("is_vip", "1", "vip_msg", "", "device_name", ""));
            case "v4/user/bindVipCus": return ok(map("state", "1"));
            case "v4/user/reportCsjZnfc": return ok(map());
            case "Common/Public/Auth/report": reports.add(p); return ok(map());
            case "report/last": return reports.isEmpty() ? "" : json(reports.get(reports.size() - 1)); // tests read the last report
            case "v4/appTool/index": return ok(map("ip", from)); // the caller's address
            case "v4/feedback/messageCount": return ok(map("num", "0")); // replies to feedback: nobody answers here
            case "v4/Other/getQiniuToken": return ok(map("token", UUID.randomUUID().toString()));
            // the SMS service's part: its stand-in asks for a code, tests read the last one
            case "sms/send": {
                if (empty(p.get("phone"))) throw new Fail("请输入手机号");
                String code = String.format("%04d", random.nextInt(10000));
                sms.put(p.get("phone"), code);
                // The code is only kept in memory and printed to standard output, where an SMS
                // service would text it to the phone; tests fetch it through sms/last.
                System.out.println("SMS code for " + p.get("phone") + ": " + code);
                return ok(map());
            }
            case "sms/check": {
                if (empty(p.get("code")) || !p.get("code").equals(sms.get(p.get("phone")))) throw new Fail("验证码错误");
                return ok(map());
            }
            case "sms/last": return sms.getOrDefault(p.get("phone"), "");
            case "conf/set": { // tests only: key=<conf key> and the top-level string fields to change, e.g. key=update&isShow=2
                String key = p.remove("key");
                if (!(conf.get(key) instanceof Raw r)) throw new Fail("没有这个配置");
                String s = r.json();
                for (Map.Entry<String, String> e : p.entrySet())
                    s = s.replaceFirst("\"" + e.getKey() + "\":\"[^\"]*\"", java.util.regex.Matcher.quoteReplacement(json(e.getKey()) + ":" + json(e.getValue())));
                conf.put(key, new Raw(s));
                return ok(map());
            }
            default: throw new Fail("暂不支持"); // also pay orders: nothing can be paid here
        }
    }

    static Map<String, Object> row(String code) {
        Map<String, String> d = dishes.get(code);
        String img = base + "img/" + code + ".png";
        return map("code", code, "name", d.get("name"), "img", img, "info", d.get("info"), "all_click", d.get("all_click"),
                "favorites", d.get("favorites"), "browse", d.get("all_click"), "collection", d.get("favorites"));
    }

    static List<Object> codes(List<String> codes) {
        return codes.stream().map(ApiServer::row).collect(Collectors.toList());
    }

    static List<Object> rows(String list) {
        return codes(lists.getOrDefault(list, List.of()));
    }

    static List<Object> vipRows(List<String> codes, int iconType) {
        return codes.stream().map(c -> {
            Map<String, Object> r = row(c);
            r.putAll(map("subTitle", dishes.get(c).get("info"), "type", "1", "iconType", String.valueOf(iconType)));
            return (Object) r;
        }).collect(Collectors.toList());
    }

    static List<Object> favRows(List<String> codes) {
        return codes.stream().map(c -> (Object) map("code", c, "name", dishes.get(c).get("name"), "imgurl", base + "img/" + c + ".png")).collect(Collectors.toList());
    }

    static List<Object> page(List<Object> all, String page, int size) {
        int from = (num(page, 1) - 1) * size;
        return from < 0 || from >= all.size() ? List.of() : all.subList(from, Math.min(all.size(), from + size));
    }

    static Map<String, String> dish(String code) {
        Map<String, String> d = dishes.get(code);
        if (d == null) throw new Fail("菜谱不存在");
        return d;
    }

    static List<String> favs(String key) {
        return favs.computeIfAbsent(key, k -> new ArrayList<>());
    }

    static List<String> userFavs(Map<String, String> me) {
        return favs("u" + loggedIn(me).get("id"));
    }

    static Map<String, String> loggedIn(Map<String, String> me) {
        if (me == null) throw new Fail("请先登录");
        return me;
    }

    static Map<String, String> user(String key, String value) {
        return empty(value) ? null : users.stream().filter(u -> value.equals(u.get(key))).findFirst().orElse(null);
    }

    static Map<String, String> registered(String tel) {
        Map<String, String> u = user("tel", tel);
        if (u == null) throw new Fail("该手机号未注册");
        return u;
    }

    static void checkCode(String phone, String code) {
        if (empty(code) || !code.equals(sms.get(phone))) throw new Fail("验证码错误");
    }

    static Map<String, String> newUser(String tel, String pass) {
        Map<String, String> u = new LinkedHashMap<>();
        String id = String.valueOf(nextId++);
        String nick = tel.length() == 11 ? tel.substring(0, 3) + "****" + tel.substring(7) : "用户" + id;
        for (String[] kv : new String[][]{{"id", id}, {"code", "u" + id}, {"userCode", "u" + id}, {"nickName", nick}, {"sex", "0"},
                {"tel", tel}, {"headPortraitPath", base + "img/head.png"}, {"WX", ""}, {"reg_date", LocalDate.now().toString()}, {"pass", pass}, {"openId", ""}})
            u.put(kv[0], kv[1]);
        users.add(u);
        return u;
    }

    static void third(Map<String, String> u, Map<String, String> p) {
        u.put("openId", p.getOrDefault("openId", ""));
        u.put("WX", p.getOrDefault("nickName", ""));
    }

    static String login(Map<String, String> u) {
        String code = UUID.randomUUID().toString().replace("-", "");
        sessions.put(code, u);
        return status(userData(u, code));
    }

    static Map<String, Object> userData(Map<String, String> u, String session) {
        Map<String, Object> m = new LinkedHashMap<>(u);
        m.remove("pass");
        m.remove("openId");
        m.put("userHeaderCode", session);
        m.put("userCollectionNum", String.valueOf(favs("u" + u.get("id")).size()));
        m.put("vip", map("is_vip", "1", "is_open_vip", "1", "vip_msg", "")); // never VIP here
        return m;
    }

    static String ok(Object data) {
        return json(map("code", 0, "msg", "", "data", data, "append", map()));
    }

    static String status(Object data) {
        return ok(map("status", "2", "data", data));
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static String json(Object o) {
        if (o instanceof Raw r) return r.json();
        if (o instanceof Number) return o.toString();
        if (o instanceof Map<?, ?> m)
            return m.entrySet().stream().map(e -> json(e.getKey()) + ":" + json(e.getValue())).collect(Collectors.joining(",", "{", "}"));
        if (o instanceof Collection<?> c) return c.stream().map(ApiServer::json).collect(Collectors.joining(",", "[", "]"));
        StringBuilder b = new StringBuilder("\"");
        for (char c : String.valueOf(o == null ? "" : o).toCharArray())
            b.append(c == '"' || c == '\\' ? "\\" + c : c < ' ' ? String.format("\\u%04x", (int) c) : String.valueOf(c));
        return b.append('"').toString();
    }

    static void form(String s, Map<String, String> p) {
        if (s == null) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) p.put(decode(kv.substring(0, i)), decode(kv.substring(i + 1)));
        }
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, UTF_8);
        } catch (IllegalArgumentException e) { // a raw "%" in an unencoded value
            return s;
        }
    }

    static int num(String s, int fallback) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    static boolean empty(String s) {
        return s == null || s.isEmpty();
    }
}
