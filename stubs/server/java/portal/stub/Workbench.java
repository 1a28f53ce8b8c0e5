// Stand-in for the portal server's workbench endpoints (normal.skin.menu.MenusPlatformActivity and
// the card editor normal.skin.card.activity.MenuEditActivity), which can't be had. MainMenus hands
// them on. State: the "workbench" section of BackendServer.data() (seeded from
// stubs/server/data.json, so reset() restores it); cards and the menus of a grid card are nodes of
// "menus" (MainMenus), with the card keys IS_DESC (1 can be pinned / moved), IS_DELETE (1 can be
// removed), ISSHOWTITLE, ISSHOWIMG, MENU_HEIGHT_PERCENT.
//   groups: MENU_GROUP_ID -> {MENU_GROUP_NAME, CATEGORIES: [category ids whose menus the group may
//     hold], MENUS: [the menus it shows by default], USERS (absent = every user)}
//   categories: CATEGORY_ID -> {CATEGORY_NAME, MENUS: [menu ids], USERS}
//   saved: USERID -> {MENU_GROUP_ID -> [menu ids]}: the user's own choice and order
//   getMyResourceGroupInfo.do(MENU_GROUP_ID) -> {MENU_GROUP_ID, MENU_GROUP_NAME,
//     GROUP_CATEGORY_LIST, DATALIST: [menu]} in the user's order
//   getRoleCategoryResourceInfo.do(category_ids JSON array[, menu_group_id]) -> [{CATEGORY_ID,
//     CATEGORY_NAME, DATALIST: [menu]}], less the menus the group already shows the user
//   upUserResourceGroupInfo.do(menu_group_id, menu_ids "a,b,c") keeps the user's menus of the
//     group in that order; refused (CODE 1) when a menu is not the group's to hold or a menu that
//     can't be removed (IS_DELETE 0) is missing
package portal.stub;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Workbench {

    private static final String[] CARD_KEYS = {"IS_DESC", "IS_DELETE", "ISSHOWTITLE", "ISSHOWIMG", "MENU_HEIGHT_PERCENT"};

    private Workbench() {
    }

    static Object answer(String name, Map<String, String> p) {
        switch (name) {
            case "getMyResourceGroupInfo.do": return group(p);
            case "getRoleCategoryResourceInfo.do": return categories(p);
            case "upUserResourceGroupInfo.do": return save(p);
            default: return null;
        }
    }

    private static Object group(Map<String, String> p) {
        String user = MainMenus.user(p);
        if (user == null) return MainMenus.loggedOut();
        String id = p.get("MENU_GROUP_ID");
        Map<String, Object> group = group(id, user);
        if (group == null) return BackendServer.result("1", "菜单组不存在", new LinkedHashMap<String, Object>());
        List<Object> menus = new ArrayList<>();
        for (String menu : menusOf(id, group, user)) {
            menus.add(menu(menu, user));
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("MENU_GROUP_ID", id);
        data.put("MENU_GROUP_NAME", MainMenus.str(group.get("MENU_GROUP_NAME"), ""));
        data.put("GROUP_CATEGORY_LIST", BackendServer.list(group.get("CATEGORIES")));
        data.put("DATALIST", menus);
        return BackendServer.result("0", "成功", data);
    }

    private static Object categories(Map<String, String> p) {
        String user = MainMenus.user(p);
        if (user == null) return MainMenus.loggedOut();
        Set<String> shown = new LinkedHashSet<>();
        String groupId = p.get("menu_group_id");
        Map<String, Object> group = groupId == null ? null : group(groupId, user);
        if (group != null) shown.addAll(menusOf(groupId, group, user));
        List<Object> out = new ArrayList<>();
        for (String id : ids(p.get("category_ids"))) {
            Map<String, Object> category = BackendServer.map(section("categories").get(id));
            if (category.isEmpty() || !MainMenus.visible(category, user)) continue;
            List<Object> menus = new ArrayList<>();
            for (Object m : BackendServer.list(category.get("MENUS"))) {
                String menu = String.valueOf(m);
                Map<String, Object> node = MainMenus.node(menu);
                if (node != null && MainMenus.visible(node, user) && !shown.contains(menu)) menus.add(menu(menu, user));
            }
            Map<String, Object> c = new LinkedHashMap<>();
            c.put("CATEGORY_ID", id);
            c.put("CATEGORY_NAME", MainMenus.str(category.get("CATEGORY_NAME"), ""));
            c.put("DATALIST", menus);
            out.add(c);
        }
        return BackendServer.result("0", "成功", out);
    }

    private static Object save(Map<String, String> p) {
        String user = MainMenus.user(p);
        if (user == null) return MainMenus.loggedOut();
        String id = p.get("menu_group_id");
        Map<String, Object> group = group(id, user);
        if (group == null) return BackendServer.result("1", "菜单组不存在", new LinkedHashMap<String, Object>());
        Set<String> allowed = new LinkedHashSet<>(menusOf(id, group, user));
        for (Object c : BackendServer.list(group.get("CATEGORIES"))) {
            Map<String, Object> category = BackendServer.map(section("categories").get(String.valueOf(c)));
            if (MainMenus.visible(category, user)) {
                for (Object m : BackendServer.list(category.get("MENUS"))) allowed.add(String.valueOf(m));
            }
        }
        List<String> ids = new ArrayList<>(new LinkedHashSet<>(Arrays.asList(str(p.get("menu_ids")).split(","))));
        ids.remove("");
        for (String menu : ids) {
            Map<String, Object> node = MainMenus.node(menu);
            if (!allowed.contains(menu) || node == null || !MainMenus.visible(node, user)) {
                return BackendServer.result("1", "无权使用该菜单: " + menu, new LinkedHashMap<String, Object>());
            }
        }
        for (String menu : menusOf(id, group, user)) {
            if (!ids.contains(menu) && "0".equals(MainMenus.node(menu).get("IS_DELETE"))) {
                return BackendServer.result("1", "该菜单不能删除: " + MainMenus.node(menu).get("MENU_NAME"), new LinkedHashMap<String, Object>());
            }
        }
        Map<String, Object> saved = BackendServer.map(section("saved").computeIfAbsent(user, k -> new LinkedHashMap<String, Object>()));
        saved.put(id, new ArrayList<Object>(ids));
        return BackendServer.result("0", "保存成功", new LinkedHashMap<String, Object>());
    }

    // ------------------------------------------------------------------ helpers

    /** The group the user may see, or null. */
    private static Map<String, Object> group(String id, String user) {
        Object g = id == null ? null : section("groups").get(id);
        return g instanceof Map && MainMenus.visible(BackendServer.map(g), user) ? BackendServer.map(g) : null;
    }

    /** The menus that the group shows the user, in the user's order. */
    private static List<String> menusOf(String id, Map<String, Object> group, String user) {
        Object own = BackendServer.map(section("saved").get(user)).get(id);
        List<String> out = new ArrayList<>();
        for (Object m : BackendServer.list(own instanceof List ? own : group.get("MENUS"))) {
            Map<String, Object> node = MainMenus.node(String.valueOf(m));
            if (node != null && MainMenus.visible(node, user)) out.add(String.valueOf(m));
        }
        return out;
    }

    /** A menu as the tree endpoints give it, with its card keys and without the menus under it. */
    private static Map<String, Object> menu(String id, String user) {
        Map<String, Object> node = MainMenus.node(id);
        Map<String, Object> out = MainMenus.menu(id, node, user);
        out.remove("CHILDREN");
        for (String key : CARD_KEYS) {
            if (node.containsKey(key)) out.put(key, MainMenus.str(node.get(key), ""));
        }
        return out;
    }

    private static List<String> ids(String json) {
        List<String> out = new ArrayList<>();
        for (String part : str(json).replaceAll("[\\[\\]\"\\s]", "").split(",")) {
            if (!part.isEmpty()) out.add(part);
        }
        return out;
    }

    private static Map<String, Object> section(String part) {
        Map<String, Object> wb = BackendServer.map(BackendServer.data().get("workbench"));
        Object o = wb.get(part);
        if (!(o instanceof Map)) {
            o = new LinkedHashMap<String, Object>();
            wb.put(part, o);
        }
        return BackendServer.map(o);
    }

    private static String str(String s) {
        return s == null ? "" : s;
    }
}
