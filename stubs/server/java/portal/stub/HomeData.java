// Stand-in for the portal server's colleague endpoint of the skin screens
// (com.lordavex.mobile.normal.skin.url.UrlPool: GetDeptUserInfo "logic/getDeptUserInfo.do" of
// NextWebViewActivity), which can't be had. BackendServer hands it the requests it has no answer of
// its own for (and portal.stub.MainMenus none either, which serves the home modules of HomeActivity,
// USER_FETCHMODEL "logic/getAppIndexMenu.do"), with its lock held. State: the users of
// BackendServer.data(). Answers have the backend's shape {"CODE","MESSAGE","DATA"}; CODE 2: token
// missing or expired.
//   getDeptUserInfo.do (ACCESSTOKEN)            the colleagues: USERID, LOGINNAME, FULLNAME,
//                                               EMAIL, LOGINPHONE of every active user
package portal.stub;

import java.util.ArrayList;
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
            case "getDeptUserInfo.do": {
                if (user(p) == null) return loggedOut();
                List<Object> out = new ArrayList<>();
                for (Object o : (List<Object>) BackendServer.data().get("users")) {
                    Map<String, Object> u = (Map<String, Object>) o;
                    if (!"0".equals(String.valueOf(u.get("STATE")))) continue;
                    Map<String, Object> m = new LinkedHashMap<>();
                    for (String k : new String[]{"USERID", "LOGINNAME", "FULLNAME", "EMAIL", "LOGINPHONE"}) {
                        m.put(k, String.valueOf(u.get(k)));
                    }
                    out.add(m);
                }
                return result("0", "成功", out);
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
