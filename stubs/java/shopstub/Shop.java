// Stand-in for the app's shop server (www.shop.example): the catalogue read from
// shopstub/catalogue.json and the state the app's requests change (users, likes, cart, addresses,
// orders, comments, messages, feedback), all in memory. No request marks an order paid.
package shopstub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;

public class Shop {
    static final int OK = 200, BAD = 400, SESSION = 401, UNPAID = 402, NOT_FOUND = 404,
            NO_RESULT = 200513, CART_EMPTY = 200525, SHORT = 500516, PAGE_SIZE = 20;
    static final String BASE = "http://www.shop.example/";

    /** A refused request: its code and message go into the answer. */
    static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** One file part of a multipart request. */
    static class Upload {
        final String fileName;
        final byte[] bytes;

        Upload(String fileName, byte[] bytes) {
            this.fileName = fileName == null ? "" : fileName;
            this.bytes = bytes;
        }
    }

    /** One request: its envelope, params, file parts and the session it names. */
    static class Call {
        final JSONObject p;
        final Map<String, Upload> files;
        String token, uid;

        Call(JSONObject env, Map<String, Upload> files) {
            JSONObject params = env.getJSONObject("params");
            this.p = params == null ? new JSONObject() : params;
            this.files = files;
            this.token = env.getString("token");
        }

        String s(String key) {
            return p.getString(key);
        }

