// Stand-in for the portal server's topic endpoints (com.lordavex.mobile.qixin.discovery topic
// screens: UrlPools.TOPIC_*, SEARCH_TOPIC_URL, UP_TOPIC_TOTOP and TopicMineFragment, all
// "logic/<name>.do?"), which can't be had. The topics are the "topics" list of stubs/server/data.json
// (also read by FriendCircle for a moment's topic name); "topicUsers" keeps per USERID the topics
// followed ("follows"), visited ("visits", latest first) and, per topic, the newest moment sent
// to the user ("seen"). A topic's moments are the friend circle's moments (FriendCircle, posted
// with a TOPICID), so likes and comments on them go through the friend circle's endpoints;
// pinning sets ISTOP on the stored moment. All carry ATOK.
//   getAllTopic(topicId, isHistory) -> [topic], newest first: none = the first page, isHistory "1"
//       the page after topicId, "0" all before it
//   getHotTopic(page) / searchTopic(keyword, page) -> [topic], most read first / names holding it
//   getTopicDetail(topicId, beginMomentId, isHistory) -> {ISFOLLOWTOPIC, TOPIC, MOMENTINFOS}
//       (the pinned moments, then the others newest first, paged like getAllTopic; "0" after a pinned
//       moment means newer than the newest one this user was sent); the first page counts a read
//       and a visit
//   getTopicMomentInfo(momentId) -> {MOMENTINFO, COMMENTS}
//   upTopicFollowState(topicId, isfollow "1" | "0") -> DATA is the message
//   upTopicToTop(TOPICID, istop "1" | "0", MOMENTID) the topic's host only
//   getMineTopic(type "1" followed | "0" visited, page) -> [topic]
// A topic has TOPICID, TOPICNAME, TOPICCONTENT, TITLEPICTUREURL, EMCEEUSER, eMCEEUSERID,
// CREATETIME, READINDNUM, COMMENTNUM (its moments) and FANSNUM (its followers).
package portal.stub;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Topics {

    static final int PAGE = 10;

    private Topics() {
    }

    static Object answer(String name, Map<String, String> p) {
        switch (name) {
            case "getAllTopic.do":
            case "getHotTopic.do":
            case "searchTopic.do":
            case "getTopicDetail.do":
            case "getTopicMomentInfo.do":
            case "upTopicFollowState.do":
            case "upTopicToTop.do":
            case "getMineTopic.do":
                break;
            default:
                return null;
        }
        String userId = Discovery.user(p);
        if (userId == null) return Discovery.loggedOut();
        int page = Math.max(1, Discovery.toInt(Discovery.str(p.get("page")), 1));
        switch (name) {
            case "getAllTopic.do": return all(p.get("topicId"), p.get("isHistory"));
            case "getHotTopic.do": return hot(page);
            case "searchTopic.do": return search(p.get("keyword"), page);
            case "getTopicDetail.do": return detail(userId, p.get("topicId"), p.get("beginMomentId"), p.get("isHistory"));
            case "getTopicMomentInfo.do": return momentInfo(userId, p.get("momentId"));
            case "upTopicFollowState.do": return follow(userId, p.get("topicId"), p.get("isfollow"));
            case "upTopicToTop.do": return pin(userId, p.get("TOPICID"), p.get("istop"), p.get("MOMENTID"));
            default: return mine(userId, p.get("type"), page);
        }
    }

    // ------------------------------------------------------------------ topics

    private static List<Object> topics() {
        Object o = BackendServer.data().get("topics");
        if (!(o instanceof List)) {
            o = new ArrayList<Object>();
            BackendServer.data().put("topics", o);
        }
        return BackendServer.list(o);
    }

    private static Map<String, Object> topic(String topicId) {
        for (Object o : topics()) {
            Map<String, Object> t = BackendServer.map(o);
            if (Discovery.str(t.get("TOPICID")).equals(topicId)) return t;
        }
        return null;
    }

    private static List<Object> userList(String kind, String userId) {
        return Discovery.listIn(Discovery.mapIn(Discovery.section("topicUsers"), kind), userId);
    }

    private static int fans(String topicId) {
        int n = 0;
        for (Object ids : Discovery.mapIn(Discovery.section("topicUsers"), "follows").values()) {
            for (Object id : BackendServer.list(ids)) {
                if (Discovery.str(id).equals(topicId)) n++;
            }
        }
        return n;
    }

    /** The stored moments of a topic, newest first (the friend circle's order). */
    private static List<Map<String, Object>> moments(String topicId) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Object o : FriendCircle.moments()) {
            Map<String, Object> m = BackendServer.map(o);
            if (topicId.equals(Discovery.str(m.get("TOPICID")))) out.add(m);
        }
        return out;
    }

    /** A topic as the lists and the detail header show it. */
    private static Map<String, Object> view(Map<String, Object> t) {
        Map<String, Object> v = new LinkedHashMap<>();
        for (String key : new String[]{"TOPICID", "TOPICNAME", "TOPICCONTENT", "TITLEPICTUREURL", "EMCEEUSER",
                "eMCEEUSERID", "CREATETIME", "READINDNUM"}) {
            v.put(key, Discovery.str(t.get(key)));
        }
        String id = Discovery.str(t.get("TOPICID"));
        v.put("COMMENTNUM", String.valueOf(moments(id).size()));
        v.put("FANSNUM", String.valueOf(fans(id)));
        return v;
    }

    private static List<Object> views(List<Map<String, Object>> ts) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> t : ts) out.add(view(t));
        return out;
    }

    private static List<Map<String, Object>> sorted(java.util.Comparator<Map<String, Object>> order) {
        List<Map<String, Object>> ts = new ArrayList<>();
        for (Object o : topics()) ts.add(BackendServer.map(o));
        ts.sort(order);
        return ts;
    }

    private static Object all(String topicId, String isHistory) {
        List<Map<String, Object>> ts = sorted((a, b) -> Discovery.str(b.get("CREATETIME")).compareTo(Discovery.str(a.get("CREATETIME"))));
        int at = -1;
        if (topicId != null && !topicId.isEmpty()) {
            for (int k = 0; k < ts.size(); k++) {
                if (Discovery.str(ts.get(k).get("TOPICID")).equals(topicId)) at = k;
            }
        }
        List<Map<String, Object>> picked;
        if (at < 0) {
            picked = ts.subList(0, Math.min(PAGE, ts.size()));
        } else if ("1".equals(isHistory)) {
            picked = ts.subList(at + 1, Math.min(at + 1 + PAGE, ts.size()));
        } else {
            picked = ts.subList(0, at);
        }
        String message = !picked.isEmpty() ? "成功" : at < 0 ? "暂无话题" : "1".equals(isHistory) ? "没有更多话题了" : "暂无新话题";
        return Discovery.result("0", message, views(picked));
    }

    private static Object hot(int page) {
        List<Map<String, Object>> ts = sorted((a, b) -> Integer.compare(
                Discovery.toInt(Discovery.str(b.get("READINDNUM")), 0), Discovery.toInt(Discovery.str(a.get("READINDNUM")), 0)));
        List<Object> picked = Discovery.page(views(ts), page, PAGE);
        return Discovery.result("0", picked.isEmpty() ? "没有更多话题了" : "成功", picked);
    }

    private static Object search(String keyword, int page) {
        String k = keyword == null ? "" : keyword.trim();
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> t : sorted((a, b) -> Discovery.str(b.get("CREATETIME")).compareTo(Discovery.str(a.get("CREATETIME"))))) {
            if (Discovery.str(t.get("TOPICNAME")).contains(k)) found.add(t);
        }
        List<Object> picked = Discovery.page(views(found), page, PAGE);
        return Discovery.result("0", !picked.isEmpty() ? "成功" : page > 1 ? "没有更多话题了" : "没有找到相关话题", picked);
    }

    // ------------------------------------------------------------------ one topic

    /** A moment as the topic screens read it: the friend circle's view plus ISTOP and TIMESTAMP. */
    private static Map<String, Object> momentView(Map<String, Object> stored, String viewerId) {
        Map<String, Object> v = FriendCircle.momentView(Discovery.str(stored.get("MOMENTID")), viewerId);
        if (v == null) return null;
        v.put("ISTOP", "1".equals(Discovery.str(stored.get("ISTOP"))) ? "1" : "0");
        for (Object c : BackendServer.list(v.get("COMMENTS"))) {
            Map<String, Object> cm = BackendServer.map(c);
            cm.put("TIMESTAMP", Discovery.str(cm.get("DATE")));
        }
        return v;
    }

    private static Object detail(String userId, String topicId, String beginMomentId, String isHistory) {
        Map<String, Object> t = topicId == null ? null : topic(topicId);
        if (t == null) return Discovery.result("1", "话题不存在", null);
        boolean first = beginMomentId == null || beginMomentId.isEmpty();
        boolean history = "1".equals(isHistory);
        if (first && !history) {
            t.put("READINDNUM", String.valueOf(Discovery.toInt(Discovery.str(t.get("READINDNUM")), 0) + 1));
            List<Object> visits = userList("visits", userId);
            visits.removeIf(id -> Discovery.str(id).equals(topicId));
            visits.add(0, topicId);
        }
        // pinned moments lead the first page; the others are paged newest first
        List<Map<String, Object>> stored = moments(topicId);
        List<Map<String, Object>> pinned = new ArrayList<>();
        List<Map<String, Object>> plain = new ArrayList<>();
        List<Integer> plainAge = new ArrayList<>();
        for (int k = 0; k < stored.size(); k++) {
            Map<String, Object> v = momentView(stored.get(k), userId);
            if (v == null) continue;
            if ("1".equals(v.get("ISTOP"))) {
                pinned.add(v);
            } else {
                plain.add(v);
                plainAge.add(k);
            }
        }
        // the newest unpinned moment this user was sent: the anchor when the list starts with a pinned one
        Map<String, Object> seen = Discovery.mapIn(Discovery.mapIn(Discovery.section("topicUsers"), "seen"), userId);
        List<Map<String, Object>> picked = new ArrayList<>();
        if (first) {
            picked.addAll(pinned);
            picked.addAll(plain.subList(0, Math.min(PAGE, plain.size())));
        } else {
            String anchor = beginMomentId;
            for (Map<String, Object> v : pinned) {
                if (beginMomentId.equals(v.get("MOMENTID"))) anchor = Discovery.str(seen.get(topicId));
            }
            // no anchor: the user has only the pinned ones, so the first unpinned page follows
            boolean none = anchor.isEmpty();
            int age = -1;
            for (int k = 0; k < stored.size(); k++) {
                if (anchor.equals(Discovery.str(stored.get(k).get("MOMENTID")))) age = k;
            }
            for (int k = 0; k < plain.size(); k++) {
                boolean wanted = none || (age >= 0 && (history ? plainAge.get(k) > age : plainAge.get(k) < age));
                if (wanted && (picked.size() < PAGE || !(history || none))) picked.add(plain.get(k));
            }
        }
        for (Map<String, Object> v : picked) {
            if (!"1".equals(v.get("ISTOP"))) {
                int known = -1;
                for (int k = 0; k < stored.size(); k++) {
                    if (Discovery.str(stored.get(k).get("MOMENTID")).equals(Discovery.str(seen.get(topicId)))) known = k;
                }
                if (known < 0 || plainAge.get(plain.indexOf(v)) < known) seen.put(topicId, v.get("MOMENTID"));
                break;
            }
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("ISFOLLOWTOPIC", userList("follows", userId).contains(topicId) ? "1" : "0");
        d.put("TOPIC", view(t));
        d.put("MOMENTINFOS", new ArrayList<Object>(picked));
        String message = !picked.isEmpty() ? "成功" : first ? "该话题下暂无动态" : history ? "没有更多了" : "暂无新动态";
        return Discovery.result("0", message, d);
    }

    private static Object momentInfo(String userId, String momentId) {
        Map<String, Object> stored = null;
        for (Object o : FriendCircle.moments()) {
            Map<String, Object> m = BackendServer.map(o);
            if (Discovery.str(m.get("MOMENTID")).equals(momentId)) stored = m;
        }
        Map<String, Object> v = stored == null ? null : momentView(stored, userId);
        if (v == null) return Discovery.result("1", "该动态已删除", null);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("MOMENTINFO", v);
        d.put("COMMENTS", v.get("COMMENTS"));
        return Discovery.ok(d);
    }

    private static Object follow(String userId, String topicId, String isfollow) {
        if (topicId == null || topic(topicId) == null) return Discovery.result("1", "话题不存在", "话题不存在");
        List<Object> mine = userList("follows", userId);
        mine.removeIf(id -> Discovery.str(id).equals(topicId));
        if ("1".equals(isfollow)) {
            mine.add(topicId);
            return Discovery.result("0", "关注成功", "关注成功");
        }
        return Discovery.result("0", "已取消关注", "已取消关注");
    }

    private static Object pin(String userId, String topicId, String isTop, String momentId) {
        Map<String, Object> t = topicId == null ? null : topic(topicId);
        if (t == null) return Discovery.result("1", "话题不存在", null);
        if (!userId.equals(Discovery.str(t.get("eMCEEUSERID")))) return Discovery.result("1", "只有主持人可以置顶", null);
        for (Map<String, Object> m : moments(topicId)) {
            if (Discovery.str(m.get("MOMENTID")).equals(momentId)) {
                m.put("ISTOP", "1".equals(isTop) ? "1" : "0");
                return Discovery.result("0", "1".equals(isTop) ? "置顶成功" : "已取消置顶", null);
            }
        }
        return Discovery.result("1", "该动态已删除", null);
    }

    private static Object mine(String userId, String type, int page) {
        List<Object> ids = new ArrayList<>(userList("1".equals(type) ? "follows" : "visits", userId));
        // followed: the latest followed first; visited: kept latest first
        if ("1".equals(type)) Collections.reverse(ids);
        List<Object> out = new ArrayList<>();
        for (Object id : ids) {
            Map<String, Object> t = topic(Discovery.str(id));
            if (t != null) out.add(view(t));
        }
        List<Object> picked = Discovery.page(out, page, PAGE);
        return Discovery.result("0", !picked.isEmpty() ? "成功" : page > 1 ? "没有更多了" : "暂无话题", picked);
    }
}
