// Stand-in for the portal server's menu endpoints of the main screen, which can't be had: the tab
// bar and menu trees (UrlPool.TAB_MENU_FETCHMODEL_NEW "logic/getMenuById.do", TAB_FETCHMODEL
// "logic/getAppTabbarModule.do", USER_FETCHMODEL "logic/getAppIndexMenu.do", USER_FETCHMODEL_TREE
// "logic/getAppIndexModule.do"). BackendServer hands it every request it has no answer for, under
// its lock. The state is the "menus" section of BackendServer.data() (seeded from
// stubs/server/data.json, so reset() restores it):
//   menus.items: MENU_ID -> node {MENU_NAME, MENU_TYPE, MENU_HTML_URL, APPID, MENU_PARAMS,
//     ANDROID_IOCN1 (icon), ANDROID_IOCN2 (selected icon), CHILDREN: [MENU_ID...], USERS: [USERID...]
//     (absent = every user), NOTICE_CATEGORIES: [notice category ids], MODULECODE, BGCOLOR,
//     THIRD_APPID / THIRD_APPNAME (a third-party app's module), SHOWTYPE (of a parent: 1 tiles,
//     0 grid)}
// A menu's BUBBLENUM / UNREADNUM is the number of the caller's unread notices (portal.stub.Notices)
// in the categories of the menu and of the menus under it. Answers have the backend's shape
// {"CODE","MESSAGE","DATA"}: 0 done, 1 refused, 2 not logged in (token ACCESSTOKEN / accessToken /
// ATOK).
package portal.stub;

