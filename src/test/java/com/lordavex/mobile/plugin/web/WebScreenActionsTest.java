package com.lordavex.mobile.plugin.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.view.View;

import com.lordavex.mobile.unicom.jl.rich.Launch;
import com.lordavex.screencapture.activity.ScreenShareActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import portal.stub.BackendServer;

/** The page's screenshots: a picture of the screen, shown on the share screen. */
@RunWith(RobolectricTestRunner.class)
public class WebScreenActionsTest {

    private WebPage page;

    @Before
    public void setUp() throws Exception {
        Launch.prepare();
        BackendServer.reset();
        page = WebPage.open(WebPage.PLUGINS);
    }

    @Test
    public void aScreenshotOfTheScreenOpensTheShareScreen() throws Exception {
        page.tap("shotActivity");
        View screen = page.activity.getWindow().getDecorView();
        Intent share = shot(screen.getWidth(), screen.getHeight());

        Activity shareScreen = Launch.open(share);
        assertFalse("the share screen could not show the picture", shareScreen.isFinishing());
    }

    @Test
    public void anUnknownKindOfScreenshotOpensNothing() throws Exception {
        page.tap("shotUnknown");
        assertNull(shadowOf(page.activity).getNextStartedActivity());
    }

    /** The share screen was asked for, with a picture of the given size; its intent. */
    private Intent shot(int width, int height) {
        Intent share = shadowOf(page.activity).getNextStartedActivity();
        assertNotNull("no share screen", share);
        assertEquals(ScreenShareActivity.class.getName(), share.getComponent().getClassName());
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(share.getStringExtra("shoot_path"), size);
        assertEquals(width, size.outWidth);
        assertEquals(height, size.outHeight);
        return share;
    }
}
