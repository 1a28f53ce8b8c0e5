package com.lordavex.mobile.unicom.jl.rich;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.lordavex.mobile.normal.skin.activity.AdvertisementActivity;
import com.lordavex.mobile.normal.skin.activity.AdvertisementWebViewActvity;
import com.lordavex.mobile.normal.skin.util.EncryptUtils;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import portal.stub.BackendServer;

/**
 * A start fetches the splash advertisement and downloads its picture, gif or video; the next
 * start shows it, counts down and goes on to the login screen (or, after an auto-login, to the main
 * screen); it can be skipped, and a tap opens its page and comes back.
 */
@RunWith(RobolectricTestRunner.class)
public class AdvertisementTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Launch.prepare();
        BackendServer.reset();
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> advertisement() {
        return (Map<String, Object>) ((Map<String, Object>) BackendServer.data().get("advertisements")).get("1");
    }

    /** Where the start-up keeps the downloaded file of the advertisement with this address. */
    private File advertisementFile(String url) {
        return new File(app.getExternalFilesDir("NotInCleanCaChe/advertisement"), EncryptUtils.encryptSHA256ToString(url));
    }

    private static String url(String file) {
        return BackendServer.baseUrl() + "files/" + file;
    }

    /** A first start that fetches the advertisement and lets its download end. */
    private void firstStart(String file) throws Exception {
        assertNotNull(PasswordLogin.nextScreen(new Intent(app, StartActivity.class)));
        File downloaded = advertisementFile(url(file));
        for (int i = 0; i < 50 && !downloaded.isFile(); i++) {
            Launch.run(100);
        }
    }

    /** The next start; returns the advertisement screen, created and shown. */
    private ActivityController<AdvertisementActivity> startShowingTheAdvertisement() throws Exception {
        Intent next = PasswordLogin.nextScreen(new Intent(app, StartActivity.class));
        assertNotNull(next);
        assertEquals(AdvertisementActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(AdvertisementActivity.class, next).setup();
    }

    private static void oneSecond() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static String skipText(Activity ad) {
        return ((TextView) ad.findViewById(R.id.skin_advertisement_btn)).getText().toString();
    }

    @Test
    public void thePictureCountsDownAndTheLoginScreenFollows() throws Exception {
        firstStart("ad_start.png");
        assertTrue("the picture was not downloaded", advertisementFile(url("ad_start.png")).isFile());

        ActivityController<AdvertisementActivity> ad = startShowingTheAdvertisement();
        ImageView picture = ad.get().findViewById(R.id.advertisement_iv);
        assertEquals(View.VISIBLE, picture.getVisibility());
        assertTrue(picture.hasOnClickListeners());
        // ADVERTISINGTIME 3, DISPLAYTIME 1: the skip button shows from 2 seconds on
        assertEquals(View.GONE, ad.get().findViewById(R.id.skin_advertisement_btn).getVisibility());
        oneSecond();
        assertEquals(View.VISIBLE, ad.get().findViewById(R.id.skin_advertisement_btn).getVisibility());
        assertEquals("跳过 2s", skipText(ad.get()));
        oneSecond();
        assertEquals("跳过 1s", skipText(ad.get()));
        assertNull(shadowOf(app).getNextStartedActivity());
        oneSecond();

        Intent next = shadowOf(app).getNextStartedActivity();

        assertNotNull("the countdown did not end", next);
        assertEquals(app.getString(R.string.qm_login_class_name), next.getComponent().getClassName());
    }

    @Test
    public void skipGoesStraightToTheLoginScreen() throws Exception {
        firstStart("ad_start.png");
        ActivityController<AdvertisementActivity> ad = startShowingTheAdvertisement();
        oneSecond();

        ad.get().findViewById(R.id.skin_advertisement_btn).performClick();

        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(app.getString(R.string.qm_login_class_name), next.getComponent().getClassName());
        assertTrue(ad.get().isFinishing());
    }

    @Test
    public void aTapOpensTheAdvertisementPageAndBackGoesOnToLogin() throws Exception {
        firstStart("ad_start.png");
        ActivityController<AdvertisementActivity> ad = startShowingTheAdvertisement();

        ad.get().findViewById(R.id.advertisement_iv).performClick();
        Intent page = shadowOf(ad.get()).getNextStartedActivityForResult().intent;
        shadowOf(app).getNextStartedActivity();
        assertEquals(AdvertisementWebViewActvity.class.getName(), page.getComponent().getClassName());
        assertEquals(BackendServer.baseUrl() + "portal/ad/detail.html", page.getStringExtra("loadWebUrl"));
        ad.pause().stop();
        Launch.run(5000);
        assertNull("the countdown goes on behind the page", shadowOf(app).getNextStartedActivity());

        Activity web = Launch.open(page);
        assertEquals(BackendServer.baseUrl() + "portal/ad/detail.html",
                shadowOf(webView(web.getWindow().getDecorView())).getLastLoadedUrl());
        web.onBackPressed();
        shadowOf(ad.get()).receiveResult(page, shadowOf(web).getResultCode(), shadowOf(web).getResultIntent());

        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull("coming back from the page opened nothing", next);
        assertEquals(app.getString(R.string.qm_login_class_name), next.getComponent().getClassName());
    }

    @Test
    public void aGifThatTheServerNamesIsShown() throws Exception {
        advertisement().put("TYPE", "2");
        advertisement().put("URL", "{base}files/ad_start.gif");
        firstStart("ad_start.gif");
        byte[] gif = Files.readAllBytes(advertisementFile(url("ad_start.gif")).toPath());
        assertEquals("GIF89a", new String(gif, 0, 6, "US-ASCII"));

        ActivityController<AdvertisementActivity> ad = startShowingTheAdvertisement();

        assertEquals(View.VISIBLE, ad.get().findViewById(R.id.advertisement_iv).getVisibility());
        Intent next = Launch.nextActivity(5000);
        assertEquals(app.getString(R.string.qm_login_class_name), next.getComponent().getClassName());
    }

    @Test
    public void aVideoThatTheServerNamesPlaysToItsEnd() throws Exception {
        advertisement().put("TYPE", "3");
        advertisement().put("URL", "{base}files/ad_start.mp4");
        advertisement().put("ADVERTISINGTIME", "30");
        advertisement().put("DISPLAYTIME", "30");
        firstStart("ad_start.mp4");

        ActivityController<AdvertisementActivity> ad = startShowingTheAdvertisement();
        assertEquals(View.VISIBLE, ad.get().findViewById(R.id.video_view_framelayout).getVisibility());
        VideoView video = ad.get().findViewById(R.id.advertisement_video_view);
        assertEquals(Uri(advertisementFile(url("ad_start.mp4"))), shadowOf(video).getVideoURIString());

        // the device's player reaches the end of the video
        shadowOf(video).getOnCompletionListener().onCompletion(null);

        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(app.getString(R.string.qm_login_class_name), next.getComponent().getClassName());
        assertTrue(ad.get().isFinishing());
    }

    private static WebView webView(View v) {
        if (v instanceof WebView) {
            return (WebView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView found = webView(((ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String Uri(File f) {
        return android.net.Uri.fromFile(f).toString();
    }

    @Test
    public void afterAnAutoLoginTheAdvertisementLeadsToTheMainScreen() throws Exception {
        PasswordLogin.logIn("zhangsan", "123456");
        assertNotNull("the login did not finish", Launch.nextActivity(15000));
        assertTrue(advertisementFile(url("ad_start.png")).isFile());

        Intent autoLogin = PasswordLogin.nextScreen(new Intent(app, StartActivity.class));
        assertEquals(app.getString(R.string.qm_auto_login_class_name), autoLogin.getComponent().getClassName());
        Intent ad = PasswordLogin.nextScreen(autoLogin);
        assertEquals(AdvertisementActivity.class.getName(), ad.getComponent().getClassName());
        assertTrue(ad.getBooleanExtra("isautologin", false));

        Intent next = PasswordLogin.nextScreen(ad);

        assertNotNull("the advertisement did not go on", next);
        assertEquals(app.getString(R.string.qm_main_class_name), next.getComponent().getClassName());
    }

    @Test
    public void anAdvertisementWhosePictureIsMissingIsPassedOver() throws Exception {
        advertisement().put("URL", "{base}files/ad_removed.png");
        firstStart("ad_removed.png");
        assertFalse(advertisementFile(url("ad_removed.png")).exists());

        ActivityController<AdvertisementActivity> ad = startShowingTheAdvertisement();

        assertEquals(View.GONE, ad.get().findViewById(R.id.advertisement_iv).getVisibility());
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull("the advertisement screen did not go on", next);
        assertEquals(app.getString(R.string.qm_login_class_name), next.getComponent().getClassName());
    }
}
