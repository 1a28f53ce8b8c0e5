// Stand-in for the portal server's discovery endpoints (app store, contacts, topics) of the
// com.lordavex.mobile.qixin.discovery screens, which can't be had. BackendServer hands it every
// request it has no answer for; it passes the request to AppStoreData, ContactsData and Topics in
// turn and returns the first answer (null when none of them serves the endpoint). The
// "entity/adaptor.do" and "logic/adaptor.do" requests name their operation in the IFCODE
// parameter (UrlPools.HOST_2 / HOST_3 + "app_appList&"); the topic requests are "logic/xxx.do".
// All state lives in BackendServer.data() (seeded from stubs/server/data.json), so
// BackendServer.reset() restores it. It runs under the friend circle's lock (FriendCircle.class),
// as the topics share its moments, and outside BackendServer's own. Answers have the backend's shape {"CODE","MESSAGE","DATA"}
// with every scalar a string, as the app casts them to String.
package portal.stub;

import static portal.stub.BackendServer.list;
import static portal.stub.BackendServer.map;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Discovery {

    private Discovery() {
    }

    /** The answer of a discovery endpoint, or null. Must not be called with BackendServer's lock held. */
    static Object answer(String name, Map<String, String> p) {
        synchronized (FriendCircle.class) {
            Object a = AppStoreData.answer(name, p);
            if (a == null) a = ContactsData.answer(name, p);
            if (a == null) a = Topics.answer(name, p);
            return a;
        }
    }

    // ------------------------------------------------------------------ helpers for the three

    /**
     * The USERID of the request's access token (ATOK; ACCESSTOKEN from the unicom callers of
     * openApp.do), or null when it is missing or expired.
     */
    static String user(Map<String, String> p) {
        String atok = p.containsKey("ATOK") ? p.get("ATOK") : p.get("ACCESSTOKEN");
        return atok == null || atok.isEmpty() ? null : BackendServer.userOfToken(atok);
    }

    /** CODE "2" makes the app drop its token and ask for a new login. */
    static Map<String, Object> loggedOut() {
        return result("2", "登录信息无效，请重新登录", new LinkedHashMap<String, Object>());
    }

    static Map<String, Object> ok(Object data) {
        return result("0", "成功", data);
    }

    static Map<String, Object> result(String code, String message, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("CODE", code);
        m.put("MESSAGE", message);
        m.put("DATA", data == null ? new LinkedHashMap<String, Object>() : data);
        return m;
    }

    /** A section of the live data, made empty when the data file has none. */
    static Map<String, Object> section(String name) {
        Map<String, Object> data = BackendServer.data();
        Object o = data.get(name);
        if (!(o instanceof Map)) {
            o = new LinkedHashMap<String, Object>();
            data.put(name, o);
        }
        return map(o);
    }

    /** A list inside a map, made empty when missing. */
    static List<Object> listIn(Map<String, Object> m, String key) {
        Object o = m.get(key);
        if (!(o instanceof List)) {
            o = new ArrayList<Object>();
            m.put(key, o);
        }
        return list(o);
    }

    /** A map inside a map, made empty when missing. */
    static Map<String, Object> mapIn(Map<String, Object> m, String key) {
        Object o = m.get(key);
        if (!(o instanceof Map)) {
            o = new LinkedHashMap<String, Object>();
            m.put(key, o);
        }
        return map(o);
    }

    /** The text of a value; numbers of the data file lose their ".0", null becomes "". */
    static String str(Object o) {
        if (o == null) return "";
        if (o instanceof Double && ((Double) o) == Math.rint((Double) o)) return String.valueOf(((Double) o).longValue());
        return String.valueOf(o);
    }

    static int toInt(String s, int dflt) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return dflt;
        }
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** Compares dotted versions ("2.0.10" > "2.0.9"); text that is no version counts as 0. */
    static int compareVersion(String a, String b) {
        String[] x = a == null ? new String[0] : a.split("\\.");
        String[] y = b == null ? new String[0] : b.split("\\.");
        for (int k = 0; k < Math.max(x.length, y.length); k++) {
            int i = k < x.length ? toInt(x[k], 0) : 0;
            int j = k < y.length ? toInt(y[k], 0) : 0;
            if (i != j) return Integer.compare(i, j);
        }
        return 0;
    }

    /** One page (numbered from 1) of a list. */
    static List<Object> page(List<Object> all, int page, int size) {
        int from = Math.max(0, (page - 1) * size);
        return from >= all.size() ? new ArrayList<Object>() : new ArrayList<Object>(all.subList(from, Math.min(all.size(), from + size)));
    }
}
