package com.lordavex.mobile.plugin.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.lordavex.mobile.unicom.jl.rich.Launch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import portal.stub.BackendServer;

/** Application actions a page calls: open another app or its download page, the browser, missing permissions, close. */
@RunWith(RobolectricTestRunner.class)
public class WebApplicationActionsTest {

    private Application app;
    private WebPage page;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Launch.prepare();
        BackendServer.reset();
        page = WebPage.open(WebPage.PLUGINS);
    }

    @Test
    public void anInstalledAppIsOpenedByItsAddress() throws Exception {
        // the host's part: WeChat is installed and handles weixin:// addresses
        ResolveInfo weChat = new ResolveInfo();
        weChat.activityInfo = new ActivityInfo();
        weChat.activityInfo.packageName = "com.tencent.mm";
        weChat.activityInfo.name = "com.tencent.mm.ui.LauncherUI";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("weixin://")), weChat);

        page.tap("openApp");
        Intent open = shadowOf(page.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(Uri.parse("weixin://"), open.getData());
    }

    @Test
    public void anAppThatIsNotInstalledIsDownloaded() throws Exception {
        page.tap("openApp");
        Intent download = Launch.nextActivity(3000);
        assertNotNull("nothing was opened", download);
        assertEquals(Uri.parse(BackendServer.baseUrl() + "files/app.apk"), download.getData());
    }

    @Test
    public void theBrowserOpensThePagesAddress() throws Exception {
        page.tap("openSafari");
        Intent browser = shadowOf(page.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(Uri.parse(BackendServer.baseUrl() + "portal/ad/detail.html"), browser.getData());
    }

    @Test
    public void thePageLearnsWhichPermissionsTheUserHasNotGiven() throws Exception {
        page.tap("authorities");
        assertEquals("[\"android.permission.READ_CONTACTS\"]", page.answer("boncAppEngine.application.authorities.resultHandler"));

        shadowOf(app).grantPermissions("android.permission.READ_CONTACTS");
        page.tap("authorities");
        assertEquals("[]", page.answer("boncAppEngine.application.authorities.resultHandler"));
    }

    @Test
    public void thePageClosesItsScreen() throws Exception {
        page.tap("close");
        assertTrue(page.activity.isFinishing());
    }
}
