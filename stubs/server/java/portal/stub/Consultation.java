// Stand-in for the expert consultation service of the business web server (UrlPools.HOST_6 =
// "<business host>know/", the knowledge pages under "woApp/"), which can't be had. BackendServer
// hands it what it has no answer for. Its data is the "consultation" section of
// stubs/server/im_data.json (ImServer's seed, so ImServer.reset() restores it):
//   menus    position ("0" customer, "1" expert) -> the hall's tabs [{MENU_ID, MENU_TITLE,
//            MENU_TYPE "0" web page at MENU_URL | "1" the chat list, MENU_URL}]
//   pages    path -> HTML ({base} = the server's base URL): the tabs' pages, search, evaluation,
//            knowledge base
//   getMenuToApp(position, login_name) -> {MENU_LIST}; CODE 1 without a login name or for a
//            position that has no menus
package portal.stub;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public final class Consultation {

    private Consultation() {
    }

    /** The answer of a consultation endpoint (by its last path segment), or null when it is none. */
    static Object answer(String name, Map<String, String> p) {
        if (!"getMenuToApp".equals(name)) return null;
        Map<String, Object> out = new LinkedHashMap<>();
        Object menus = section("menus").get(p.get("position"));
        String login = p.get("login_name");
        if (login == null || login.isEmpty() || menus == null) {
            out.put("CODE", "1");
            out.put("MESSAGE", login == null || login.isEmpty() ? "未登录" : "没有菜单");
            out.put("DATA", new LinkedHashMap<>());
            return out;
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("MENU_LIST", menus);
        out.put("CODE", "0");
        out.put("MESSAGE", "成功");
        out.put("DATA", data);
        return out;
    }

    /** The page at the path (without the leading "/"; {base} not expanded), or null. */
    static String page(String rel) {
        Object page = section("pages").get(rel);
        return page == null ? null : page.toString();
    }

    private static Map<?, ?> section(String name) {
        Object c = ImServer.seed().get("consultation");
        Object s = c instanceof Map ? ((Map<?, ?>) c).get(name) : null;
        return s instanceof Map ? (Map<?, ?>) s : new HashMap<>();
    }
}
