// Stand-in for the portal server the app calls over HTTP (UrlPool.HOST + "oauth/…" / "logic/…",
// UrlPools.HOST_4 / HOST_OUT, the statistics "host"), which can't be had. Plain JDK HTTP server on
// 127.0.0.1; its state lives in memory and is seeded from stubs/server/data.json. It answers the
// start-up requests (client config, advertisement, offline H5 packages, version check), the
// account login (authorize code -> signed token request -> user info) and the token calls, in the
// JSON shape the app reads: {"CODE":"0|1|2","MESSAGE":"…","DATA":…}. The text "{base}" in the data
// file stands for this server's base URL.
package portal.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class BackendServer {

    /** The port the app's host settings (res/values/strings_hosts.xml) name. */
    public static final int DEFAULT_PORT = 18080;
    /** Seed data, relative to the working directory (the project root); -Dportal.stub.data overrides it. */
    public static final String DATA_FILE = "stubs/server/data.json";

    private static final long AKCODE_LIFETIME_MS = 5 * 60 * 1000L;
    private static final Object LOCK = new Object();
    private static final SecureRandom RANDOM = new SecureRandom();

    private static HttpServer server;
    private static ExecutorService executor;
    private static String baseUrl;

    private static Map<String, Object> data;
    /** access token -> session; expired sessions stay so that they can be told from unknown ones */
    private static final Map<String, Session> sessions = new HashMap<>();
    /** refresh token -> access token it was issued with */
    private static final Map<String, String> refreshTokens = new HashMap<>();
    /** authorize code -> issued "timestamp+nonce" and time */
    private static final Map<String, String[]> akCodes = new HashMap<>();
    private static final Map<String, Map<String, String>> lastRequests = new HashMap<>();
    private static final Map<String, Integer> requestCounts = new HashMap<>();
    private static final List<Map<String, String>> loginLogs = new ArrayList<>();
    /** Usage statistics received, one list of records per upload. */
    private static final List<List<Object>> statUploads = new ArrayList<>();

    private static final class Session {
        final String userId;
        final long expiresAt;
        final String refreshToken;

        Session(String userId, long expiresAt, String refreshToken) {
            this.userId = userId;
            this.expiresAt = expiresAt;
            this.refreshToken = refreshToken;
        }
    }

    private BackendServer() {
    }

    // ------------------------------------------------------------------ life cycle

    /**
     * Starts the server on 127.0.0.1 (port 0 = any free port) and returns its base URL, e.g.
     * "http://127.0.0.1:18080/". A running server is kept as it is.
     */
    public static String start(int port) throws IOException {
        synchronized (LOCK) {
            if (server != null) {
                return baseUrl;
            }
            loadData();
            HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            executor = Executors.newFixedThreadPool(4, r -> {
                Thread t = new Thread(r, "backend-stand-in");
                t.setDaemon(true);
                return t;
            });
            s.setExecutor(executor);
            s.createContext("/", BackendServer::handle);
            s.start();
            SecureServer.start(port == 0 ? 0 : SecureServer.DEFAULT_PORT, BackendServer::handle, executor);
            server = s;
            baseUrl = "http://127.0.0.1:" + s.getAddress().getPort() + "/";
            return baseUrl;
        }
    }

    public static void stop() {
        synchronized (LOCK) {
            if (server != null) {
                server.stop(0);
                SecureServer.stop();
                executor.shutdownNow();
                server = null;
                baseUrl = null;
            }
        }
    }

    /** Reloads the data file and forgets tokens, codes and recorded requests. */
    public static void reset() throws IOException {
        synchronized (LOCK) {
            loadData();
        }
        ImServer.reset();
        WebActions.reset();
        FileStore.reset();
    }

    /** "http://127.0.0.1:PORT/" while running, else null. */
    public static String baseUrl() {
        return baseUrl;
    }

    public static int port() {
        return server == null ? -1 : server.getAddress().getPort();
    }

    // ------------------------------------------------------------------ state for tests

    /** The live state seeded from the data file (users, clientConfig, advertisements, appVersion, ...). */
    public static Map<String, Object> data() {
        return data;
    }

    /** Changes one client config value; the config's queryTime moves on so the app fetches it again. */
    public static void setConfig(String name, String value) {
        synchronized (LOCK) {
            Map<String, Object> config = map(data.get("clientConfig"));
            map(config.get("clientConfigs")).put(name, value);
            config.put("queryTime", new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date()));
        }
    }

    /** Parameters of the last request to an endpoint, e.g. "getClientConfig.do", or null. */
    public static Map<String, String> lastRequest(String endpoint) {
        synchronized (LOCK) {
            return lastRequests.get(endpoint);
        }
    }

    public static int requestCount(String endpoint) {
        synchronized (LOCK) {
            Integer n = requestCounts.get(endpoint);
            return n == null ? 0 : n;
        }
    }

    /** Issues an access token for a user, as a login does (for tests that start logged in). */
    public static String loginAs(String userId) {
        synchronized (LOCK) {
            return (String) issueTokens(userId).get("ACCESSTOKEN");
        }
    }

    /** USERID of a valid access token, or null. */
    public static String userOfToken(String accessToken) {
        synchronized (LOCK) {
            Session s = sessions.get(accessToken);
            return s != null && s.expiresAt > System.currentTimeMillis() ? s.userId : null;
        }
    }

    /** The access token ends (logout): later calls with it are refused. */
    static void endSession(String accessToken) {
        synchronized (LOCK) {
            Session s = sessions.remove(accessToken);
            if (s != null) {
                refreshTokens.remove(s.refreshToken);
            }
        }
    }

    /** Time passes for one access token: it has expired now; its refresh token stays good. */
    public static void expire(String accessToken) {
        synchronized (LOCK) {
            Session s = sessions.get(accessToken);
            if (s != null) {
                sessions.put(accessToken, new Session(s.userId, System.currentTimeMillis() - 1, s.refreshToken));
            }
        }
    }

    public static List<Map<String, String>> loginLogs() {
        synchronized (LOCK) {
            return new ArrayList<>(loginLogs);
        }
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        System.out.println("backend stand-in at " + start(port) + " and " + SecureServer.baseUrl());
        Thread.currentThread().join();
    }

    // ------------------------------------------------------------------ dispatch

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String rel = path.startsWith("/") ? path.substring(1) : path;
            if (FriendCircle.handles(rel)) {
                FriendCircle.handle(ex, rel);
                return;
            }
            if (Account.handles(rel)) { // avatar upload and avatar files
                Account.handle(ex, rel);
                return;
            }
            if (Skins.handles(rel)) { // skin packages and their pictures
                Skins.handle(ex, rel);
                return;
            }
            if (FileStore.handles(rel)) {
                FileStore.handle(ex, rel);      // documents, sized packages, gif/video, appendix
                return;
            }
            if (FaceStore.handles(rel)) {
                FaceStore.handle(ex, rel);
                return;
            }
            if (WebActions.handles(rel)) { // web pages' native calls: audio upload, third-app user info
                WebActions.handle(ex, rel);
                return;
            }
            if (ScanEntry.handles(rel)) { // the scan screen's tabs and the document entry page
                ScanEntry.handle(ex, rel);
                return;
            }
            if (WebPlugins.handles(rel)) {
                WebPlugins.handle(ex, rel);
                return;
            }
            if (rel.startsWith("files/")) {
                serveFile(ex, rel.substring("files/".length()));
                return;
            }
            Map<String, String> params = readParams(ex);
            String name = rel.substring(rel.lastIndexOf('/') + 1);
            Object answer;
            synchronized (LOCK) {
                lastRequests.put(name, params);
                requestCounts.merge(name, 1, Integer::sum);
                answer = rel.startsWith(ImServer.PREFIX) ? ImServer.answer(rel.substring(ImServer.PREFIX.length()), params)
                        : rel.startsWith(PartnerApp.PREFIX) ? PartnerApp.answer(rel.substring(PartnerApp.PREFIX.length()), params)
                        : answer(name, params);
                if (answer == null) {
                    Object page = map(data.get("pages")).get(rel);
                    if (page == null) page = Consultation.page(rel); // consultation pages (know/, woApp/)
                    if (page != null) {
                        send(ex, 200, "text/html;charset=UTF-8", expand(String.valueOf(page)).getBytes(StandardCharsets.UTF_8));
                        return;
                    }
                }
            }
            if (answer == null) answer = Search.answer(rel, params); // search, the open tokens of the portal's services
            if (answer == null) answer = WebPlugins.answer(name, params); // web plug-ins' staff list, page permissions
            if (answer == null) answer = Discovery.answer(name, params); // app store, contacts, topics (outside LOCK)
            if (answer == null) answer = Notices.answer(name, params);
            if (answer == null) answer = Consultation.answer(name, params); // the consultation hall's menus
            if (answer == null) {
                send(ex, 404, "application/json;charset=UTF-8",
                        Json.write(fail("1", "接口不存在: " + rel, "404"), null).getBytes(StandardCharsets.UTF_8));
                return;
            }
            send(ex, 200, "application/json;charset=UTF-8",
                    Json.write(answer, BackendServer::expand).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "application/json;charset=UTF-8",
                    Json.write(fail("1", "服务器错误: " + e, "500"), null).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    /** The JSON answer of an endpoint (by its last path segment), or null when there is none. */
    private static Object answer(String name, Map<String, String> p) {
        switch (name) {
            // start-up (StartPageUtils / ConfigFileUtils / DownLoadWebFileUtils)
            case "getClientConfig.do": return clientConfig(p);
            case "getAdvertisingInfo.do": return advertisement(p);
            case "findCheckVersion.do": return checkVersion(p);
            case "getClientHtml.do": return clientHtml(p);
            case "getClientHtmlById.do": return clientHtmlById(p);
            // login (LoginActivity / AutoLoginActivity / LoginLogInterfaceUtils)
            case "authorize.do": return authorize(p);
            case "getAccessTokenByVerify.do": return p.get("_data") == null && p.get("ACCESSTOKEN") != null ? SmsCodes.confirm(p) : accessToken(p, false);
            // SMS codes: sent per phone number and checked by portal.stub.SmsCodes
            case "getVerifyCode.do": return SmsCodes.send(p);
            case "getAccessTokenByPhoneNumber.do": return accessToken(p, true);
            case "getUserInfoQM.do": return userInfo(p);
            case "getTokenInfo.do": return tokenInfo(p);
            case "refreshtoken.do": return refreshToken(p);
            case "emptyExcessToken.do": return emptyExcessToken(p);
            case "uploadLoginInfo.do": return uploadLoginInfo(p);
            case "checkUserState.do": return checkUserState(p);
            // face login (portal.stub.FaceStore) and third-party sign-in and binding (portal.stub.ThirdPartyBinding)
            case "getTokenByFace.do": return FaceStore.tokenByFace(p);
            case "thirdUid.do": return ThirdPartyBinding.judge(p);
            case "bindQMUsers.do": return ThirdPartyBinding.bind(p);
            // MHLoginActivity "contact us" (UrlPools.HOST_4 + "JLWoWinWebAppServer/sysMaintain")
            case "sysMaintain": return ok(data.get("contactUs"));
            // usage statistics upload (boncmobstat StatTracker, host + "/appUserTraceLog/collect.do?")
            case "collect.do": return collect(p);
            // menus, home modules and notice counts (portal.stub.MainMenus); settings: profile, password,
            // phone, security questions, feedback, logout, skins (portal.stub.Account / Skins)
            default:
                Object menus = MainMenus.answer(name, p);
                return menus != null ? menus : Account.answer(name, p);
        }
    }

    // ------------------------------------------------------------------ start-up endpoints

    private static Object clientConfig(Map<String, String> p) {
        Object bad = checkApp(p.get("appId"), p.get("appSecret"));
        if (bad != null) return bad;
        Map<String, Object> config = map(data.get("clientConfig"));
        String queryTime = String.valueOf(config.get("queryTime"));
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("queryTime", queryTime);
        // The client sends the queryTime of its last download: nothing changed since then means
        // an empty set.
        out.put("clientConfigs", queryTime.equals(p.get("queryTime"))
                ? new LinkedHashMap<>() : new LinkedHashMap<>(map(config.get("clientConfigs"))));
        return ok(out);
    }

    private static Object advertisement(Map<String, String> p) {
        Object bad = checkApp(p.get("appId"), p.get("appSecret"));
        if (bad != null) return bad;
        Object ad = map(data.get("advertisements")).get(String.valueOf(p.get("ADVTYPE")));
        if (ad == null) {
            return result("1", "暂无广告", new LinkedHashMap<>());
        }
        return ok(ad);
    }

    private static Object checkVersion(Map<String, String> p) {
        Map<String, Object> v = map(data.get("appVersion"));
        String latest = String.valueOf(v.get("latestVersion"));
        int[] current = version(p.get("currentVersion"));
        // A version that can't be read (e.g. "null") is not offered an update.
        boolean newer = current != null && compare(version(latest), current) > 0;
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("ISUPDATEVERSION", newer ? "1" : "0");
        out.put("UPDATESTATUS", String.valueOf(v.get("updateStatus")));
        out.put("NEWVERSION", latest);
        out.put("VERSIONUPDATEURL", String.valueOf(v.get("apkUrl")));
        String apk = String.valueOf(v.get("apkUrl"));
        String name = apk.substring(apk.lastIndexOf('/') + 1);
        Map<String, Object> file = map(map(data.get("files")).get(name));
        // the size of the APK as it is served (a sized one by FileStore)
        out.put("PACKAGESIZE", size(file.isEmpty() ? 0 : FileStore.handles(FileStore.FILES + name) ? FileStore.size(name) : fileBytes(file).length));
        out.put("UPDATECONTENT", String.valueOf(v.get("updateContent")));
        return ok(out);
    }

    private static Object clientHtml(Map<String, String> p) {
        Object bad = checkApp(p.get("appId"), p.get("appSecret"));
        if (bad != null) return bad;
        String since = p.get("queryTime");
        Map<String, Object> htmls = new LinkedHashMap<>();
        String newest = "";
        for (Object o : list(data.get("h5Packages"))) {
            Map<String, Object> pkg = map(o);
            String time = String.valueOf(pkg.get("queryTime"));
            if (isAfter(time, since)) {
                htmls.put(String.valueOf(pkg.get("id")), zipUrl(pkg));
                if (time.compareTo(newest) > 0) newest = time;
            }
        }
        if (htmls.isEmpty()) {
            return ok(new LinkedHashMap<>());
        }
        return ok(packageData(newest, htmls));
    }

    private static Object clientHtmlById(Map<String, String> p) {
        String userId = userOf(p);
        if (userId == null) return tokenFailure(p);
        Map<String, Object> pkg = h5Package(p.get("id"));
        if (pkg == null) {
            return result("1", "离线包不存在", new LinkedHashMap<>());
        }
        String time = String.valueOf(pkg.get("queryTime"));
        if (time.equals(p.get("queryTime"))) {
            return ok(new LinkedHashMap<>());
        }
        Map<String, Object> htmls = new LinkedHashMap<>();
        htmls.put(String.valueOf(pkg.get("id")), zipUrl(pkg));
        return ok(packageData(time, htmls));
    }

    private static Map<String, Object> packageData(String queryTime, Map<String, Object> htmls) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("queryTime", queryTime);
        out.put("isSilentUpdate", String.valueOf(map(data.get("h5Update")).getOrDefault("isSilentUpdate", "0")));
        out.put("clientHtmls", htmls);
        return out;
    }

    // ------------------------------------------------------------------ login endpoints

    private static Object authorize(Map<String, String> p) {
        Object bad = checkApp(p.get("appId"), p.get("secrityId"));
        if (bad != null) return bad;
        String code = randomHex(16);
        String nonce = String.format("%04d", RANDOM.nextInt(10000));
        String stamp = System.currentTimeMillis() + nonce;
        akCodes.put(code, new String[]{stamp, String.valueOf(System.currentTimeMillis())});
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("AKCODE", code);
        // The app AES-decodes TIMESTAMP into "<millis><4-digit nonce>" and signs with both.
        out.put("TIMESTAMP", aes(Cipher.ENCRYPT_MODE, stamp));
        return ok(out);
    }

    /** The signed token request: by password (and the SMS code of a second factor), or by phone and SMS code. */
    private static Object accessToken(Map<String, String> p, boolean byPhone) {
        Map<String, Object> app = map(data.get("app"));
        String body = p.get("_data");
        String signature = p.get("signature");
        if (body == null || signature == null) {
            return fail("1", "缺少签名参数", "10001");
        }
        String expected = md5Hex(sortedBase64(p.get("timestamp") + p.get("nonce") + app.get("token") + body));
        if (!expected.equalsIgnoreCase(signature)) {
            return fail("1", "签名错误", "10003");
        }
        Map<String, Object> req;
        try {
            req = map(Json.parse(aes(Cipher.DECRYPT_MODE, body)));
        } catch (RuntimeException e) {
            return fail("1", "数据无法解密", "10004");
        }
        if (!String.valueOf(app.get("appSecret")).equals(String.valueOf(req.get("secrityId")))) {
            return fail("1", "应用密钥错误", "10005");
        }
        String[] issued = akCodes.remove(String.valueOf(req.get("code")));
        if (issued == null || System.currentTimeMillis() - Long.parseLong(issued[1]) > AKCODE_LIFETIME_MS
                || !issued[0].endsWith(String.valueOf(p.get("nonce")))) {
            return fail("1", "授权码无效或已过期", "10006");
        }
        Map<String, Object> user;
        if (byPhone) {
            user = SmsCodes.userByPhone(String.valueOf(req.get("user_id")));
            Object refused = SmsCodes.check(user, req);
            if (refused != null) return refused;
        } else {
            user = userByLoginName(String.valueOf(req.get("user_id")));
            if (user == null || !passwordMatches(String.valueOf(user.get("password")), String.valueOf(req.get("password")))) {
                return fail("1", "用户名或密码错误", "10002");
            }
        }
        if ("-1".equals(String.valueOf(user.get("STATE")))) {
            return fail("1", String.valueOf(user.get("STATEDESC")), "10007");
        }
        Object second = byPhone ? null : SmsCodes.secondFactor(user, req);
        if (second != null) {
            // IdentifiActivity sends the same signed request again with the SMS code: the authorize code stays valid
            akCodes.put(String.valueOf(req.get("code")), issued);
            return second;
        }
        return ok(issueTokens(String.valueOf(user.get("USERID"))));
    }

    private static Object userInfo(Map<String, String> p) {
        String userId = userOf(p);
        if (userId == null) return tokenFailure(p);
        Map<String, Object> out = new LinkedHashMap<>(userById(userId));
        out.remove("password");
        return ok(out);
    }

    private static Object tokenInfo(Map<String, String> p) {
        String userId = userOf(p);
        if (userId == null) return tokenFailure(p);
        String token = token(p);
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("ACCESSTOKEN", token);
        out.put("ACCESSTOKEN_TIMEOUT", time(sessions.get(token).expiresAt));
        out.put("USERID", userId);
        return ok(out);
    }

    private static Object refreshToken(Map<String, String> p) {
        Object bad = checkApp(p.get("appId"), p.get("appSecret"));
        if (bad != null) return bad;
        String oldAccess = refreshTokens.remove(String.valueOf(p.get("refreshToken")));
        Session old = oldAccess == null ? null : sessions.remove(oldAccess);
        if (old == null) {
            return fail("2", "刷新令牌无效，请重新登录", "20003");
        }
        return ok(issueTokens(old.userId));
    }

    /** Keeps only the given token of its user: other devices' logins end. */
    private static Object emptyExcessToken(Map<String, String> p) {
        String userId = userOf(p);
        if (userId == null) return tokenFailure(p);
        String keep = token(p);
        for (Iterator<Map.Entry<String, Session>> it = sessions.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<String, Session> e = it.next();
            if (e.getValue().userId.equals(userId) && !e.getKey().equals(keep)) {
                refreshTokens.remove(e.getValue().refreshToken);
                it.remove();
            }
        }
        return ok(new LinkedHashMap<>());
    }

    private static Object uploadLoginInfo(Map<String, String> p) {
        String userId = userOf(p);
        if (userId == null) return tokenFailure(p);
        Map<String, String> log = new LinkedHashMap<>(p);
        log.put("USERID", userId);
        log.put("TIME", time(System.currentTimeMillis()));
        loginLogs.add(log);
        return ok(new LinkedHashMap<>());
    }

    private static Object checkUserState(Map<String, String> p) {
        String userId = userOf(p);
        if (userId == null) return tokenFailure(p);
        Map<String, Object> user = userById(userId);
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("STATE", String.valueOf(user.getOrDefault("STATE", "0")));
        out.put("STATEDESC", String.valueOf(user.getOrDefault("STATEDESC", "")));
        return ok(out);
    }

    private static Object collect(Map<String, String> p) {
        Object bad = checkApp(p.get("appId"), p.get("appSecret"));
        if (bad != null) return bad;
        // _data: the records' JSON array in UTF-8, Base64, URL-encoded (once more than the form)
        Object records;
        try {
            String data = URLDecoder.decode(String.valueOf(p.get("_data")), "UTF-8");
            records = Json.parse(new String(Base64.getDecoder().decode(data), StandardCharsets.UTF_8));
        } catch (RuntimeException | java.io.UnsupportedEncodingException e) {
            records = null;
        }
        if (!(records instanceof List)) return fail("1", "统计数据格式错误", "10030");
        statUploads.add(list(records));
        return ok(new LinkedHashMap<>());
    }

    /** The usage statistics uploads received so far, each the list of its records (JSON objects). */
    public static List<List<Object>> statUploads() {
        synchronized (LOCK) {
            return new ArrayList<>(statUploads);
        }
    }

    // ------------------------------------------------------------------ tokens and users

    static Map<String, Object> issueTokens(String userId) {
        Map<String, Object> app = map(data.get("app"));
        long minutes = ((Number) app.getOrDefault("tokenLifetimeMinutes", 1440L)).longValue();
        String access = randomHex(16);
        String refresh = randomHex(16);
        long expires = System.currentTimeMillis() + minutes * 60_000L;
        sessions.put(access, new Session(userId, expires, refresh));
        refreshTokens.put(refresh, access);
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("ACCESSTOKEN", access);
        out.put("REFRESHTOKEN", refresh);
        out.put("ACCESSTOKEN_TIMEOUT", time(expires));
        out.put("USERID", userId);
        return out;
    }

    private static String token(Map<String, String> p) {
        for (String k : new String[]{"ACCESSTOKEN", "accesstoken", "accessToken", "ATOK"}) {
            String v = p.get(k);
            if (v != null && !v.isEmpty()) return v;
        }
        return null;
    }

    private static String userOf(Map<String, String> p) {
        String t = token(p);
        Session s = t == null ? null : sessions.get(t);
        return s != null && s.expiresAt > System.currentTimeMillis() ? s.userId : null;
    }

    /** CODE "2" is what BaseActivity/AutoLoginActivity treat as "logged out"; 20001 = expired. */
    static Object tokenFailure(Map<String, String> p) {
        String t = token(p);
        if (t != null && sessions.containsKey(t)) {
            return fail("2", "登录已过期，请重新登录", "20001");
        }
        return fail("2", "登录信息无效，请重新登录", "20002");
    }

    static Map<String, Object> userByLoginName(String loginName) {
        for (Object o : list(data.get("users"))) {
            Map<String, Object> u = map(o);
            if (loginName.equals(u.get("LOGINNAME"))) return u;
        }
        return null;
    }

    private static Map<String, Object> userById(String userId) {
        for (Object o : list(data.get("users"))) {
            Map<String, Object> u = map(o);
            if (userId.equals(u.get("USERID"))) return u;
        }
        return new LinkedHashMap<>();
    }

    /**
     * The app encodes the password as this server's client config pw_encode tells it (1 plain,
     * 2 MD5 hex, 3 SHA-1 Base64, 4 MD5 hex then AES, 5 AES); only that form of the stored password
     * passes.
     */
    static boolean passwordMatches(String stored, String sent) {
        if (sent == null) return false;
        String mode = String.valueOf(map(map(data.get("clientConfig")).get("clientConfigs")).get("pw_encode"));
        if (stored.startsWith(Account.MD5) || stored.startsWith(Account.SHA1)) return Account.passwordMatches(stored, sent, mode); // changed in the settings
        try {
            switch (mode) {
                case "2": return sent.equalsIgnoreCase(md5Hex(stored));
                case "3": return sent.equals(Base64.getEncoder().encodeToString(digest("SHA-1", stored)));
                case "4": return aes(Cipher.DECRYPT_MODE, sent).equalsIgnoreCase(md5Hex(stored));
                case "5": return aes(Cipher.DECRYPT_MODE, sent).equals(stored);
                default: return sent.equals(stored);
            }
        } catch (RuntimeException e) {
            return false;
        }
    }

    static Object checkApp(String appId, String appSecret) {
        Map<String, Object> app = map(data.get("app"));
        if (String.valueOf(app.get("appId")).equals(appId) && String.valueOf(app.get("appSecret")).equals(appSecret)) {
            return null;
        }
        return fail("1", "应用标识或密钥错误", "10008");
    }

    // ------------------------------------------------------------------ files

    private static void serveFile(HttpExchange ex, String name) throws IOException {
        byte[] bytes = null;
        String type = "application/octet-stream";
        synchronized (LOCK) {
            lastRequests.put(name, Collections.emptyMap());
            requestCounts.merge(name, 1, Integer::sum);
            if (name.startsWith("h5/") && name.endsWith(".zip")) {
                String stem = name.substring(3, name.length() - 4);
                int dash = stem.lastIndexOf('-');
                Map<String, Object> pkg = dash < 0 ? null : h5Package(stem.substring(0, dash));
                if (pkg != null && String.valueOf(pkg.get("queryTime")).equals(stem.substring(dash + 1))) {
                    bytes = h5Zip(pkg);
                    type = "application/zip";
                }
            } else {
                Map<String, Object> file = map(map(data.get("files")).get(name));
                if (!file.isEmpty()) {
                    bytes = fileBytes(file);
                    type = "png".equals(file.get("type")) ? "image/png" : "application/vnd.android.package-archive";
                }
            }
        }
        if (bytes == null) {
            send(ex, 404, "text/plain;charset=UTF-8", ("no file " + name).getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 200, type, bytes);
        }
    }

    private static byte[] fileBytes(Map<String, Object> file) {
        if ("png".equals(file.get("type"))) {
            return png(((Number) file.get("width")).intValue(), ((Number) file.get("height")).intValue(),
                    Integer.parseInt(String.valueOf(file.get("color")).substring(1), 16));
        }
        // "apk": an archive with a manifest stand-in and the version it carries
        Map<String, String> entries = new LinkedHashMap<>();
        entries.put("AndroidManifest.xml", "<manifest package=\"com.lordavex.mobile.unicom.jl.rich\" versionName=\""
                + file.get("version") + "\"/>\n");
        entries.put("assets/version.txt", String.valueOf(file.get("version")) + "\n");
        return zip(entries);
    }

    private static Map<String, Object> h5Package(String id) {
        for (Object o : list(data.get("h5Packages"))) {
            Map<String, Object> pkg = map(o);
            if (String.valueOf(pkg.get("id")).equals(id)) return pkg;
        }
        return null;
    }

    private static String zipUrl(Map<String, Object> pkg) {
        return "{base}files/h5/" + pkg.get("id") + "-" + pkg.get("queryTime") + ".zip";
    }

    /**
     * Unpacked by the app into www/<id>/: one folder named after the package and its version,
     * holding path.txt (start page) and the page.
     */
    private static byte[] h5Zip(Map<String, Object> pkg) {
        String id = String.valueOf(pkg.get("id"));
        String folder = id + "_" + pkg.get("queryTime");
        Map<String, String> entries = new LinkedHashMap<>();
        entries.put(folder + "/path.txt", "/index.html");
        entries.put(folder + "/index.html", "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + pkg.get("name")
                + "</title></head><body><h1>" + pkg.get("name") + "</h1><p>" + pkg.get("queryTime") + "</p></body></html>\n");
        return zip(entries);
    }

    private static byte[] zip(Map<String, String> entries) {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            try (ZipOutputStream zos = new ZipOutputStream(bos)) {
                for (Map.Entry<String, String> e : entries.entrySet()) {
                    ZipEntry ze = new ZipEntry(e.getKey());
                    ze.setTime(0L);
                    zos.putNextEntry(ze);
                    zos.write(e.getValue().getBytes(StandardCharsets.UTF_8));
                    zos.closeEntry();
                }
            }
            return bos.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A solid-colour 8-bit RGB PNG. */
    static byte[] png(int w, int h, int rgb) {
        try {
            byte[] raw = new byte[(w * 3 + 1) * h];
            for (int y = 0; y < h; y++) {
                int row = y * (w * 3 + 1);
                for (int x = 0; x < w; x++) {
                    raw[row + 1 + x * 3] = (byte) (rgb >> 16);
                    raw[row + 2 + x * 3] = (byte) (rgb >> 8);
                    raw[row + 3 + x * 3] = (byte) rgb;
                }
            }
            Deflater deflater = new Deflater();
            deflater.setInput(raw);
            deflater.finish();
            ByteArrayOutputStream idat = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            while (!deflater.finished()) {
                idat.write(buf, 0, deflater.deflate(buf));
            }
            deflater.end();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            byte[] ihdr = {(byte) (w >>> 24), (byte) (w >>> 16), (byte) (w >>> 8), (byte) w,
                    (byte) (h >>> 24), (byte) (h >>> 16), (byte) (h >>> 8), (byte) h, 8, 2, 0, 0, 0};
            chunk(out, "IHDR", ihdr);
            chunk(out, "IDAT", idat.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] body) throws IOException {
        int n = body.length;
        out.write(new byte[]{(byte) (n >>> 24), (byte) (n >>> 16), (byte) (n >>> 8), (byte) n});
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(t);
        out.write(body);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(body);
        long c = crc.getValue();
        out.write(new byte[]{(byte) (c >>> 24), (byte) (c >>> 16), (byte) (c >>> 8), (byte) c});
    }

    // ------------------------------------------------------------------ helpers

    private static void loadData() throws IOException {
        File f = new File(System.getProperty("portal.stub.data", DATA_FILE));
        if (!f.isFile()) {
            throw new IOException("backend stand-in data file not found: " + f.getAbsolutePath());
        }
        data = map(Json.parse(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)));
        sessions.clear();
        refreshTokens.clear();
        akCodes.clear();
        lastRequests.clear();
        requestCounts.clear();
        loginLogs.clear();
        statUploads.clear();
    }

    /** Query string and url-encoded form body; the body wins on a name in both. */
    private static Map<String, String> readParams(HttpExchange ex) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), params);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type == null || !type.toLowerCase().startsWith("multipart/")) {
            InputStream in = ex.getRequestBody();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) bos.write(buf, 0, n);
            parseForm(new String(bos.toByteArray(), StandardCharsets.UTF_8), params);
        }
        return params;
    }

    private static void parseForm(String form, Map<String, String> into) {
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

    private static Map<String, Object> ok(Object data) {
        return result("0", "成功", data == null ? new LinkedHashMap<>() : data);
    }

    private static Map<String, Object> fail(String code, String message, String errorCode) {
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("ERROR_CODE", errorCode);
        d.put("ERROR_DESC", message);
        return result(code, message, d);
    }

    static Map<String, Object> result(String code, String message, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("CODE", code);
        m.put("MESSAGE", message);
        m.put("DATA", data);
        return m;
    }

    private static String expand(String s) {
        return baseUrl == null ? s : s.replace("{base}", baseUrl);
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> map(Object o) {
        return o instanceof Map ? (Map<String, Object>) o : new LinkedHashMap<>();
    }

    @SuppressWarnings("unchecked")
    static List<Object> list(Object o) {
        return o instanceof List ? (List<Object>) o : new ArrayList<>();
    }

    /** True when {@code time} is later than the client's {@code since} (empty/unknown = never). */
    private static boolean isAfter(String time, String since) {
        if (since == null || !since.matches("\\d+")) return true;
        return time.length() != since.length() ? time.length() > since.length() : time.compareTo(since) > 0;
    }

    private static int[] version(String v) {
        if (v == null || !v.matches("\\d+(\\.\\d+)*")) return null;
        return Arrays.stream(v.split("\\.")).mapToInt(Integer::parseInt).toArray();
    }

    private static int compare(int[] a, int[] b) {
        if (a == null) return -1;
        for (int k = 0; k < Math.max(a.length, b.length); k++) {
            int x = k < a.length ? a[k] : 0;
            int y = k < b.length ? b[k] : 0;
            if (x != y) return Integer.compare(x, y);
        }
        return 0;
    }

    private static String size(long bytes) {
        return bytes < 1024 * 1024 ? String.format("%.1fKB", bytes / 1024.0) : String.format("%.1fMB", bytes / 1048576.0);
    }

    private static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }

    private static String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    /** The app's signature: MD5 of the Base64 of the joined text's characters in sorted order. */
    static String sortedBase64(String join) {
        char[] a = join.toCharArray();
        Arrays.sort(a);
        return Base64.getEncoder().encodeToString(String.valueOf(a).getBytes(StandardCharsets.UTF_8));
    }

    static byte[] digest(String algorithm, String text) {
        try {
            return MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String md5Hex(String text) {
        StringBuilder sb = new StringBuilder();
        for (byte x : digest("MD5", text)) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    /** AES/ECB/PKCS5 with the app's key (string qm_aes_key), Base64 text, as normal/skin/util/AESUtil does. */
    static String aes(int mode, String text) {
        try {
            byte[] key = String.valueOf(map(data.get("app")).get("aesKey")).getBytes(StandardCharsets.UTF_8);
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(key, "AES"));
            if (mode == Cipher.ENCRYPT_MODE) {
                return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
            }
            return new String(cipher.doFinal(Base64.getDecoder().decode(text.trim())), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IllegalArgumentException("AES: " + e.getMessage(), e);
        }
    }
}
