// Stand-in for the face recognition service that the app reaches through
// plugin/facerecognition/BoncFaceSDKManager (the Baidu face REST API v3 under the string qm_face_host,
// "{base}face/") and for the portal server's face login (UrlPool.faceLivenessLogin
// "oauth/getTokenByFace.do"), which can't be had. It keeps the enrolled faces per group and user
// (the app's face user id is the MD5 of the USERID) and compares a face by the plainest working
// means: the SHA-256 of the picture's bytes. The same picture matches, any other is an unknown face.
// The client credentials come from "faceApi" in stubs/server/data.json; the enrolled faces live in
// BackendServer.data() ("faceSet", seeded from the data file), so BackendServer.reset() forgets them.
package portal.stub;

import static portal.stub.BackendServer.list;
import static portal.stub.BackendServer.map;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class FaceStore {

    /** Path prefix of the face service (string qm_face_host). */
    static final String PREFIX = "face/";

    private static final SecureRandom RANDOM = new SecureRandom();

    private FaceStore() {
    }

    /** True when BackendServer should hand the request (path without the leading "/") here. */
    static boolean handles(String rel) {
        return rel.startsWith(PREFIX);
    }

    // ------------------------------------------------------------------ state for tests

    /** SHA-256 (hex) of each face enrolled for the user (by USERID) in the group; empty when none. */
    public static synchronized List<String> faces(String group, String userId) {
        List<String> out = new ArrayList<>();
        for (Object hash : strings(users(group).get(BackendServer.md5Hex(userId)))) out.add(String.valueOf(hash));
        return out;
    }

    // ------------------------------------------------------------------ the face service (BoncFaceSDKManager)

    static void handle(HttpExchange ex, String rel) throws IOException {
        try {
            Map<String, String> query = new LinkedHashMap<>();
            form(ex.getRequestURI().getRawQuery(), query);
            String body = read(ex.getRequestBody());
            String path = rel.substring(PREFIX.length());
            Object answer;
            synchronized (FaceStore.class) {
                if (path.equals("oauth/2.0/token")) {
                    Map<String, String> p = new LinkedHashMap<>(query);
                    form(body, p);
                    answer = token(p);
                } else if (!tokens().contains(query.get("access_token"))) {
                    answer = error(110, "Access token invalid or no longer valid");
                } else {
                    Map<String, Object> p = map(Json.parse(body.isEmpty() ? "{}" : body));
                    switch (path) {
                        case "rest/2.0/face/v3/faceset/user/get": answer = userGet(p); break;
                        case "rest/2.0/face/v3/faceset/user/add": answer = userAdd(p); break;
                        case "rest/2.0/face/v3/search": answer = search(p); break;
                        default: answer = null;
                    }
                }
            }
            if (answer == null) {
                send(ex, 404, error(3, "Unsupported openapi method"));
            } else {
                send(ex, 200, answer);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, error(1, "Unknown error: " + e));
        } finally {
            ex.close();
        }
    }

    /** oauth/2.0/token (grant_type client_credentials, client_id, client_secret). */
    private static Object token(Map<String, String> p) {
        Map<String, Object> api = map(BackendServer.data().get("faceApi"));
        Map<String, Object> out = new LinkedHashMap<>();
        if (!"client_credentials".equals(p.get("grant_type"))) {
            out.put("error", "unsupported_grant_type");
            out.put("error_description", "The authorization grant type is not supported");
            return out;
        }
        if (!String.valueOf(api.get("apiKey")).equals(p.get("client_id"))
                || !String.valueOf(api.get("secretKey")).equals(p.get("client_secret"))) {
            out.put("error", "invalid_client");
            out.put("error_description", "unknown client id");
            return out;
        }
        String token = "24." + randomHex(16);
        tokens().add(token);
        out.put("access_token", token);
        out.put("expires_in", 2592000);
        return out;
    }

    /** faceset/user/get (user_id, group_id): the user's record, or 223103 when it has no face there. */
    private static Object userGet(Map<String, Object> p) {
        String userId = String.valueOf(p.get("user_id"));
        String group = String.valueOf(p.get("group_id"));
        if (strings(users(group).get(userId)).isEmpty()) {
            return error(223103, "user is not exist");
        }
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("user_info", "");
        user.put("group_id", group);
        List<Object> list = new ArrayList<>();
        list.add(user);
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("user_list", list);
        return success(result);
    }

    /** faceset/user/add (image BASE64, group_id, user_id, user_info, action_type APPEND|REPLACE). */
    private static Object userAdd(Map<String, Object> p) {
        String hash = hash(p.get("image"));
        if (hash == null) {
            return error(222202, "pic not has face");
        }
        List<Object> faces = strings(users(String.valueOf(p.get("group_id")))
                .computeIfAbsent(String.valueOf(p.get("user_id")), k -> new ArrayList<Object>()));
        if ("REPLACE".equals(p.get("action_type"))) {
            faces.clear();
        }
        if (!faces.contains(hash)) {
            faces.add(hash);
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("face_token", hash);
        return success(result);
    }

    /** search (image BASE64, group_id_list, user_id): the matching user with score 100, else 222207. */
    private static Object search(Map<String, Object> p) {
        String hash = hash(p.get("image"));
        if (hash == null) {
            return error(222202, "pic not has face");
        }
        String[] match = match(hash, String.valueOf(p.get("group_id_list")));
        Object only = p.get("user_id");
        if (match == null || (only != null && !String.valueOf(only).isEmpty() && !only.equals(match[1]))) {
            return error(222207, "match user is not found");
        }
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("group_id", match[0]);
        user.put("user_id", match[1]);
        user.put("user_info", "");
        user.put("score", 100);
        List<Object> list = new ArrayList<>();
        list.add(user);
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("face_token", hash);
        result.put("user_list", list);
        return success(result);
    }

    // ------------------------------------------------------------------ the portal's face login

    /**
     * getTokenByFace.do (image BASE64, imageType, groupIdList, userName, appId, appSecret, category):
     * tokens for the user whose enrolled face the picture is; an unknown face is refused.
     * Called by BackendServer with its lock held.
     */
    static synchronized Object tokenByFace(Map<String, String> p) {
        Object bad = BackendServer.checkApp(p.get("appId"), p.get("appSecret"));
        if (bad != null) return bad;
        String hash = hash(p.get("image"));
        String[] match = hash == null ? null : match(hash, String.valueOf(p.get("groupIdList")));
        Map<String, Object> user = match == null ? null : userOfFaceId(match[1]);
        if (user == null) {
            return fail("人脸识别失败，未找到匹配的用户", "10030");
        }
        if ("-1".equals(String.valueOf(user.get("STATE")))) {
            return fail(String.valueOf(user.get("STATEDESC")), "10007");
        }
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("CODE", "0");
        out.put("MESSAGE", "成功");
        out.put("DATA", BackendServer.issueTokens(String.valueOf(user.get("USERID"))));
        return out;
    }

    // ------------------------------------------------------------------ helpers

    /** {group, face user id} of the enrolled face with this hash in one of the groups (comma-separated), or null. */
    private static String[] match(String hash, String groups) {
        for (String group : groups.split(",")) {
            for (Map.Entry<String, Object> e : users(group.trim()).entrySet()) {
                if (strings(e.getValue()).contains(hash)) {
                    return new String[]{group.trim(), e.getKey()};
                }
            }
        }
        return null;
    }

    /** The user whose face user id (MD5 of the USERID) this is, or null. */
    private static Map<String, Object> userOfFaceId(String faceUserId) {
        for (Object o : list(BackendServer.data().get("users"))) {
            Map<String, Object> u = map(o);
            if (BackendServer.md5Hex(String.valueOf(u.get("USERID"))).equals(faceUserId)) return u;
        }
        return null;
    }

    /** SHA-256 (hex) of a BASE64 picture; null when there is no picture. */
    private static String hash(Object base64) {
        byte[] bytes;
        try {
            bytes = base64 == null ? new byte[0] : Base64.getMimeDecoder().decode(String.valueOf(base64));
        } catch (IllegalArgumentException e) {
            return null;
        }
        if (bytes.length == 0) {
            return null;
        }
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(bytes)) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** group -> (face user id -> list of face hashes) */
    private static Map<String, Object> users(String group) {
        Map<String, Object> set = map(BackendServer.data().computeIfAbsent("faceSet", k -> new LinkedHashMap<String, Object>()));
        return map(set.computeIfAbsent(group, k -> new LinkedHashMap<String, Object>()));
    }

    @SuppressWarnings("unchecked")
    private static List<Object> tokens() {
        return (List<Object>) BackendServer.data().computeIfAbsent("faceApiTokens", k -> new ArrayList<Object>());
    }

    private static Map<String, Object> success(Object result) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("error_code", 0);
        out.put("error_msg", "SUCCESS");
        out.put("log_id", Math.abs(RANDOM.nextLong() % 10000000000L));
        out.put("result", result);
        return out;
    }

    private static Map<String, Object> error(int code, String message) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("error_code", code);
        out.put("error_msg", message);
        out.put("log_id", Math.abs(RANDOM.nextLong() % 10000000000L));
        return out;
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

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) bos.write(buf, 0, n);
        return new String(bos.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void form(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            into.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(eq < 0 ? "" : pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int status, Object answer) throws IOException {
        byte[] body = Json.write(answer, null).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    private static String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    @SuppressWarnings("unchecked")
    private static List<Object> strings(Object o) {
        return o instanceof List ? (List<Object>) o : new ArrayList<>();
    }
}
