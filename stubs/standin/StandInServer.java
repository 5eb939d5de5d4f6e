/*
 * Keeps all state in static maps and lists that start() clears and refills, while the JDK
 * HttpServer is created only on the first call, so a later start() resets the data but keeps the
 * same listener. Each request's body is read whole and parsed as JSON, with an empty body read as
 * {}; /float/page gets fixed HTML, and every other path goes through the synchronized answer().
 * Any exception becomes a code 500 body, and the HTTP status is 200 in every case. After login, a
 * token is looked up under "token" for /torsato/ paths and under "access_token" for the rest.
 * giftList() gives each player a copy of the shared gifts with their own received count and
 * status, which receive() checks before it lowers the shared count.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for the game's two servers on 127.0.0.1:18080: the TorsaTo login check and role
 * report under /torsato/, and the floating SDK's float, gift and page server under /float/.
 * Requests and answers are JSON; answers are {"code":0,"msg":"","data":...}. Only tokens that
 * /torsato/login issued are served.
 */
public class StandInServer {
    public static final String HOST = "http://127.0.0.1:18080";
    private static final long DAY = 24L * 60 * 60 * 1000;
    private static HttpServer server;
    private static Map<String, String> tokens;
    private static Set<String> players;
    private static Map<String, JSONObject> lastRoles;
    private static List<JSONObject> gifts;
    private static Map<String, Integer> received;
    private static Map<String, JSONArray> myGifts;

    /**
     * Starts serving once; each call starts again from fresh data.
     */
    public static synchronized void start() throws Exception {
        tokens = new HashMap<>();
        players = new HashSet<>();
        lastRoles = new HashMap<>();
        received = new HashMap<>();
        myGifts = new HashMap<>();
        gifts = new ArrayList<>();
        gifts.add(new JSONObject().put("id", 1).put("title", "新手礼包").put("desc", "金币x1000").put("value", "价值10元")
                .put("total", 100).put("current", 37).put("limit", 1).put("expireTime", System.currentTimeMillis() + 3 * DAY));
        gifts.add(new JSONObject().put("id", 2).put("title", "VIP礼包").put("desc", "钻石x100").put("value", "价值30元")
                .put("total", 50).put("current", 0).put("limit", 1).put("expireTime", -1));
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 18080), 0);
            server.createContext("/", StandInServer::handle);
            server.start();
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String type = "application/json";
        String out;
        try {
            Scanner scanner = new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A");
            JSONObject body = new JSONObject(scanner.hasNext() ? scanner.next() : "{}");
            if (path.equals("/float/page")) {
                type = "text/html";
                out = "<html><body><h3>个人中心</h3>"
                        + "<button onclick=\"floating.switchSubAccount(true)\">切换子账号</button>"
                        + "<button onclick=\"floating.switchSubAccount(false)\">退出子账号</button>"
                        + "</body></html>";
            } else {
                out = answer(path, body).toString();
            }
        } catch (Exception e) {
            out = "{\"code\":500,\"msg\":\"" + e.getClass().getSimpleName() + "\"}";
        }
        byte[] bytes = out.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream stream = exchange.getResponseBody()) {
            stream.write(bytes);
        }
    }

    private static synchronized JSONObject answer(String path, JSONObject body) throws Exception {
        if (path.equals("/torsato/login")) {
            return login(body);
        }
        String uid = tokens.get(body.optString(path.startsWith("/torsato/") ? "token" : "access_token"));
        if (uid == null) {
            return fail(401, "token未签发");
        }
        switch (path) {
            case "/torsato/role":
                lastRoles.put(uid, new JSONObject().put("roleId", body.optString("roleId")).put("roleName", body.optString("roleName")));
                return ok(null);
            case "/float/info":
                return ok(new JSONObject().put("url", HOST + "/float/page"));
            case "/float/gifts":
                return ok(new JSONArray(giftList(uid)));
            case "/float/my_gifts":
                return ok(myGifts.containsKey(uid) ? myGifts.get(uid) : new JSONArray());
            case "/float/receive":
                return receive(uid, body.optInt("gift_id"));
            case "/float/check_receive":
                int status = 1000;
                for (JSONObject gift : giftList(uid)) {
                    if (gift.getInt("status") == 1) {
                        status = 1001;
                    }
                }
                return ok(new JSONObject().put("status", status));
            default:
                return fail(404, "no such path " + path);
        }
    }

    /**
     * The uid is the account part of the UC sid "account-n"; every login issues a new token.
     */
    private static JSONObject login(JSONObject body) throws Exception {
        String sid = body.optString("token");
        if (sid.isEmpty()) {
            return fail(1, "登录校验失败：token为空");
        }
        String uid = sid.split("-")[0];
        String token = UUID.randomUUID().toString();
        tokens.put(token, uid);
        return ok(new JSONObject().put("uid", uid).put("username", uid).put("token", token)
                .put("isFirstLogin", players.add(uid)).putOpt("lastRole", lastRoles.get(uid))
                .put("title", "官方版上线").put("content", "请绑定账号，下载官方版继续游戏").put("pClose", 1)
                .put("pkgName", "com.misaza.dragon.official").put("url", HOST + "/float/official.apk"));
    }

    /**
     * Takes one from what is left and records the player's code.
     */
    private static JSONObject receive(String uid, int giftId) throws Exception {
        for (JSONObject gift : giftList(uid)) {
            if (gift.getInt("id") != giftId) {
                continue;
            }
            if (gift.getInt("current") == 0) {
                return fail(1002, "礼包已领完");
            }
            if (gift.getInt("status") == 0) {
                return fail(1003, "已领取过该礼包");
            }
            gifts.get(giftId - 1).put("current", gift.getInt("current") - 1);
            received.put(uid + "/" + giftId, gift.getInt("received") + 1);
            if (!myGifts.containsKey(uid)) {
                myGifts.put(uid, new JSONArray());
            }
            myGifts.get(uid).put(new JSONObject(gift, new String[]{"id", "title", "value", "expireTime"})
                    .put("code", "GIFT" + UUID.randomUUID().toString().substring(0, 8)));
            return ok(new JSONArray(giftList(uid)));
        }
        return fail(1004, "没有该礼包");
    }

    /**
     * The gifts as this player sees them: status 1 while one is left and under the player's limit.
     */
    private static List<JSONObject> giftList(String uid) throws Exception {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject gift : gifts) {
            Integer count = received.get(uid + "/" + gift.getInt("id"));
            JSONObject item = new JSONObject(gift.toString()).put("received", count == null ? 0 : count);
            list.add(item.put("status", gift.getInt("current") > 0 && item.getInt("received") < gift.getInt("limit") ? 1 : 0));
        }
        return list;
    }

    private static JSONObject fail(int code, String msg) throws Exception {
        return new JSONObject().put("code", code).put("msg", msg);
    }

    private static JSONObject ok(Object data) throws Exception {
        return new JSONObject().put("code", 0).put("msg", "").putOpt("data", data);
    }
}
