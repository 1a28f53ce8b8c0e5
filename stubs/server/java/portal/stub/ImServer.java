// Stand-in for the IM message server (msg_server) that the chat screens of com.lordavex.sale.tt talk to
// (SystemConfigSp LOGINSERVER = UrlPools.HOST_7 = "<business host>msg_server"), which can't be had.
// BackendServer hands it every request under "msg_server/". Its state lives in memory and is seeded
// from stubs/server/im_data.json (accounts); groups and messages are made while it runs. Answers have
// the backend's shape {"CODE":"0|1|2","MESSAGE":"…","DATA":…}: 0 done, 1 refused, 2 not logged in.
// Endpoints (form or query parameters; all but login carry "token"):
//   login(loginName, password) -> {token, user, lastMsgId}     logout
//   contacts -> [user]        groups -> [group the caller is in]
//   createTempGroup(groupName, memberIds "2,3") -> group (the caller is a member too)
//   recentSessions -> [{sessionKey, sessionType, peerId, name, avatar[], latestMsg, updated, unreadCnt}]
//   sendMessage(sessionKey, content) -> message        messages(sessionKey) -> [message], marks them read
//   poll(since) -> {messages: [messages to the caller from others with msgId > since], lastMsgId}
// A session key is "<type>_<peer id>" as the caller sees it: 1 = single chat with a user, 2 = group.
package portal.stub;

