package com.lordavex.mobile.unicom.jl.rich;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.lordavex.mobile.qixin.discovery.AppDetail;
import com.lordavex.mobile.qixin.discovery.AppStore;
import com.lordavex.mobile.qixin.discovery.AppStoreSearch;
import com.lordavex.mobile.qixin.discovery.tab.AppStoreActivity;
import com.lordavex.mobile.qixin.discovery.tab.SelfAppActivity;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import portal.stub.BackendServer;

/**
 * The app store, reached from the main screen's "应用" tab (menu data:
 * a native page, page61): my apps and the store with their install state and the recommended
 * banners, the search, an app's detail (enable, then open with the signed hand-off). zhaoliu's
 * "我的应用" tab (page62) is the grid of his installed apps, opened with the hand-off too.
 * Downloads, their cancel and the install report are AppDownloadTest's.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStoreTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Launch.prepare();
        BackendServer.reset();
    }

    /** Logs in from the start, opens the main screen and the screen of its tab with the title. */
    private Activity tab(String account, String password, String title) throws Exception {
        Activity main = MainScreen.open(MainScreen.logIn(account, password)).get();
        int position = MainScreen.tabTitles(main).indexOf(title);
        assertTrue("no tab " + title, position >= 0);
        Intent page = MainScreen.tabIntent(main, position);
        Activity screen = Launch.open(page);
        Launch.run(1500);
        while (shadowOf(app).getNextStartedActivity() != null) {
            // what the main screen started before the user's tap
        }
        return screen;
    }

    private int id(String name) {
        return app.getResources().getIdentifier(name, "id", app.getPackageName());
    }

    /** The text of the view, or null while the screen does not have it yet. */
    private String text(Activity a, String idName) {
        TextView t = a.findViewById(id(idName));
        return t == null ? null : t.getText().toString();
    }

    /** The shown row (its app name) with the text, or null. */
    private static TextView shown(View root, String text) {
        TextView t = MainScreen.text(root, text);
        return t != null && t.isShown() ? t : null;
    }

    private static String sha1(String s) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-1").digest(s.getBytes(StandardCharsets.UTF_8))) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    /** The hand-off the app got: its first screen, the user's OPENID and a signature by the app's secret. */
    private void assertHandOff(Intent launched, String packageName, String openId, String secret) throws Exception {
        assertNotNull("the app was not started", launched);
        assertEquals(packageName + ".MainActivity", launched.getComponent().getClassName());
        JSONObject data = new JSONObject(launched.getStringExtra("_data"));
        assertEquals(openId, data.getString("OPENID"));
        String[] parts = {secret, data.getString("Timestamp"), data.getString("Nonce")};
        Arrays.sort(parts);
        assertEquals(sha1(String.join("", parts)), data.getString("Signature"));
    }

    @Test
    public void myAppsAndTheStoreShowEachAppsInstallState() throws Exception {
        Launch.installed("com.portal.mail", "2.0.0");      // enabled; the store has 2.1.0
        Launch.installed("com.portal.approval", "1.3.0");  // enabled, up to date
        AppStore store = (AppStore) tab("sunqi", "sq123456", "应用");

        // my apps: the enabled apps on the device, one to update
        MainScreen.waitFor("my apps did not come", () -> "2".equals(text(store, "appstore_myflow_tv_bind")), 10000);
        assertEquals("1", text(store, "appstore_myflow_tv_update"));
        View mine = store.findViewById(id("appstore_myflow_lv_update"));
        assertNotNull(shown(mine, "企业邮箱"));
        assertNotNull(shown(store.findViewById(id("appstore_myflow_lv_canopen")), "移动审批"));

        store.findViewById(id("appstore_tv_appstore")).performClick();

        // the store: all four apps, installed or not, and the recommended ones as banners
        MainScreen.waitFor("the store did not come", () -> "4".equals(text(store, "appstore_appstore_tv_allapp")), 10000);
        assertEquals("2", text(store, "appstore_appstore_tv_hasinstall"));
        assertEquals("2", text(store, "appstore_appstore_tv_notinstall"));
        View notInstalled = store.findViewById(id("appstore_appstore_lv_notinstall"));
        assertNotNull(shown(notInstalled, "差旅报销"));
        assertNotNull(shown(notInstalled, "知识库"));
        ViewGroup installed = store.findViewById(id("appstore_appstore_lv_hasinstall"));
        View row = shown(installed, "企业邮箱");
        while (row.getParent() != installed) {
            row = (View) row.getParent();
        }
        assertEquals("an installed app is opened", app.getString(R.string.appstore_open), ((TextView) row.findViewById(id("appstore_myflow_lv_canopen_item_tv_operate"))).getText().toString());
        MainScreen.waitFor("the banners did not come", () -> ((ViewGroup) store.findViewById(id("ll_view"))).getChildCount() == 2, 10000);

        ((ViewGroup) store.findViewById(id("ll_view"))).getChildAt(0).performClick();
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(AppDetail.class.getName(), detail.getComponent().getClassName());
        assertTrue(Arrays.asList("1", "3").contains(detail.getStringExtra("appId")));
    }

    @Test
    public void theSearchFindsAnAppByItsNameAndIgnoresAnEmptyQuery() throws Exception {
        Activity store = tab("sunqi", "sq123456", "应用");
        store.findViewById(id("appstore_tv_appstore")).performClick();
        Launch.run(500);
        store.findViewById(id("appstore_rl_right")).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(AppStoreSearch.class.getName(), next.getComponent().getClassName());
        Activity search = Launch.open(next);
        EditText box = search.findViewById(id("appstore_search_et"));

        int before = BackendServer.requestCount("adaptor.do");
        box.setText("   ");
        Launch.run(1800);
        assertEquals("an empty query was sent", before, BackendServer.requestCount("adaptor.do"));

        box.setText("报销");
        MainScreen.waitFor("no result", () -> shown(search.findViewById(id("appstore_search_contacts_lv")), "差旅报销") != null, 10000);
        assertNull(shown(search.findViewById(id("appstore_search_contacts_lv")), "企业邮箱"));
        View row = shown(search.findViewById(id("appstore_search_contacts_lv")), "差旅报销");
        ListView list = search.findViewById(id("appstore_search_contacts_lv"));
        list.performItemClick(row, 0, 0);

        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(AppDetail.class.getName(), detail.getComponent().getClassName());
        assertEquals("3", detail.getStringExtra("appId"));
    }

    @Test
    public void anInstalledAppIsEnabledInItsDetailThenOpenedWithTheSignedHandOff() throws Exception {
        Launch.installed("com.portal.travel", "3.0.1");    // on the device, not enabled by the user
        Activity store = tab("sunqi", "sq123456", "应用");
        store.findViewById(id("appstore_tv_appstore")).performClick();
        MainScreen.waitFor("the store did not come", () -> shown(store.findViewById(id("appstore_appstore_lv_hasinstall")), "差旅报销") != null, 10000);
        View row = shown(store.findViewById(id("appstore_appstore_lv_hasinstall")), "差旅报销");
        ListView list = store.findViewById(id("appstore_appstore_lv_hasinstall"));
        list.performItemClick(row, list.getPositionForView(row), 0);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(AppDetail.class.getName(), next.getComponent().getClassName());
        Activity detail = Launch.open(next);
        MainScreen.waitFor("no detail", () -> "差旅报销".equals(text(detail, "appstore_myflow_lv_canopen_item_tv_appname")), 10000);
        TextView operate = detail.findViewById(id("appstore_myflow_lv_canopen_item_tv_operate"));
        assertEquals("差旅报销", text(detail, "appstore_myflow_lv_canopen_item_tv_appname"));
        assertEquals(app.getString(R.string.appstore_start), operate.getText().toString());

        operate.performClick();                     // enable
        MainScreen.waitFor("not enabled", () -> app.getString(R.string.appstore_open).equals(operate.getText().toString()), 10000);
        Map<?, ?> userApps = (Map<?, ?>) ((Map<?, ?>) BackendServer.data().get("appStore")).get("userApps");
        assertTrue("the server does not have it enabled", String.valueOf(userApps.get("10011")).contains("APPID=3"));

        operate.performClick();                     // open
        Intent launched = Launch.nextActivity(10000);

        String openId = new JSONObject(launched.getStringExtra("_data")).getString("OPENID");
        assertEquals(openId, launched.getStringExtra("OPENID"));
        assertHandOff(launched, "com.portal.travel", openId, "travelSecret2024");
        // the next open checks the token that the first one kept
        operate.performClick();
        assertHandOff(Launch.nextActivity(10000), "com.portal.travel", openId, "travelSecret2024");
        assertEquals(1, BackendServer.requestCount("checkOpenToken.do"));
    }

    @Test
    public void aStaleOpenTokenIsDroppedInTheDetail() throws Exception {
        Launch.installed("com.portal.approval", "1.3.0");  // enabled by sunqi
        Activity store = tab("sunqi", "sq123456", "应用");
        SharedPreferences tokens = app.getSharedPreferences("OpenToken", 0);
        tokens.edit().putString("sunqi2", "token-of-another-day").commit();
        store.findViewById(id("appstore_tv_appstore")).performClick();
        MainScreen.waitFor("the store did not come", () -> shown(store.findViewById(id("appstore_appstore_lv_hasinstall")), "移动审批") != null, 10000);
        ListView list = store.findViewById(id("appstore_appstore_lv_hasinstall"));
        list.performItemClick(shown(list, "移动审批"), list.getPositionForView(shown(list, "移动审批")), 0);
        Activity detail = Launch.open(shadowOf(app).getNextStartedActivity());
        TextView operate = detail.findViewById(id("appstore_myflow_lv_canopen_item_tv_operate"));
        MainScreen.waitFor("no detail", () -> app.getString(R.string.appstore_open).equals(operate.getText().toString()), 10000);

        operate.performClick();
        assertNull("opened with a stale token", Launch.nextActivity(3000));
        assertEquals("", tokens.getString("sunqi2", ""));
        operate.performClick();
        assertHandOff(Launch.nextActivity(10000), "com.portal.approval", "op10011a2b7d41", "approvalSecret2024");
    }

    @Test
    public void theGridOfMyAppsOpensAnAppWithTheSignedHandOffAndLeadsToTheStore() throws Exception {
        Launch.installed("com.portal.travel", "3.0.1");
        Activity grid = tab("zhaoliu", "zl123456", "我的应用");
        assertEquals(SelfAppActivity.class, grid.getClass());
        GridView cells = grid.findViewById(id("self_appstore_gv"));
        // zhaoliu's enabled app on the device, and the tile that adds apps
        MainScreen.waitFor("no grid", () -> cells.getAdapter() != null && cells.getAdapter().getCount() == 2, 10000);
        assertNotNull(shown(cells, "差旅报销"));

        cells.performItemClick(cells.getChildAt(0), 0, 0);
        assertHandOff(Launch.nextActivity(10000), "com.portal.travel", "op10004a3e51c0", "travelSecret2024");

        cells.performItemClick(cells.getChildAt(1), 1, 1);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(AppStoreActivity.class.getName(), next.getComponent().getClassName());
        Activity store = Launch.open(next);
        // the store's native apps: the one on the device, and two to install
        MainScreen.waitFor("the store did not come", () -> "3".equals(text(store, "appstore_appstore_tv_allapp")), 10000);
        assertEquals("1", text(store, "appstore_appstore_tv_hasinstall"));
        assertNotNull(shown(store.findViewById(id("appstore_appstore_lv_notinstall")), "企业邮箱"));
    }

    @Test
    public void aStaleOpenTokenIsDroppedAndTheNextTapGetsANewOne() throws Exception {
        Launch.installed("com.portal.travel", "3.0.1");
        Activity grid = tab("zhaoliu", "zl123456", "我的应用");
        GridView cells = grid.findViewById(id("self_appstore_gv"));
        MainScreen.waitFor("no grid", () -> cells.getAdapter() != null && cells.getAdapter().getCount() == 2, 10000);
        SharedPreferences tokens = app.getSharedPreferences("OpenToken", 0);
        tokens.edit().putString("zhaoliu3", "token-of-another-day").commit();

        cells.performItemClick(cells.getChildAt(0), 0, 0);

        assertNull("opened with a stale token", Launch.nextActivity(3000));
        assertEquals("授权已失效，请重新打开应用", ShadowToast.getTextOfLatestToast());
        assertEquals("", tokens.getString("zhaoliu3", ""));
        cells.performItemClick(cells.getChildAt(0), 0, 0);
        assertHandOff(Launch.nextActivity(10000), "com.portal.travel", "op10004a3e51c0", "travelSecret2024");
    }
}
