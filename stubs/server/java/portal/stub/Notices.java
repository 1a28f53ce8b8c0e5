// Stand-in for the portal server's notice endpoints (normal.skin.url.UrlPool NOTIFI_LIST_URL,
// NOTIFI_CONTENT_URL, NOTIFI_COUNT_URL: "logic/<name>.do?"), which can't be had. BackendServer hands
// it every request it has no answer for. Its state is the "notices" section of BackendServer.data()
// (seeded from stubs/server/data.json, so reset() restores it): categories (each with the users who
// get its notices; no users = everyone), list (the notices, newest first, each in one category, with
// its attachments: files served under "{base}files/"), read (USERID -> ids of the notices the user
// has opened). Answers have the backend's shape {"CODE","MESSAGE","DATA"}: 0 done, 1 refused,
// 2 not logged in (token "ACCESSTOKEN").
//   getAppNoticeList      the notices of the caller's categories, each with ANNOUNCEMENTSTATE
//                         "0" unread / "1" read and LASTUPDATETIME as yyyyMMdd
//   getFetchAndUpNotice(NOTICEID)   the notice's attachments [{ATTACHTITLE, ATTACHURL}]; the notice
//                         is read by the caller from now on
//   getAppNoticeNum       {UNREADNUM}: how many of the caller's notices are unread
package portal.stub;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Notices {

    private Notices() {
    }

    /** The answer of a notice endpoint, or null when the name is none of them. */
    static Object answer(String name, Map<String, String> p) {
        switch (name) {
            case "getAppNoticeList.do":
            case "getFetchAndUpNotice.do":
            case "getAppNoticeNum.do":
                break;
            default:
                return null;
        }
        String token = p.get("ACCESSTOKEN");
        String userId = token == null || token.isEmpty() ? null : BackendServer.userOfToken(token);
        if (userId == null) {
            return Discovery.loggedOut();
        }
        synchronized (Notices.class) {
            switch (name) {
                case "getAppNoticeList.do": return Discovery.ok(list(userId));
                case "getFetchAndUpNotice.do": return open(userId, p.get("NOTICEID"));
                default: return Discovery.ok(count(userId));
            }
        }
    }

    /** The number of notices the user has not opened yet. */
    public static int unread(String userId) {
        synchronized (Notices.class) {
            int n = 0;
            for (Map<String, Object> notice : visible(userId)) {
                if (!isRead(userId, Discovery.str(notice.get("NOTICEID")))) n++;
            }
            return n;
        }
    }

    private static List<Object> list(String userId) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> notice : visible(userId)) {
            Map<String, Object> item = new LinkedHashMap<>();
            String id = Discovery.str(notice.get("NOTICEID"));
            Map<String, Object> category = category(Discovery.str(notice.get("CATEGORY")));
            item.put("NOTICEID", id);
            item.put("CATEGORYID", Discovery.str(category.get("ID")));
            item.put("CATEGORYNAME", Discovery.str(category.get("NAME")));
            item.put("NOTICETITLE", Discovery.str(notice.get("NOTICETITLE")));
            item.put("NOTICECONTENT", Discovery.str(notice.get("NOTICECONTENT")));
            item.put("PUBLISHER", Discovery.str(notice.get("PUBLISHER")));
            item.put("NOTICEIMGURL", Discovery.str(notice.get("NOTICEIMGURL")));
            item.put("LASTUPDATETIME", Discovery.str(notice.get("LASTUPDATETIME")));
            item.put("ANNOUNCEMENTSTATE", isRead(userId, id) ? "1" : "0");
            out.add(item);
        }
        return out;
    }

    private static Object open(String userId, String noticeId) {
        Map<String, Object> notice = null;
        for (Map<String, Object> n : visible(userId)) {
            if (Discovery.str(n.get("NOTICEID")).equals(noticeId)) notice = n;
        }
        if (notice == null) {
            return Discovery.result("1", "公告不存在或无权查看", null);
        }
        List<Object> readIds = Discovery.listIn(Discovery.mapIn(section(), "read"), userId);
        if (!readIds.contains(noticeId)) readIds.add(noticeId);
        List<Object> attachments = new ArrayList<>();
        for (Object o : BackendServer.list(notice.get("ATTACHMENTS"))) {
            Map<String, Object> a = BackendServer.map(o);
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("ATTACHTITLE", Discovery.str(a.get("ATTACHTITLE")));
            item.put("ATTACHURL", "{base}files/" + Discovery.str(a.get("FILE")));
            attachments.add(item);
        }
        return Discovery.ok(attachments);
    }

    private static Map<String, Object> count(String userId) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("UNREADNUM", String.valueOf(unread(userId)));
        return out;
    }

    /** The number of the user's notices in the given categories not opened yet (a menu's bubble). */
    public static int unread(String userId, java.util.Collection<String> categories) {
        synchronized (Notices.class) {
            int n = 0;
            for (Map<String, Object> notice : visible(userId)) {
                if (categories.contains(Discovery.str(notice.get("CATEGORY")))
                        && !isRead(userId, Discovery.str(notice.get("NOTICEID")))) n++;
            }
            return n;
        }
    }

    /** The notices of the categories the user belongs to, in the order of the list. */
    private static List<Map<String, Object>> visible(String userId) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Object o : Discovery.listIn(section(), "list")) {
            Map<String, Object> notice = BackendServer.map(o);
            List<Object> users = BackendServer.list(category(Discovery.str(notice.get("CATEGORY"))).get("USERS"));
            if (users.isEmpty() || users.contains(userId)) out.add(notice);
        }
        return out;
    }

    private static Map<String, Object> category(String id) {
        for (Object o : Discovery.listIn(section(), "categories")) {
            Map<String, Object> c = BackendServer.map(o);
            if (Discovery.str(c.get("ID")).equals(id)) return c;
        }
        // a notice outside every category reaches no one
        Map<String, Object> none = new LinkedHashMap<>();
        none.put("USERS", new ArrayList<>(java.util.Collections.singletonList("")));
        return none;
    }

    private static boolean isRead(String userId, String noticeId) {
        return BackendServer.list(Discovery.mapIn(section(), "read").get(userId)).contains(noticeId);
    }

    private static Map<String, Object> section() {
        return Discovery.section("notices");
    }
}
