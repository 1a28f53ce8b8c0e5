// Stand-in for the portal server's address book endpoints (com.lordavex.mobile.qixin.discovery
// Contacts, ContactsSearch, ContactsSearchByDept, ContactInfo, FollowContact), which can't be had.
// Seeded from the "contacts" section of stubs/server/data.json: "orgs" (ID, NAME, PARENTID ""
// at the top), "people" (CONTACTID = the person's USERID, NAME, PINYIN, ORGID, DUTY, POSITION
// "0" = leader, MOBILE, TELE, EMAIL, QQ, WECHAT, IMGURL, TEAMTALKUSERID) and "follows" (USERID ->
// the CONTACTIDs the user follows). Endpoints, by IFCODE of entity|logic/adaptor.do (all carry
// ATOK):
//   findMyContact -> [{letter: [contact]}] the contacts the user follows, by the first letter of
//                    their pinyin, letters in order
//   app_searchContact(keyword) -> [contact whose name, pinyin, phone or department holds it]
//   findOrgContact(orgId, none = the top) -> [sub-department (TYPE "0") | contact (TYPE "1")]
//   app_contactInfo(contactId) -> the card: phones, mail, QQ, WeChat, ISFOLLOW and the counts
//                    MYCONCERNNUM (follows), CONCERNMENUM (followers), MUTUALCONCERNNUM
//   ifFollowContact(contactId, follow "1" | "0") follows or unfollows
//   findFollowMeContact -> [contact who follows the user]
//   getTeamTalkUserId(CONTACTID) -> {TEAMTALKUSERID} the contact's IM id
package portal.stub;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

final class ContactsData {

    private ContactsData() {
    }

    static Object answer(String name, Map<String, String> p) {
        if (!"adaptor.do".equals(name)) return null;
        String code = p.get("IFCODE");
        if (code == null) return null;
        switch (code) {
            case "findMyContact":
            case "app_searchContact":
            case "findOrgContact":
            case "app_contactInfo":
            case "ifFollowContact":
            case "findFollowMeContact":
            case "getTeamTalkUserId":
                break;
            default:
                return null;
        }
        String userId = Discovery.user(p);
        if (userId == null) return Discovery.loggedOut();
        switch (code) {
            case "findMyContact": return Discovery.ok(myContacts(userId));
            case "app_searchContact": return search(p.get("keyword"));
            case "findOrgContact": return Discovery.ok(org(p.get("orgId")));
            case "app_contactInfo": return info(userId, p.get("contactId"));
            case "ifFollowContact": return follow(userId, p.get("contactId"), p.get("follow"));
            case "findFollowMeContact": return Discovery.ok(followers(userId));
            default: return teamTalkId(p.get("CONTACTID"));
        }
    }

    private static Map<String, Object> contacts() {
        return Discovery.section("contacts");
    }

    private static List<Object> people() {
        return Discovery.listIn(contacts(), "people");
    }

    private static Map<String, Object> person(String contactId) {
        for (Object o : people()) {
            Map<String, Object> c = BackendServer.map(o);
            if (Discovery.str(c.get("CONTACTID")).equals(contactId)) return c;
        }
        return null;
    }

    private static String orgName(String orgId) {
        for (Object o : Discovery.listIn(contacts(), "orgs")) {
            Map<String, Object> g = BackendServer.map(o);
            if (Discovery.str(g.get("ID")).equals(orgId)) return Discovery.str(g.get("NAME"));
        }
        return "";
    }

