// Stand-in for the portal server's third-party sign-in (UrlPool.JUDGE_THIRD_PLATFORM
// "oauth/thirdUid.do") and account binding (UrlPool.bindQmUsers "oauth/bindQMUsers.do"), which can't
// be had. It keeps which portal user each open id of a platform ("weibo", "qq", "WX": the names
// LoginActivity sends) is bound to: a bound open id gets that user's tokens, an unbound one is
// answered CODE 1 / ERROR_CODE 10020 (LoginActivity then opens BindAccountActivity); binding takes
// the account and its password in the signed, AES-encrypted form of the password login. The
// bindings are seeded from "thirdParty" in stubs/server/data.json and live in BackendServer.data(),
// so BackendServer.reset() restores them. BackendServer calls it with its own lock held.
package portal.stub;

import static portal.stub.BackendServer.list;
import static portal.stub.BackendServer.map;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;

public final class ThirdPartyBinding {

    private ThirdPartyBinding() {
    }

    // ------------------------------------------------------------------ state for tests

    /** USERID that the platform's open id is bound to, or null. */
    public static synchronized String boundUser(String platform, String openId) {
        Map<String, Object> b = binding(platform, openId);
        return b == null ? null : String.valueOf(b.get("USERID"));
    }

    // ------------------------------------------------------------------ endpoints

    /**
     * thirdUid.do (atCode, response_type, appId, appSecret, thirdId, thirdName, headURL, category):
     * tokens of the user the open id is bound to, or 10020 when it is bound to none.
     */
    static synchronized Object judge(Map<String, String> p) {
        Object bad = BackendServer.checkApp(p.get("appId"), p.get("appSecret"));
        if (bad != null) return bad;
        Map<String, Object> b = binding(p.get("thirdName"), p.get("thirdId"));
        if (b == null) {
            return fail("该第三方账号尚未绑定门户账号", "10020");
        }
        Map<String, Object> user = userById(String.valueOf(b.get("USERID")));
        if (user == null) {
            return fail("绑定的账号不存在", "10020");
        }
        if ("-1".equals(String.valueOf(user.get("STATE")))) {
            return fail(String.valueOf(user.get("STATEDESC")), "10007");
        }
        return ok(BackendServer.issueTokens(String.valueOf(user.get("USERID"))));
    }

    /**
     * bindQMUsers.do (appId, _data, signature, timestamp, nonce): _data is the AES-encrypted JSON
     * {user_id, password, openId, third_name, gender, name, headURL}, signed as the password login
     * is; the account's password binds the open id to it. 10021: already bound to this account.
     */
    static synchronized Object bind(Map<String, String> p) {
        Map<String, Object> app = map(BackendServer.data().get("app"));
        if (!String.valueOf(app.get("appId")).equals(p.get("appId"))) {
            return fail("应用标识或密钥错误", "10008");
        }
        String body = p.get("_data");
        String signature = p.get("signature");
        if (body == null || signature == null) {
            return fail("缺少签名参数", "10001");
        }
        String expected = BackendServer.md5Hex(BackendServer.sortedBase64(p.get("timestamp") + p.get("nonce") + app.get("token") + body));
        if (!expected.equalsIgnoreCase(signature)) {
            return fail("签名错误", "10003");
        }
        Map<String, Object> req;
        try {
            req = map(Json.parse(BackendServer.aes(Cipher.DECRYPT_MODE, body)));
        } catch (RuntimeException e) {
            return fail("数据无法解密", "10004");
        }
        Map<String, Object> user = BackendServer.userByLoginName(String.valueOf(req.get("user_id")));
        if (user == null || !BackendServer.passwordMatches(String.valueOf(user.get("password")), String.valueOf(req.get("password")))) {
            return fail("用户名或密码错误", "10002");
        }
        if ("-1".equals(String.valueOf(user.get("STATE")))) {
            return fail(String.valueOf(user.get("STATEDESC")), "10007");
        }
        String platform = String.valueOf(req.get("third_name"));
        String openId = String.valueOf(req.get("openId"));
        String userId = String.valueOf(user.get("USERID"));
        Map<String, Object> b = binding(platform, openId);
        if (b != null) {
            return userId.equals(String.valueOf(b.get("USERID")))
                    ? fail("该第三方账号已绑定此账号", "10021")
                    : fail("该第三方账号已绑定其他账号", "10022");
        }
        // one open id per platform and account: a new one takes the old one's place
        for (Iterator<Object> it = bindings().iterator(); it.hasNext(); ) {
            Map<String, Object> old = map(it.next());
            if (platform.equals(old.get("platform")) && userId.equals(String.valueOf(old.get("USERID")))) {
                it.remove();
            }
        }
        Map<String, Object> added = new LinkedHashMap<>();
        added.put("platform", platform);
        added.put("openId", openId);
        added.put("USERID", userId);
        added.put("name", String.valueOf(req.get("name")));
        added.put("headURL", String.valueOf(req.get("headURL")));
        bindings().add(added);
        return ok(new LinkedHashMap<>());
    }

    // ------------------------------------------------------------------ helpers

    private static Map<String, Object> binding(String platform, String openId) {
        if (platform == null || openId == null || openId.isEmpty()) return null;
        for (Object o : bindings()) {
            Map<String, Object> b = map(o);
            if (platform.equals(b.get("platform")) && openId.equals(b.get("openId"))) return b;
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static List<Object> bindings() {
        Map<String, Object> section = map(BackendServer.data().computeIfAbsent("thirdParty", k -> new LinkedHashMap<String, Object>()));
        Object list = section.get("bindings");
        if (!(list instanceof List)) {
            list = new ArrayList<Object>();
            section.put("bindings", list);
        }
        return (List<Object>) list;
    }

    private static Map<String, Object> userById(String userId) {
        for (Object o : list(BackendServer.data().get("users"))) {
            Map<String, Object> u = map(o);
            if (userId.equals(String.valueOf(u.get("USERID")))) return u;
        }
        return null;
    }

    private static Map<String, Object> ok(Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("CODE", "0");
        m.put("MESSAGE", "成功");
        m.put("DATA", data);
        return m;
    }

    private static Map<String, Object> fail(String message, String errorCode) {
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("ERROR_CODE", errorCode);
        d.put("ERROR_DESC", message);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("CODE", "1");
        m.put("MESSAGE", message);
        m.put("DATA", d);
        return m;
    }
}
