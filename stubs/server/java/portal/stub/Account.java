// Stand-in for the portal server's account endpoints that the settings screens call
// (normal.skin.activity.setting.*, tab.SettingFragment, unicom.jl.rich.activity.AccountManage.*:
// UrlPool.UpUserInfo, SETTING_ICON, SETNEWPASSWORD_URL_NORMAL / _SPECIAL, QUESTION_POSt_URL,
// SYSTEM_LOGOUT, "ifCheckUserPwd.do",
// "findBindCheckSMSCode.do", UrlPools.CHANGE_SECURITY_QUESTION_*), which can't be had.
// BackendServer hands it the requests it has no answer of its own for (answer) and the avatar
// upload and avatar files (handles / handle); skin packages are portal.stub.Skins'. The state lives
// in BackendServer.data(): the users (QQ, WECHAT, SECURITYLEVEL, HEADIMGURL, LOGINPHONE, password,
// UPDPWDTIME), and the "account" section of stubs/server/data.json: securityQuestions (the
// questions to choose from), securityAnswers (USERID -> [{questionId, answer}]), feedback (kept),
// avatars (uploaded pictures, Base64). The personal centre's rows are menus of portal.stub.MainMenus.
// Answers have the backend's shape {"CODE","MESSAGE","DATA"}: 0 done, 1 refused, 2 not logged in.
//   updUserInfo(ACCESSTOKEN, QQ, WECHAT, securityLevel 1 public / 2 followed / 3 self)
//   loadPortrait?ACCESSTOKEN=…& (multipart file headImg) -> {HEADIMGURL}; served at avatar/<name>
//   upUserPwd / updateUserPwd(ACCESSTOKEN, oldPassword, newPassword)   as pw_encode names them
//   ifCheckUserPwd(ACCESSTOKEN, password)
//   findBindCheckSMSCode(ACCESSTOKEN, LOGINPHONE = the new number, verifyCode)   SMS code: SmsCodes
//   getSecurityQuestion(userName)   the user's three questions; userName "" = all questions
//   adaptor.do IFCODE=ifCheckUserSecurityAnswer / ifupUserSecurityAnswer
//       (ACCESSTOKEN, userSecurityAnswers = [{"questionId","answer"}, …])
//   addFeedback(ACCESSTOKEN, feedbackContent)
//   cancelLationAction(ACCESSTOKEN)   the token ends
// A changed password is kept in the form the app sent it in ("md5:<hex>", "sha1:<base64>" or
// plain), so the next login must send the new one (BackendServer.passwordMatches asks here).
package portal.stub;

import static portal.stub.BackendServer.list;
import static portal.stub.BackendServer.map;
import static portal.stub.BackendServer.result;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.crypto.Cipher;

public final class Account {

    /** Prefix of a password kept as the MD5 hex the app sent. */
    static final String MD5 = "md5:";
    /** Prefix of a password kept as the SHA-1 Base64 the app sent. */
    static final String SHA1 = "sha1:";
    /** Path prefix of uploaded avatars. */
    static final String AVATARS = "avatar/";
    static final String UPLOAD = "loadPortrait.do";
    /** The three questions each user answers. */
    static final int QUESTIONS = 3;

    private Account() {
    }

    // ------------------------------------------------------------------ state for tests

    /** The user with that login name, as stored (a live map), or null. */
    public static Map<String, Object> user(String loginName) {
        synchronized (Account.class) {
            for (Object o : list(BackendServer.data().get("users"))) {
                Map<String, Object> u = map(o);
                if (loginName.equals(u.get("LOGINNAME"))) return u;
            }
            return null;
        }
    }

    /** The bytes of an uploaded avatar by its URL, or null. */
    public static byte[] avatar(String url) {
        synchronized (Account.class) {
            String b64 = url == null ? null : (String) avatars().get(url.substring(url.lastIndexOf('/') + 1));
            return b64 == null ? null : Base64.getDecoder().decode(b64);
        }
    }

    /** The feedback kept so far: [{USERID, CONTENT, TIME}]. */
    public static List<Object> feedback() {
        synchronized (Account.class) {
            return new ArrayList<>(list(section().get("feedback")));
        }
    }

    /** The stored answers of a user: [{questionId, answer}]. */
    public static List<Object> securityAnswers(String userId) {
        synchronized (Account.class) {
            return new ArrayList<>(list(map(section().get("securityAnswers")).get(userId)));
        }
    }

    // ------------------------------------------------------------------ dispatch

