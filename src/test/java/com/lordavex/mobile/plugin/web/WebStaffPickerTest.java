package com.lordavex.mobile.plugin.web;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lordavex.mobile.normal.skin.view.ScrollWebView;
import com.lordavex.mobile.unicom.jl.rich.Launch;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import portal.stub.BackendServer;

/**
 * A card page asks for colleagues (organizerPicker/show): the app fetches the user's department from
 * the server (getDeptUserInfo), the user ticks people, and the page gets them.
 */
@RunWith(RobolectricTestRunner.class)
public class WebStaffPickerTest {

    private WebPage page;

    @Before
    public void setUp() throws Exception {
        Launch.prepare();
        BackendServer.reset();
        SignedIn.as("zhangsan", "123456");
        // a screen with one card, as the menu screen (MenusPlatformActivity.showWebView) builds it
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout cards = new LinearLayout(screen);
        screen.setContentView(cards);
        ScrollWebView card = new ScrollWebView(screen, new HashMap<String, Object>(), cards, new ImageView(screen));
        cards.addView(card);
        page = WebPage.in(screen, card, "portal/plugins/approval.html");
    }

    @Test
    public void theTickedColleaguesOfTheUsersDepartmentReachThePage() throws Exception {
        AlertDialog picker = openPicker();
        assertArrayEquals(new CharSequence[]{"张三", "王五", "孙丽"}, shadowOf(picker).getItems());

        shadowOf(picker).clickOnItem(1);
        shadowOf(picker).clickOnItem(2);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        JSONArray chosen = new JSONArray(page.answer("boncAppEngine.organizerPicker.successHandler"));
        assertEquals(2, chosen.length());
        assertEquals("10003", chosen.getJSONObject(0).getString("USERID"));
        assertEquals("王五", chosen.getJSONObject(0).getString("FULLNAME"));
        assertEquals("10007", chosen.getJSONObject(1).getString("USERID"));
        assertEquals("信息化部", chosen.getJSONObject(1).getString("DEPTNAME"));
    }

    @Test
    public void cancellingThePickerIsAnError() throws Exception {
        AlertDialog picker = openPicker();
        picker.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("{\"description\":\"已取消选择人员\"}", page.answer("boncAppEngine.organizerPicker.errorHandler"));
    }

    /** Taps the card's link and waits for the picker, filled from the server's answer. */
    private AlertDialog openPicker() throws Exception {
        page.tap("pickStaff");
        long end = System.currentTimeMillis() + 5000;
        while (ShadowAlertDialog.getLatestAlertDialog() == null && System.currentTimeMillis() < end) {
            Launch.run(50);
        }
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("no staff picker", picker);
        assertEquals(1, BackendServer.requestCount("getDeptUserInfo.do"));
        return picker;
    }
}
