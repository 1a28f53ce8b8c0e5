// Stand-in for the portal server's friend circle ("moments") endpoints that the discovery screens
// call (com.lordavex.mobile.qixin.discovery.url.UrlPools FRIEND_*, FERSONAL_PAGE_LIST_URL:
// "logic/<name>.do?"), which can't be had. BackendServer hands it every request whose last path
// segment is one of ENDPOINTS, and every "momentfiles/<name>" (uploaded pictures). Its state is the
// "moments" section of BackendServer.data() (seeded from stubs/server/data.json, so reset() restores
// it): people (authors who are not login users), friends (user id -> ids who may see "friends only"
// moments), list (moments, newest first), reminders (unread likes/comments/replies), photos
// (uploaded pictures, Base64). Answers have the backend's shape {"CODE","MESSAGE","DATA"}:
// 0 done, 1 refused, 2 not logged in (token "ATOK").
//   getMomentList(beginMomentId, isHistory)            moments the caller may see
//   getPersonalMomentList(queryUserId, beginMomentId, isHistory)
//       empty beginMomentId: the newest page; isHistory "1": the page older than beginMomentId;
//       isHistory "0": all newer than beginMomentId
//   getMomentDetail(MOMENTID)                          one moment; the caller's reminders about it are read
//   addMoment(contentText, TOPICID, privacyLevel 1 self / 2 friends / 3 all, files key0..key8 |
//             ISSHARE=1, SHARETITLE, SHAREDESC, SHAREICON, SHAREURL)
//   addMomentComment(MOMENTID|momentId, CONTENT|content)
//   addMomentReply(MOMENTID|momentId = the moment or the comment replied to, USERID|userId = to whom,
//                  CONTENT|content)
//   upMomentPraise(MOMENTID|momentId, remark 1 like / 0 take back)
//   delMomentComment(MOMENTID|momentId, COMMENTID)     the comment's or the moment's author
//   delMoment(MOMENTID)                                the author only
//   getMomentUnread -> [{COMMENTID, MOMENTID, TYPE 2 comment / 3 like / 4 reply, AUTHORNAME,
//                        AUTHORICONURL, CONTENT, PREVIEWIMAGEURL}]
//   clearMomentUnread(commentId = JSON array of those COMMENTIDs; none = all)
package portal.stub;

