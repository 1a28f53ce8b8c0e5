// Stand-in for the portal server's home-module endpoint of the skin screens
// (com.lordavex.mobile.normal.skin.url.UrlPool: USER_FETCHMODEL "logic/getAppIndexMenu.do" of
// HomeActivity), which can't be had; the colleagues (getDeptUserInfo.do) are WebPlugins'. BackendServer hands it the requests it has no answer of its own for, with its lock held.
// State: the "homeModules" section of BackendServer.data() (parent module id -> MODULESHOWTYPE
// "0" list / "1" tiles, and MODULELLIST: MODULEID, MODULENAME, MODULETYPE "1" web page, MODULEURL,
// MODULEBGCOLOR, MODULEICONIMGURLFORANDROID, UNREADNUM, THIRD_APPID, OPENID) and the users.
// Answers have the backend's shape {"CODE","MESSAGE","DATA"}; CODE 2: token missing or expired.
//   getAppIndexMenu.do (ACCESSTOKEN, parentId)  the modules under that parent; CODE 1 for none
package portal.stub;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class HomeData {

    private HomeData() {
    }

    /** The answer of one of these endpoints (by its last path segment), or null. */
    @SuppressWarnings("unchecked")
    static Object answer(String name, Map<String, String> p) {
        switch (name) {
            case "getAppIndexMenu.do": {
                if (user(p) == null) return loggedOut();
                Map<String, Object> modules = (Map<String, Object>) BackendServer.data().get("homeModules");
                Object parent = modules == null ? null : modules.get(p.get("parentId"));
                if (parent == null) return result("1", "没有模块", new LinkedHashMap<String, Object>());
                return result("0", "成功", parent);
            }
            default:
                return null;
        }
    }

    private static String user(Map<String, String> p) {
        String token = p.get("ACCESSTOKEN");
        return token == null || token.isEmpty() ? null : BackendServer.userOfToken(token);
    }

    private static Map<String, Object> loggedOut() {
        return result("2", "登录信息无效，请重新登录", new LinkedHashMap<String, Object>());
    }

    private static Map<String, Object> result(String code, String message, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("CODE", code);
        m.put("MESSAGE", message);
        m.put("DATA", data);
        return m;
    }
}
