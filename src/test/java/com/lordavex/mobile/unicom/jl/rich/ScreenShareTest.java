package com.lordavex.mobile.unicom.jl.rich;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.lordavex.mobile.normal.skin.activity.home.NextWebActivty;
import com.lordavex.mobile.normal.skin.share.BaeScreenShareActivity;
import com.lordavex.mobile.plugin.R;
import com.lordavex.screencapture.activity.ScreenShareActivity;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import portal.stub.BackendServer;

/**
 * A screenshot of a page's WebView, as the page's screenShot call asks for it: shot, shown, drawn on
 * and shared through the platform's chooser.
 * (The whole screen's shot shared through the chooser or Umeng: CardWebActionsTest.)
 * Legacy graphics: the native mode's BitmapFactory.decodeFile needs java.io opened to Robolectric
 * (--add-opens java.base/java.io=ALL-UNNAMED), which the test JVM does not have.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class ScreenShareTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Launch.prepare();
        BackendServer.reset();
    }

    /** The stand-in's page of native calls in the web container, after a login. */
    private Activity page() throws Exception {
        WebPages.logIn("zhangsan", "123456");
        return Launch.open(new Intent(app, NextWebActivty.class).putExtra("loadWebUrl", plugins()));
    }

    private static String plugins() {
        return BackendServer.baseUrl() + "portal/plugins/index.html";
    }

    /** The user taps the page's link with this id: the WebView offers its address to the container. */
    private static void tap(WebView webView, String id) throws Exception {
        Matcher link = Pattern.compile("<a id='" + id + "' href='([^']*)'").matcher(WebPages.fetch(plugins()));
        assertTrue("the page has no link " + id, link.find());
        String target = plugins().substring(0, plugins().lastIndexOf('/') + 1) + link.group(1);
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, target));
    }

    private static WebView webViewOf(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = webViewOf(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static Bitmap shown(Activity screen) {
        ImageView image = (ImageView) screen.findViewById(R.id.screen_share_image);
        return ((BitmapDrawable) image.getDrawable()).getBitmap();
    }

    @Test
    public void aDrawnOnShotOfTheWebViewGoesToThePlatformsChooser() throws Exception {
        Activity page = page();
        tap(webViewOf(page.getWindow().getDecorView()), "shotVisible");     // the WebView's visible part
        Intent shotScreen = Launch.nextActivity(1000);
        assertEquals(ScreenShareActivity.class.getName(), shotScreen.getComponent().getClassName());
        String shot = shotScreen.getStringExtra("shoot_path");
        Activity screen = Launch.open(shotScreen);
        Bitmap saved = BitmapFactory.decodeFile(shot);
        assertEquals(saved.getWidth(), shown(screen).getWidth());
        assertEquals(saved.getHeight(), shown(screen).getHeight());

        // a stroke across the middle of the picture
        ImageView image = (ImageView) screen.findViewById(R.id.screen_share_image);
        float y = image.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        image.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, image.getWidth() / 4f, y, 0));
        image.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, image.getWidth() * 3 / 4f, y, 0));
        image.dispatchTouchEvent(MotionEvent.obtain(now, now + 60, MotionEvent.ACTION_UP, image.getWidth() * 3 / 4f, y, 0));
        screen.findViewById(R.id.screen_share_share).performClick();

        Intent chooser = Launch.nextActivity(1000);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(app.getPackageName() + ".provider", stream.getAuthority());
        File edited = new File(new File(shot).getParentFile(), "done_" + new File(shot).getName());
        assertTrue(stream.getPath().endsWith("/" + edited.getName()));
        assertTrue("the drawn-on copy was not saved", edited.length() > 0);
    }

    @Test
    public void withoutAShotTheShareScreenSaysSoAndCloses() throws Exception {
        Activity screen = Robolectric.buildActivity(BaeScreenShareActivity.class, new Intent(app, BaeScreenShareActivity.class)).setup().get();

        assertEquals("截图失败", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
    }
}