import static portal.stub.BackendServer.list;
import static portal.stub.BackendServer.map;
import static portal.stub.BackendServer.result;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public final class FriendCircle {

    /** Last path segments answered here. */
    static final Set<String> ENDPOINTS = new HashSet<>(Arrays.asList(
            "getMomentList.do", "getPersonalMomentList.do", "getMomentDetail.do", "addMoment.do",
            "addMomentComment.do", "addMomentReply.do", "upMomentPraise.do", "delMomentComment.do",
            "delMoment.do", "getMomentUnread.do", "clearMomentUnread.do"));
    /** Path prefix of uploaded pictures. */
    static final String FILES = "momentfiles/";
    static final int PAGE = 10;
    static final int MAX_TEXT = 140;
    static final int MAX_PICTURES = 9;

    private FriendCircle() {
    }

    /** True when BackendServer should hand the request (path without the leading "/") here. */
    static boolean handles(String rel) {
        return rel.startsWith(FILES) || ENDPOINTS.contains(rel.substring(rel.lastIndexOf('/') + 1));
    }

    static void handle(HttpExchange ex, String rel) throws IOException {
        try {
            if (rel.startsWith(FILES)) {
                byte[] bytes;
                synchronized (FriendCircle.class) {
                    String b64 = (String) map(section().get("photos")).get(rel.substring(FILES.length()));
                    bytes = b64 == null ? null : Base64.getDecoder().decode(b64);
                }
                if (bytes == null) {
                    send(ex, 404, "text/plain;charset=UTF-8", ("no file " + rel).getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, "image/jpeg", bytes);
                }
                return;
            }
            Map<String, String> p = new LinkedHashMap<>();
            Map<String, byte[]> files = new TreeMap<>((a, b) -> a.length() != b.length() ? a.length() - b.length() : a.compareTo(b));
            form(ex.getRequestURI().getRawQuery(), p);
            readBody(ex, p, files);
            // The token is resolved before this class's lock is taken: BackendServer's lock is never
            // waited for while it is held (the topics stand-in calls in here with that lock held).
            String token = first(p, "ATOK", "accessToken", "ACCESSTOKEN");
            String userId = token == null ? null : BackendServer.userOfToken(token);
            Object answer;
            synchronized (FriendCircle.class) {
                answer = answer(rel.substring(rel.lastIndexOf('/') + 1), userId, p, files);
            }
            String base = BackendServer.baseUrl();
            send(ex, 200, "application/json;charset=UTF-8", Json.write(answer,
                    s -> base == null ? s : s.replace("{base}", base)).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "application/json;charset=UTF-8",
                    Json.write(result("1", "服务器错误: " + e, new LinkedHashMap<>()), null).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    // ------------------------------------------------------------------ state for tests

    /** The moments as stored (newest first). */
    public static synchronized List<Object> moments() {
        return list(section().get("list"));
    }

    /** A moment as the given user sees it (the shape the app reads), or null when hidden or gone. */
    public static synchronized Map<String, Object> momentView(String momentId, String viewerId) {
        Map<String, Object> m = moment(momentId);
        return m == null || !visible(m, viewerId) ? null : view(m, viewerId);
    }

    /** Unread reminders of a user, in the shape getMomentUnread answers. */
    public static synchronized List<Object> unread(String userId) {
        return unreadOf(userId);
    }

    // ------------------------------------------------------------------ endpoints

    private static Object answer(String name, String userId, Map<String, String> p, Map<String, byte[]> files) {
        if (userId == null) {
            return result("2", "登录信息无效，请重新登录", new LinkedHashMap<>());
        }
        switch (name) {
            case "getMomentList.do": return page(userId, null, p);
            case "getPersonalMomentList.do": return page(userId, p.get("queryUserId"), p);
            case "getMomentDetail.do": return detail(userId, first(p, "MOMENTID", "momentId"));
            case "addMoment.do": return add(userId, p, files);
            case "addMomentComment.do": return comment(userId, first(p, "MOMENTID", "momentId"), null, first(p, "CONTENT", "content"));
            case "addMomentReply.do": return comment(userId, first(p, "MOMENTID", "momentId"), first(p, "USERID", "userId"), first(p, "CONTENT", "content"));
            case "upMomentPraise.do": return praise(userId, first(p, "MOMENTID", "momentId"), p.get("remark"));
            case "delMomentComment.do": return deleteComment(userId, first(p, "MOMENTID", "momentId"), p.get("COMMENTID"));
            case "delMoment.do": return deleteMoment(userId, first(p, "MOMENTID", "momentId"));
            case "getMomentUnread.do": return ok("成功", unreadOf(userId));
            case "clearMomentUnread.do": return clearUnread(userId, p.get("commentId"));
            default: return result("1", "接口不存在", new LinkedHashMap<>());
        }
    }

    private static Object page(String viewerId, String ownerId, Map<String, String> p) {
        List<Map<String, Object>> seen = new ArrayList<>();
        for (Object o : list(section().get("list"))) {
            Map<String, Object> m = map(o);
            if (visible(m, viewerId) && (ownerId == null || ownerId.equals(m.get("AUTHORID")))) {
                seen.add(m);
            }
        }
        String anchor = p.get("beginMomentId");
        boolean history = "1".equals(p.get("isHistory"));
        int at = -1;
        if (anchor != null && !anchor.isEmpty()) {
            for (int k = 0; k < seen.size(); k++) {
                if (anchor.equals(seen.get(k).get("MOMENTID"))) at = k;
            }
            if (at < 0) {
                return ok(history ? "没有更多了" : "暂无新消息", new ArrayList<>());
            }
        }
        List<Map<String, Object>> picked;
        if (at < 0) {
            picked = seen.subList(0, Math.min(PAGE, seen.size()));
        } else if (history) {
            picked = seen.subList(at + 1, Math.min(at + 1 + PAGE, seen.size()));
        } else {
            picked = seen.subList(0, at);
        }
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> m : picked) {
            out.add(view(m, viewerId));
        }
        String message = !out.isEmpty() ? "成功" : at < 0 ? "暂无朋友圈消息" : history ? "没有更多了" : "暂无新消息";
        return ok(message, out);
    }

    private static Object detail(String viewerId, String momentId) {
        Map<String, Object> m = moment(momentId);
        if (m == null || !visible(m, viewerId)) {
            return result("1", "该朋友圈已删除", new LinkedHashMap<>());
        }
        // Opening a moment reads the caller's reminders about it.
        for (Object o : list(section().get("reminders"))) {
            Map<String, Object> r = map(o);
            if (viewerId.equals(r.get("USERID")) && momentId.equals(r.get("MOMENTID"))) {
                r.put("READ", "1");
            }
        }
        return ok("成功", view(m, viewerId));
    }

    private static Object add(String userId, Map<String, String> p, Map<String, byte[]> files) {
        boolean share = "1".equals(p.get("ISSHARE"));
        String text = p.getOrDefault("contentText", "");
        if (share) {
            if (blank(p.get("SHAREURL"))) return result("1", "分享的链接为空", new LinkedHashMap<>());
        } else if (text.trim().isEmpty() && files.isEmpty()) {
            return result("1", "请输入内容或选择图片", new LinkedHashMap<>());
        }
        if (text.length() > MAX_TEXT) {
            return result("1", "内容不能超过" + MAX_TEXT + "字", new LinkedHashMap<>());
        }
        if (files.size() > MAX_PICTURES) {
            return result("1", "最多上传" + MAX_PICTURES + "张图片", new LinkedHashMap<>());
        }
        String level = p.getOrDefault("privacyLevel", "3");
        if (!level.matches("[123]")) level = "3";
        String id = nextId("m");
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("MOMENTID", id);
        m.put("AUTHORID", userId);
        m.put("DATE", now());
        m.put("TEXT", text);
        List<Object> images = new ArrayList<>();
        int k = 0;
        for (byte[] bytes : files.values()) {
            String file = id + "_" + k++ + ".jpg";
            map(section().computeIfAbsent("photos", x -> new LinkedHashMap<String, Object>())).put(file, Base64.getEncoder().encodeToString(bytes));
            images.add("{base}" + FILES + file);
        }
        m.put("IMAGES", images);
        m.put("PRIVACY", level);
        String topicId = p.get("TOPICID");
        if (!blank(topicId)) {
            m.put("TOPICID", topicId);
        }
        if (share) {
            m.put("ISSHARE", "1");
            for (String key : new String[]{"SHARETITLE", "SHAREDESC", "SHAREICON", "SHAREURL"}) {
                m.put(key, p.getOrDefault(key, ""));
            }
        }
        m.put("REMARKS", new ArrayList<>());
        m.put("COMMENTS", new ArrayList<>());
        list(section().computeIfAbsent("list", x -> new ArrayList<>())).add(0, m);
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("MOMENTID", id);
        return ok("发布成功", out);
    }

    /** A comment on a moment (receiverId null) or a reply; momentOrCommentId may name the comment replied to. */
    private static Object comment(String userId, String momentOrCommentId, String receiverId, String content) {
        Map<String, Object> m = moment(momentOrCommentId);
        if (m == null) {
            m = momentOfComment(momentOrCommentId);
        }
        if (m == null || !visible(m, userId)) {
            return result("1", "该朋友圈已删除", new LinkedHashMap<>());
        }
        if (blank(content)) {
            return result("1", "内容不能为空", new LinkedHashMap<>());
        }
        boolean reply = !blank(receiverId);
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("COMMENTID", nextId("c"));
        c.put("AUTHORID", userId);
        c.put("RECIEVERID", reply ? receiverId : "");
        c.put("CONTENT", content);
        c.put("DATE", now());
        list(m.computeIfAbsent("COMMENTS", x -> new ArrayList<>())).add(c);
        String author = String.valueOf(m.get("AUTHORID"));
        String type = reply ? "4" : "2";
        remind(author, userId, m, type, content);
        if (reply && !receiverId.equals(author)) {
            remind(receiverId, userId, m, type, content);
        }
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("COMMENTID", c.get("COMMENTID"));
        return ok(reply ? "回复成功" : "评论成功", out);
    }

    private static Object praise(String userId, String momentId, String remark) {
        Map<String, Object> m = moment(momentId);
        if (m == null || !visible(m, userId)) {
            return result("1", "该朋友圈已删除", new LinkedHashMap<>());
        }
        List<Object> remarks = list(m.computeIfAbsent("REMARKS", x -> new ArrayList<>()));
        if ("1".equals(remark)) {
            if (!remarks.contains(userId)) {
                remarks.add(userId);
                remind(String.valueOf(m.get("AUTHORID")), userId, m, "3", "");
            }
        } else {
            remarks.remove(userId);
        }
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("ISLIKEMOMENT", remarks.contains(userId) ? "1" : "0");
        out.put("REMARKNUM", String.valueOf(remarks.size()));
        return ok("1".equals(remark) ? "点赞成功" : "已取消点赞", out);
    }

    private static Object deleteComment(String userId, String momentId, String commentId) {
        Map<String, Object> m = moment(momentId);
        if (m == null) {
            m = momentOfComment(commentId);
        }
        if (m == null) {
            return result("1", "该朋友圈已删除", new LinkedHashMap<>());
        }
        List<Object> comments = list(m.get("COMMENTS"));
        for (int k = 0; k < comments.size(); k++) {
            Map<String, Object> c = map(comments.get(k));
            if (String.valueOf(c.get("COMMENTID")).equals(commentId)) {
                if (!userId.equals(c.get("AUTHORID")) && !userId.equals(m.get("AUTHORID"))) {
                    return result("1", "只能删除自己的评论", new LinkedHashMap<>());
                }
                comments.remove(k);
                return ok("删除成功", new LinkedHashMap<>());
            }
        }
        return result("1", "该评论已删除", new LinkedHashMap<>());
    }

    private static Object deleteMoment(String userId, String momentId) {
        List<Object> all = list(section().get("list"));
        for (int k = 0; k < all.size(); k++) {
            Map<String, Object> m = map(all.get(k));
            if (String.valueOf(m.get("MOMENTID")).equals(momentId)) {
                if (!userId.equals(m.get("AUTHORID"))) {
                    return result("1", "只能删除自己发布的朋友圈", new LinkedHashMap<>());
                }
                all.remove(k);
                list(section().get("reminders")).removeIf(r -> momentId.equals(map(r).get("MOMENTID")));
                for (Object image : list(m.get("IMAGES"))) {
                    String s = String.valueOf(image);
                    map(section().get("photos")).remove(s.substring(s.lastIndexOf('/') + 1));
                }
                return ok("删除成功", new LinkedHashMap<>());
            }
        }
        return result("1", "该朋友圈已删除", new LinkedHashMap<>());
    }

    private static Object clearUnread(String userId, String idsJson) {
        Set<String> ids = null;
        if (!blank(idsJson)) {
            ids = new HashSet<>();
            for (Object o : list(Json.parse(idsJson))) ids.add(String.valueOf(o));
        }
        for (Object o : list(section().get("reminders"))) {
            Map<String, Object> r = map(o);
            if (userId.equals(r.get("USERID")) && (ids == null || ids.contains(String.valueOf(r.get("ID"))))) {
                r.put("READ", "1");
            }
        }
        return ok("已清空", new LinkedHashMap<>());
    }

    // ------------------------------------------------------------------ moments

    private static Map<String, Object> section() {
        return map(BackendServer.data().computeIfAbsent("moments", x -> new LinkedHashMap<String, Object>()));
    }

    private static Map<String, Object> moment(String momentId) {
        if (momentId == null) return null;
        for (Object o : list(section().get("list"))) {
            if (momentId.equals(map(o).get("MOMENTID"))) return map(o);
        }
        return null;
    }

    private static Map<String, Object> momentOfComment(String commentId) {
        if (commentId == null) return null;
        for (Object o : list(section().get("list"))) {
            for (Object c : list(map(o).get("COMMENTS"))) {
                if (commentId.equals(map(c).get("COMMENTID"))) return map(o);
            }
        }
        return null;
    }

    /** 3 everybody, 2 the author and the author's friends, 1 the author only. */
    private static boolean visible(Map<String, Object> m, String viewerId) {
        String author = String.valueOf(m.get("AUTHORID"));
        if (author.equals(viewerId)) return true;
        String level = String.valueOf(m.getOrDefault("PRIVACY", "3"));
        if ("1".equals(level)) return false;
        if ("2".equals(level)) return list(map(section().get("friends")).get(author)).contains(viewerId);
        return true;
    }

    /** The moment in the shape FriendAdapter / FriendDetailActivity read. */
    private static Map<String, Object> view(Map<String, Object> m, String viewerId) {
        Map<String, Object> v = new LinkedHashMap<>();
        v.put("MOMENTID", m.get("MOMENTID"));
        v.put("AUTHOR", person(String.valueOf(m.get("AUTHORID"))));
        v.put("DATE", m.get("DATE"));
        Map<String, Object> contents = new LinkedHashMap<>();
        contents.put("TEXT", m.getOrDefault("TEXT", ""));
        if (!list(m.get("IMAGES")).isEmpty()) {
            contents.put("IMAGES", new ArrayList<>(list(m.get("IMAGES"))));
        }
        v.put("CONTENTS", contents);
        v.put("ISSHARE", m.getOrDefault("ISSHARE", "0"));
        if ("1".equals(m.get("ISSHARE"))) {
            for (String key : new String[]{"SHARETITLE", "SHAREDESC", "SHAREICON", "SHAREURL"}) {
                v.put(key, m.getOrDefault(key, ""));
            }
        }
        Object topicId = m.get("TOPICID");
        if (topicId != null) {
            v.put("TOPICID", topicId);
            v.put("TOPICNAME", topicName(String.valueOf(topicId)));
        }
        v.put("PRIVACYLEVEL", m.getOrDefault("PRIVACY", "3"));
        List<Object> remarks = new ArrayList<>();
        for (Object id : list(m.get("REMARKS"))) {
            remarks.add(person(String.valueOf(id)));
        }
        v.put("REMARKS", remarks);
        List<Object> comments = new ArrayList<>();
        for (Object o : list(m.get("COMMENTS"))) {
            Map<String, Object> c = map(o);
            Map<String, Object> author = person(String.valueOf(c.get("AUTHORID")));
            Map<String, Object> cv = new LinkedHashMap<>();
            cv.put("COMMENTID", c.get("COMMENTID"));
            cv.put("AUTHORID", author.get("USERID"));
            cv.put("AUTHORNAME", author.get("NAME"));
            cv.put("AUTHORIMG", author.get("IMG"));
            String to = String.valueOf(c.getOrDefault("RECIEVERID", ""));
            Map<String, Object> receiver = to.isEmpty() ? null : person(to);
            cv.put("RECIEVERID", to);
            cv.put("RECIEVERNAME", receiver == null ? "" : receiver.get("NAME"));
            cv.put("RECIEVERIMG", receiver == null ? "" : receiver.get("IMG"));
            cv.put("CONTENT", c.get("CONTENT"));
            cv.put("DATE", c.get("DATE"));
            comments.add(cv);
        }
        v.put("COMMENTS", comments);
        v.put("ISLIKEMOMENT", list(m.get("REMARKS")).contains(viewerId) ? "1" : "0");
        v.put("REMARKNUM", String.valueOf(remarks.size()));
        v.put("COMMENTNUM", String.valueOf(comments.size()));
        return v;
    }

    /** {USERID, NAME, IMG} of a login user or of one of the section's people. */
    private static Map<String, Object> person(String userId) {
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("USERID", userId);
        for (Object o : list(BackendServer.data().get("users"))) {
            Map<String, Object> u = map(o);
            if (userId.equals(u.get("USERID"))) {
                p.put("NAME", u.get("FULLNAME"));
                p.put("IMG", u.get("HEADIMGURL"));
                return p;
            }
        }
        for (Object o : list(section().get("people"))) {
            Map<String, Object> u = map(o);
            if (userId.equals(u.get("USERID"))) {
                p.put("NAME", u.get("NAME"));
                p.put("IMG", u.get("IMG"));
                return p;
            }
        }
        p.put("NAME", userId);
        p.put("IMG", "");
        return p;
    }

    /** The topic's name from the data file's topics (TOPICID / TOPICNAME or NAME), else "". */
    private static String topicName(String topicId) {
        for (Object o : list(BackendServer.data().get("topics"))) {
            Map<String, Object> t = map(o);
            if (topicId.equals(String.valueOf(t.get("TOPICID")))) {
                Object n = t.containsKey("TOPICNAME") ? t.get("TOPICNAME") : t.get("NAME");
                return n == null ? "" : String.valueOf(n);
            }
        }
        return "";
    }

    // ------------------------------------------------------------------ reminders

    private static void remind(String toUserId, String fromUserId, Map<String, Object> m, String type, String content) {
        if (toUserId.equals(fromUserId)) return;
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("ID", nextId("r"));
        r.put("USERID", toUserId);
        r.put("AUTHORID", fromUserId);
        r.put("MOMENTID", m.get("MOMENTID"));
        r.put("TYPE", type);
        r.put("CONTENT", content);
        r.put("DATE", now());
        r.put("READ", "0");
        list(section().computeIfAbsent("reminders", x -> new ArrayList<>())).add(r);
    }

    private static List<Object> unreadOf(String userId) {
        List<Object> out = new ArrayList<>();
        for (Object o : list(section().get("reminders"))) {
            Map<String, Object> r = map(o);
            if (!userId.equals(r.get("USERID")) || "1".equals(r.get("READ"))) continue;
            Map<String, Object> m = moment(String.valueOf(r.get("MOMENTID")));
            if (m == null) continue;
            Map<String, Object> from = person(String.valueOf(r.get("AUTHORID")));
            List<Object> images = list(m.get("IMAGES"));
            Map<String, Object> v = new LinkedHashMap<>();
            v.put("COMMENTID", r.get("ID"));
            v.put("MOMENTID", r.get("MOMENTID"));
            v.put("TYPE", r.get("TYPE"));
            v.put("AUTHORID", from.get("USERID"));
            v.put("AUTHORNAME", from.get("NAME"));
            v.put("AUTHORICONURL", from.get("IMG"));
            v.put("CONTENT", r.get("CONTENT"));
            v.put("PREVIEWIMAGEURL", images.isEmpty() ? "" : images.get(0));
            v.put("DATE", r.get("DATE"));
            out.add(0, v);
        }
        return out;
    }

    // ------------------------------------------------------------------ helpers

    private static String nextId(String prefix) {
        Map<String, Object> s = section();
        long n = s.get("nextId") instanceof Number ? ((Number) s.get("nextId")).longValue() : 1000L;
        s.put("nextId", n + 1);
        return prefix + n;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }

    private static String first(Map<String, String> p, String... keys) {
        for (String k : keys) {
            String v = p.get(k);
            if (v != null && !v.isEmpty()) return v;
        }
        return null;
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    /** Url-encoded form body or multipart/form-data (text fields into p, files into files). */
    static void readBody(HttpExchange ex, Map<String, String> p, Map<String, byte[]> files) throws IOException {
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
        String boundary = type.substring(b + "boundary=".length()).split(";")[0].trim().replace("\"", "");
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2; // CRLF after the delimiter
            int next = indexOf(body, delimiter, start);
            if (next < 0) break;
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headerEnd < 0 || headerEnd > next) break;
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            int dataStart = headerEnd + 4;
            int dataEnd = next - 2; // CRLF before the next delimiter
            byte[] data = Arrays.copyOfRange(body, dataStart, Math.max(dataStart, dataEnd));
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
                if (t.startsWith(key + "=")) {
                    return t.substring(key.length() + 1).replace("\"", "");
                }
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

    static void form(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    private static Map<String, Object> ok(String message, Object data) {
        return result("0", message, data);
    }
}
