// Stand-in for the portal server's unified search and the open tokens of its own services (the
// search ports, the document entry page), which can't be had. State: the "search" section of
// BackendServer.data() (seeded from stubs/server/data.json, so reset() restores it):
//   serviceApps: AppID -> {APPNAME}: the portal's own services that take an open token
//   ports: the search ports, each {KIND ("menus" | "apps"), APPID (a service app), APPNAME (the
//     group's title), RANK_ID}; tokens: the open tokens issued, token -> {APPID, USERID, EXPIRES}
// Endpoints:
//   logic/getThirdAppSearchUrl.do(ATOK, SEARCH_ID) -> {SEARCH_ID, SEARURLS: [{PORT_URL, APPID,
//     APPNAME, RANK_ID}]}
//   oauth/openApp.do(AppID = a service app, ACCESSTOKEN, moduleId) -> {accessToken, openToken,
//     moduleId}; other AppIDs are the app store's (AppStoreData)
//   search/<KIND>.do(ACCESSTOKEN = an open token of the port's app, KEYWORDS = JSON array of words,
//     SEARCH_ID) -> {SEARCH_ID, RESULT_INFO: [{RESULT_ID, RESULT_TITLE, RESULT_CONTENT,
//     RESULT_ANDROID_ICON, RESULT_TYPE, RESULT_HTML_URL, RESULT_PARAMS, APPID}]}: "menus" the menus
//     (section menus) the user sees whose name holds every word, by their MENU_TYPE; "apps" the
//     store's apps (section appStore) whose name or alias holds them, type 2 (a third-party app)
// Answers have the backend's shape {"CODE","MESSAGE","DATA"}: 0 done, 1 refused, 2 not logged in.
package portal.stub;

