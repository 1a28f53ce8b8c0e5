// Stand-in for the portal server's SMS verification codes (UrlPool.GETIDENTIFY_URL
// "oauth/getVerifyCode.do", the code check of UrlPool.GETATOKBYPHONENUMBER
// "oauth/getAccessTokenByPhoneNumber.do" and the second factor of UrlPool.POSTIDENTIFY_URL
// "oauth/getAccessTokenByVerify.do", and with an ACCESSTOKEN both confirm a logged-in user's phone),
// which can't be had. It "sends" an SMS by keeping a random
// six-digit code per phone number: only the last code sent to a number passes, once, within
// CODE_LIFETIME_MS. No SMS leaves the machine; tests read the code or the text from here
// (lastCode / lastMessage) and put it into the device's inbox. A user marked "secondFactor": "1" in
// stubs/server/data.json needs such a code after the password (CODE 1, ERROR_CODE 10010). A code of
// operationType BIND_NEW_PHONE goes to a number no user has yet; portal.stub.Account checks it
// (checkPhone) when the settings bind that number to the logged-in user.
// BackendServer calls it with its own lock held; its state lives in BackendServer.data(), so
// BackendServer.reset() forgets the codes.
package portal.stub;

import static portal.stub.BackendServer.list;
import static portal.stub.BackendServer.map;
import static portal.stub.BackendServer.result;

import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.Map;

public final class SmsCodes {

    /** The number the codes are "sent" from (the app's R.string.msg_phone_number "106" is part of it). */
    public static final String SENDER = "106900018080";

    private static final long CODE_LIFETIME_MS = 5 * 60 * 1000L;
    /** operationType of the code for binding a new phone number (ChangePhoneForNumber); login codes carry another. */
    static final String BIND_NEW_PHONE = "c9ca26f02dab42fccaa90cd62b81d703";
    private static final SecureRandom RANDOM = new SecureRandom();

    private SmsCodes() {
    }

    /** The code last sent to the phone number and not used yet, or null. */
    public static synchronized String lastCode(String phone) {
        String[] sent = codes().get(phone);
        return sent == null ? null : sent[0];
    }

    /** The text of the SMS last sent to the phone number, or null. */
    public static synchronized String lastMessage(String phone) {
        String code = lastCode(phone);
        return code == null ? null : "【门户】您的登录验证码为" + code + "，5分钟内有效，请勿泄露给他人。";
    }

    /**
     * getVerifyCode.do (appId, appSecret, phoneNumber, operationType): phoneNumber is the phone of a
     * user, or (from IdentifiActivity) the login name of one; the code goes to that user's phone.
     * With operationType BIND_NEW_PHONE it is a new number, and the code goes to it.
     */
    static synchronized Object send(Map<String, String> p) {
        String caller = p.get("phoneNumber") == null ? BackendServer.userOfToken(String.valueOf(p.get("ACCESSTOKEN"))) : null;
        if (caller != null) {
            // IdentifiActivitySkin: a logged-in user confirms the phone; the code goes to the token's user
            return sendTo(user("USERID", caller));
        }
        Map<String, Object> app = map(BackendServer.data().get("app"));
        if (!String.valueOf(app.get("appId")).equals(p.get("appId")) || !String.valueOf(app.get("appSecret")).equals(p.get("appSecret"))) {
            return fail("应用标识或密钥错误", "10008");
        }
        String asked = String.valueOf(p.get("phoneNumber")).trim();
        if (BIND_NEW_PHONE.equals(p.get("operationType"))) {
            // ChangePhoneForNumber / ChangePhoneForVerify: the code goes to the new number itself
            if (!asked.matches("1\\d{10}")) {
                return fail("请输入正确的手机号", "10044");
            }
            if (userByPhone(asked) != null) {
                return fail("该手机号已绑定其他账号", "10045");
            }
            codes().put(asked, new String[]{String.format("%06d", RANDOM.nextInt(1000000)), String.valueOf(System.currentTimeMillis())});
            return result("0", "验证码已发送至" + asked.substring(0, 3) + "****" + asked.substring(asked.length() - 4), new LinkedHashMap<>());
        }
        Map<String, Object> user = userByPhone(asked);
        if (user == null) user = user("LOGINNAME", asked);
        if (user == null) {
            return fail("该手机号未绑定账号", "10013");
        }
        return sendTo(user);
    }

