package com.lordavex.mobile.plugin.web;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.lordavex.mobile.unicom.jl.rich.Launch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import portal.stub.BackendServer;

/** A page's native alert (the user's choice goes back to the page) and toast. */
@RunWith(RobolectricTestRunner.class)
public class WebDialogActionsTest {

    private WebPage page;

    @Before
    public void setUp() throws Exception {
        Launch.prepare();
        BackendServer.reset();
        page = WebPage.open(WebPage.PLUGINS);
    }

    @Test
    public void confirmingTheAlertAnswersIndexZero() throws Exception {
        AlertDialog alert = showAlert();
        assertEquals("删除", shadowOf(alert).getTitle().toString());
        assertEquals("确定删除吗？", shadowOf(alert).getMessage().toString());

        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("{\"index\":0}", page.answer("boncAppEngine.dialog.successHandler"));
    }

    @Test
    public void cancellingTheAlertAnswersIndexOne() throws Exception {
        AlertDialog alert = showAlert();
        assertEquals("取消", alert.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());

        alert.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("{\"index\":1}", page.answer("boncAppEngine.dialog.successHandler"));
    }

    @Test
    public void theToastShowsThePagesText() throws Exception {
        page.tap("toast");
        assertEquals("已保存", ShadowToast.getTextOfLatestToast());
    }

    private AlertDialog showAlert() throws Exception {
        page.tap("alert");
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(true, alert.isShowing());
        return alert;
    }
}