    /** A contact as the lists show it. */
    private static Map<String, Object> row(Map<String, Object> c) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("CONTACTID", Discovery.str(c.get("CONTACTID")));
        m.put("NAME", Discovery.str(c.get("NAME")));
        m.put("DEPART", orgName(Discovery.str(c.get("ORGID"))));
        m.put("DUTY", Discovery.str(c.get("DUTY")));
        m.put("POSITION", Discovery.str(c.get("POSITION")));
        m.put("TELE", Discovery.str(c.get("TELE")));
        m.put("MOBILE", Discovery.str(c.get("MOBILE")));
        m.put("IMGURL", Discovery.str(c.get("IMGURL")));
        return m;
    }

    // ------------------------------------------------------------------ follows

    private static List<Object> follows(String userId) {
        return Discovery.listIn(Discovery.mapIn(contacts(), "follows"), userId);
    }

    private static boolean isFollowing(String userId, String contactId) {
        for (Object o : follows(userId)) {
            if (Discovery.str(o).equals(contactId)) return true;
        }
        return false;
    }

    private static List<String> followerIds(String contactId) {
        List<String> out = new ArrayList<>();
        for (Map.Entry<String, Object> e : Discovery.mapIn(contacts(), "follows").entrySet()) {
            for (Object o : BackendServer.list(e.getValue())) {
                if (Discovery.str(o).equals(contactId)) out.add(e.getKey());
            }
        }
        return out;
    }

    private static List<Object> myContacts(String userId) {
        TreeMap<String, List<Object>> byLetter = new TreeMap<>();
        for (Object o : follows(userId)) {
            Map<String, Object> c = person(Discovery.str(o));
            if (c == null) continue;
            String pinyin = Discovery.str(c.get("PINYIN")).toUpperCase();
            String letter = !pinyin.isEmpty() && pinyin.charAt(0) >= 'A' && pinyin.charAt(0) <= 'Z' ? pinyin.substring(0, 1) : "#";
            byLetter.computeIfAbsent(letter, k -> new ArrayList<>()).add(row(c));
        }
        List<Object> out = new ArrayList<>();
        for (Map.Entry<String, List<Object>> e : byLetter.entrySet()) {
            Map<String, Object> group = new LinkedHashMap<>();
            group.put(e.getKey(), e.getValue());
            out.add(group);
        }
        return out;
    }

    private static Object follow(String userId, String contactId, String follow) {
        if (contactId == null || person(contactId) == null) return Discovery.result("1", "联系人不存在", null);
        if (contactId.equals(userId)) return Discovery.result("1", "不能关注自己", null);
        List<Object> mine = follows(userId);
        if ("1".equals(follow)) {
            if (!isFollowing(userId, contactId)) mine.add(contactId);
            return Discovery.result("0", "关注成功", null);
        }
        for (int i = mine.size() - 1; i >= 0; i--) {
            if (Discovery.str(mine.get(i)).equals(contactId)) mine.remove(i);
        }
        return Discovery.result("0", "已取消关注", null);
    }

    private static List<Object> followers(String userId) {
        List<Object> out = new ArrayList<>();
        for (String id : followerIds(userId)) {
            Map<String, Object> c = person(id);
            if (c != null) out.add(row(c));
        }
        return out;
    }

    // ------------------------------------------------------------------ search and departments

    private static Object search(String keyword) {
        if (keyword == null || keyword.trim().isEmpty()) {
            return Discovery.result("1", "请输入姓名或电话", new ArrayList<Object>());
        }
        String k = keyword.trim().toLowerCase();
        List<Object> out = new ArrayList<>();
        for (Object o : people()) {
            Map<String, Object> c = BackendServer.map(o);
            if (Discovery.str(c.get("NAME")).contains(k)
                    || Discovery.str(c.get("PINYIN")).toLowerCase().startsWith(k)
                    || Discovery.str(c.get("MOBILE")).contains(k)
                    || orgName(Discovery.str(c.get("ORGID"))).contains(k)) {
                out.add(row(c));
            }
        }
        return Discovery.ok(out);
    }

    private static List<Object> org(String orgId) {
        String parent = orgId == null ? "" : orgId;
        List<Object> out = new ArrayList<>();
        for (Object o : Discovery.listIn(contacts(), "orgs")) {
            Map<String, Object> g = BackendServer.map(o);
            if (Discovery.str(g.get("PARENTID")).equals(parent)) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("ID", Discovery.str(g.get("ID")));
                m.put("NAME", Discovery.str(g.get("NAME")));
                m.put("TYPE", "0");
                out.add(m);
            }
        }
        if (!parent.isEmpty()) {
            for (Object o : people()) {
                Map<String, Object> c = BackendServer.map(o);
                if (Discovery.str(c.get("ORGID")).equals(parent)) {
                    Map<String, Object> m = row(c);
                    m.put("ID", Discovery.str(c.get("CONTACTID")));
                    m.put("TYPE", "1");
                    out.add(m);
                }
            }
        }
        return out;
    }

    // ------------------------------------------------------------------ the card

    private static Object info(String userId, String contactId) {
        Map<String, Object> c = contactId == null ? null : person(contactId);
        if (c == null) return Discovery.result("1", "联系人不存在", null);
        Map<String, Object> m = row(c);
        m.put("USERID", contactId);
        m.put("EMAIL", Discovery.str(c.get("EMAIL")));
        m.put("QQ", Discovery.str(c.get("QQ")));
        m.put("WECHAT", Discovery.str(c.get("WECHAT")));
        m.put("HEADIMGURL", Discovery.str(c.get("IMGURL")));
        m.put("STATUS", "0");
        m.put("ISFOLLOW", isFollowing(userId, contactId) ? "1" : "0");
        List<Object> theirFollows = follows(contactId);
        List<String> theirFollowers = followerIds(contactId);
        int mutual = 0;
        for (Object o : theirFollows) {
            if (theirFollowers.contains(Discovery.str(o))) mutual++;
        }
        m.put("MYCONCERNNUM", String.valueOf(theirFollows.size()));
        m.put("CONCERNMENUM", String.valueOf(theirFollowers.size()));
        m.put("MUTUALCONCERNNUM", String.valueOf(mutual));
        return Discovery.ok(m);
    }

    private static Object teamTalkId(String contactId) {
        Map<String, Object> c = contactId == null ? null : person(contactId);
        if (c == null) return Discovery.result("1", "联系人不存在", null);
        Map<String, Object> m = new LinkedHashMap<>();
        String im = Discovery.str(c.get("TEAMTALKUSERID"));
        m.put("TEAMTALKUSERID", im.isEmpty() ? contactId : im);
        return Discovery.ok(m);
    }
}
