// Stand-in for the portal server's endpoints that web pages' native calls reach in the app's web
// containers (normal.skin.view.ScrollWebView cards, unicom ManeuWebActivity and its kin), which
// can't be had. BackendServer hands it every request whose path it names (handles()). State: the
// "webActions" section of BackendServer.data() (seeded from stubs/server/data.json, so reset()
// restores it) and the recordings uploaded since the last reset.
//   webactions/<name>.html          the demo pages of the section's "pages" (links that call native
//                                   code: mobile-service://call?object=..&command=..&params=..)
//   logic/uploadAudio.do            multipart from ManeuWebActivity.postMp3File: fileName, fileSize
//                                   (seconds), fileType, file part "audio" -> {FILEID, FILENAME,
//                                   SIZE (bytes), SECONDS, URL}; CODE 1 when the audio part is
//                                   missing or empty
//   webactions/docs/<name>          the documents of the section's "docs" (document manager)
//   audiofiles/<FILEID>             an uploaded recording
//   getAppDetailInfoById.do(appId|AppID, ACCESSTOKEN) -> the store app's Android package, versions
//                                   and apk (appStore.apps; lowest version "appRules")
//   getThirdAppUserInfo.do(appId, ACCESSTOKEN) -> the caller's account in a third app:
//                                   {ISUNIONID (the app's account rule), THIRDAPPDEFAULTUSER (the
//                                   account bound, "" none), UNIONID}
// Answers have the backend's shape {"CODE","MESSAGE","DATA"}: 0 done, 1 refused, 2 not logged in.
package portal.stub;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class WebActions {

    static final String PAGES = "webactions/";
    static final String DOCS = PAGES + "docs/";
    static final String AUDIO_FILES = "audiofiles/";

    /** Recordings uploaded since the last reset: FILEID -> {FILENAME, SECONDS, bytes}. */
    private static final Map<String, Object[]> recordings = new LinkedHashMap<>();

    private WebActions() {
    }

    /** True when BackendServer should hand the request (path without the leading "/") here. */
    static boolean handles(String rel) {
        String name = rel.substring(rel.lastIndexOf('/') + 1);
        return rel.startsWith(PAGES) || rel.startsWith(AUDIO_FILES) || "uploadAudio.do".equals(name)
                || "getAppDetailInfoById.do".equals(name) || "getThirdAppUserInfo.do".equals(name);
    }

    static void handle(HttpExchange ex, String rel) throws IOException {
        Map<String, String> p = new LinkedHashMap<>();
        Map<String, byte[]> files = new LinkedHashMap<>();
        form(ex.getRequestURI().getRawQuery(), p);
        readBody(ex, p, files);
        String name = rel.substring(rel.lastIndexOf('/') + 1);
        synchronized (WebActions.class) {
            if (rel.startsWith(DOCS)) {
                Object doc = Discovery.mapIn(section(), "docs").get(rel.substring(DOCS.length()));
                if (doc == null) {
                    send(ex, 404, "text/plain;charset=UTF-8", ("no file " + rel).getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, "application/octet-stream", String.valueOf(doc).getBytes(StandardCharsets.UTF_8));
                }
                return;
            }
            if (rel.startsWith(PAGES)) {
                Object page = Discovery.mapIn(section(), "pages").get(rel);
                if (page == null) {
                    send(ex, 404, "text/plain;charset=UTF-8", ("no page " + rel).getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, "text/html;charset=UTF-8", expand(String.valueOf(page)).getBytes(StandardCharsets.UTF_8));
                }
                return;
            }
            if (rel.startsWith(AUDIO_FILES)) {
                Object[] r = recordings.get(rel.substring(AUDIO_FILES.length()));
                if (r == null) {
                    send(ex, 404, "text/plain;charset=UTF-8", ("no file " + rel).getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, "audio/mp4", (byte[]) r[2]);
                }
                return;
            }
            Object answer;
            if ("uploadAudio.do".equals(name)) {
                answer = uploadAudio(p, files.get("audio"));
            } else if ("getAppDetailInfoById.do".equals(name)) {
                answer = appDetail(p);
            } else {
                answer = thirdAppUser(p);
            }
            send(ex, 200, "application/json;charset=UTF-8", Json.write(answer, WebActions::expand).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The recordings uploaded since the last reset, oldest first: {FILEID, FILENAME, SECONDS, bytes}. */
    public static List<Object[]> recordings() {
        synchronized (WebActions.class) {
            List<Object[]> out = new ArrayList<>();
            for (Map.Entry<String, Object[]> e : recordings.entrySet()) {
                out.add(new Object[]{e.getKey(), e.getValue()[0], e.getValue()[1], e.getValue()[2]});
            }
            return out;
        }
    }

    static void reset() {
        synchronized (WebActions.class) {
            recordings.clear();
        }
    }

    // ------------------------------------------------------------------ endpoints

    private static Object uploadAudio(Map<String, String> p, byte[] audio) {
        if (audio == null || audio.length == 0) {
            return Discovery.result("1", "没有收到录音", null);
        }
        String id = String.valueOf(recordings.size() + 1);
        String fileName = p.containsKey("fileName") ? p.get("fileName") : id + ".m4a";
        recordings.put(id, new Object[]{fileName, p.get("fileSize"), audio});
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("FILEID", id);
        d.put("FILENAME", fileName);
        d.put("SIZE", String.valueOf(audio.length));
        d.put("SECONDS", Discovery.str(p.get("fileSize")));
        d.put("URL", "{base}" + AUDIO_FILES + id);
        return Discovery.ok(d);
    }

    private static Object appDetail(Map<String, String> p) {
        String userId = user(p);
        if (userId == null) return Discovery.loggedOut();
        String appId = p.containsKey("appId") ? p.get("appId") : p.get("AppID");
        Map<String, Object> a = storeApp(appId);
        if (a == null) return Discovery.result("1", "应用不存在", null);
        Map<String, Object> d = new LinkedHashMap<>();
        for (String key : new String[]{"APPID", "APPNAME", "APPSCHEMEFORANDROID", "APPVERSIONFORANDROID", "ANDROID"}) {
            d.put(key, Discovery.str(a.get(key)));
        }
        // the lowest version the portal still opens; without a rule, the current one
        Object lowest = Discovery.mapIn(Discovery.mapIn(section(), "appRules"), appId).get("APPLOWVERSIONFORANDROID");
        d.put("APPLOWVERSIONFORANDROID", lowest == null ? d.get("APPVERSIONFORANDROID") : Discovery.str(lowest));
        return Discovery.ok(d);
    }

    private static Object thirdAppUser(Map<String, String> p) {
        String userId = user(p);
        if (userId == null) return Discovery.loggedOut();
        String appId = p.get("appId");
        if (storeApp(appId) == null) return Discovery.result("1", "应用不存在", null);
        Map<String, Object> rule = Discovery.mapIn(Discovery.mapIn(section(), "appRules"), appId);
        Map<String, Object> bound = Discovery.mapIn(Discovery.mapIn(section(), "boundAccounts"), userId);
        String account = Discovery.str(bound.get(appId));
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("ISUNIONID", rule.containsKey("ISUNIONID") ? Discovery.str(rule.get("ISUNIONID")) : "0");
        d.put("THIRDAPPDEFAULTUSER", account);
        d.put("UNIONID", account.isEmpty() ? "" : userId + "@" + appId);
        return Discovery.ok(d);
    }

    // ------------------------------------------------------------------ helpers

    private static Map<String, Object> section() {
        return Discovery.section("webActions");
    }

    /** USERID of the request's ACCESSTOKEN, or null. */
    private static String user(Map<String, String> p) {
        String token = p.get("ACCESSTOKEN");
        return token == null || token.isEmpty() ? null : BackendServer.userOfToken(token);
    }

    private static Map<String, Object> storeApp(String appId) {
        synchronized (FriendCircle.class) {
            for (Object o : Discovery.listIn(Discovery.section("appStore"), "apps")) {
                Map<String, Object> a = BackendServer.map(o);
                if (Discovery.str(a.get("APPID")).equals(appId)) return a;
            }
        }
        return null;
    }

    private static String expand(String s) {
        String base = BackendServer.baseUrl();
        return base == null ? s : s.replace("{base}", base);
    }

    /** Url-encoded form body or multipart/form-data (text fields into p, files into files). */
    private static void readBody(HttpExchange ex, Map<String, String> p, Map<String, byte[]> files) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        InputStream in = ex.getRequestBody();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) != -1) bos.write(buf, 0, n);
        byte[] body = bos.toByteArray();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type == null || !type.toLowerCase().startsWith("multipart/")) {
            form(new String(body, StandardCharsets.UTF_8), p);
            return;
        }
        int b = type.indexOf("boundary=");
        if (b < 0) return;
        byte[] delimiter = ("--" + type.substring(b + "boundary=".length()).split(";")[0].trim().replace("\"", ""))
                .getBytes(StandardCharsets.ISO_8859_1);
        byte[] headerEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2; // CRLF after the delimiter
            int next = indexOf(body, delimiter, start);
            int end = indexOf(body, headerEnd, start);
            if (next < 0 || end < 0 || end > next) break;
            String headers = new String(body, start, end - start, StandardCharsets.UTF_8);
            byte[] data = Arrays.copyOfRange(body, end + 4, Math.max(end + 4, next - 2));
            String name = attribute(headers, "name");
            if (name != null) {
                if (attribute(headers, "filename") != null) {
                    files.put(name, data);
                } else {
                    p.put(name, new String(data, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static String attribute(String headers, String key) {
        for (String line : headers.split("\r\n")) {
            if (!line.toLowerCase().startsWith("content-disposition")) continue;
            for (String part : line.split(";")) {
                String t = part.trim();
                if (t.startsWith(key + "=")) return t.substring(key.length() + 1).replace("\"", "");
            }
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    private static void form(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }
}