import static portal.stub.BackendServer.list;
import static portal.stub.BackendServer.map;
import static portal.stub.BackendServer.result;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class MainMenus {

    private MainMenus() {
    }

    /** The answer of a menu endpoint (by its last path segment), or null when it serves none. */
    static Object answer(String name, Map<String, String> p) {
        switch (name) {
            case "getMenuById.do": return menuById(p);
            case "getAppTabbarModule.do": return modules(p, "TABBARLIST", false);
            case "getAppIndexMenu.do": return modules(p, "MODULELLIST", false);
            case "getAppIndexModule.do": return modules(p, "MODULELLIST", true);
            default: return Workbench.answer(name, p); // the workbench's card groups (portal.stub.Workbench)
        }
    }

    // ------------------------------------------------------------------ endpoints

    /** The menu "id" with the tree under it that the caller may see (MainActivityx2 reads DATA.CHILDREN). */
    private static Object menuById(Map<String, String> p) {
        String user = user(p);
        if (user == null) return loggedOut();
        String id = p.get("id");
        Map<String, Object> node = node(id);
        if (node == null || !visible(node, user)) {
            return result("1", "菜单不存在", new LinkedHashMap<String, Object>());
        }
        return result("0", "成功", menu(id, node, user));
    }

    /**
     * The modules under "parentId" ("root" for the fragment tab bar) in the module form that
     * FragementTabActivity / HomeFragment read; as groups by third-party app when tree is set.
     */
    private static Object modules(Map<String, String> p, String listKey, boolean tree) {
        String user = user(p);
        if (user == null) return loggedOut();
        String parentId = p.get("parentId");
        Map<String, Object> parent = node(parentId);
        if (parent == null || !visible(parent, user)) {
            return result("1", "模块不存在", new LinkedHashMap<String, Object>());
        }
        List<Object> modules = new ArrayList<>();
        for (String id : children(parent, user)) {
            modules.add(module(id, node(id), user));
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("MODULESHOWTYPE", str(parent.get("SHOWTYPE"), "0"));
        data.put(listKey, tree ? groups(modules) : modules);
        return result("0", "成功", data);
    }

    // ------------------------------------------------------------------ trees

    static Map<String, Object> menu(String id, Map<String, Object> node, String user) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("MENU_ID", id);
        for (String key : new String[]{"MENU_NAME", "MENU_TYPE", "MENU_HTML_URL", "APPID", "MENU_PARAMS",
                "ANDROID_IOCN1", "ANDROID_IOCN2", "SETBUBBLENUMURL"}) {
            if (node.containsKey(key)) out.put(key, str(node.get(key), ""));
        }
        out.put("BUBBLENUM", String.valueOf(unread(id, user)));
        List<Object> children = new ArrayList<>();
        for (String child : children(node, user)) {
            children.add(menu(child, node(child), user));
        }
        out.put("CHILDREN", children);
        return out;
    }

    private static Map<String, Object> module(String id, Map<String, Object> node, String user) {
        Map<String, Object> out = new LinkedHashMap<>();
        String unread = String.valueOf(unread(id, user));
        out.put("MODULEID", id);
        out.put("MODULENAME", str(node.get("MENU_NAME"), ""));
        // web pages are module type 1, everything else opens natively
        out.put("MODULETYPE", "1".equals(node.get("MENU_TYPE")) ? "1" : "0");
        out.put("MODULECODE", str(node.get("MODULECODE"), "0"));
        out.put("MODULEURL", str(node.get("MENU_HTML_URL"), ""));
        out.put("MODULEICONIMGURLFORANDROID", str(node.get("ANDROID_IOCN2"), ""));
        out.put("MODULEBGCOLOR", str(node.get("BGCOLOR"), ""));
        out.put("UNREADNUM", unread);
        out.put("BUBBLENUM", unread);
        // the portal's own modules belong to no third-party app and carry no open id
        out.put("THIRD_APPID", str(node.get("THIRD_APPID"), ""));
        out.put("OPENID", "");
        if (node.containsKey("THIRD_APPNAME")) {
            out.put("THIRD_APPNAME", str(node.get("THIRD_APPNAME"), ""));
        }
        return out;
    }

    /**
     * The tree form: the portal's own modules in one group without a name, each third-party
     * app's modules in a group named after the app (HomeFragment.strucTreeDataCollection).
     */
    private static List<Object> groups(List<Object> modules) {
        Map<String, Map<String, Object>> byApp = new LinkedHashMap<>();
        for (Object o : modules) {
            Map<String, Object> m = map(o);
            String app = str(m.remove("THIRD_APPID"), "");
            String appName = str(m.remove("THIRD_APPNAME"), "");
            Map<String, Object> group = byApp.get(app);
            if (group == null) {
                group = new LinkedHashMap<>();
                if (!app.isEmpty()) {
                    group.put("THIRD_APPID", app);
                    group.put("THIRD_APPNAME", appName);
                }
                group.put("RESOURCEINFOS", new ArrayList<Object>());
                byApp.put(app, group);
            }
            list(group.get("RESOURCEINFOS")).add(m);
        }
        return new ArrayList<Object>(byApp.values());
    }

    private static List<String> children(Map<String, Object> node, String user) {
        List<String> out = new ArrayList<>();
        for (Object o : list(node.get("CHILDREN"))) {
            String id = String.valueOf(o);
            Map<String, Object> child = node(id);
            if (child != null && visible(child, user)) out.add(id);
        }
        return out;
    }

    static boolean visible(Map<String, Object> node, String user) {
        return !node.containsKey("USERS") || list(node.get("USERS")).contains(user);
    }

    static Map<String, Object> node(String id) {
        Object n = map(map(BackendServer.data().get("menus")).get("items")).get(id);
        return n instanceof Map ? map(n) : null;
    }

    // ------------------------------------------------------------------ notices

    /** The caller's unread notices in the categories of the menu and of the menus under it. */
    private static int unread(String id, String user) {
        Set<String> categories = new HashSet<>();
        categories(id, categories, 0);
        return categories.isEmpty() ? 0 : Notices.unread(user, categories);
    }

    private static void categories(String id, Set<String> into, int depth) {
        Map<String, Object> node = node(id);
        if (node == null || depth > 16) return;
        for (Object c : list(node.get("NOTICE_CATEGORIES"))) {
            into.add(String.valueOf(c));
        }
        for (Object child : list(node.get("CHILDREN"))) {
            categories(String.valueOf(child), into, depth + 1);
        }
    }

    // ------------------------------------------------------------------ helpers

    static String user(Map<String, String> p) {
        for (String k : new String[]{"ACCESSTOKEN", "accessToken", "accesstoken", "ATOK"}) {
            String v = p.get(k);
            if (v != null && !v.isEmpty()) return BackendServer.userOfToken(v);
        }
        return null;
    }

    static Map<String, Object> loggedOut() {
        return result("2", "登录信息无效，请重新登录", new LinkedHashMap<String, Object>());
    }

    static String str(Object o, String dflt) {
        return o == null ? dflt : String.valueOf(o);
    }
}