import static portal.stub.Discovery.result;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ImServer {

    /** Path prefix under which BackendServer hands requests on. */
    public static final String PREFIX = "msg_server/";
    /** Seed data, relative to the working directory (the project root); -Dportal.stub.imdata overrides it. */
    public static final String DATA_FILE = "stubs/server/im_data.json";

    static final int SESSION_SINGLE = 1;
    static final int SESSION_GROUP = 2;

    private static final Object LOCK = new Object();
    private static final SecureRandom RANDOM = new SecureRandom();

    /** id -> account (id, loginName, password, name, realName, phone, avatar) */
    private static Map<Integer, Map<String, Object>> users;
    /** The whole seed file (its "consultation" section is portal.stub.Consultation's). */
    private static Map<?, ?> seed;
    private static final Map<Integer, Group> groups = new LinkedHashMap<>();
    private static final List<Msg> messages = new ArrayList<>();
    private static final Map<String, Integer> tokens = new HashMap<>();
    /** user id -> session key -> id of the last message the user has read there */
    private static final Map<Integer, Map<String, Long>> lastRead = new HashMap<>();
    private static int nextGroupId = 1;
    private static long nextMsgId = 1;

    private static final class Group {
        final int id;
        final String name;
        final int creatorId;
        final Set<Integer> memberIds;
        final long created;

        Group(int id, String name, int creatorId, Set<Integer> memberIds, long created) {
            this.id = id;
            this.name = name;
            this.creatorId = creatorId;
            this.memberIds = memberIds;
            this.created = created;
        }
    }

    private static final class Msg {
        final long msgId;
        final int fromId;
        final int toId;
        final int sessionType;
        final String content;
        final long created;

        Msg(long msgId, int fromId, int toId, int sessionType, String content, long created) {
            this.msgId = msgId;
            this.fromId = fromId;
            this.toId = toId;
            this.sessionType = sessionType;
            this.content = content;
            this.created = created;
        }
    }

    private ImServer() {
    }

    // ------------------------------------------------------------------ state for tests

    /** Reloads the accounts and forgets tokens, groups and messages. */
    public static void reset() throws IOException {
        synchronized (LOCK) {
            load();
        }
    }

    /** Every group: id, name, creatorId, memberIds. */
    public static List<Map<String, Object>> groups() {
        synchronized (LOCK) {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Group g : groups.values()) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("id", g.id);
                m.put("name", g.name);
                m.put("creatorId", g.creatorId);
                m.put("memberIds", new ArrayList<>(g.memberIds));
                out.add(m);
            }
            return out;
        }
    }

    /** Every message in the order sent: msgId, fromId, toId, sessionType, content. */
    public static List<Map<String, Object>> messages() {
        synchronized (LOCK) {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Msg m : messages) {
                Map<String, Object> o = new LinkedHashMap<>();
                o.put("msgId", m.msgId);
                o.put("fromId", m.fromId);
                o.put("toId", m.toId);
                o.put("sessionType", m.sessionType);
                o.put("content", m.content);
                out.add(o);
            }
            return out;
        }
    }

    /** Ids of the users logged in now (each token once). */
    public static Set<Integer> online() {
        synchronized (LOCK) {
            return new LinkedHashSet<>(tokens.values());
        }
    }

    /** The seed file as loaded by the last reset (loads it on first use). */
    static Map<?, ?> seed() {
        synchronized (LOCK) {
            loaded();
            return seed;
        }
    }

    /** Loads the seed file on first use (under LOCK). */
    private static void loaded() {
        if (users == null) {
            try {
                load();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    // ------------------------------------------------------------------ dispatch

    /** The answer of endpoint {@code name} (the path after "msg_server/"), or null when there is none. */
    static Object answer(String name, Map<String, String> p) {
        synchronized (LOCK) {
            loaded();
            if ("login".equals(name)) return login(p);
            Integer me = tokens.get(p.get("token"));
            switch (name) {
                case "logout":
                case "contacts":
                case "groups":
                case "createTempGroup":
                case "recentSessions":
                case "sendMessage":
                case "messages":
                case "poll":
                    if (me == null) return result("2", "未登录或登录已失效", null);
                    break;
                default:
                    return null;
            }
            switch (name) {
                case "logout":
                    tokens.remove(p.get("token"));
                    return ok(null);
                case "contacts": return contacts();
                case "groups": return groupsOf(me);
                case "createTempGroup": return createTempGroup(me, p);
                case "recentSessions": return recentSessions(me);
                case "sendMessage": return sendMessage(me, p);
                case "messages": return history(me, p);
                default: return poll(me, p);
            }
        }
    }

    // ------------------------------------------------------------------ endpoints

    private static Object login(Map<String, String> p) {
        String loginName = p.get("loginName");
        String password = p.get("password");
        for (Map<String, Object> u : users.values()) {
            if (String.valueOf(u.get("loginName")).equals(loginName)) {
                if (!String.valueOf(u.get("password")).equals(password)) break;
                int id = ((Number) u.get("id")).intValue();
                String token = randomHex(16);
                tokens.put(token, id);
                Map<String, Object> d = new LinkedHashMap<>();
                d.put("token", token);
                d.put("user", user(u));
                d.put("lastMsgId", nextMsgId - 1);
                return ok(d);
            }
        }
        return result("1", "用户名或密码错误", null);
    }

    private static Object contacts() {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> u : users.values()) {
            out.add(user(u));
        }
        return ok(out);
    }

    private static Object groupsOf(int me) {
        List<Object> out = new ArrayList<>();
        for (Group g : groups.values()) {
            if (g.memberIds.contains(me)) out.add(group(g));
        }
        return ok(out);
    }

    private static Object createTempGroup(int me, Map<String, String> p) {
        String name = p.get("groupName");
        if (name == null || name.trim().isEmpty()) {
            return result("1", "群名称不能为空", null);
        }
        Set<Integer> members = new LinkedHashSet<>();
        members.add(me);
        String ids = p.get("memberIds");
        if (ids != null) {
            for (String s : ids.split(",")) {
                if (s.trim().isEmpty()) continue;
                int id;
                try {
                    id = Integer.parseInt(s.trim());
                } catch (NumberFormatException e) {
                    return result("1", "成员不存在: " + s, null);
                }
                if (!users.containsKey(id)) {
                    return result("1", "成员不存在: " + id, null);
                }
                members.add(id);
            }
        }
        if (members.size() < 2) {
            return result("1", "群成员不足", null);
        }
        Group g = new Group(nextGroupId++, name.trim(), me, members, System.currentTimeMillis());
        groups.put(g.id, g);
        return ok(group(g));
    }

    private static Object recentSessions(int me) {
        // session key -> latest message of that session as the caller sees it
        Map<String, Msg> latest = new LinkedHashMap<>();
        for (Msg m : messages) {
            if (involves(m, me)) latest.put(sessionKey(m, me), m);
        }
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map.Entry<String, Msg> e : latest.entrySet()) {
            Msg m = e.getValue();
            int peerId = m.sessionType == SESSION_GROUP ? m.toId : (m.fromId == me ? m.toId : m.fromId);
            out.add(recent(me, e.getKey(), m.sessionType, peerId, m.content, m.created));
        }
        // groups without messages yet show with their creation time
        for (Group g : groups.values()) {
            String key = SESSION_GROUP + "_" + g.id;
            if (g.memberIds.contains(me) && !latest.containsKey(key)) {
                out.add(recent(me, key, SESSION_GROUP, g.id, "", g.created));
            }
        }
        out.sort((a, b) -> Long.compare((Long) b.get("updated"), (Long) a.get("updated")));
        return ok(out);
    }

    private static Object sendMessage(int me, Map<String, String> p) {
        String content = p.get("content");
        if (content == null || content.trim().isEmpty()) {
            return result("1", "消息内容不能为空", null);
        }
        int[] session = parseSessionKey(p.get("sessionKey"));
        if (session == null
                || (session[0] == SESSION_SINGLE && !users.containsKey(session[1]))
                || (session[0] == SESSION_GROUP && (!groups.containsKey(session[1])
                        || !groups.get(session[1]).memberIds.contains(me)))) {
            return result("1", "会话不存在", null);
        }
        Msg m = new Msg(nextMsgId++, me, session[1], session[0], content, System.currentTimeMillis());
        messages.add(m);
        markRead(me, sessionKey(m, me), m.msgId);
        return ok(message(m, me));
    }

    private static Object history(int me, Map<String, String> p) {
        String key = p.get("sessionKey");
        if (parseSessionKey(key) == null) {
            return result("1", "会话不存在", null);
        }
        List<Object> out = new ArrayList<>();
        long last = 0;
        for (Msg m : messages) {
            if (involves(m, me) && sessionKey(m, me).equals(key)) {
                out.add(message(m, me));
                last = m.msgId;
            }
        }
        markRead(me, key, last);
        return ok(out);
    }

    private static Object poll(int me, Map<String, String> p) {
        long since;
        try {
            since = Long.parseLong(p.getOrDefault("since", "0"));
        } catch (NumberFormatException e) {
            since = 0;
        }
        List<Object> out = new ArrayList<>();
        for (Msg m : messages) {
            if (m.msgId > since && m.fromId != me && involves(m, me)) out.add(message(m, me));
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("messages", out);
        d.put("lastMsgId", nextMsgId - 1);
        return ok(d);
    }

    // ------------------------------------------------------------------ helpers

    private static boolean involves(Msg m, int me) {
        if (m.sessionType == SESSION_GROUP) {
            Group g = groups.get(m.toId);
            return g != null && g.memberIds.contains(me);
        }
        return m.fromId == me || m.toId == me;
    }

    /** The message's session key as user {@code me} sees it. */
    private static String sessionKey(Msg m, int me) {
        if (m.sessionType == SESSION_GROUP) return SESSION_GROUP + "_" + m.toId;
        return SESSION_SINGLE + "_" + (m.fromId == me ? m.toId : m.fromId);
    }

    private static int[] parseSessionKey(String key) {
        if (key == null) return null;
        int i = key.indexOf('_');
        if (i < 0) return null;
        try {
            int type = Integer.parseInt(key.substring(0, i));
            int peer = Integer.parseInt(key.substring(i + 1));
            return type == SESSION_SINGLE || type == SESSION_GROUP ? new int[]{type, peer} : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static void markRead(int me, String key, long msgId) {
        Map<String, Long> read = lastRead.computeIfAbsent(me, k -> new HashMap<>());
        read.merge(key, msgId, Math::max);
    }

    private static Map<String, Object> recent(int me, String key, int type, int peerId, String latest, long updated) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("sessionKey", key);
        r.put("sessionType", type);
        r.put("peerId", peerId);
        List<Object> avatars = new ArrayList<>();
        if (type == SESSION_GROUP) {
            Group g = groups.get(peerId);
            r.put("name", g.name);
            for (int id : g.memberIds) avatars.add(String.valueOf(users.get(id).get("avatar")));
        } else {
            Map<String, Object> u = users.get(peerId);
            r.put("name", u == null ? String.valueOf(peerId) : String.valueOf(u.get("name")));
            avatars.add(u == null ? "" : String.valueOf(u.get("avatar")));
        }
        r.put("avatar", avatars);
        r.put("latestMsg", latest);
        r.put("updated", updated);
        long read = lastRead.getOrDefault(me, new HashMap<>()).getOrDefault(key, 0L);
        int unread = 0;
        for (Msg m : messages) {
            if (m.msgId > read && m.fromId != me && involves(m, me) && sessionKey(m, me).equals(key)) unread++;
        }
        r.put("unreadCnt", unread);
        return r;
    }

    private static Map<String, Object> user(Map<String, Object> u) {
        Map<String, Object> o = new LinkedHashMap<>();
        for (String k : new String[]{"id", "loginName", "name", "realName", "phone", "avatar"}) {
            o.put(k, u.get(k));
        }
        return o;
    }

    private static Map<String, Object> group(Group g) {
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("id", g.id);
        o.put("name", g.name);
        o.put("creatorId", g.creatorId);
        o.put("memberIds", new ArrayList<>(g.memberIds));
        o.put("created", g.created);
        return o;
    }

    private static Map<String, Object> message(Msg m, int me) {
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("msgId", m.msgId);
        o.put("fromId", m.fromId);
        o.put("toId", m.toId);
        o.put("sessionType", m.sessionType);
        o.put("sessionKey", sessionKey(m, me));
        o.put("content", m.content);
        o.put("created", m.created);
        return o;
    }

    private static void load() throws IOException {
        File f = new File(System.getProperty("portal.stub.imdata", DATA_FILE));
        if (!f.isFile()) {
            throw new IOException("IM stand-in data file not found: " + f.getAbsolutePath());
        }
        Map<?, ?> seed = (Map<?, ?>) Json.parse(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
        Map<Integer, Map<String, Object>> loaded = new LinkedHashMap<>();
        for (Object o : (List<?>) seed.get("users")) {
            @SuppressWarnings("unchecked")
            Map<String, Object> u = (Map<String, Object>) o;
            loaded.put(((Number) u.get("id")).intValue(), u);
        }
        users = loaded;
        ImServer.seed = seed;
        groups.clear();
        messages.clear();
        tokens.clear();
        lastRead.clear();
        nextGroupId = 1;
        nextMsgId = 1;
    }

    private static Map<String, Object> ok(Object data) {
        return result("0", "成功", data);
    }

    private static String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }
}