import static portal.stub.BackendServer.list;
import static portal.stub.BackendServer.map;
import static portal.stub.Discovery.result;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Search {

    static final String PORTS = "search/";
    private static final long TOKEN_LIFETIME_MS = 2 * 60 * 60 * 1000L;
    private static final List<String> MENU_TYPES = Arrays.asList("0", "1", "2", "3", "5", "7");
    private static final SecureRandom RANDOM = new SecureRandom();

    private Search() {
    }

    /** The answer of a search endpoint (by its path without the leading "/"), or null when it serves none. */
    static Object answer(String rel, Map<String, String> p) {
        String name = rel.substring(rel.lastIndexOf('/') + 1);
        synchronized (Search.class) {
            if ("getThirdAppSearchUrl.do".equals(name)) return searchUrls(p);
            if ("openApp.do".equals(name) && serviceApps().containsKey(String.valueOf(p.get("AppID")))) return openApp(p);
            if (rel.startsWith(PORTS)) return search(name.replace(".do", ""), p);
            return null;
        }
    }

    /** USERID of a valid open token of the service app, or null. */
    static String userOfOpenToken(String token, String appId) {
        synchronized (Search.class) {
            Map<String, Object> t = token == null ? null : map(tokens().get(token));
            if (t == null || t.isEmpty() || ((Number) t.get("EXPIRES")).longValue() < System.currentTimeMillis()
                    || (appId != null && !appId.equals(t.get("APPID")))) {
                return null;
            }
            return String.valueOf(t.get("USERID"));
        }
    }

    // ------------------------------------------------------------------ endpoints

    private static Object searchUrls(Map<String, String> p) {
        if (BackendServer.userOfToken(String.valueOf(p.get("ATOK"))) == null) return result("2", "登录信息无效，请重新登录", null);
        List<Object> urls = new ArrayList<>();
        for (Object o : list(section().get("ports"))) {
            Map<String, Object> port = map(o);
            Map<String, Object> url = new LinkedHashMap<>();
            url.put("PORT_URL", BackendServer.baseUrl() + PORTS + port.get("KIND") + ".do");
            url.put("APPID", port.get("APPID"));
            url.put("APPNAME", port.get("APPNAME"));
            url.put("RANK_ID", port.get("RANK_ID"));
            urls.add(url);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("SEARCH_ID", p.get("SEARCH_ID"));
        data.put("SEARURLS", urls);
        return result("0", "成功", data);
    }

    private static Object openApp(Map<String, String> p) {
        String userId = BackendServer.userOfToken(String.valueOf(p.get("ACCESSTOKEN")));
        if (userId == null) return result("2", "登录信息无效，请重新登录", null);
        byte[] bytes = new byte[16];
        RANDOM.nextBytes(bytes);
        StringBuilder token = new StringBuilder();
        for (byte b : bytes) token.append(String.format("%02x", b));
        Map<String, Object> t = new LinkedHashMap<>();
        t.put("APPID", p.get("AppID"));
        t.put("USERID", userId);
        t.put("EXPIRES", System.currentTimeMillis() + TOKEN_LIFETIME_MS);
        tokens().put(token.toString(), t);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("accessToken", token.toString());
        data.put("openToken", token.toString());
        data.put("moduleId", p.get("moduleId") == null ? "" : p.get("moduleId"));
        return result("0", "成功", data);
    }

    private static Object search(String kind, Map<String, String> p) {
        Map<String, Object> port = null;
        for (Object o : list(section().get("ports"))) {
            if (kind.equals(map(o).get("KIND"))) port = map(o);
        }
        if (port == null) return null;
        String userId = userOfOpenToken(p.get("ACCESSTOKEN"), String.valueOf(port.get("APPID")));
        if (userId == null) return result("2", "授权已失效，请重新搜索", null);
        List<String> words = new ArrayList<>();
        Object keywords;
        try {
            keywords = Json.parse(String.valueOf(p.get("KEYWORDS")));
        } catch (RuntimeException e) {
            keywords = null;
        }
        if (!(keywords instanceof List)) return result("1", "关键字格式错误", null);
        for (Object w : list(keywords)) {
            if (!String.valueOf(w).trim().isEmpty()) words.add(String.valueOf(w).trim());
        }
        List<Object> rows = new ArrayList<>();
        if (!words.isEmpty()) {
            if ("menus".equals(kind)) {
                searchMenus(words, userId, rows);
            } else {
                searchApps(words, rows);
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("SEARCH_ID", p.get("SEARCH_ID"));
        data.put("RESULT_INFO", rows);
        return result("0", "成功", data);
    }

    private static void searchMenus(List<String> words, String userId, List<Object> rows) {
        for (Map.Entry<String, Object> e : map(map(BackendServer.data().get("menus")).get("items")).entrySet()) {
            Map<String, Object> menu = map(e.getValue());
            String type = String.valueOf(menu.get("MENU_TYPE"));
            String name = String.valueOf(menu.get("MENU_NAME"));
            boolean visible = !menu.containsKey("USERS") || list(menu.get("USERS")).contains(userId);
            if (!visible || !MENU_TYPES.contains(type) || str(menu.get("MENU_HTML_URL")).isEmpty() || !holdsAll(name, words)) {
                continue;
            }
            rows.add(row(e.getKey(), name, "", str(menu.get("ANDROID_IOCN1")).isEmpty() ? menu.get("ANDROID_IOCN2") : menu.get("ANDROID_IOCN1"),
                    type, menu.get("MENU_HTML_URL"), menu.get("MENU_PARAMS"), menu.get("APPID")));
        }
    }

    private static void searchApps(List<String> words, List<Object> rows) {
        for (Object o : list(map(BackendServer.data().get("appStore")).get("apps"))) {
            Map<String, Object> app = map(o);
            if (!holdsAll(str(app.get("APPNAME")) + " " + str(app.get("APPALIAS")), words)) continue;
            rows.add(row(app.get("APPID"), app.get("APPNAME"), app.get("APPINSTRUCTION"), app.get("APPICONIMG"),
                    "2", app.get("APPID"), "", app.get("APPID")));
        }
    }

    private static Map<String, Object> row(Object id, Object title, Object content, Object icon, String type,
                                           Object url, Object params, Object appId) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("RESULT_ID", str(id));
        r.put("RESULT_TITLE", str(title));
        r.put("RESULT_CONTENT", str(content));
        r.put("RESULT_ANDROID_ICON", str(icon));
        r.put("RESULT_TYPE", type);
        r.put("RESULT_HTML_URL", str(url));
        r.put("RESULT_PARAMS", str(params));
        r.put("APPID", str(appId));
        return r;
    }

    // ------------------------------------------------------------------ helpers

    private static boolean holdsAll(String text, List<String> words) {
        for (String w : words) {
            if (!text.toLowerCase().contains(w.toLowerCase())) return false;
        }
        return true;
    }

    private static Map<String, Object> section() {
        return map(BackendServer.data().get("search"));
    }

    private static Map<String, Object> serviceApps() {
        return map(section().get("serviceApps"));
    }

    private static Map<String, Object> tokens() {
        return Discovery.mapIn(section(), "tokens");
    }

    private static String str(Object o) {
        return o == null ? "" : String.valueOf(o);
    }
}