    /** True when BackendServer should hand the request (path without the leading "/") here. */
    static boolean handles(String rel) {
        return rel.startsWith(AVATARS) || rel.endsWith(UPLOAD);
    }

    /** The avatar upload (multipart) and the avatar files. */
    static void handle(HttpExchange ex, String rel) throws IOException {
        try {
            if (rel.startsWith(AVATARS)) {
                byte[] bytes;
                synchronized (Account.class) {
                    String b64 = (String) avatars().get(rel.substring(AVATARS.length()));
                    bytes = b64 == null ? null : Base64.getDecoder().decode(b64);
                }
                if (bytes == null) {
                    FriendCircle.send(ex, 404, "text/plain;charset=UTF-8", ("no file " + rel).getBytes(StandardCharsets.UTF_8));
                } else {
                    FriendCircle.send(ex, 200, "image/jpeg", bytes);
                }
                return;
            }
            Map<String, String> p = new LinkedHashMap<>();
            Map<String, byte[]> files = new TreeMap<>();
            FriendCircle.form(ex.getRequestURI().getRawQuery(), p);
            FriendCircle.readBody(ex, p, files);
            String token = p.get("ACCESSTOKEN");
            String userId = token == null ? null : BackendServer.userOfToken(token);
            Object answer;
            synchronized (Account.class) {
                answer = userId == null ? loggedOut() : portrait(userId, files.get("headImg"));
            }
            String base = BackendServer.baseUrl();
            FriendCircle.send(ex, 200, "application/json;charset=UTF-8", Json.write(answer,
                    s -> base == null ? s : s.replace("{base}", base)).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    /**
     * The answer of an account endpoint (by its last path segment), then of a skin endpoint, or
     * null. Called by BackendServer with its lock held.
     */
    static Object answer(String name, Map<String, String> p) {
        synchronized (Account.class) {
            Object a = account(name, p);
            return a != null ? a : Skins.answer(name, p);
        }
    }

    private static Object account(String name, Map<String, String> p) {
        switch (name) {
            case "getSecurityQuestion.do": return questions(p.get("userName"));
            case "adaptor.do":
                if (!"ifCheckUserSecurityAnswer".equals(p.get("IFCODE")) && !"ifupUserSecurityAnswer".equals(p.get("IFCODE"))) {
                    return null;
                }
                break;
            case "updUserInfo.do": case "upUserPwd.do": case "updateUserPwd.do": case "ifCheckUserPwd.do":
            case "findBindCheckSMSCode.do": case "addFeedback.do": case "cancelLationAction.do":
                break;
            default:
                return null;
        }
        String token = first(p, "ACCESSTOKEN", "accessToken");
        String userId = token == null ? null : BackendServer.userOfToken(token);
        if (userId == null) {
            return BackendServer.tokenFailure(p);
        }
        Map<String, Object> user = userById(userId);
        switch (name) {
            case "updUserInfo.do": return updateInfo(user, p);
            case "upUserPwd.do": case "updateUserPwd.do": return changePassword(user, p.get("oldPassword"), p.get("newPassword"));
            case "ifCheckUserPwd.do":
                return form(String.valueOf(user.get("password")), p.get("password")) != null
                        ? ok("密码正确", null) : fail("密码错误，请重新输入", "10041");
            case "findBindCheckSMSCode.do": return bindPhone(user, p.get("LOGINPHONE"), p.get("verifyCode"));
            case "addFeedback.do": return feedback(userId, p.get("feedbackContent"));
            case "cancelLationAction.do":
                BackendServer.endSession(token);
                return ok("退出成功", null);
            default:
                return "ifCheckUserSecurityAnswer".equals(p.get("IFCODE"))
                        ? checkAnswers(userId, p.get("userSecurityAnswers")) : setAnswers(userId, p.get("userSecurityAnswers"));
        }
    }

    // ------------------------------------------------------------------ profile

    private static Object updateInfo(Map<String, Object> user, Map<String, String> p) {
        String qq = p.get("QQ");
        String wechat = p.get("WECHAT");
        String level = p.get("securityLevel");
        if (qq == null && wechat == null && level == null) {
            return fail("没有要修改的信息", "10050");
        }
        if (qq != null && !qq.matches("[1-9]\\d{4,11}")) {
            return fail("QQ号格式不正确", "10051");
        }
        if (level != null && !level.matches("[123]")) {
            return fail("信息权限不正确", "10052");
        }
        if (qq != null) user.put("QQ", qq);
        if (wechat != null) user.put("WECHAT", wechat.trim());
        if (level != null) user.put("SECURITYLEVEL", level);
        return ok("修改成功", null);
    }

    /** Keeps the picture and points the user's HEADIMGURL at it. */
    private static Object portrait(String userId, byte[] picture) {
        if (picture == null || picture.length == 0) {
            return fail("请选择头像图片", "10053");
        }
        Map<String, Object> avatars = avatars();
        String file = userId + "-" + (avatars.size() + 1) + ".jpg";
        avatars.put(file, Base64.getEncoder().encodeToString(picture));
        String url = "{base}" + AVATARS + file;
        userById(userId).put("HEADIMGURL", url);
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("HEADIMGURL", url);
        return ok("头像上传成功", out);
    }

    // ------------------------------------------------------------------ password

    private static Object changePassword(Map<String, Object> user, String oldPassword, String newPassword) {
        if (oldPassword == null || oldPassword.isEmpty() || newPassword == null || newPassword.isEmpty()) {
            return fail("原密码和新密码不能为空", "10042");
        }
        String form = form(String.valueOf(user.get("password")), oldPassword);
        if (form == null) {
            return fail("原密码错误", "10041");
        }
        String stored;
        switch (form) {
            case "md5": stored = MD5 + newPassword.toLowerCase(); break;
            case "md5aes":
                try {
                    stored = MD5 + BackendServer.aes(Cipher.DECRYPT_MODE, newPassword).toLowerCase();
                } catch (RuntimeException e) {
                    return fail("新密码无法解密", "10043");
                }
                break;
            case "sha1": stored = SHA1 + newPassword; break;
            default: stored = newPassword;
        }
        user.put("password", stored);
        user.put("UPDPWDTIME", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        return ok("密码修改成功", null);
    }

    /**
     * The form ("plain", "md5", "sha1", "md5aes") in which {@code sent} is the stored password, or
     * null when it is not the password in any of them.
     */
    static String form(String stored, String sent) {
        if (sent == null || sent.isEmpty()) return null;
        String decrypted;
        try {
            decrypted = BackendServer.aes(Cipher.DECRYPT_MODE, sent);
        } catch (RuntimeException e) {
            decrypted = null;
        }
        if (stored.startsWith(MD5)) {
            String hex = stored.substring(MD5.length());
            if (sent.equalsIgnoreCase(hex)) return "md5";
            if (hex.equalsIgnoreCase(decrypted)) return "md5aes";
            return BackendServer.md5Hex(sent).equals(hex) ? "plain" : null;
        }
        if (stored.startsWith(SHA1)) {
            String b64 = stored.substring(SHA1.length());
            if (sent.equals(b64)) return "sha1";
            return Base64.getEncoder().encodeToString(BackendServer.digest("SHA-1", sent)).equals(b64) ? "plain" : null;
        }
        if (sent.equals(stored)) return "plain";
        String md5 = BackendServer.md5Hex(stored);
        if (sent.equalsIgnoreCase(md5)) return "md5";
        if (md5.equalsIgnoreCase(decrypted)) return "md5aes";
        if (sent.equals(Base64.getEncoder().encodeToString(BackendServer.digest("SHA-1", stored)))) return "sha1";
        return null;
    }

    /**
     * The login's check of a password kept in a hashed form: only the login form (client config
     * pw_encode) that can be compared with it passes.
     */
    static boolean passwordMatches(String stored, String sent, String mode) {
        if (sent == null) return false;
        String form = form(stored, sent);
        if (form == null) return false;
        switch (mode) {
            case "2": return "md5".equals(form);
            case "3": return "sha1".equals(form);
            case "4": return "md5aes".equals(form);
            default: return false;
        }
    }

    // ------------------------------------------------------------------ phone

    private static Object bindPhone(Map<String, Object> user, String phone, String code) {
        if (phone == null || !phone.matches("1\\d{10}")) {
            return fail("请输入正确的手机号", "10044");
        }
        Object refused = SmsCodes.checkPhone(phone, code);
        if (refused != null) {
            return refused;
        }
        if (SmsCodes.userByPhone(phone) != null) {
            return fail("该手机号已绑定其他账号", "10045");
        }
        user.put("LOGINPHONE", phone);
        return ok("手机号修改成功", null);
    }

    // ------------------------------------------------------------------ security questions

    private static Object questions(String userName) {
        List<Object> all = list(section().get("securityQuestions"));
        if (userName == null || userName.isEmpty()) {
            return ok("成功", all);
        }
        Map<String, Object> user = user(userName);
        if (user == null) {
            return fail("用户不存在", "10046");
        }
        List<Object> out = new ArrayList<>();
        for (Object o : securityAnswers(String.valueOf(user.get("USERID")))) {
            Map<String, Object> q = question(String.valueOf(map(o).get("questionId")));
            if (q != null) out.add(q);
        }
        return ok("成功", out);
    }

    private static Object checkAnswers(String userId, String json) {
        List<Object> stored = securityAnswers(userId);
        if (stored.isEmpty()) {
            return fail("您尚未设置密保问题", "10047");
        }
        Map<String, String> sent = answers(json);
        if (sent == null) {
            return fail("密保答案格式不正确", "10048");
        }
        for (Object o : stored) {
            Map<String, Object> a = map(o);
            if (!String.valueOf(a.get("answer")).equals(sent.get(String.valueOf(a.get("questionId"))))) {
                return fail("密保答案错误", "10049");
            }
        }
        return ok("验证成功", null);
    }

    private static Object setAnswers(String userId, String json) {
        Map<String, String> sent = answers(json);
        if (sent == null || sent.size() != QUESTIONS) {
            return fail("请设置三个不同的密保问题", "10048");
        }
        List<Object> out = new ArrayList<>();
        for (Map.Entry<String, String> e : sent.entrySet()) {
            if (question(e.getKey()) == null) {
                return fail("密保问题不存在", "10048");
            }
            if (e.getValue().isEmpty()) {
                return fail("密保答案不能为空", "10048");
            }
            Map<String, Object> a = new LinkedHashMap<>();
            a.put("questionId", e.getKey());
            a.put("answer", e.getValue());
            out.add(a);
        }
        Map<String, Object> all = map(section().get("securityAnswers"));
        section().put("securityAnswers", all);
        all.put(userId, out);
        return ok("密保问题设置成功", null);
    }

    /** questionId -> answer (trimmed) of the app's JSON array, in its order; null when unreadable or a question repeats. */
    private static Map<String, String> answers(String json) {
        Object parsed;
        try {
            parsed = json == null ? null : Json.parse(json);
        } catch (RuntimeException e) {
            return null;
        }
        if (!(parsed instanceof List)) return null;
        Map<String, String> out = new LinkedHashMap<>();
        Set<String> seen = new HashSet<>();
        for (Object o : list(parsed)) {
            Map<String, Object> a = map(o);
            String id = String.valueOf(a.get("questionId"));
            if (!seen.add(id)) return null;
            out.put(id, String.valueOf(a.getOrDefault("answer", "")).trim());
        }
        return out;
    }

    private static Map<String, Object> question(String id) {
        for (Object o : list(section().get("securityQuestions"))) {
            Map<String, Object> q = map(o);
            if (id.equals(String.valueOf(q.get("ID")))) return q;
        }
        return null;
    }

    // ------------------------------------------------------------------ feedback

    private static Object feedback(String userId, String content) {
        if (content == null || content.trim().isEmpty()) {
            return fail("反馈内容不能为空", "10054");
        }
        Map<String, Object> f = new LinkedHashMap<>();
        f.put("USERID", userId);
        f.put("CONTENT", content);
        f.put("TIME", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        List<Object> all = list(section().get("feedback"));
        section().put("feedback", all);
        all.add(f);
        return ok("感谢您的反馈", null);
    }

    // ------------------------------------------------------------------ helpers

    private static Map<String, Object> section() {
        Map<String, Object> s = map(BackendServer.data().get("account"));
        BackendServer.data().put("account", s);
        return s;
    }

    private static Map<String, Object> avatars() {
        Map<String, Object> a = map(section().get("avatars"));
        section().put("avatars", a);
        return a;
    }

    private static Map<String, Object> userById(String userId) {
        for (Object o : list(BackendServer.data().get("users"))) {
            Map<String, Object> u = map(o);
            if (userId.equals(u.get("USERID"))) return u;
        }
        return new LinkedHashMap<>();
    }

    private static String first(Map<String, String> p, String... keys) {
        for (String k : keys) {
            String v = p.get(k);
            if (v != null && !v.isEmpty()) return v;
        }
        return null;
    }

    static Map<String, Object> loggedOut() {
        return result("2", "登录信息无效，请重新登录", new LinkedHashMap<String, Object>());
    }

    static Map<String, Object> ok(String message, Object data) {
        return result("0", message, data == null ? new LinkedHashMap<String, Object>() : data);
    }

    static Map<String, Object> fail(String message, String errorCode) {
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("ERROR_CODE", errorCode);
        d.put("ERROR_DESC", message);
        return result("1", message, d);
    }
}