        int i(String key) {
            Object v = p.get(key);
            try {
                return v == null ? 0 : (int) Double.parseDouble(v.toString().trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        List<String> list(String key) {
            JSONArray a = p.getJSONArray(key);
            return a == null ? new ArrayList<String>() : a.toJavaList(String.class);
        }
    }

    final JSONObject catalogue;
    public final Map<String, JSONObject> goods = new LinkedHashMap<>();
    final Map<String, JSONObject> brands = new LinkedHashMap<>(), topics = new LinkedHashMap<>();
    final Map<String, Integer> stock = new HashMap<>(); // "goods_id|attr ids" -> count
    final Map<Integer, List<JSONObject>> regions = new HashMap<>(); // parent_id -> children
    final Map<Integer, String> regionNames = new HashMap<>();
    final List<JSONObject> evals = new ArrayList<>();
    final Map<String, JSONObject> users = new LinkedHashMap<>();
    final Map<String, String> tokens = new HashMap<>(); // token -> uid
    final Map<String, String> smsCodes = new HashMap<>(); // "flag|mobile" -> code
    final Set<String> likes = new HashSet<>(); // "uid|goods_id"
    final List<JSONObject> cart = new ArrayList<>(), addresses = new ArrayList<>(),
            comments = new ArrayList<>(), messages = new ArrayList<>(), feedback = new ArrayList<>();
    public final Map<String, JSONObject> orders = new LinkedHashMap<>();
    final Map<String, Upload> uploads = new HashMap<>();
    private final Random random = new Random();
    private int seq = 1000;

    public Shop() {
        catalogue = JSON.parseObject(new String(resource("shopstub/catalogue.json"), StandardCharsets.UTF_8),
                Feature.OrderedField);
        for (JSONObject g : objects(catalogue, "goods")) {
            goods.put(g.getString("id"), g);
            g.put("collect0", g.getIntValue("collect"));
            for (Map.Entry<String, Object> e : g.getJSONObject("stock").entrySet()) {
                stock.put(g.getString("id") + "|" + e.getKey(), ((Number) e.getValue()).intValue());
            }
        }
        for (JSONObject b : objects(catalogue, "brands")) brands.put(b.getString("id"), b);
        for (JSONObject t : objects(catalogue, "topics")) topics.put(t.getString("id"), t);
        addRegions(0, catalogue.getJSONArray("regions"));
        // The articles are the templates, repeated eval_rounds times as numbered issues.
        List<JSONObject> templates = objects(catalogue, "evals");
        for (int round = 0; round < catalogue.getIntValue("eval_rounds"); round++) {
            for (JSONObject t : templates) {
                JSONObject e = (JSONObject) t.clone();
                e.put("eval_id", String.valueOf(evals.size() + 1));
                if (round > 0) e.put("title", t.getString("title") + " · 第" + (round + 1) + "期");
                e.put("click", 0);
                e.put("add_time", day(-evals.size()));
                evals.add(e);
            }
        }
    }

    private void addRegions(int parent, JSONArray list) {
        if (list == null) return;
        List<JSONObject> children = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            JSONObject r = list.getJSONObject(i);
            children.add(obj("region_id", r.getIntValue("id"), "region_name", r.getString("name")));
            regionNames.put(r.getIntValue("id"), r.getString("name"));
            addRegions(r.getIntValue("id"), r.getJSONArray("children"));
        }
        regions.put(parent, children);
    }

    /** Answers one API call with the envelope {code, message, result, token}. */
    public synchronized JSONObject answer(String className, String method, JSONObject env, Map<String, Upload> files) {
        Call c = new Call(env, files);
        c.uid = c.token == null ? null : tokens.get(c.token);
        JSONObject out = obj("code", OK, "message", "success");
        try {
            out.put("result", route((className + "/" + method).toLowerCase(Locale.ROOT), c));
        } catch (Fail f) {
            out.put("code", f.code);
            out.put("message", f.getMessage());
        }
        if (c.uid != null) out.put("token", c.token);
        return out;
    }

    private Object route(String action, Call c) {
        switch (action) {
            case "public/client_lang": return catalogue.get("client_lang");
            case "public/setting": return catalogue.get("setting");
            case "public/region": return regions(c.i("parent_id"));
            case "public/kuaidi": return obj("url", BASE + "page/kuaidi/" + order(c, c.s("order_id")).getString("order_id"));
            case "public/send_msm": return sendSms(c);
            case "public/upload_image": return upload(c);
            case "search/rank": return rank();
            case "search/": return search(c);
            case "category/": return categories();
            case "goods/get_info": return detail(goodsOr404(c.s("id")), c.uid);
            case "goods/like": return like(c, true);
            case "goods/unlike": return like(c, false);
            case "comment/get_list": return commentList(c.s("goods_id"), c.i("page"));
            case "comment/add": return addComment(c);
            case "brand/get_info": return brand(c.s("id"), c.uid);
            case "topic/index": return feed(c.s("type"));
            case "topic/info": return topic(c.s("id"), c.uid);
            case "eval/get_list": return evalList(c);
            case "eval/add_click_number": return addClick(c.s("eval_id"));
            case "user/register": return register(c, "register");
            case "user/forget_password": return register(c, "forget");
            case "user/login": return login(c);
            case "user/profile": return account(user(c), c.token);
            case "user/save_info": return saveInfo(c);
            case "user/msg_list": return messageList(c);
            case "user/add_suggest": return addFeedback(c);
            case "user/get_like_goods": return likedGoods(c);
            case "user/get_address_list": return addressesOf(user(c).getString("uid"));
            case "user/save_address": return saveAddress(c);
            case "user/del_address": return deleteAddress(c);
            case "flow/check_product_exist": return checkProduct(c);
            case "flow/add_to_cart": return addToCart(c);
            case "flow/cart": return cartList(c);
            case "flow/update_cart": return updateCart(c);
            case "flow/drop_goods": return dropGoods(c);
            case "flow/check_cart_goods_number": return checkCart(c);
            case "flow/submit_order": return submitOrder(c);
            case "order/buy": return preBuy(c);
            case "order/done": return buyNow(c);
            case "order/get_weixin_sign": return weixinSign(c);
            case "order/callback": return payResult(c);
            case "order/get_list": return orderList(c, c.i("type"));
            case "order/need_booking_list": return orderList(c, 4);
            case "order/get_info": return orderView(order(c, c.s("id")));
            case "order/cancel": return cancelOrder(c);
            case "order/confirm_receive": return confirmReceipt(c);
            case "order/user_order_count": return orderCounts(c);
            case "booking/buy": return bookingGate(c);
            case "booking/submit": return bookPresale(c);
            case "booking/fill": return balanceBill(c, false);
            case "booking/done": return balanceBill(c, true);
            default: throw new Fail(NOT_FOUND, "没有这个接口: " + action);
        }
    }

    // ---- users and sessions

    private JSONObject user(Call c) {
        if (c.uid == null) throw new Fail(SESSION, "登录已失效，请重新登录");
        return users.get(c.uid);
    }

    private JSONObject userByLogin(String login) {
        if (empty(login)) return null;
        for (JSONObject u : users.values()) {
            if (login.equals(u.getString("mobile_phone")) || login.equalsIgnoreCase(u.getString("email"))) return u;
        }
        return null;
    }

    private JSONObject newUser() {
        JSONObject u = obj("uid", nextId(), "user_name", "", "nick_name", "", "sex", "", "birthday", "",
                "head_img", "", "email", "", "mobile_phone", "", "user_desc", "");
        users.put(u.getString("uid"), u);
        addMessage(u.getString("uid"), "欢迎加入", "新人专享：看看今天的推荐吧", "1");
        return u;
    }

    private JSONObject startSession(Call c, JSONObject u) {
        c.token = UUID.randomUUID().toString().replace("-", "");
        c.uid = u.getString("uid");
        tokens.put(c.token, c.uid);
        return account(u, c.token);
    }

    private static JSONObject account(JSONObject u, String token) {
        JSONObject a = obj("uid", u.getString("uid"), "token", token);
        for (String k : new String[]{"user_name", "nick_name", "sex", "birthday", "head_img", "email", "mobile_phone", "user_desc"}) {
            a.put(k, u.getString(k));
        }
        return a;
    }

    private Object sendSms(Call c) {
        String mobile = c.s("mobile"), flag = "forget".equals(c.s("flag")) ? "forget" : "register";
        if (mobile == null || !mobile.matches("1\\d{10}")) throw new Fail(BAD, "请输入正确的手机号");
        boolean known = userByLogin(mobile) != null;
        if (flag.equals("register") && known) throw new Fail(BAD, "该手机号已注册");
        if (flag.equals("forget") && !known) throw new Fail(BAD, "该手机号尚未注册");
        String code = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
        smsCodes.put(flag + "|" + mobile, code);
        return code; // no SMS gateway here: the code comes back as the result
    }

    private Object register(Call c, String flag) {
        String mobile = c.s("mobile"), password = c.s("password"), code = smsCodes.get(flag + "|" + mobile);
        if (code == null || !code.equals(c.s("sms_code"))) throw new Fail(BAD, "验证码错误");
        if (password == null || password.length() < 6) throw new Fail(BAD, "密码至少6位");
        JSONObject u = userByLogin(mobile);
        if (flag.equals("register")) {
            if (u != null) throw new Fail(BAD, "该手机号已注册");
            u = newUser();
            u.put("mobile_phone", mobile);
            u.put("user_name", mobile);
        } else if (u == null) {
            throw new Fail(BAD, "该手机号尚未注册");
        }
        u.put("password", password);
        smsCodes.remove(flag + "|" + mobile);
        return startSession(c, u);
    }

    private Object login(Call c) {
        JSONObject u;
        if (c.i("login_type") == 1) {
            if (empty(c.s("openid"))) throw new Fail(BAD, "第三方登录失败");
            String key = c.i("open_type") + ":" + c.s("openid");
            u = null;
            for (JSONObject x : users.values()) if (key.equals(x.getString("openid"))) u = x;
            if (u == null) {
                u = newUser();
                u.put("openid", key);
                u.put("nick_name", text(c.s("nick_name")));
                u.put("user_name", text(c.s("nick_name")));
                u.put("head_img", text(c.s("head_img")));
            }
        } else {
            u = userByLogin(c.s("mobile"));
            if (u == null || u.getString("password") == null || !u.getString("password").equals(c.s("password"))) {
                throw new Fail(BAD, "账号或密码错误");
            }
        }
        return startSession(c, u);
    }

    private Object saveInfo(Call c) {
        JSONObject u = user(c);
        String email = c.s("email");
        JSONObject owner = userByLogin(email);
        if (owner != null && owner != u) throw new Fail(BAD, "该邮箱已被使用");
        owner = userByLogin(c.s("mobile_phone"));
        if (owner != null && owner != u) throw new Fail(BAD, "该手机号已被使用");
        for (String k : new String[]{"user_name", "nick_name", "sex", "birthday", "head_img", "email", "mobile_phone", "user_desc"}) {
            if (c.p.containsKey(k)) u.put(k, text(c.s(k)));
        }
        return "保存成功";
    }

    private Object upload(Call c) {
        if (c.files.isEmpty()) throw new Fail(BAD, "没有收到图片");
        JSONArray out = new JSONArray();
        for (Upload f : new TreeMap<>(c.files).values()) {
            String path = "upload/" + nextId() + "." + imageType(f.bytes);
            uploads.put(path, f);
            out.add(obj("image_url", BASE + "static/" + path));
        }
        return out;
    }

    // ---- catalogue

    private JSONObject goodsOr404(String id) {
        JSONObject g = id == null ? null : goods.get(id);
        if (g == null) throw new Fail(NOT_FOUND, "商品不存在");
        return g;
    }

    private Object categories() {
        JSONArray out = new JSONArray();
        for (JSONObject cat : objects(catalogue, "categories")) {
            out.add(obj("id", cat.getString("id"), "name", cat.getString("name"),
                    "cat_image", img("cat_" + cat.getString("id")), "cat_desc", cat.getString("desc")));
        }
        return out;
    }

    private JSONObject goodsInfo(JSONObject g, String uid) {
        String id = g.getString("id");
        int commentCount = 0;
        for (JSONObject cm : comments) if (id.equals(cm.getString("goods_id"))) commentCount++;
        return obj("goods_id", id, "goods_name", g.getString("name"), "goods_brief", g.getString("brief"),
                "goods_img", img("goods_" + id), "goods_thumb", img("goods_" + id),
                "shop_price", price(g.getDoubleValue("price")), "market_price", price(g.getDoubleValue("market_price")),
                "sales_count", g.getString("sales"), "comment_count", String.valueOf(commentCount),
                "author_name", g.getString("author"), "author_img", img("author_" + g.getString("brand")),
                "collect_count", g.getIntValue("collect"), "is_like", likes.contains(uid + "|" + id) ? 1 : 0);
    }

    private boolean matches(JSONObject g, String keywords) {
        String hay = (g.getString("name") + " " + g.getString("brief") + " " + g.getString("author") + " "
                + brands.get(g.getString("brand")).getString("name")).toLowerCase(Locale.ROOT);
        for (String word : keywords.toLowerCase(Locale.ROOT).trim().split("\\s+")) {
            if (!hay.contains(word)) return false;
        }
        return true;
    }

    private Object search(Call c) {
        String cat = c.s("category_id"), keywords = c.s("keywords");
        List<JSONObject> hits = new ArrayList<>();
        for (JSONObject g : goods.values()) {
            if (!empty(cat) && !cat.equals(g.getString("cat"))) continue;
            if (!empty(keywords) && !matches(g, keywords)) continue;
            hits.add(goodsInfo(g, c.uid));
        }
        if (hits.isEmpty()) throw new Fail(NO_RESULT, catalogue.getJSONObject("client_lang").getString("alert_search_not_exist"));
        return page(hits, c.i("page"), PAGE_SIZE);
    }

    private Object detail(JSONObject g, String uid) {
        String id = g.getString("id");
        JSONObject d = goodsInfo(g, uid);
        d.put("goods_sn", g.getString("sn"));
        d.put("goods_desc", g.getString("brief"));
        d.put("cat_id", g.getString("cat"));
        d.put("brand_id", g.getString("brand"));
        d.put("goods_number", String.valueOf(totalStock(g)));
        d.put("shop_price", g.getDoubleValue("price"));
        d.put("price", g.getDoubleValue("price"));
        d.put("goods_price", g.getDoubleValue("price"));
        d.put("shipping_fee", g.getDoubleValue("shipping_fee"));
        d.put("original_img", img("goods_" + id));
        JSONArray images = new JSONArray();
        for (int i = 1; i <= 3; i++) {
            String url = img("goods_" + id + "_" + i);
            images.add(obj("img_id", id + "0" + i, "img_url", url, "thumb_url", url, "img_desc", g.getString("name")));
        }
        d.put("images", images);
        d.put("author_desc", g.getString("author_desc"));
        d.put("detail_url", BASE + "page/goods/" + id);
        d.put("share_title", g.getString("name"));
        d.put("share_desc", g.getString("brief"));
        d.put("share_url", BASE + "page/goods/" + id);
        d.put("share_img", img("goods_" + id));
        JSONObject pro = new JSONObject(true);
        JSONObject props = g.getJSONObject("pro");
        if (props != null) {
            for (Map.Entry<String, Object> e : props.entrySet()) {
                pro.put(String.valueOf(pro.size() + 1), obj("name", e.getKey(), "value", e.getValue()));
            }
        }
        d.put("pro", pro);
        d.put("spe", spe(g, Collections.<String>emptyList()));
        d.put("spe_val", speVal(g));
        JSONObject products = new JSONObject(true);
        for (String attr : allAttrs(g)) products.put(attr, String.valueOf(attrStock(g, attr)));
        d.put("products", products);
        JSONObject presale = g.getJSONObject("presale");
        d.put("is_booking", presale == null ? 0 : 1);
        d.put("is_open", presale == null ? 0 : presale.getIntValue("is_open"));
        if (presale != null) d.putAll(presale);
        return d;
    }

    private Object brand(String id, String uid) {
        JSONObject b = id == null ? null : brands.get(id);
        if (b == null) throw new Fail(NOT_FOUND, "品牌不存在");
        JSONArray list = new JSONArray();
        for (JSONObject g : goods.values()) if (id.equals(g.getString("brand"))) list.add(goodsInfo(g, uid));
        return obj("brand_id", id, "brand_name", b.getString("name"), "brand_logo", img("brand_" + id),
                "brand_desc", b.getString("desc"), "brand_url", b.getString("url"), "brand_intro", b.getString("desc"),
                "brand_pic", img("brand_pic_" + id), "goods", list);
    }

    private Object topic(String id, String uid) {
        JSONObject t = id == null ? null : topics.get(id);
        if (t == null) throw new Fail(NOT_FOUND, "专题不存在");
        JSONArray data = new JSONArray();
        for (String gid : t.getJSONArray("goods").toJavaList(String.class)) {
            JSONObject g = goods.get(gid);
            data.add(obj("goods_id", gid, "goods_name", g.getString("name"), "goods_desc", g.getString("brief"),
                    "shop_price", price(g.getDoubleValue("price")), "goods_img", img("goods_" + gid),
                    "goods_thumb", img("goods_" + gid), "like_number", g.getString("collect"),
                    "is_collect", likes.contains(uid + "|" + gid) ? 1 : 0));
        }
        String url = BASE + "page/topic/" + id;
        return obj("topic_id", id, "title", t.getString("title"), "intro", t.getString("intro"),
                "topic_img", img("topic_" + id), "title_pic", img("topic_title_" + id), "detail_url", url, "link", url,
                "user_name", t.getString("user"), "check_number", String.valueOf(topicLoves(t)),
                "goods_thumb", img("topic_" + id), "share_title", t.getString("title"), "share_desc", t.getString("intro"),
                "share_img", img("topic_" + id), "share_url", url, "data", data);
    }

    private int topicLoves(JSONObject t) {
        int loves = 0;
        for (String gid : t.getJSONArray("goods").toJavaList(String.class)) loves += goods.get(gid).getIntValue("collect");
        return loves;
    }

    /** The home feed: day "yyyyMMdd" -> cards, only those with the tag key `type` when one is given. */
    private Object feed(String type) {
        JSONObject tagNames = catalogue.getJSONObject("setting").getJSONObject("goods_tags");
        JSONObject out = new JSONObject(true);
        for (JSONObject day : objects(catalogue, "feed")) {
            String date = day.getString("date");
            JSONArray cards = new JSONArray();
            for (JSONObject item : objects(day, "items")) {
                boolean isGoods = "goods".equals(item.getString("type"));
                JSONObject src = isGoods ? goods.get(item.getString("id")) : topics.get(item.getString("id"));
                List<String> tags = src.getJSONArray("tags").toJavaList(String.class);
                if (!empty(type) && !tags.contains(type)) continue;
                List<String> names = new ArrayList<>();
                for (String tag : tags) names.add(tagNames.getString(tag));
                String id = src.getString("id"), loves = String.valueOf(isGoods ? src.getIntValue("collect") : topicLoves(src));
                cards.add(obj("id", id, "type", isGoods ? "goods" : "topic",
                        "title", isGoods ? src.getString("name") : src.getString("title"),
                        "intro", isGoods ? src.getString("brief") : src.getString("intro"),
                        "description", isGoods ? src.getString("brief") : src.getString("intro"),
                        "img", img((isGoods ? "goods_" : "topic_") + id), "img_width", 640, "img_height", 400,
                        "loves", loves, "likes", loves, "detail_url", BASE + "page/" + (isGoods ? "goods/" : "topic/") + id,
                        "goods_tags", names, "year", date.substring(0, 4), "month", date.substring(4, 6),
                        "day", date.substring(6, 8), "week", weekday(date),
                        "new_date", date.substring(0, 4) + "-" + date.substring(4, 6) + "-" + date.substring(6, 8)));
            }
            if (!cards.isEmpty()) out.put(date, cards);
        }
        return out;
    }

    private Object rank() {
        List<JSONObject> before = new ArrayList<>(goods.values()), now = new ArrayList<>(goods.values());
        before.sort((a, b) -> heat(b, "collect0") - heat(a, "collect0"));
        now.sort((a, b) -> heat(b, "collect") - heat(a, "collect"));
        JSONArray out = new JSONArray();
        for (int i = 0; i < now.size(); i++) {
            JSONObject g = now.get(i);
            out.add(obj("goods_id", g.getString("id"), "goods_name", g.getString("name"),
                    "like_number", g.getString("collect"), "rise", String.valueOf(before.indexOf(g) - i)));
        }
        return out;
    }

    private static int heat(JSONObject g, String collectField) {
        return g.getIntValue("sales") + 2 * g.getIntValue(collectField);
    }

    private Object evalList(Call c) {
        int page = number(c.s("page"), 1), count = number(c.s("count"), PAGE_SIZE);
        JSONArray list = new JSONArray();
        for (JSONObject e : page(evals, page, count)) {
            String id = e.getString("eval_id"), gid = e.getString("goods");
            list.add(obj("eval_id", id, "title", e.getString("title"), "cover", img("eval_" + id),
                    "description", e.getString("text"), "head_img", img("avatar_" + e.getString("nick_name").hashCode()),
                    "nick_name", e.getString("nick_name"), "user_name", e.getString("nick_name"), "tags", e.get("tags"),
                    "links", empty(gid) ? "0" : "2", "links_an", gid, "links_goods", gid, "content", BASE + "page/eval/" + id,
                    "add_time", e.getString("add_time"), "click", e.getIntValue("click"), "share_title", e.getString("title"),
                    "share_desc", e.getString("text"), "share_img", img("eval_" + id), "share_url", BASE + "page/eval/" + id));
        }
        return obj("eval_list", list, "pages", obj("count", String.valueOf(count), "page", String.valueOf(page),
                "record_count", String.valueOf(evals.size())));
    }

    private Object addClick(String evalId) {
        for (JSONObject e : evals) {
            if (e.getString("eval_id").equals(evalId)) {
                e.put("click", e.getIntValue("click") + 1);
                return new JSONObject();
            }
        }
        throw new Fail(NOT_FOUND, "文章不存在");
    }

    private Object regions(int parent) {
        List<JSONObject> list = regions.get(parent);
        if (list == null) throw new Fail(NOT_FOUND, "没有下级地区");
        return list;
    }

    private Object commentList(String goodsId, int page) {
        JSONArray out = new JSONArray();
        for (int i = comments.size() - 1; i >= 0; i--) {
            JSONObject cm = comments.get(i);
            if (!cm.getString("goods_id").equals(goodsId)) continue;
            JSONObject u = users.get(cm.getString("uid"));
            String name = empty(u.getString("nick_name")) ? u.getString("user_name") : u.getString("nick_name");
            JSONObject v = obj("id", cm.getString("id"), "user_id", u.getString("uid"), "username", name, "nick_name", name,
                    "head_img", empty(u.getString("head_img")) ? img("avatar_" + u.getString("uid")) : u.getString("head_img"),
                    "add_time", cm.getString("add_time"), "content", cm.getString("content"));
            if (!cm.getJSONArray("images").isEmpty()) v.put("images", cm.get("images"));
            out.add(v);
        }
        return page(out, page, PAGE_SIZE);
    }

    private Object like(Call c, boolean on) {
        String uid = user(c).getString("uid");
        JSONObject g = goodsOr404(c.s("id"));
        String key = uid + "|" + g.getString("id");
        if (on && !likes.add(key)) throw new Fail(BAD, "已经喜欢过了");
        if (!on && !likes.remove(key)) throw new Fail(BAD, "还没有喜欢过");
        g.put("collect", g.getIntValue("collect") + (on ? 1 : -1));
        return "ok";
    }

    private Object likedGoods(Call c) {
        String uid = user(c).getString("uid");
        JSONArray out = new JSONArray();
        for (JSONObject g : goods.values()) if (likes.contains(uid + "|" + g.getString("id"))) out.add(goodsInfo(g, uid));
        return out;
    }

    // ---- messages and feedback

    private void addMessage(String uid, String title, String text, String goodsId) {
        messages.add(obj("id", goodsId, "uid", uid, "type", "goods", "title", title, "msg", text,
                "img", img("goods_" + goodsId), "date", now("yyyy-MM-dd HH:mm")));
    }

    private Object messageList(Call c) {
        String uid = user(c).getString("uid");
        JSONArray out = new JSONArray();
        for (int i = messages.size() - 1; i >= 0; i--) if (uid.equals(messages.get(i).getString("uid"))) out.add(messages.get(i));
        for (JSONObject m : objects(catalogue, "messages")) {
            boolean isGoods = "goods".equals(m.getString("type"));
            String id = m.getString("id");
            out.add(obj("id", id, "type", m.getString("type"), "title", m.getString("title"), "msg", m.getString("msg"),
                    "date", m.getString("date"), "img", img((isGoods ? "goods_" : "topic_") + id),
                    "url", isGoods ? "" : BASE + "page/topic/" + id));
        }
        if (out.isEmpty()) throw new Fail(NOT_FOUND, "暂无消息");
        return out;
    }

    private Object addFeedback(Call c) {
        if (empty(c.s("content"))) throw new Fail(BAD, "请填写反馈内容");
        feedback.add(obj("uid", c.uid, "email", c.s("email"), "qq", c.s("qq"), "mobile", c.s("mobile"),
                "content", c.s("content"), "time", now("yyyy-MM-dd HH:mm:ss")));
        return "感谢您的反馈";
    }

    // ---- addresses

    private List<JSONObject> addressesOf(String uid) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject a : addresses) if (uid.equals(a.getString("user_id"))) out.add(a);
        return out;
    }