    private static Object sendTo(Map<String, Object> user) {
        String phone = String.valueOf(user.get("LOGINPHONE"));
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        codes().put(phone, new String[]{code, String.valueOf(System.currentTimeMillis())});
        return result("0", "验证码已发送至" + phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4), new LinkedHashMap<>());
    }

    /**
     * getAccessTokenByVerify.do with ACCESSTOKEN and verifyCode (IdentifiActivitySkin): the user's
     * data when the code is the one last sent to the token's user.
     */
    static synchronized Object confirm(Map<String, String> p) {
        String caller = BackendServer.userOfToken(String.valueOf(p.get("ACCESSTOKEN")));
        if (caller == null) {
            return BackendServer.tokenFailure(p);
        }
        Map<String, Object> user = user("USERID", caller);
        Object refused = checkPhone(String.valueOf(user.get("LOGINPHONE")), p.get("verifyCode"));
        if (refused != null) {
            return refused;
        }
        Map<String, Object> out = new LinkedHashMap<>(user);
        out.remove("password");
        return result("0", "验证成功", out);
    }

    /** The user whose LOGINPHONE is the number, or null. */
    static Map<String, Object> userByPhone(String phone) {
        return user("LOGINPHONE", phone);
    }

    /**
     * Null when the request's verifyCode is the code last sent to the user's phone (the code is
     * used up then); else the refusal to answer.
     */
    static synchronized Object check(Map<String, Object> user, Map<String, Object> req) {
        if (user == null) {
            return fail("该手机号未绑定账号", "10013");
        }
        return checkPhone(String.valueOf(user.get("LOGINPHONE")), String.valueOf(req.get("verifyCode")));
    }

    /**
     * Null when the code is the one last sent to the phone number (used up then); else the refusal
     * to answer.
     */
    static synchronized Object checkPhone(String phone, String verifyCode) {
        String[] sent = codes().get(phone);
        if (sent == null || System.currentTimeMillis() - Long.parseLong(sent[1]) > CODE_LIFETIME_MS) {
            codes().remove(phone);
            return fail("验证码已失效，请重新获取", "10012");
        }
        if (!sent[0].equals(String.valueOf(verifyCode).trim())) {
            return fail("验证码错误，请重新输入", "10011");
        }
        codes().remove(phone);
        return null;
    }

    /**
     * After the password: null when the user needs no second factor or the request carries the
     * right code; CODE 1 / ERROR_CODE 10010 (with the user's LOGINPHONE) when it carries none.
     */
    static synchronized Object secondFactor(Map<String, Object> user, Map<String, Object> req) {
        if (!"1".equals(String.valueOf(user.get("secondFactor")))) {
            return null;
        }
        if (req.get("verifyCode") == null) {
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("ERROR_CODE", "10010");
            d.put("ERROR_DESC", "该账号需要短信验证码登录");
            d.put("LOGINPHONE", String.valueOf(user.get("LOGINPHONE")));
            return result("1", "该账号需要短信验证码登录", d);
        }
        return check(user, req);
    }

    // ------------------------------------------------------------------ helpers

    /** phone -> {code, time sent} */
    @SuppressWarnings("unchecked")
    private static Map<String, String[]> codes() {
        return (Map<String, String[]>) BackendServer.data().computeIfAbsent("smsCodes", k -> new LinkedHashMap<String, String[]>());
    }

    private static Map<String, Object> user(String key, String value) {
        for (Object o : list(BackendServer.data().get("users"))) {
            Map<String, Object> u = map(o);
            if (value.equals(String.valueOf(u.get(key)))) return u;
        }
        return null;
    }

    private static Map<String, Object> fail(String message, String errorCode) {
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("ERROR_CODE", errorCode);
        d.put("ERROR_DESC", message);
        return result("1", message, d);
    }
}
