// Stand-in for the partner's app-id service that the bellavan openwosdk SDK calls before it opens
// the partner's broadband app (OpenWoUtils, "打开我的宽带"; bellavan.bcinfo.com.openwosdk.net.URLs:
// <string openwo_host>service/appService/...), which can't be had. BackendServer hands it every
// request under PREFIX, with its own lock held. State: the "partner" section of BackendServer.data()
// (seeded from stubs/server/data.json, so reset() restores it): apps (appId -> appKey, appName) and
// accessLog (the records received). Answers have the SDK's shape {"code","message","data"}.
//   verifyAppId (POST appId, appKey, appType, sdkVersion, packageName, userId, uuId)
//       a known app id with its key: code "1", data {userToken, appName}; else code "0" and why
//   recordAccessLog/<userId>/<appType>/<uuId>/<path>/--/--/-- (GET): the record is kept, code "1"
package portal.stub;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class PartnerApp {

    static final String PREFIX = "apitest/service/appService/";
    private static final SecureRandom RANDOM = new SecureRandom();

    private PartnerApp() {
    }

    /** The answer to a request under PREFIX (the path after it), or null when there is none. */
    @SuppressWarnings("unchecked")
    static Object answer(String path, Map<String, String> p) {
        Map<String, Object> partner = (Map<String, Object>) BackendServer.data().get("partner");
        if (path.equals("verifyAppId")) {
            Map<String, Object> app = (Map<String, Object>) ((Map<String, Object>) partner.get("apps")).get(p.get("appId"));
            if (app == null) {
                return result("0", "应用appId不存在", null);
            }
            if (!String.valueOf(app.get("appKey")).equals(p.get("appKey"))) {
                return result("0", "应用appKey错误", null);
            }
            if (isEmpty(p.get("userId")) || isEmpty(p.get("uuId")) || isEmpty(p.get("packageName"))) {
                return result("0", "参数不完整", null);
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("userToken", token());
            data.put("appName", app.get("appName"));
            return result("1", "成功", data);
        }
        if (path.startsWith("recordAccessLog/")) {
            List<String> parts = Arrays.asList(path.substring("recordAccessLog/".length()).split("/"));
            if (parts.size() < 4) {
                return result("0", "参数不完整", null);
            }
            Map<String, Object> record = new LinkedHashMap<>();
            record.put("userId", parts.get(0));
            record.put("appType", parts.get(1));
            record.put("uuId", parts.get(2));
            record.put("path", parts.get(3));
            ((List<Object>) partner.get("accessLog")).add(record);
            return result("1", "成功", null);
        }
        return null;
    }

    /** A copy of the access log records received so far (userId, appType, uuId, path). */
    @SuppressWarnings("unchecked")
    public static List<Object> accessLog() {
        return new ArrayList<>((List<Object>) ((Map<String, Object>) BackendServer.data().get("partner")).get("accessLog"));
    }

    private static Map<String, Object> result(String code, String message, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("message", message);
        m.put("data", data == null ? new LinkedHashMap<String, Object>() : data);
        return m;
    }

    private static String token() {
        byte[] b = new byte[16];
        RANDOM.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