    private JSONObject myAddress(String uid, String id) {
        for (JSONObject a : addressesOf(uid)) if (a.getString("address_id").equals(id)) return a;
        throw new Fail(NOT_FOUND, "地址不存在");
    }

    private Object saveAddress(Call c) {
        String uid = user(c).getString("uid"), id = c.s("address_id");
        if (empty(c.s("consignee")) || empty(c.s("mobile")) || empty(c.s("address"))) throw new Fail(BAD, "请填写完整的收货信息");
        JSONObject a = empty(id) ? obj("address_id", nextId(), "user_id", uid) : myAddress(uid, id);
        if (empty(id)) addresses.add(a);
        for (String k : new String[]{"consignee", "mobile", "tel", "email", "zipcode", "country", "address"}) a.put(k, text(c.s(k)));
        for (String level : new String[]{"province", "city", "district"}) {
            int region = c.i(level);
            a.put(level, region);
            a.put(level + "_name", regionNames.containsKey(region) ? regionNames.get(region) : text(c.s(level + "_name")));
        }
        boolean isDefault = c.i("default_address") == 1, otherDefault = false;
        for (JSONObject other : addressesOf(uid)) {
            if (other == a) continue;
            if (isDefault) other.put("default_address", 0);
            otherDefault |= other.getIntValue("default_address") == 1;
        }
        a.put("default_address", isDefault || !otherDefault ? 1 : 0);
        return "ok";
    }

