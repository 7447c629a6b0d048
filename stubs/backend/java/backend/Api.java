/*
 * The JSON endpoints of the backend stand-in (see BackendServer's header): accounts, content from
 * backend-seed.json, per-user state and purchases, all in memory. Field names in the replies are
 * the Java field names of the app's beans.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;

final class Api {

    interface Route {
        JsonObject handle(BackendServer.Req r) throws Exception;
    }

    private static final String NOT_LOGGED_IN = "请先登录";

    final Map<String, Route> routes = new HashMap<>();
    private final BackendServer server;
    private final Gson gson = new Gson();
    private final JsonObject seed;

    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final List<Order> orders = new ArrayList<>();
    private final Set<String> cdKeys = new HashSet<>();
    private final List<JsonObject> comments = new ArrayList<>();
    private final List<JsonObject> collects = new ArrayList<>();
    private final List<JsonObject> works = new ArrayList<>();
    private final Map<String, List<JsonObject>> messages = new HashMap<>();
    private int nextId = 1000;

    static final class User {
        String memberId, phoneNo, nickName, gender = "", headImgUrl = "", email = "", openId;
        String headPath, headUuid, headUsage;

        JsonObject bean() {
            JsonObject o = new JsonObject();
            o.addProperty("memberId", memberId);
            o.addProperty("gender", gender);
            o.addProperty("nickName", nickName);
            o.addProperty("headImgUrl", headImgUrl);
            o.addProperty("phoneNo", phoneNo == null ? "" : phoneNo);
            o.addProperty("email", email);
            return o;
        }
    }

    static final class Order {
        String no, memberId, issueId, newspaperId, newspaperType, newspaperName, amount, payWay;
        String beginTime, endTime, memo, createTime;
        boolean paid;

        boolean isSubscription() {
            return issueId == null;
        }
    }

    Api(BackendServer server) {
        this.server = server;
        this.seed = loadSeed(server.url());
        for (JsonElement u : seed.getAsJsonArray("users")) {
            JsonObject o = u.getAsJsonObject();
            User user = newUser(BackendServer.str(o, "phoneNo"), BackendServer.str(o, "nickName"));
            user.gender = BackendServer.str(o, "gender");
        }
        for (JsonElement e : seed.getAsJsonArray("comments")) {
            comments.add(e.getAsJsonObject());
        }
        for (JsonElement e : seed.getAsJsonArray("works")) {
            works.add(e.getAsJsonObject());
        }
        accountRoutes();
        contentRoutes();
        userStateRoutes();
        purchaseRoutes();
    }

    /** Reads the seed, putting this server's address where the seed says {base}. */
    private static JsonObject loadSeed(String base) {
        try (InputStream in = Api.class.getResourceAsStream("/backend-seed.json")) {
            if (in == null) {
                throw new IllegalStateException("backend-seed.json is not on the classpath");
            }
            String text = new String(in.readAllBytes(), StandardCharsets.UTF_8)
                    .replace("{base}", base)
                    .replace("{year}", new SimpleDateFormat("yyyy").format(new Date()));
            return JsonParser.parseString(text).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- reply helpers ----

    static JsonObject reply(String type, String message, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("type", type);
        o.addProperty("message", message);
        o.add("data", data == null ? JsonNull.INSTANCE : data);
        return o;
    }

    static JsonObject info(String message, JsonElement data) {
        return reply("info", message, data);
    }

    static JsonObject warn(String message) {
        return reply("warn", message, null);
    }

    private static JsonPrimitive p(Object v) {
        return v instanceof Boolean ? new JsonPrimitive((Boolean) v) : new JsonPrimitive(String.valueOf(v));
    }

    /** The page the request asks for, as RowsBean: rows plus total and the paging used. */
    private static JsonObject rows(List<JsonObject> all, BackendServer.Req r) {
        int size = r.pageSize(), number = r.pageNumber();
        JsonArray page = new JsonArray();
        for (int i = (number - 1) * size; i < Math.min(all.size(), number * size); i++) {
            page.add(all.get(i));
        }
        JsonObject o = new JsonObject();
        o.add("rows", page);
        o.addProperty("total", all.size());
        o.addProperty("pageSize", String.valueOf(size));
        o.addProperty("pageNumber", String.valueOf(number));
        return o;
    }

    private List<JsonObject> seedList(String key, Predicate<JsonObject> keep) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray(key)) {
            if (keep.test(e.getAsJsonObject())) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    private JsonObject seedById(String key, String idField, String id) {
        List<JsonObject> l = seedList(key, o -> id != null && id.equals(BackendServer.str(o, idField)));
        return l.isEmpty() ? null : l.get(0);
    }

    private static JsonObject pick(JsonObject from, String... fields) {
        JsonObject o = new JsonObject();
        for (String f : fields) {
            if (from.has(f)) {
                o.add(f, from.get(f));
            }
        }
        return o;
    }

    private String newId(String prefix) {
        return prefix + (nextId++);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    private User current(BackendServer.Req r) {
        return r.session.memberId == null ? null : users.get(r.session.memberId);
    }

    private User byPhone(String phone) {
        for (User u : users.values()) {
            if (phone != null && phone.equals(u.phoneNo)) {
                return u;
            }
        }
        return null;
    }

    // ---- hooks used by BackendServer ----

    synchronized String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    synchronized void markPaid(String orderNo) {
        for (Order o : orders) {
            if (o.no.equals(orderNo)) {
                o.paid = true;
                return;
            }
        }
        throw new IllegalArgumentException("no order " + orderNo);
    }

    synchronized String lastOrderNo() {
        return orders.isEmpty() ? null : orders.get(orders.size() - 1).no;
    }

    synchronized void addCdKey(String code) {
        cdKeys.add(code);
    }

    synchronized String addUser(String phone, String nickName) {
        User u = byPhone(phone);
        return (u != null ? u : newUser(phone, nickName)).memberId;
    }

    private User newUser(String phone, String nickName) {
        User u = new User();
        u.memberId = "M" + (users.size() + 1);
        u.phoneNo = phone;
        u.nickName = empty(nickName) ? "用户" + (phone != null && phone.length() > 4 ? phone.substring(phone.length() - 4) : u.memberId) : nickName;
        users.put(u.memberId, u);
        List<JsonObject> box = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray("welcomeMessages")) {
            JsonObject m = pick(e.getAsJsonObject(), "subject", "content");
            m.addProperty("id", newId("MSG"));
            m.addProperty("sendTime", now());
            m.addProperty("recvState", "0");
            box.add(0, m);
        }
        messages.put(u.memberId, box);
        return u;
    }

    // ---- accounts ----

    /** Checks and spends the session's captcha, then makes and "sends" an SMS code. */
    private JsonObject sendSms(BackendServer.Req r, String phone, String purpose) {
        String expected = r.session.captcha;
        r.session.captcha = null;
        String given = r.s("chkCode");
        if (expected == null || given == null || !expected.equalsIgnoreCase(given.trim())) {
            return warn("图形验证码错误");
        }
        if (empty(phone)) {
            return warn("请输入手机号");
        }
        String code = String.format("%06d", server.random.nextInt(1_000_000));
        smsCodes.put(phone, code);
        System.out.println("[backend sms] to " + phone + " (" + purpose + "): " + code);
        return info("验证码已发送", p(true));
    }

    /** True when code matches the last one sent to phone; a match spends it. */
    private boolean spendSms(String phone, String code) {
        if (phone == null || code == null || !code.trim().equals(smsCodes.get(phone))) {
            return false;
        }
        smsCodes.remove(phone);
        return true;
    }

    private JsonObject login(BackendServer.Req r, User u) {
        r.session.memberId = u.memberId;
        return info("登录成功", p(u.memberId));
    }

    private void accountRoutes() {
        routes.put("notify/send/for/regist/do", r -> {
            String phone = r.s("userAcount");
            if (byPhone(phone) != null) {
                r.session.captcha = null;
                return warn("该手机号已注册");
            }
            return sendSms(r, phone, "register");
        });
        routes.put("notify/send/for/login/smsCode/do", r -> {
            if (byPhone(r.s("userAcount")) == null) {
                r.session.captcha = null;
                return warn("账号不存在");
            }
            return sendSms(r, r.s("userAcount"), "login");
        });
        routes.put("notify/send/for/logPass/do", r -> {
            if (byPhone(r.s("userAcount")) == null) {
                r.session.captcha = null;
                return warn("账号不存在");
            }
            return sendSms(r, r.s("userAcount"), "reset password");
        });
        routes.put("notify/send/for/UpdatePass/do", r -> {
            User u = current(r);
            if (u == null) {
                return warn(NOT_LOGGED_IN);
            }
            String phone = empty(r.s("userAcount")) ? u.phoneNo : r.s("userAcount");
            if (empty(phone) || !phone.equals(u.phoneNo)) {
                r.session.captcha = null;
                return warn("手机号与当前账号不符");
            }
            return sendSms(r, phone, "change password");
        });
        routes.put("notify/send/for/normal/do", r -> {
            User u = current(r);
            String phone = empty(r.s("userAcount")) && u != null ? u.phoneNo : r.s("userAcount");
            return sendSms(r, phone, "verify");
        });
        routes.put("user/regist/do", r -> {
            String phone = r.s("userAcount");
            if (empty(phone)) {
                return warn("请输入手机号");
            }
            if (byPhone(phone) != null) {
                return warn("该手机号已注册");
            }
            if (empty(r.s("password"))) {
                return warn("请输入密码");
            }
            if (!spendSms(phone, r.s("smsCode"))) {
                return warn("短信验证码错误");
            }
            return info("注册成功", p(newUser(phone, null).memberId));
        });
        routes.put("user/login/do", r -> {
            User u = byPhone(r.s("userAcount"));
            if (u == null) {
                return warn("账号不存在");
            }
            // The password is RSA-encrypted and cannot be read here (no private key): only its
            // presence is checked.
            if (empty(r.s("password"))) {
                return warn("请输入密码");
            }
            return login(r, u);
        });
        routes.put("user/login/smsCode/do", r -> {
            User u = byPhone(r.s("userAcount"));
            if (u == null) {
                return warn("账号不存在");
            }
            if (!spendSms(u.phoneNo, r.s("smsCode"))) {
                return warn("短信验证码错误");
            }
            return login(r, u);
        });
        routes.put("user/login/user3Rd/do", r -> {
            String openId = r.s("openId");
            if (empty(openId)) {
                return warn("缺少第三方账号标识");
            }
            User found = null;
            for (User u : users.values()) {
                if (openId.equals(u.openId)) {
                    found = u;
                }
            }
            if (found == null) {
                found = newUser(null, r.s("nickName"));
                found.openId = openId;
                found.gender = empty(r.s("gender")) ? "" : r.s("gender").substring(0, 1);
                found.headImgUrl = empty(r.s("headImageUrl")) ? "" : r.s("headImageUrl");
            }
            return login(r, found);
        });
        routes.put("user/current/get", r -> {
            User u = current(r);
            return u == null ? warn(NOT_LOGGED_IN) : info("", u.bean());
        });
        routes.put("user/info/update/do", r -> {
            User u = current(r);
            if (u == null) {
                return warn(NOT_LOGGED_IN);
            }
            if (r.body.has("newPhoneNo") || r.body.has("oldPhoneNo")) {
                String oldPhone = r.s("oldPhoneNo"), newPhone = r.s("newPhoneNo");
                if (oldPhone == null || !oldPhone.equals(u.phoneNo)) {
                    return warn("原手机号与当前账号不符");
                }
                if (empty(newPhone)) {
                    return warn("请输入新手机号");
                }
                if (byPhone(newPhone) != null) {
                    return warn("新手机号已被使用");
                }
                if (!spendSms(oldPhone, r.s("smsCode"))) {
                    return warn("短信验证码错误");
                }
                u.phoneNo = newPhone;
            }
            if (!empty(r.s("nickName"))) {
                u.nickName = r.s("nickName");
            }
            if (!empty(r.s("gender"))) {
                u.gender = r.s("gender");
            }
            if (!empty(r.s("email"))) {
                u.email = r.s("email");
            }
            if (!empty(r.s("fileBrowseUrl"))) {
                u.headImgUrl = r.s("fileBrowseUrl");
                u.headPath = r.s("headPath");
                u.headUuid = r.s("headUuid");
                u.headUsage = r.s("headUsage");
            }
            return info("修改成功", u.bean());
        });
        routes.put("user/logPass/reset/do", r -> {
            User u = byPhone(r.s("userAcount"));
            if (u == null) {
                return warn("账号不存在");
            }
            if (empty(r.s("password"))) {
                return warn("请输入密码");
            }
            if (!spendSms(u.phoneNo, r.s("smsCode"))) {
                return warn("短信验证码错误");
            }
            return info("密码已重置", p(""));
        });
        routes.put("user/logined/logPass/reset/do", r -> {
            User u = current(r);
            if (u == null) {
                return warn(NOT_LOGGED_IN);
            }
            if (!empty(r.s("userAcount")) && !r.s("userAcount").equals(u.phoneNo)) {
                return warn("手机号与当前账号不符");
            }
            if (empty(r.s("password"))) {
                return warn("请输入密码");
            }
            if (!spendSms(u.phoneNo, r.s("smsCode"))) {
                return warn("短信验证码错误");
            }
            return info("密码已修改", p(""));
        });
        routes.put("user/logout/jsp", r -> {
            boolean was = r.session.memberId != null;
            r.session.memberId = null;
            return was ? info("已退出登录", p("")) : warn(NOT_LOGGED_IN);
        });
    }

    // ---- content ----

    private JsonObject articleRow(JsonObject a) {
        JsonObject o = pick(a, "id", "discatId", "logoBrowseUrl", "pubDay");
        o.add("articleId", a.get("id"));
        o.add("articleTitle", a.get("title"));
        o.addProperty("seqNo", "0");
        o.addProperty("imgWidth", "320");
        o.addProperty("imgHeight", "180");
        return o;
    }

    private static String plain(String html) {
        return html == null ? "" : html.replaceAll("<[^>]*>", "").replaceAll("\\s+", " ").trim();
    }

    private void contentRoutes() {
        routes.put("article/articleDiscat/list/get", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject c : seedList("categories", c -> true)) {
                out.add(routes.get("article/articleDiscat/get/do").handle(new BackendServer.Req(r.path, Map.of("discatId", BackendServer.str(c, "id")), r.body, r.session, r.contentType, r.raw)).get("data"));
            }
            return info("", out);
        });
        routes.put("article/articleDiscat/get/do", r -> {
            String id = r.query.get("discatId");
            JsonObject cat = seedById("categories", "id", id);
            if (cat == null) {
                return warn("栏目不存在");
            }
            JsonObject home = pick(cat, "id", "name");
            JsonArray banners = new JsonArray();
            seedList("banners", b -> id.equals(BackendServer.str(b, "discatId")))
                    .forEach(b -> banners.add(pick(b, "name", "fileBrowseUrl", "url")));
            home.add("banners", banners);
            List<JsonObject> articles = new ArrayList<>();
            seedList("articles", a -> id.equals(BackendServer.str(a, "discatId"))).forEach(a -> articles.add(articleRow(a)));
            home.add("discatArticles", rows(articles, r));
            List<JsonObject> atlases = new ArrayList<>();
            seedList("atlases", a -> id.equals(BackendServer.str(a, "discatId")))
                    .forEach(a -> atlases.add(pick(a, "atlasId", "atlasName", "content", "fileBrowseUrl")));
            home.add("discatAtlas", rows(atlases, r));
            return info("", home);
        });
        routes.put("article/get/do", r -> {
            JsonObject a = seedById("articles", "id", r.s("id"));
            if (a == null) {
                return warn("文章不存在");
            }
            JsonObject o = pick(a, "id", "title", "logoBrowseUrl", "pubDay");
            o.addProperty("content", plain(BackendServer.str(a, "content")));
            return info("", o);
        });
        routes.put("article/list/get", r -> {
            String title = r.filter("title") != null ? r.filter("title") : r.s("keywords");
            List<JsonObject> hits = new ArrayList<>();
            seedList("articles", a -> empty(title) || BackendServer.str(a, "title").contains(title.trim()))
                    .forEach(a -> hits.add(pick(a, "id", "title", "pubDay", "logoBrowseUrl")));
            return info("", rows(hits, r));
        });
        routes.put("news/paperNo/list/get", r -> {
            String type = r.filter("newspaperType");
            List<JsonObject> list = new ArrayList<>();
            seedList("periodicals", k -> type == null || type.equals(BackendServer.str(k, "newspaperType")))
                    .forEach(k -> list.add(pick(k, "id", "title", "no", "logoBrowseUrl", "newspaperId", "newspaperType", "pubDay")));
            list.sort((a, b) -> BackendServer.str(b, "pubDay").compareTo(BackendServer.str(a, "pubDay")));
            return info("", rows(list, r));
        });
        routes.put("news/paperNo/get/do", r -> {
            JsonObject k = seedById("periodicals", "id", r.s("id"));
            return k == null ? warn("刊物不存在") : info("", k);
        });
        routes.put("news/adverts/get", r -> {
            Set<String> codes = new HashSet<>();
            JsonElement pc = r.body.get("posCodes");
            if (pc != null && pc.isJsonArray()) {
                pc.getAsJsonArray().forEach(e -> codes.add(e.getAsString()));
            }
            JsonArray out = new JsonArray();
            seedList("adverts", a -> codes.contains(BackendServer.str(a, "posCode"))).forEach(out::add);
            return info("", out);
        });
        routes.put("news/subscribeSet/list/do", r -> {
            JsonArray out = new JsonArray();
            seedList("subscribeSettings", s -> true).forEach(s -> {
                JsonObject o = s.deepCopy();
                o.addProperty("is_check", false);
                out.add(o);
            });
            return info("", out);
        });
        routes.put("app/version/get/do", r -> info("", seed.getAsJsonObject("version")));
        routes.put("community/banner/list/get", r -> {
            JsonArray out = new JsonArray();
            seedList("communityBanners", b -> true).forEach(out::add);
            return info("", out);
        });
        routes.put("community/type/list/get", r -> {
            JsonArray out = new JsonArray();
            seedList("communityTypes", t -> true).forEach(out::add);
            return info("", out);
        });
        routes.put("community/hotComment/list/get", r -> {
            String type = r.filter("typeId");
            return info("", rows(seedList("hotComments", h -> type == null || type.equals(BackendServer.str(h, "typeId"))), r));
        });
        routes.put("article/memberComment/list/get", r -> {
            String articleId = r.filter("articleId");
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject c : comments) {
                if (articleId == null || articleId.equals(BackendServer.str(c, "articleId"))) {
                    list.add(0, c);
                }
            }
            return info("", rows(list, r));
        });
        routes.put("community/opus/list/get", r -> {
            String type = r.filter("typeId"), activity = r.filter("activityId");
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject w : works) {
                if ((type == null || type.equals(BackendServer.str(w, "typeId")))
                        && (activity == null || activity.equals(BackendServer.str(w, "activityId")))) {
                    list.add(0, w);
                }
            }
            return info("", rows(list, r));
        });
    }

    // ---- per-user state ----

    private interface UserRoute {
        JsonObject handle(BackendServer.Req r, User u) throws Exception;
    }

    /** Registers a route that refuses with "warn" when the session is not logged in. */
    private void member(String path, UserRoute route) {
        routes.put(path, r -> {
            User u = current(r);
            return u == null ? warn(NOT_LOGGED_IN) : route.handle(r, u);
        });
    }

    private JsonObject findIn(List<JsonObject> list, String id, User owner) {
        for (JsonObject o : list) {
            if (id != null && id.equals(BackendServer.str(o, "id"))
                    && (owner == null || owner.memberId.equals(BackendServer.str(o, "memberId")))) {
                return o;
            }
        }
        return null;
    }

    private void userStateRoutes() {
        member("member/comment/save/do", (r, u) -> {
            JsonObject a = seedById("articles", "id", r.s("articleId"));
            if (a == null) {
                return warn("文章不存在");
            }
            if (empty(r.s("content"))) {
                return warn("评论内容不能为空");
            }
            JsonObject c = new JsonObject();
            c.addProperty("id", newId("C"));
            c.addProperty("articleId", r.s("articleId"));
            c.addProperty("memberId", u.memberId);
            c.addProperty("userName", u.nickName);
            c.addProperty("headImageUrl", u.headImgUrl);
            c.addProperty("content", r.s("content").trim());
            c.addProperty("ts", now());
            comments.add(c);
            return info("评论成功", c.get("id"));
        });
        member("member/concern/ishave/do", (r, u) -> {
            for (JsonObject c : collects) {
                if (u.memberId.equals(BackendServer.str(c, "memberId")) && String.valueOf(r.s("articleId")).equals(BackendServer.str(c, "articleId"))) {
                    return info("已收藏", c);
                }
            }
            return warn("未收藏");
        });
        member("member/concern/save/do", (r, u) -> {
            JsonObject a = seedById("articles", "id", r.s("articleId"));
            if (a == null) {
                return warn("文章不存在");
            }
            for (JsonObject c : collects) {
                if (u.memberId.equals(BackendServer.str(c, "memberId")) && r.s("articleId").equals(BackendServer.str(c, "articleId"))) {
                    return info("已收藏", c);
                }
            }
            JsonObject c = pick(a, "logoBrowseUrl", "pubDay");
            c.addProperty("id", newId("F"));
            c.addProperty("memberId", u.memberId);
            c.add("articleId", a.get("id"));
            c.add("articleTitle", a.get("title"));
            c.addProperty("invalid", "0");
            c.addProperty("ts", now());
            collects.add(c);
            return info("收藏成功", c);
        });
        member("member/concern/delete/do", (r, u) -> {
            JsonObject c = findIn(collects, r.s("id"), u);
            if (c == null) {
                return warn("收藏不存在");
            }
            collects.remove(c);
            return info("已取消收藏", p(""));
        });
        member("member/concern/list/get", (r, u) -> {
            List<JsonObject> mine = new ArrayList<>();
            collects.stream().filter(c -> u.memberId.equals(BackendServer.str(c, "memberId"))).forEach(c -> mine.add(0, c));
            return info("", rows(mine, r));
        });
        member("community/mine/opus/list/get", (r, u) -> {
            String type = r.filter("typeId");
            List<JsonObject> mine = new ArrayList<>();
            works.stream().filter(w -> u.memberId.equals(BackendServer.str(w, "memberId"))
                    && (type == null || type.equals(BackendServer.str(w, "typeId")))).forEach(w -> mine.add(0, w));
            return info("", rows(mine, r));
        });
        member("community/opus/save/do", (r, u) -> {
            if (empty(r.s("name"))) {
                return warn("请输入作品标题");
            }
            if (seedById("communityTypes", "id", r.s("typeId")) == null) {
                return warn("请选择作品分类");
            }
            JsonElement images = r.body.get("opusImages");
            if (images == null || !images.isJsonArray() || images.getAsJsonArray().size() == 0) {
                return warn("请上传作品图片");
            }
            JsonObject w = pick(r.body, "name", "content", "typeId", "activityId", "opusImages");
            w.addProperty("id", newId("W"));
            w.addProperty("memberId", u.memberId);
            w.addProperty("memberName", u.nickName);
            w.addProperty("phoneNo", u.phoneNo == null ? "" : u.phoneNo);
            if (!w.has("activityId")) {
                w.addProperty("activityId", "0");
            }
            w.add("fileBrowseUrl", images.getAsJsonArray().get(0).getAsJsonObject().get("fileBrowseUrl"));
            w.addProperty("ts", now());
            works.add(w);
            return info("上传成功", w);
        });
        member("community/opus/delete/do", (r, u) -> {
            JsonObject w = findIn(works, r.s("id"), u);
            if (w == null) {
                return warn("作品不存在");
            }
            works.remove(w);
            return info("删除成功", p(""));
        });
        member("informMsg/private/list/get", (r, u) -> info("", rows(messages.get(u.memberId), r)));
        member("informMsg/unHandle/count/get", (r, u) -> {
            long n = messages.get(u.memberId).stream().filter(m -> "0".equals(BackendServer.str(m, "recvState"))).count();
            return info("", p(n));
        });
        member("informMsg/recvState/handled/do", (r, u) -> {
            JsonObject m = findIn(messages.get(u.memberId), r.s("id"), null);
            if (m == null) {
                return warn("消息不存在");
            }
            m.addProperty("recvState", "1");
            return info("", p(""));
        });
        member("informMsg/deleted/do", (r, u) -> {
            JsonObject m = findIn(messages.get(u.memberId), r.s("id"), null);
            if (m == null) {
                return warn("消息不存在");
            }
            messages.get(u.memberId).remove(m);
            return info("删除成功", p(""));
        });
        routes.put("file/upload", r -> {
            String usage = r.query.getOrDefault("usage", ""), sub = r.query.getOrDefault("subUsage", "");
            JsonArray files = new JsonArray();
            for (BackendServer.Part part : BackendServer.multipart(r.contentType, r.raw)) {
                if (part.filename() == null || part.data().length == 0) {
                    continue;
                }
                String ext = part.filename().contains(".") ? part.filename().substring(part.filename().lastIndexOf('.')).replaceAll("[^.\\w]", "") : ".png";
                String uuid = UUID.randomUUID().toString().replace("-", "");
                Files.write(server.uploadDir.resolve(uuid + ext), part.data());
                JsonObject f = new JsonObject();
                f.addProperty("fileUuid", uuid);
                f.addProperty("fileRelPath", (usage.isEmpty() ? "misc" : usage) + (sub.isEmpty() ? "" : "/" + sub) + "/" + uuid + ext);
                f.addProperty("fileUsage", usage);
                f.addProperty("fileBrowseUrl", server.url() + "files/" + uuid + ext);
                files.add(f);
            }
            JsonObject data = new JsonObject();
            data.add("files", files);
            return files.size() == 0 ? reply("warn", "没有收到文件", data) : info("上传成功", data);
        });
    }

    // ---- purchases ----

    private JsonObject orderBean(Order o) {
        JsonObject b = new JsonObject();
        b.addProperty("no", o.no);
        b.addProperty("memo", o.memo);
        b.addProperty("newspaperName", o.newspaperName);
        b.addProperty("amount", o.amount);
        b.addProperty("payWay", o.payWay);
        b.addProperty("status", o.paid ? "1" : "0");
        b.addProperty("createTime", o.createTime);
        return b;
    }

    /** True when u owns a paid order for the issue, or a paid subscription covering its day. */
    private boolean entitled(User u, JsonObject issue) {
        String id = BackendServer.str(issue, "id"), day = BackendServer.str(issue, "pubDay");
        for (Order o : orders) {
            if (!o.paid || !u.memberId.equals(o.memberId)) {
                continue;
            }
            if (id.equals(o.issueId)) {
                return true;
            }
            if (o.isSubscription() && "1".equals(BackendServer.str(issue, "newspaperType"))
                    && day.compareTo(o.beginTime) >= 0 && day.compareTo(o.endTime) <= 0) {
                return true;
            }
        }
        return false;
    }

    private Order subscriptionOrder(User u, String begin, String end, String amount, String payWay, String memo) {
        Order o = new Order();
        o.no = "HX" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + (nextId++);
        o.memberId = u.memberId;
        o.newspaperType = "1";
        o.newspaperId = "";
        o.newspaperName = "电子杂志订阅";
        o.beginTime = begin;
        o.endTime = end;
        o.amount = amount;
        o.payWay = payWay;
        o.memo = memo;
        o.createTime = now();
        orders.add(o);
        return o;
    }

    private void purchaseRoutes() {
        member("order/save/do", (r, u) -> {
            String payWay = r.s("payWay");
            if (!"alipay".equals(payWay) && !"wxpay".equals(payWay)) {
                return warn("请选择支付方式");
            }
            if (!empty(r.s("beginTime")) && !empty(r.s("endTime"))) {
                // A subscription: the price must be one of the offered plans.
                List<JsonObject> plan = seedList("subscribeSettings", s -> BackendServer.str(s, "salePrice").equals(r.s("amount")));
                if (plan.isEmpty()) {
                    return warn("订阅价格有误");
                }
                Order o = subscriptionOrder(u, r.s("beginTime"), r.s("endTime"), r.s("amount"), payWay,
                        "电子杂志订阅 " + r.s("beginTime") + " 至 " + r.s("endTime"));
                return info("下单成功", orderBean(o));
            }
            // An issue: noId (the RSA-encrypted issue id) cannot be read, so the issue is found by
            // its periodical id and title, and the price comes from the seed, not the request.
            List<JsonObject> hit = seedList("periodicals", k -> BackendServer.str(k, "newspaperId").equals(r.s("newspaperId"))
                    && BackendServer.str(k, "title").equals(r.s("newspaperName")));
            if (hit.isEmpty()) {
                return warn("刊物不存在");
            }
            JsonObject k = hit.get(0);
            if (Boolean.parseBoolean(BackendServer.str(k, "isFree"))) {
                return warn("本期免费，无需购买");
            }
            if (entitled(u, k)) {
                return warn("您已购买本期");
            }
            Order o = new Order();
            o.no = "HX" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + (nextId++);
            o.memberId = u.memberId;
            o.issueId = BackendServer.str(k, "id");
            o.newspaperId = BackendServer.str(k, "newspaperId");
            o.newspaperType = BackendServer.str(k, "newspaperType");
            o.newspaperName = BackendServer.str(k, "title");
            o.amount = BackendServer.str(k, "salePrice");
            o.payWay = payWay;
            o.memo = BackendServer.str(k, "title") + " " + BackendServer.str(k, "no");
            o.createTime = now();
            orders.add(o);
            return info("下单成功", orderBean(o));
        });
        member("member/isSubscribe/do", (r, u) -> {
            JsonObject k = seedById("periodicals", "id", r.s("newspaperNoId"));
            if (k == null) {
                return warn("刊物不存在");
            }
            return Boolean.parseBoolean(BackendServer.str(k, "isFree")) || entitled(u, k)
                    ? info("已购买", p("")) : warn("未购买");
        });
        routes.put("member/isOneYearSubscribe/do", r -> {
            User u = current(r);
            if (u == null) {
                return reply("warn", NOT_LOGGED_IN, p(false));
            }
            String begin = r.s("beginTime"), end = r.s("endTime");
            boolean yes = !empty(begin) && !empty(end) && orders.stream().anyMatch(o -> o.paid && o.isSubscription()
                    && u.memberId.equals(o.memberId) && o.beginTime.compareTo(begin) <= 0 && o.endTime.compareTo(end) >= 0);
            return info(yes ? "已包年订阅" : "未包年订阅", p(yes));
        });
        member("order/cdkey/activat/do", (r, u) -> {
            String code = r.s("cdkey") == null ? "" : r.s("cdkey").trim();
            if (!cdKeys.remove(code)) {
                return warn("激活码无效");
            }
            String year = new SimpleDateFormat("yyyy").format(new Date());
            Order o = subscriptionOrder(u, year + "-01-01", year + "-12-31", "0", "cdkey", "激活码 " + code);
            o.paid = true;
            return info("激活成功", p(o.no));
        });
        member("order/memberNo/list/get", (r, u) -> {
            String type = r.filter("newspaperType"), today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            List<JsonObject> list = new ArrayList<>();
            for (Order o : orders) {
                if (!o.paid || !u.memberId.equals(o.memberId) || (type != null && !type.equals(o.newspaperType))) {
                    continue;
                }
                JsonObject issue = o.issueId == null ? null : seedById("periodicals", "id", o.issueId);
                JsonObject b = new JsonObject();
                b.addProperty("newspaperName", o.newspaperName);
                b.addProperty("newspaperType", o.newspaperType);
                b.addProperty("newspaperNoId", o.issueId == null ? "" : o.issueId);
                b.addProperty("newspaperNo", issue == null ? "" : BackendServer.str(issue, "no"));
                b.addProperty("logoBrowseUrl", issue == null ? server.url() + "img/cover-subscribe.jpg" : BackendServer.str(issue, "logoBrowseUrl"));
                b.addProperty("pubDay", issue == null ? "" : BackendServer.str(issue, "pubDay"));
                b.addProperty("beginTime", o.beginTime == null ? "" : o.beginTime);
                b.addProperty("endTime", o.endTime == null ? "" : o.endTime);
                b.addProperty("createTime", o.createTime);
                b.addProperty("status", o.endTime != null && o.endTime.compareTo(today) < 0 ? "2" : "1");
                list.add(0, b);
            }
            return info("", rows(list, r));
        });
    }

    // ---- GET pages (HTML and the update JSON); null when the path is not one of them ----

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + esc(title) + "</title></head><body>" + body + "</body></html>";
    }

    synchronized String page(BackendServer.Req r) {
        switch (r.path) {
            case "article/info/jsp": {
                JsonObject a = seedById("articles", "id", r.query.get("id"));
                if (a == null) {
                    return html("文章不存在", "<p>文章不存在</p>");
                }
                return html(BackendServer.str(a, "title"), "<h2>" + esc(BackendServer.str(a, "title")) + "</h2><p>"
                        + esc(BackendServer.str(a, "pubDay")) + "</p><img src=\"" + esc(BackendServer.str(a, "logoBrowseUrl"))
                        + "\" style=\"width:100%\">" + BackendServer.str(a, "content"));
            }
            case "news/atlas/jsp": {
                JsonObject a = seedById("atlases", "atlasId", r.query.get("id"));
                if (a == null) {
                    return html("图集不存在", "<p>图集不存在</p>");
                }
                StringBuilder sb = new StringBuilder("<h2>" + esc(BackendServer.str(a, "atlasName")) + "</h2>");
                for (JsonElement img : a.getAsJsonArray("images")) {
                    sb.append("<img src=\"").append(esc(img.getAsString())).append("\" style=\"width:100%\">");
                }
                sb.append("<p>").append(esc(BackendServer.str(a, "content"))).append("</p>");
                return html(BackendServer.str(a, "atlasName"), sb.toString());
            }
            case "alipay/pay/jsp":
            case "wxH5pay/pay/jsp": {
                String no = r.query.getOrDefault("WIDout_trade_no", "").replace("'", "").trim();
                Order order = orders.stream().filter(o -> o.no.equals(no)).findFirst().orElse(null);
                String way = r.path.startsWith("alipay") ? "支付宝" : "微信支付";
                if (order == null) {
                    return html("订单不存在", "<p>订单不存在: " + esc(no) + "</p>");
                }
                boolean paid = order.paid;
                return html(way, "<h3>" + way + "</h3><p>订单号: " + esc(order.no) + "</p><p>" + esc(order.newspaperName)
                        + " ¥" + esc(order.amount) + "</p><p id=\"state\">" + (paid ? "已支付" : "未支付（此环境没有支付服务）")
                        + "</p><button onclick=\"if(window.huaxiadili){huaxiadili.payFinish(" + paid + ");}\">返回</button>");
            }
            case "update.json": {
                JsonObject v = seed.getAsJsonObject("version");
                JsonObject o = new JsonObject();
                o.addProperty("update", "Yes");
                o.add("new_version", v.get("version"));
                o.add("apk_file_url", v.get("fileBrowseUrl"));
                o.add("update_log", v.get("memo"));
                o.addProperty("target_size", "");
                o.addProperty("constraint", false);
                return o.toString();
            }
            default:
                return null;
        }
    }
}
