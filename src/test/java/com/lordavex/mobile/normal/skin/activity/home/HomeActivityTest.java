package com.lordavex.mobile.normal.skin.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.lordavex.mobile.normal.skin.R;
import com.lordavex.mobile.normal.skin.util.SharedEncryptUtils;
import com.lordavex.mobile.normal.skin.view.MetroView;
import com.lordavex.mobile.unicom.jl.rich.Launch;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import portal.stub.BackendServer;

/** The module screen: the server's modules under its parent, and a module opening its web page. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Launch.prepare();
        BackendServer.reset();
        SharedEncryptUtils.put("USERID", "10001");
        SharedEncryptUtils.put("LOGINNAME", "zhangsan");
    }

    private Activity open() throws Exception {
        Activity home = Launch.open(new Intent(app, HomeActivity.class));
        GridView grid = home.findViewById(R.id.gv_select_menu);
        long end = System.currentTimeMillis() + 10000;
        while (grid.getAdapter() == null && home.findViewById(R.id.faild_data_view).getVisibility() != View.VISIBLE
                && System.currentTimeMillis() < end) {
            Launch.run(100);
        }
        return home;
    }

    @Test
    public void theModulesShowAndOneOpensItsPage() throws Exception {
        String token = BackendServer.loginAs("10001");
        SharedEncryptUtils.put("ACCESSTOKEN", token);

        Activity home = open();

        assertEquals("52", BackendServer.lastRequest("getAppIndexMenu.do").get("parentId"));
        GridView grid = home.findViewById(R.id.gv_select_menu);
        assertNotNull("no modules shown", grid.getAdapter());
        assertEquals(2, grid.getAdapter().getCount());
        Launch.run(300);
        assertTrue(((TextView) grid.getChildAt(1).findViewById(R.id.tv_item_title)).getText().toString().contains("办事指南"));

        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Intent page = shadowOf(home).getNextStartedActivity();
        assertEquals(NextWebActivty.class.getName(), page.getComponent().getClassName());
        assertEquals(BackendServer.baseUrl() + "portal/guide/index.html?from=home&token=&ACCESSTOKEN=" + token + "&USERID=zhangsan",
                page.getStringExtra("loadWebUrl"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void theTilesShowAgainAfterTheNoticeList() throws Exception {
        SharedEncryptUtils.put("ACCESSTOKEN", BackendServer.loginAs("10001"));
        Map<String, Object> menus = (Map<String, Object>) ((Map<String, Object>) BackendServer.data().get("menus")).get("items");
        ((Map<String, Object>) menus.get("52")).put("SHOWTYPE", "1");
        Activity home = Launch.open(new Intent(app, HomeActivity.class));
        ViewGroup tiles = home.findViewById(R.id.scroll_view);
        for (int i = 0; i < 100 && tiles.getChildCount() == 0; i++) {
            Launch.run(100);
        }
        assertTrue("no tiles shown", tiles.getChildAt(0) instanceof MetroView);

        home.findViewById(R.id.iv_announce).performClick();
        Intent notices = shadowOf(home).getNextStartedActivity();
        shadowOf(home).receiveResult(notices, Activity.RESULT_OK, null);
        for (int i = 0; i < 100 && BackendServer.requestCount("getAppIndexMenu.do") < 2; i++) {
            Launch.run(100);
        }
        Launch.run(500);

        assertEquals(2, BackendServer.requestCount("getAppIndexMenu.do"));
        assertEquals(1, tiles.getChildCount());
        assertTrue(tiles.getChildAt(0) instanceof MetroView);
    }

    @Test
    public void withoutAValidLoginTheScreenShowsItHasNoData() throws Exception {
        SharedEncryptUtils.put("ACCESSTOKEN", "expired");

        Activity home = open();

        assertEquals(View.VISIBLE, home.findViewById(R.id.faild_data_view).getVisibility());
    }
}
