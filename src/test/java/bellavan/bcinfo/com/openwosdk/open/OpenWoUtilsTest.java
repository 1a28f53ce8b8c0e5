package bellavan.bcinfo.com.openwosdk.open;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.lordavex.mobile.unicom.jl.rich.Launch;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import portal.stub.BackendServer;
import portal.stub.PartnerApp;

/** "打开我的宽带": the partner's service checks the app id and key before the partner app opens. */
@RunWith(RobolectricTestRunner.class)
public class OpenWoUtilsTest {

    private Activity activity;
    private String[] outcome;

    @Before
    public void setUp() throws Exception {
        Launch.server();
        BackendServer.reset();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private void open(String appId, String appKey) throws Exception {
        open("10001", appId, appKey);
    }

    private void open(String userId, String appId, String appKey) throws Exception {
        outcome = null;
        new OpenWoUtils.Builder().userId(userId).appId(appId).appKey(appKey).context(activity).build()
                .execute(new OpenStateListener() {
                    @Override
                    public void onSuccess(String code, String msg) {
                        outcome = new String[]{"success", code, msg};
                    }

                    @Override
                    public void onError(String code, String msg) {
                        outcome = new String[]{"error", code, msg};
                    }
                });
        long end = System.currentTimeMillis() + 10000;
        while (outcome == null && System.currentTimeMillis() < end) {
            Launch.run(100);
        }
        assertNotNull("the opener never answered", outcome);
    }

    @Test
    public void aVerifiedAppIdOpensThePartnerAppWithItsToken() throws Exception {
        PackageInfo partner = new PackageInfo();
        partner.packageName = "com.bcinfo.wo";
        shadowOf(activity.getPackageManager()).installPackage(partner);

        open("jlwo_portal", "5f2b8c1d9e4a7036");

        assertEquals("success", outcome[0]);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.bcinfo.wo.login.activity.GuideActivity", next.getComponent().getClassName());
        assertEquals("我的宽带", next.getStringExtra("woAppName"));
        assertEquals("jlwo_portal", next.getStringExtra("woAppId"));
        assertEquals("woshuju", next.getStringExtra("appid"));
        assertEquals(32, next.getStringExtra("userToken").length());
        long end = System.currentTimeMillis() + 10000;
        while (PartnerApp.accessLog().isEmpty() && System.currentTimeMillis() < end) {
            Launch.run(100);
        }
        Map<?, ?> log = (Map<?, ?>) PartnerApp.accessLog().get(0);
        assertEquals("10001", log.get("userId"));
        assertEquals("verifyAppId", log.get("path"));
    }

    @Test
    public void withoutThePartnerAppItsDownloadPageOpens() throws Exception {
        open("jlwo_portal", "5f2b8c1d9e4a7036");

        assertEquals("请先下载安装APP", outcome[2]);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertTrue(next.getDataString().endsWith("/app/install.html"));
    }

    @Test
    public void aUserIdWithASpaceIsVerifiedAndLoggedAsItIs() throws Exception {
        open("zhang san", "jlwo_portal", "5f2b8c1d9e4a7036");

        assertEquals("success", outcome[0]);
        long end = System.currentTimeMillis() + 10000;
        while (PartnerApp.accessLog().isEmpty() && System.currentTimeMillis() < end) {
            Launch.run(100);
        }
        assertEquals("zhang san", ((Map<?, ?>) PartnerApp.accessLog().get(0)).get("userId"));
    }

    @Test
    public void aWrongAppIdOrKeyIsRefused() throws Exception {
        open("someone_else", "5f2b8c1d9e4a7036");
        assertEquals("error", outcome[0]);
        assertEquals("应用appId不存在", outcome[2]);

        open("jlwo_portal", "wrong");
        assertEquals("应用appKey错误", outcome[2]);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(BackendServer.lastRequest("verifyAppId").isEmpty());
    }
}