    private JSONObject defaultAddress(String uid) {
        for (JSONObject a : addressesOf(uid)) if (a.getIntValue("default_address") == 1) return a;
        return null;
    }

    private Object deleteAddress(Call c) {
        String uid = user(c).getString("uid");
        addresses.remove(myAddress(uid, c.s("address_id")));
        List<JSONObject> left = addressesOf(uid);
        if (defaultAddress(uid) == null && !left.isEmpty()) left.get(0).put("default_address", 1);
        return "ok";
    }

    // ---- specs and stock

    private static JSONArray specs(JSONObject g) {
        JSONArray s = g.getJSONArray("spec");
        return s == null ? new JSONArray() : s;
    }

    private static List<String> allAttrs(JSONObject g) {
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < specs(g).size(); i++) {
            for (JSONObject v : objects(specs(g).getJSONObject(i), "values")) ids.add(v.getString("id"));
        }
        return ids;
    }

    /** The chosen attr ids in spec-group order, one a group; `base` fills the groups that `ids` leaves open. */
    private List<String> attrs(JSONObject g, Collection<String> ids, List<String> base) {
        List<String> out = new ArrayList<>();
        JSONArray groups = specs(g);
        for (int i = 0; i < groups.size(); i++) {
            String pick = null;
            for (JSONObject v : objects(groups.getJSONObject(i), "values")) if (ids.contains(v.getString("id"))) pick = v.getString("id");
            if (pick == null && base != null && base.size() > i) pick = base.get(i);
            if (pick == null) throw new Fail(BAD, catalogue.getJSONObject("client_lang").getString("alert_goods_not_check_attr"));
            out.add(pick);
        }
        return out;
    }

    private static JSONObject attrValue(JSONObject g, String id) {
        for (int i = 0; i < specs(g).size(); i++) {
            for (JSONObject v : objects(specs(g).getJSONObject(i), "values")) if (v.getString("id").equals(id)) return v;
        }
        return null;
    }

    private static JSONObject spe(JSONObject g, List<String> selected) {
        JSONObject spe = new JSONObject(true);
        JSONArray groups = specs(g);
        for (int i = 0; i < groups.size(); i++) {
            JSONArray values = new JSONArray();
            for (JSONObject v : objects(groups.getJSONObject(i), "values")) {
                values.add(obj("id", v.getString("id"), "label", v.getString("label"), "price", num(v.getDoubleValue("price")),
                        "is_selected", selected.contains(v.getString("id"))));
            }
            spe.put(String.valueOf(i + 1), obj("name", groups.getJSONObject(i).getString("name"), "values", values));
        }
        return spe;
    }

    private static List<String> speVal(JSONObject g) {
        List<String> keys = new ArrayList<>();
        for (int i = 0; i < specs(g).size(); i++) keys.add(String.valueOf(i + 1));
        return keys;
    }

    private static double unitPrice(JSONObject g, List<String> attrs) {
        double p = g.getDoubleValue("price");
        for (String id : attrs) p += attrValue(g, id).getDoubleValue("price");
        return money(p);
    }

    private static String attrText(JSONObject g, List<String> attrs) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < attrs.size(); i++) {
            if (sb.length() > 0) sb.append(' ');
            sb.append(specs(g).getJSONObject(i).getString("name")).append(':').append(attrValue(g, attrs.get(i)).getString("label"));
        }
        return sb.toString();
    }

    private int stockOf(JSONObject g, List<String> attrs) {
        Integer n = stock.get(g.getString("id") + "|" + String.join(",", attrs));
        return n == null ? 0 : n;
    }

    private int totalStock(JSONObject g) {
        int n = 0;
        for (Map.Entry<String, Integer> e : stock.entrySet()) if (e.getKey().startsWith(g.getString("id") + "|")) n += e.getValue();
        return n;
    }

    private int attrStock(JSONObject g, String attr) {
        int n = 0;
        for (Map.Entry<String, Integer> e : stock.entrySet()) {
            String[] key = e.getKey().split("\\|", -1);
            if (key[0].equals(g.getString("id")) && Arrays.asList(key[1].split(",")).contains(attr)) n += e.getValue();
        }
        return n;
    }

    private void checkStock(JSONObject g, List<String> attrs, int number) {
        int left = stockOf(g, attrs);
        if (number > left) {
            throw new Fail(SHORT, left == 0 ? g.getString("name") + " 已售罄"
                    : g.getString("name") + " 库存不足，仅剩 " + left + " 件");
        }
    }

    private void moveStock(JSONObject g, List<String> attrs, int delta) {
        stock.put(g.getString("id") + "|" + String.join(",", attrs), stockOf(g, attrs) + delta);
    }

    private Object checkProduct(Call c) {
        JSONObject g = goodsOr404(c.s("goods_id"));
        JSONArray groups = specs(g);
        List<String> chosen = c.list("goods_attr");
        int group = -1;
        for (int i = 0; i < groups.size() && !chosen.isEmpty(); i++) {
            for (JSONObject v : objects(groups.getJSONObject(i), "values")) if (v.getString("id").equals(chosen.get(0))) group = i;
        }
        if (group < 0) throw new Fail(NOT_FOUND, "属性不存在");
        int other = groups.size() == 1 ? group : 1 - group;
        JSONObject counts = new JSONObject(true);
        for (JSONObject v : objects(groups.getJSONObject(other), "values")) {
            List<String> pair = groups.size() == 1 ? Collections.singletonList(v.getString("id"))
                    : group == 0 ? Arrays.asList(chosen.get(0), v.getString("id")) : Arrays.asList(v.getString("id"), chosen.get(0));
            counts.put(v.getString("id"), String.valueOf(stockOf(g, pair)));
        }
        String no = String.valueOf(other + 1);
        return obj("no", no, "attr_number", obj(no, counts));
    }

    // ---- cart

    @SuppressWarnings("unchecked")
    private static List<String> attrsOf(JSONObject rowOrItem) {
        return (List<String>) rowOrItem.get("attrs");
    }

    private List<JSONObject> rowsOf(String uid) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject r : cart) if (uid.equals(r.getString("uid"))) out.add(r);
        return out;
    }

    private JSONObject findRow(String uid, String goodsId, List<String> attrs) {
        for (JSONObject r : rowsOf(uid)) if (r.getString("goods_id").equals(goodsId) && attrsOf(r).equals(attrs)) return r;
        return null;
    }

    private JSONObject myRow(String uid, String recId) {
        for (JSONObject r : rowsOf(uid)) if (r.getString("rec_id").equals(recId)) return r;
        throw new Fail(NOT_FOUND, "购物车中没有这件商品");
    }

    private JSONObject cartRow(JSONObject row) {
        JSONObject g = goods.get(row.getString("goods_id"));
        List<String> attrs = attrsOf(row);
        int n = row.getIntValue("number");
        double unit = unitPrice(g, attrs);
        JSONArray products = new JSONArray();
        for (String attr : allAttrs(g)) {
            products.add(obj("goods_attr", Collections.singletonList(attr), "product_number", String.valueOf(attrStock(g, attr))));
        }
        return obj("rec_id", row.getString("rec_id"), "order_id", row.getString("rec_id"), "goods_id", g.getString("id"),
                "goods_name", g.getString("name"), "goods_sn", g.getString("sn"), "goods_thumb", img("goods_" + g.getString("id")),
                "goods_attr", attrText(g, attrs), "goods_attr_id", attrs, "goods_number", n, "goods_price", unit,
                "shop_price", unit, "market_price", price(g.getDoubleValue("market_price")), "subtotal", money(unit * n),
                "invent", String.valueOf(stockOf(g, attrs)), "user_id", row.getString("uid"),
                "brand_id", g.getString("brand"), "brand_name", brands.get(g.getString("brand")).getString("name"),
                "extra_shipping_fee", g.getDoubleValue("shipping_fee"), "spe", spe(g, attrs), "spe_val", speVal(g),
                "products", products);
    }

    private List<JSONObject> cartRows(List<JSONObject> rows) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject r : rows) out.add(cartRow(r));
        return out;
    }

    /** Postage: each package pays the highest fee of its goods; split delivery makes one package a brand. */
    private double shipping(List<JSONObject> rowsOrItems, boolean split) {
        Map<String, Double> perPackage = new HashMap<>();
        for (JSONObject r : rowsOrItems) {
            JSONObject g = goods.get(r.getString("goods_id"));
            String pack = split ? g.getString("brand") : "";
            perPackage.put(pack, Math.max(g.getDoubleValue("shipping_fee"), perPackage.containsKey(pack) ? perPackage.get(pack) : 0));
        }
        double sum = 0;
        for (double fee : perPackage.values()) sum += fee;
        return money(sum);
    }

    private Object addToCart(Call c) {
        String uid = user(c).getString("uid");
        JSONObject g = goodsOr404(c.s("goods_id"));
        if (g.containsKey("presale")) throw new Fail(BAD, "预售商品请直接预订");
        int number = c.i("number");
        if (number < 1) throw new Fail(BAD, "请选择购买数量");
        List<String> attrs = attrs(g, split(c.s("spe")), null);
        JSONObject row = findRow(uid, g.getString("id"), attrs);
        int total = number + (row == null ? 0 : row.getIntValue("number"));
        checkStock(g, attrs, total);
        if (row == null) {
            row = obj("rec_id", nextId(), "uid", uid, "goods_id", g.getString("id"), "attrs", attrs);
            cart.add(row);
        }
        row.put("number", total);
        return "已加入购物车";
    }

    private Object cartList(Call c) {
        List<JSONObject> rows = rowsOf(user(c).getString("uid"));
        if (rows.isEmpty()) throw new Fail(CART_EMPTY, "购物车还是空的");
        return obj("shipping_fee", shipping(rows, true), "goods_list", cartRows(rows));
    }

    private Object updateCart(Call c) {
        String uid = user(c).getString("uid");
        JSONArray changes = empty(c.s("message")) ? null : JSON.parseArray(c.s("message"));
        if (changes == null) throw new Fail(BAD, "没有要更新的商品");
        for (int i = 0; i < changes.size(); i++) {
            JSONObject change = changes.getJSONObject(i);
            JSONObject row = myRow(uid, change.getString("rec_id"));
            JSONObject g = goods.get(row.getString("goods_id"));
            JSONArray given = change.getJSONArray("attr");
            List<String> attrs = attrs(g, given == null ? new ArrayList<String>() : given.toJavaList(String.class), attrsOf(row));
            int number = change.getIntValue("number");
            if (number < 1) throw new Fail(BAD, "请选择购买数量");
            JSONObject same = findRow(uid, g.getString("id"), attrs);
            if (same != null && same != row) {
                number += same.getIntValue("number");
                cart.remove(same);
            }
            checkStock(g, attrs, number);
            row.put("attrs", attrs);
            row.put("number", number);
        }
        return "ok";
    }

    private Object dropGoods(Call c) {
        String uid = user(c).getString("uid");
        List<JSONObject> rows = new ArrayList<>();
        for (String rec : c.list("rec_id")) rows.add(myRow(uid, rec));
        if (rows.isEmpty()) throw new Fail(NOT_FOUND, "请选择要删除的商品");
        cart.removeAll(rows);
        return "已删除 " + rows.size() + " 件商品";
    }

    private Object checkCart(Call c) {
        String uid = user(c).getString("uid");
        List<JSONObject> rows = new ArrayList<>(), soldOut = new ArrayList<>();
        Set<String> brandIds = new HashSet<>();
        for (String rec : c.list("rec_id")) rows.add(myRow(uid, rec));
        if (rows.isEmpty()) throw new Fail(NOT_FOUND, "请选择要结算的商品");
        for (JSONObject r : rows) {
            JSONObject g = goods.get(r.getString("goods_id"));
            brandIds.add(g.getString("brand"));
            if (stockOf(g, attrsOf(r)) == 0) soldOut.add(r);
            else checkStock(g, attrsOf(r), r.getIntValue("number"));
        }
        return obj("is_short", soldOut.isEmpty() ? "0" : "1", "shipping_way", brandIds.size() > 1 ? 2 : 1,
                "shipping_fee", num(shipping(rows, true)), "goods", cartRows(soldOut.isEmpty() ? rows : soldOut));
    }

    // ---- orders

    private JSONObject address(Call c, String uid) {
        String id = c.s("address_id");
        if (empty(id)) throw new Fail(BAD, "请选择收货地址");
        return myAddress(uid, id);
    }

    private static JSONObject consignee(JSONObject address, Call c) {
        String place = address == null ? "" : address.getString("province_name") + address.getString("city_name")
                + address.getString("district_name") + address.getString("address");
        return obj("consignee", address == null ? "" : address.getString("consignee"), "address", place,
                "mobile", address == null ? "" : address.getString("mobile"), "shipping_type", String.valueOf(c.i("shipping_type")),
                "invoice_type", c.i("invoice_type"), "invoice_content", text(c.s("invoice_content")));
    }

    private static JSONObject item(JSONObject g, List<String> attrs, int number, double unit) {
        return obj("goods_id", g.getString("id"), "attrs", attrs, "goods_attr", attrText(g, attrs), "goods_number", number,
                "goods_price", unit, "shop_price", unit, "add_comment", 0);
    }

    private JSONObject newOrder(String uid, List<JSONObject> items, JSONObject address, Call c,
                                double goodsAmount, double shippingFee, boolean presale) {
        String id = nextId();
        for (JSONObject it : items) it.put("order_id", id);
        JSONObject o = obj("order_id", id, "order_sn", now("yyyyMMdd") + id, "trade_sn", tradeSn(), "uid", uid,
                "items", items, "consignee", consignee(address, c), "goods_amount", money(goodsAmount),
                "shipping_fee", shippingFee, "order_amount", money(goodsAmount + shippingFee),
                "order_status", presale ? 4 : 0, "pay_status", 0, "shipping_status", 0, "comment_status", 0,
                "order_time", now("yyyy-MM-dd HH:mm:ss"), "pay_time", "", "shipping_time", "", "confirm_time", "",
                "comment_time", "", "presale", presale);
        orders.put(id, o);
        addMessage(uid, "订单已提交", "订单 " + o.getString("order_sn") + " 待支付 ¥" + price(o.getDoubleValue("order_amount")),
                items.get(0).getString("goods_id"));
        return o;
    }

    private static double amount(List<JSONObject> items) {
        double sum = 0;
        for (JSONObject it : items) sum += it.getDoubleValue("goods_price") * it.getIntValue("goods_number");
        return money(sum);
    }

    private String tradeSn() {
        return "T" + now("yyyyMMddHHmmss") + nextId();
    }

    private JSONObject order(Call c, String id) {
        String uid = user(c).getString("uid");
        JSONObject o = id == null ? null : orders.get(id);
        if (o == null || !uid.equals(o.getString("uid"))) throw new Fail(NOT_FOUND, "订单不存在");
        return o;
    }

    /** The state the app derives from the order (OrderDetailData.getOrderState). */
    static int state(JSONObject o) {
        int pay = o.getIntValue("pay_status"), comment = o.getIntValue("comment_status");
        if (pay == 0) return 1;
        if (pay == 1) return 4;
        if (pay == 2 && o.getIntValue("shipping_status") != 2) return 2;
        return comment == 0 ? 3 : comment == 1 ? 6 : 100;
    }

    private JSONObject orderView(JSONObject o) {
        JSONArray goodsOut = new JSONArray();
        for (JSONObject it : objects(o, "items")) {
            JSONObject g = goods.get(it.getString("goods_id"));
            JSONObject v = obj("order_id", o.getString("order_id"), "goods_id", g.getString("id"), "goods_name", g.getString("name"),
                    "goods_sn", g.getString("sn"), "goods_thumb", img("goods_" + g.getString("id")),
                    "author_img", img("author_" + g.getString("brand")), "market_price", price(g.getDoubleValue("market_price")),
                    "pay_status", o.get("pay_status"), "shipping_status", o.get("shipping_status"),
                    "comment_status", o.get("comment_status"), "order_time", o.get("order_time"));
            for (String k : new String[]{"goods_attr", "goods_number", "goods_price", "shop_price", "add_comment"}) {
                v.put(k, it.get(k));
            }
            // A presale balance can be paid once the deposit is paid and the goods' balance phase is open.
            JSONObject presale = g.getJSONObject("presale");
            v.put("is_current", state(o) == 4 && presale != null && presale.getIntValue("is_open") == 2 ? 1 : 0);
            goodsOut.add(v);
        }
        JSONObject view = obj("user_id", o.getString("uid"), "extra_shipping_fee", o.get("shipping_fee"), "goods", goodsOut);
        for (Map.Entry<String, Object> e : o.entrySet()) {
            if (!e.getKey().equals("items") && !e.getKey().equals("uid")) view.put(e.getKey(), e.getValue());
        }
        return view;
    }

    private JSONObject prepay(JSONObject o) {
        JSONObject view = orderView(o);
        List<JSONObject> items = objects(o, "items");
        String subject = goods.get(items.get(0).getString("goods_id")).getString("name") + (items.size() > 1 ? " 等" + items.size() + "件" : "");
        return obj("order_id", o.getString("order_id"), "order_sn", o.getString("order_sn"),
                "order_amount", o.getDoubleValue("order_amount"), "alipay_notifyurl", BASE + "api/v2/order/callback",
                "consignee", o.get("consignee"), "goods", view.get("goods"),
                "order", obj("order_id", o.getString("order_id"), "order_sn", o.getString("order_sn"),
                        "trade_sn", o.getString("trade_sn"), "order_amount", o.getDoubleValue("order_amount"),
                        "order_status", o.getIntValue("order_status"), "pay_status", o.getIntValue("pay_status"),
                        "shipping_status", o.getString("shipping_status"), "desc_subject", subject,
                        "desc_body", "订单 " + o.getString("order_sn"), "goods_amount", num(o.getDoubleValue("goods_amount")),
                        "shipping_fee", num(o.getDoubleValue("shipping_fee")), "log_id", "0"));
    }

    private Object submitOrder(Call c) {
        String uid = user(c).getString("uid");
        List<String> ids = split(c.s("goods_id"));
        List<JSONObject> rows = new ArrayList<>(), items = new ArrayList<>();
        for (JSONObject r : rowsOf(uid)) if (ids.contains(r.getString("goods_id"))) rows.add(r);
        if (rows.isEmpty()) throw new Fail(CART_EMPTY, "购物车中没有这些商品");
        JSONObject address = address(c, uid);
        for (JSONObject r : rows) checkStock(goods.get(r.getString("goods_id")), attrsOf(r), r.getIntValue("number"));
        for (JSONObject r : rows) {
            JSONObject g = goods.get(r.getString("goods_id"));
            moveStock(g, attrsOf(r), -r.getIntValue("number"));
            items.add(item(g, attrsOf(r), r.getIntValue("number"), unitPrice(g, attrsOf(r))));
        }
        JSONArray breaks = c.p.getJSONArray("break_v1");
        cart.removeAll(rows);
        return prepay(newOrder(uid, items, address, c, amount(items), shipping(rows, breaks != null && !breaks.isEmpty()), false));
    }

    private Object preBuy(Call c) {
        JSONObject g = goodsOr404(c.s("goods_id"));
        if (totalStock(g) == 0) throw new Fail(SHORT, g.getString("name") + " 已售罄");
        return obj("price", g.getDoubleValue("price"), "shipping_fee", g.getDoubleValue("shipping_fee"));
    }

    private Object buyNow(Call c) {
        String uid = user(c).getString("uid");
        JSONObject g = goodsOr404(c.s("goods_id"));
        if (g.containsKey("presale")) throw new Fail(BAD, "预售商品请先支付定金");
        int number = c.i("number");
        if (number < 1) throw new Fail(BAD, "请选择购买数量");
        List<String> attrs = attrs(g, split(c.s("spe")), null);
        JSONObject address = address(c, uid);
        checkStock(g, attrs, number);
        moveStock(g, attrs, -number);
        List<JSONObject> items = Collections.singletonList(item(g, attrs, number, unitPrice(g, attrs)));
        return prepay(newOrder(uid, new ArrayList<>(items), address, c, amount(items), g.getDoubleValue("shipping_fee"), false));
    }

    private Object weixinSign(Call c) {
        String uid = user(c).getString("uid"), trade = c.s("trade_sn");
        for (JSONObject o : orders.values()) {
            if (!uid.equals(o.getString("uid")) || !o.getString("trade_sn").equals(trade)) continue;
            // The appid and partnerid are fixed values, and the prepayid is built from the trade
            // number. With WeChat Pay, the merchant's server gets a prepay_id from WeChat's
            // unified-order call and uses its registered app and merchant ids. The app can hand
            // these fields to the WeChat SDK, but they do not name a real WeChat Pay transaction.
            JSONObject sign = obj("appid", "wxshopstub", "partnerid", "1900000000", "prepayid", "wx" + trade,
                    "noncestr", UUID.randomUUID().toString().replace("-", ""), "timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            StringBuilder text = new StringBuilder();
            for (String k : new TreeMap<>(sign).keySet()) text.append(k).append('=').append(sign.getString(k)).append('&');
            // The signature follows WeChat Pay's MD5 scheme: the parameters sorted by name as
            // key=value pairs joined by &, then key= and the merchant's API key, hashed and
            // written as upper-case hex. Here the key is a fixed value of this stub rather than a
            // merchant's API key.
            sign.put("sign", md5(text + "key=shopstub"));
            return sign;
        }
        throw new Fail(NOT_FOUND, "交易不存在");
    }

    /** Reports whether the trade was paid; nothing here pays it, so a new order stays unpaid. */
    private Object payResult(Call c) {
        JSONObject o = order(c, c.s("order_id"));
        String trade = text(c.s("trade_sn"));
        boolean paid = o.getIntValue("pay_status") == 2
                || (o.getIntValue("pay_status") == 1 && !trade.equals(o.getString("balance_sn")));
        if (!paid) throw new Fail(UNPAID, "订单尚未支付");
        return new JSONArray();
    }

    private List<JSONObject> myOrders(String uid, int type) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject o : orders.values()) {
            if (!uid.equals(o.getString("uid")) || o.getIntValue("order_status") == 2) continue;
            int state = state(o);
            if (type == 0 || state == type || (type == 3 && state == 6)) out.add(o);
        }
        Collections.reverse(out);
        return out;
    }

    private Object orderList(Call c, int type) {
        List<JSONObject> list = page(myOrders(user(c).getString("uid"), type), c.i("page"), PAGE_SIZE);
        if (list.isEmpty()) throw new Fail(NOT_FOUND, "没有更多订单了");
        JSONArray out = new JSONArray();
        for (JSONObject o : list) out.add(orderView(o));
        return out;
    }

    private Object cancelOrder(Call c) {
        JSONObject o = order(c, c.s("id"));
        if (state(o) != 1 || o.getIntValue("order_status") == 2) throw new Fail(BAD, "该订单不能取消");
        o.put("order_status", 2);
        for (JSONObject it : objects(o, "items")) moveStock(goods.get(it.getString("goods_id")), attrsOf(it), it.getIntValue("goods_number"));
        addMessage(o.getString("uid"), "订单已取消", "订单 " + o.getString("order_sn") + " 已取消", objects(o, "items").get(0).getString("goods_id"));
        return "订单已取消";
    }

    private Object confirmReceipt(Call c) {
        JSONObject o = order(c, c.s("id"));
        if (state(o) != 2) throw new Fail(BAD, "该订单不能确认收货");
        o.put("shipping_status", 2);
        o.put("confirm_time", now("yyyy-MM-dd HH:mm:ss"));
        if (empty(o.getString("shipping_time"))) o.put("shipping_time", o.getString("confirm_time"));
        return "已确认收货";
    }

    private Object addComment(Call c) {
        JSONObject o = order(c, c.s("order_id"));
        if (state(o) != 3 && state(o) != 6) throw new Fail(BAD, "该订单暂不能评价");
        if (empty(c.s("content"))) throw new Fail(BAD, catalogue.getJSONObject("client_lang").getString("alert_goods_comment"));
        JSONObject target = null;
        for (JSONObject it : objects(o, "items")) if (it.getString("goods_id").equals(c.s("goods_id"))) target = it;
        if (target == null) throw new Fail(NOT_FOUND, "订单中没有这件商品");
        if (target.getIntValue("add_comment") >= 2) throw new Fail(BAD, "已经评价过了");
        comments.add(obj("id", nextId(), "goods_id", target.getString("goods_id"), "order_id", o.getString("order_id"),
                "uid", o.getString("uid"), "content", c.s("content"), "images", c.list("images"), "add_time", now("yyyy-MM-dd HH:mm")));
        target.put("add_comment", target.getIntValue("add_comment") + 1);
        int least = 2;
        for (JSONObject it : objects(o, "items")) least = Math.min(least, it.getIntValue("add_comment"));
        o.put("comment_status", least);
        o.put("comment_time", now("yyyy-MM-dd HH:mm:ss"));
        return "评价成功";
    }

    private Object orderCounts(Call c) {
        String uid = user(c).getString("uid");
        int liked = 0;
        for (String key : likes) if (key.startsWith(uid + "|")) liked++;
        return obj("wait_pay", myOrders(uid, 1).size(), "wait_shipping", myOrders(uid, 2).size(),
                "wait_comment", myOrders(uid, 3).size(), "wait_extra_money", myOrders(uid, 4).size(),
                "cart", String.valueOf(rowsOf(uid).size()), "like", String.valueOf(liked));
    }

    // ---- presale: deposit, then balance

    private JSONObject presaleGoods(Call c, int phase) {
        JSONObject g = goodsOr404(c.s("goods_id"));
        JSONObject presale = g.getJSONObject("presale");
        if (presale == null) throw new Fail(BAD, "该商品不是预售商品");
        if (presale.getIntValue("is_open") != phase) throw new Fail(BAD, phase == 1 ? "预订尚未开放" : "尾款支付尚未开始");
        return g;
    }

    private Object bookingGate(Call c) {
        JSONObject g = presaleGoods(c, 1);
        if (totalStock(g) == 0) throw new Fail(SHORT, g.getString("name") + " 已售罄");
        return "ok";
    }

    private Object bookPresale(Call c) {
        String uid = user(c).getString("uid");
        JSONObject g = presaleGoods(c, 1);
        JSONObject presale = g.getJSONObject("presale");
        int number = c.i("number");
        if (number < 1) throw new Fail(BAD, "请选择购买数量");
        int booked = number;
        for (JSONObject o : myOrders(uid, 0)) {
            JSONObject it = objects(o, "items").get(0);
            if (o.getBooleanValue("presale") && it.getString("goods_id").equals(g.getString("id"))) booked += it.getIntValue("goods_number");
        }
        if (booked > presale.getIntValue("booking_limit_num")) throw new Fail(BAD, "每人限购 " + presale.getString("booking_limit_num") + " 件");
        List<String> attrs = attrs(g, split(c.s("spe")), null);
        checkStock(g, attrs, number);
        moveStock(g, attrs, -number);
        List<JSONObject> items = new ArrayList<>();
        items.add(item(g, attrs, number, presale.getDoubleValue("presale_price")));
        items.get(0).put("shop_price", presale.getDoubleValue("final_price")); // the balance each, as the app reads it once the deposit is paid
        return prepay(newOrder(uid, items, null, c, money(presale.getDoubleValue("booking_price") * number), 0, true));
    }

    /** booking/fill shows the balance bill; booking/done fixes address and postage and opens the balance trade. */
    private Object balanceBill(Call c, boolean submit) {
        JSONObject o = order(c, c.s("order_id"));
        JSONObject g = presaleGoods(c, 2);
        JSONObject it = objects(o, "items").get(0);
        if (!o.getBooleanValue("presale") || o.getIntValue("pay_status") != 1 || !it.getString("goods_id").equals(g.getString("id"))) {
            throw new Fail(BAD, "该订单不需要支付尾款");
        }
        double balance = money(g.getJSONObject("presale").getDoubleValue("final_price") * it.getIntValue("goods_number"));
        double fee = g.getDoubleValue("shipping_fee");
        if (!submit) {
            JSONObject view = orderView(o);
            view.put("goods_amount", balance);
            view.put("shipping_fee", fee);
            view.put("order_amount", money(balance + fee));
            return view;
        }
        o.put("consignee", consignee(address(c, o.getString("uid")), c));
        o.put("shipping_fee", fee);
        o.put("order_amount", money(balance + fee));
        o.put("trade_sn", tradeSn());
        o.put("balance_sn", o.getString("trade_sn"));
        return prepay(o);
    }

    // ---- web pages the app opens in a WebView (goods detail, articles, topics, tracking)

    synchronized String page(String kind, String id) {
        if (kind.equals("goods") && goods.containsKey(id)) {
            JSONObject g = goods.get(id);
            List<String> lines = new ArrayList<>(Arrays.asList(g.getString("brief"), "¥" + price(g.getDoubleValue("price"))));
            for (Map.Entry<String, Object> e : g.getJSONObject("pro").entrySet()) lines.add(e.getKey() + "：" + e.getValue());
            return html(g.getString("name"), lines.toArray(new String[0]));
        }
        if (kind.equals("topic") && topics.containsKey(id)) {
            JSONObject t = topics.get(id);
            List<String> names = new ArrayList<>();
            for (String gid : t.getJSONArray("goods").toJavaList(String.class)) names.add(goods.get(gid).getString("name"));
            return html(t.getString("title"), t.getString("intro"), String.join("、", names));
        }
        if (kind.equals("eval")) {
            for (JSONObject e : evals) if (e.getString("eval_id").equals(id)) return html(e.getString("title"), e.getString("nick_name"), e.getString("text"));
        }
        if (kind.equals("kuaidi") && orders.containsKey(id)) {
            JSONObject o = orders.get(id);
            String[] steps = {"等待发货", "已发货，运输中", "已签收"};
            return html("物流信息", "订单 " + o.getString("order_sn"), steps[Math.min(2, o.getIntValue("shipping_status"))]);
        }
        return null;
    }

    private static String html(String title, String... lines) {
        StringBuilder sb = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                .append(title).append("</title></head><body><h3>").append(title).append("</h3>");
        for (String line : lines) sb.append("<p>").append(line).append("</p>");
        return sb.append("</body></html>").toString();
    }

    /** The picture's kind from its first bytes: png, gif or jpg. */
    static String imageType(byte[] b) {
        if (b.length > 3 && (b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G') return "png";
        return b.length > 2 && b[0] == 'G' && b[1] == 'I' && b[2] == 'F' ? "gif" : "jpg";
    }

    synchronized Upload uploaded(String path) {
        return uploads.get(path);
    }

    // ---- helpers

    static JSONObject obj(Object... keysAndValues) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < keysAndValues.length; i += 2) o.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return o;
    }

    static List<JSONObject> objects(JSONObject parent, String key) {
        JSONArray a = parent.getJSONArray(key);
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; a != null && i < a.size(); i++) out.add(a.getJSONObject(i));
        return out;
    }

    static <T> List<T> page(List<T> all, int page, int size) {
        int from = (Math.max(page, 1) - 1) * size;
        return from >= all.size() ? new ArrayList<T>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    static List<String> split(String csv) {
        List<String> out = new ArrayList<>();
        if (csv != null) for (String s : csv.split(",")) if (!s.trim().isEmpty()) out.add(s.trim());
        return out;
    }

    static String img(String name) {
        return BASE + "static/img/" + name + ".png";
    }

    static double money(double v) {
        return Math.round(v * 100) / 100.0;
    }

    static String price(double v) {
        return String.format(Locale.ROOT, "%.2f", v);
    }

    /** A number as the app's numeric strings want it: "10", "12.5". */
    static String num(double v) {
        return v == Math.rint(v) ? String.valueOf((long) v) : String.valueOf(money(v));
    }

    static int number(String s, int fallback) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    static String text(String s) {
        return s == null ? "" : s;
    }

    private String nextId() {
        return String.valueOf(++seq);
    }

    static String now(String pattern) {
        return new SimpleDateFormat(pattern, Locale.ROOT).format(new Date());
    }

    static String day(int offset) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date(System.currentTimeMillis() + offset * 86400000L));
    }

    static String weekday(String yyyyMMdd) {
        try {
            Date d = new SimpleDateFormat("yyyyMMdd", Locale.ROOT).parse(yyyyMMdd);
            return new SimpleDateFormat("EEEE", Locale.CHINA).format(d);
        } catch (java.text.ParseException e) {
            return "";
        }
    }

    static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02X", b));
            }
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static byte[] resource(String name) {
        try (InputStream in = Shop.class.getClassLoader().getResourceAsStream(name)) {
            if (in == null) throw new IllegalStateException("missing resource " + name);
            return readAll(in);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
