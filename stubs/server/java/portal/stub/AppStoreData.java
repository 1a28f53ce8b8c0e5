// Stand-in for the portal server's app store endpoints (com.lordavex.mobile.qixin.discovery app
// store screens and InstallReceiver), which can't be had. Seeded from the "appStore" section of
// stubs/server/data.json: "apps" (the store) and "userApps" (USERID -> the apps the user enabled,
// with the version last reported and the user's OPENID for that app). Endpoints, by IFCODE of
// entity|logic/adaptor.do unless named otherwise (all carry ATOK):
//   app_appList -> [app]              app_recommendApp -> [app with a BANNERIMG]
//   app_searchApp(appName) -> [app whose name or alias holds it]
//   app_appDetailInfo(appId) -> app with APPDETAILIMGS and the user's OPENID ("" = not enabled)
//   ifMyAppList -> [the user's apps, with NEEDUPDATES "1" when the store has a newer version]
//   ifAddUserAppVersion(APPID) enables the app (or records its install) at the store's version;
//   ifUpUserAppVersion(APPID) records an update to the store's version
//   oauth/openApp.do(AppID, user_id = LOGINNAME) -> the signed hand-off for an enabled app:
//     {OPENID, accessToken, openToken, Timestamp, Nonce, Signature, Echostr}, where Signature is
//     the SHA-1 (hex) of the app's secret, Timestamp and Nonce sorted and joined
//   oauth/checkOpenToken.do(openToken) -> the same for a token still valid; CODE "2" without a
//     token, "3" for one unknown, expired or whose app the user no longer has
package portal.stub;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class AppStoreData {

    /** How long an open token stays valid. */
    private static final long OPEN_TOKEN_LIFETIME_MS = 2 * 60 * 60 * 1000L;
    private static final SecureRandom RANDOM = new SecureRandom();

    private AppStoreData() {
    }

    static Object answer(String name, Map<String, String> p) {
        if ("openApp.do".equals(name)) return openApp(p);
        if ("checkOpenToken.do".equals(name)) return checkOpenToken(p);
        if (!"adaptor.do".equals(name)) return null;
        String code = p.get("IFCODE");
        if (code == null) return null;
        switch (code) {
            case "app_appList":
            case "app_recommendApp":
            case "app_searchApp":
            case "app_appDetailInfo":
            case "ifMyAppList":
            case "ifAddUserAppVersion":
            case "ifUpUserAppVersion":
                break;
            default:
                return null;
        }
        String userId = Discovery.user(p);
        if (userId == null) return Discovery.loggedOut();
        switch (code) {
            case "app_appList": return Discovery.ok(appList(null));
            case "app_recommendApp": return Discovery.ok(recommended());
            case "app_searchApp": return search(p.get("appName"));
            case "app_appDetailInfo": return detail(userId, p.get("appId"));
            case "ifMyAppList": return Discovery.ok(myApps(userId));
            case "ifAddUserAppVersion": return report(userId, p.get("APPID"), "启用成功");
            default: return report(userId, p.get("APPID"), "更新成功");
        }
    }

    // ------------------------------------------------------------------ store

    private static List<Object> apps() {
        return Discovery.listIn(Discovery.section("appStore"), "apps");
    }

    private static Map<String, Object> app(String appId) {
        for (Object o : apps()) {
            Map<String, Object> a = BackendServer.map(o);
            if (Discovery.str(a.get("APPID")).equals(appId)) return a;
        }
        return null;
    }

    /** The fields of an app the lists show (not its secret nor its screenshots). */
    private static Map<String, Object> listItem(Map<String, Object> a) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : a.entrySet()) {
            if (!"SECRET".equals(e.getKey()) && !"APPDETAILIMGS".equals(e.getKey())) {
                m.put(e.getKey(), Discovery.str(e.getValue()));
            }
        }
        return m;
    }

    private static List<Object> appList(String keyword) {
        List<Object> out = new ArrayList<>();
        for (Object o : apps()) {
            Map<String, Object> a = BackendServer.map(o);
            if (keyword == null || matches(a, keyword)) out.add(listItem(a));
        }
        return out;
    }

    private static boolean matches(Map<String, Object> a, String keyword) {
        String k = keyword.trim().toLowerCase();
        return Discovery.str(a.get("APPNAME")).toLowerCase().contains(k)
                || Discovery.str(a.get("APPALIAS")).toLowerCase().contains(k);
    }

    private static List<Object> recommended() {
        List<Object> out = new ArrayList<>();
        for (Object o : apps()) {
            Map<String, Object> a = BackendServer.map(o);
            if (!Discovery.str(a.get("BANNERIMG")).isEmpty()) out.add(listItem(a));
        }
        return out;
    }

    private static Object search(String appName) {
        if (appName == null || appName.trim().isEmpty()) {
            return Discovery.result("1", "请输入应用名称", new ArrayList<Object>());
        }
        return Discovery.ok(appList(appName));
    }

    private static Object detail(String userId, String appId) {
        Map<String, Object> a = app(appId);
        if (a == null) return Discovery.result("1", "应用不存在", null);
        Map<String, Object> d = listItem(a);
        Map<String, Object> imgs = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : BackendServer.map(a.get("APPDETAILIMGS")).entrySet()) {
            imgs.put(e.getKey(), Discovery.str(e.getValue()));
        }
        d.put("APPDETAILIMGS", imgs);
        Map<String, Object> mine = userApp(userId, appId);
        d.put("OPENID", mine == null ? "" : Discovery.str(mine.get("OPENID")));
        return Discovery.ok(d);
    }

    // ------------------------------------------------------------------ the user's apps

    private static List<Object> userApps(String userId) {
        return Discovery.listIn(Discovery.mapIn(Discovery.section("appStore"), "userApps"), userId);
    }

    private static Map<String, Object> userApp(String userId, String appId) {
        for (Object o : userApps(userId)) {
            Map<String, Object> u = BackendServer.map(o);
            if (Discovery.str(u.get("APPID")).equals(appId)) return u;
        }
        return null;
    }

    private static List<Object> myApps(String userId) {
        List<Object> out = new ArrayList<>();
        for (Object o : userApps(userId)) {
            Map<String, Object> u = BackendServer.map(o);
            Map<String, Object> a = app(Discovery.str(u.get("APPID")));
            if (a == null) continue;
            Map<String, Object> m = listItem(a);
            boolean newer = Discovery.compareVersion(Discovery.str(a.get("VERSIONCODE")), Discovery.str(u.get("VERSION"))) > 0;
            m.put("NEEDUPDATES", newer ? "1" : "0");
            m.put("OPENID", Discovery.str(u.get("OPENID")));
            out.add(m);
        }
        return out;
    }

    /** Enable / install / update: the user now has the app at the store's version. */
    private static Object report(String userId, String appId, String message) {
        Map<String, Object> a = appId == null ? null : app(appId);
        if (a == null) return Discovery.result("1", "应用不存在", null);
        Map<String, Object> u = userApp(userId, appId);
        if (u == null) {
            u = new LinkedHashMap<>();
            u.put("APPID", appId);
            u.put("OPENID", openId(userId, appId));
            userApps(userId).add(u);
        }
        u.put("VERSION", Discovery.str(a.get("VERSIONCODE")));
        return Discovery.result("0", message, null);
    }

    private static String openId(String userId, String appId) {
        return hex(digest("MD5", "openid:" + appId + ":" + userId)).substring(0, 24);
    }

    // ------------------------------------------------------------------ hand-off to the app

    private static Object openApp(Map<String, String> p) {
        String userId = Discovery.user(p);
        if (userId == null) return Discovery.loggedOut();
        String appId = p.get("AppID");
        Map<String, Object> a = appId == null ? null : app(appId);
        if (a == null) return Discovery.result("1", "应用不存在", null);
        String loginName = p.get("user_id");
        if (loginName != null && !loginName.equals(loginNameOf(userId))) {
            return Discovery.result("1", "用户信息不符", null);
        }
        Map<String, Object> u = userApp(userId, appId);
        if (u == null) return Discovery.result("1", "请先启用该应用", null);
        String token = hex(random(16));
        Map<String, Object> t = new LinkedHashMap<>();
        t.put("APPID", appId);
        t.put("USERID", userId);
        t.put("EXPIRES", System.currentTimeMillis() + OPEN_TOKEN_LIFETIME_MS);
        Discovery.mapIn(Discovery.section("appStore"), "openTokens").put(token, t);
        return Discovery.ok(handOff(a, Discovery.str(u.get("OPENID")), token));
    }

    private static Object checkOpenToken(Map<String, String> p) {
        String token = p.get("openToken");
        if (token == null || token.isEmpty()) return Discovery.result("2", "请先获取应用授权", null);
        Map<String, Object> tokens = Discovery.mapIn(Discovery.section("appStore"), "openTokens");
        Object found = tokens.get(token);
        Map<String, Object> t = found == null ? null : BackendServer.map(found);
        if (t == null || ((Number) t.get("EXPIRES")).longValue() < System.currentTimeMillis()) {
            if (t != null) tokens.remove(token);
            return Discovery.result("3", "授权已失效，请重新打开应用", null);
        }
        String appId = Discovery.str(t.get("APPID"));
        Map<String, Object> u = userApp(Discovery.str(t.get("USERID")), appId);
        Map<String, Object> a = app(appId);
        if (u == null || a == null) {
            tokens.remove(token);
            return Discovery.result("3", "授权已失效，请重新打开应用", null);
        }
        return Discovery.ok(handOff(a, Discovery.str(u.get("OPENID")), token));
    }

    private static Map<String, Object> handOff(Map<String, Object> a, String openId, String token) {
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        String nonce = hex(random(8));
        String[] parts = {Discovery.str(a.get("SECRET")), timestamp, nonce};
        Arrays.sort(parts);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("OPENID", openId);
        d.put("accessToken", token);
        d.put("openToken", token);
        d.put("Timestamp", timestamp);
        d.put("Nonce", nonce);
        d.put("Signature", hex(digest("SHA-1", String.join("", parts))));
        d.put("Echostr", hex(random(8)));
        return d;
    }

    private static String loginNameOf(String userId) {
        for (Object o : BackendServer.list(BackendServer.data().get("users"))) {
            Map<String, Object> u = BackendServer.map(o);
            if (userId.equals(Discovery.str(u.get("USERID")))) return Discovery.str(u.get("LOGINNAME"));
        }
        return "";
    }

    private static byte[] random(int n) {
        byte[] b = new byte[n];
        RANDOM.nextBytes(b);
        return b;
    }

    private static byte[] digest(String algorithm, String text) {
        try {
            return MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }
}
