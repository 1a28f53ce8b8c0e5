package com.lordavex.mobile.unicom.jl.rich;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.view.View;
import android.widget.TextView;

import com.lordavex.mobile.normal.skin.activity.setting.SettingUserActivity;
import com.lordavex.mobile.normal.skin.face.FaceLivenessLoginActivity;
import com.lordavex.mobile.normal.skin.face.FaceLivenessRegActivity;
import com.lordavex.mobile.normal.skin.util.SharedEncryptUtils;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import portal.stub.BackendServer;
import portal.stub.FaceStore;

/**
 * Job: face enrolment and face login. In the profile settings the user enrols a face (the liveness
 * screen takes a picture with the front camera; the face service keeps it for the user); on the
 * login screen the face icon takes a picture again, the server finds the user whose face it is and
 * logs in. A face that nobody enrolled is refused.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostCamera.class)
public class FaceLoginTest {

    private static final String GROUP = "portal_users";

    private Application app;
    private byte[] zhangsansFace;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Launch.prepare();
        BackendServer.reset();
        // the host's part: the device has a front camera, which sees the user
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.clearCameraInfo();
        ShadowCamera.addCameraInfo(0, front);
        zhangsansFace = photo(new Color(224, 172, 105));
        HostCamera.sees = zhangsansFace;
        QuickLogin.logInToMain();
    }

    /** A picture the camera takes: a face of the given skin colour on a plain background. */
    private static byte[] photo(Color skin) throws Exception {
        BufferedImage image = new BufferedImage(120, 160, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(230, 236, 242));
        g.fillRect(0, 0, 120, 160);
        g.setColor(skin);
        g.fillOval(25, 30, 70, 95);
        g.setColor(Color.DARK_GRAY);
        g.fillOval(43, 62, 9, 6);
        g.fillOval(68, 62, 9, 6);
        g.drawArc(45, 90, 30, 14, 200, 140);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }

    private static String sha256(byte[] bytes) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(bytes)) sb.append(String.format("%02x", b));
        return sb.toString();
    }

    /** The profile settings: the face row says whether a face is enrolled, from the face service. */
    private ActivityController<? extends Activity> openUserSettings() throws Exception {
        ActivityController<? extends Activity> user = QuickLogin.open(new Intent(app, SettingUserActivity.class));
        Launch.run(1000);
        return user;
    }

    private static String faceTip(Activity user) {
        return ((TextView) user.findViewById(R.id.setting_second_face_tip)).getText().toString();
    }

    /** Enrols the face the camera sees from the profile settings. */
    private void enrol() throws Exception {
        ActivityController<? extends Activity> user = openUserSettings();
        assertEquals(app.getString(R.string.face_not_collection), faceTip(user.get()));
        user.get().findViewById(R.id.setting_second_face_rl).performClick();
        Launch.run(1000);
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("no offer to enrol a face", offer);
        assertEquals(app.getString(R.string.setting_not_register_message), String.valueOf(shadowOf(offer).getMessage()));
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent regIntent = Launch.nextActivity(2000);
        assertNotNull(regIntent);
        assertEquals(FaceLivenessRegActivity.class.getName(), regIntent.getComponent().getClassName());
        user.pause().stop();

        Activity liveness = QuickLogin.open(regIntent).get();
        QuickLogin.returnResult(user, regIntent, liveness);
        Launch.run(1000);

        assertEquals(app.getString(R.string.face_registration_succeeded), ShadowToast.getTextOfLatestToast());
        assertEquals(app.getString(R.string.face_already_collection), faceTip(user.get()));
        user.pause().stop();
    }

    /** The login screen, with the login name of the last login filled in. */
    private ActivityController<? extends Activity> openLoginScreen() throws Exception {
        Intent intent = new Intent().setClassName(app, app.getString(R.string.qm_login_class_name));
        ActivityController<? extends Activity> login = QuickLogin.open(intent);
        assertEquals("zhangsan", ((TextView) login.get().findViewById(R.id.login_user)).getText().toString());
        return login;
    }

    /** Taps the face icon on the login screen; returns the liveness screen it opens. */
    private Intent tapFace(ActivityController<? extends Activity> login) throws Exception {
        View face = login.get().findViewById(R.id.face_iv);
        assertEquals("no face icon for the last login name", View.VISIBLE, face.getVisibility());
        face.performClick();
        return Launch.nextActivity(3000);
    }

    @Test
    public void anEnrolledFaceLogsInFromTheLoginScreen() throws Exception {
        enrol();
        assertEquals(Collections.singletonList(sha256(zhangsansFace)), FaceStore.faces(GROUP, "10001"));
        String before = SharedEncryptUtils.getString("ACCESSTOKEN");

        ActivityController<? extends Activity> login = openLoginScreen();
        Intent livenessIntent = tapFace(login);
        assertNotNull("the face icon opened no liveness screen", livenessIntent);
        assertEquals(FaceLivenessLoginActivity.class.getName(), livenessIntent.getComponent().getClassName());
        login.pause().stop();
        Activity liveness = QuickLogin.open(livenessIntent).get();

        QuickLogin.assertReachesMain(Launch.nextActivity(5000));
        assertEquals("the picture the camera took went to the server", zhangsansFace.length,
                java.util.Base64.getDecoder().decode(BackendServer.lastRequest("getTokenByFace.do").get("image")).length);
        String token = SharedEncryptUtils.getString("ACCESSTOKEN");
        assertNotEquals(before, token);
        assertEquals("10001", BackendServer.userOfToken(token));
        for (int wait = 0; wait < 30 && BackendServer.userOfToken(before) != null; wait++) {
            Launch.run(100);                // the app ends its other sessions in the background
        }
        assertNull("the earlier session still works", BackendServer.userOfToken(before));
        List<Map<String, String>> logs = BackendServer.loginLogs();
        for (int i = 0; i < 50 && logs.size() < 2; i++) {
            Launch.run(100);                // the login log is uploaded in the background
            logs = BackendServer.loginLogs();
        }
        assertEquals("the face login is logged as type 2", "2", logs.get(logs.size() - 1).get("LOGINTYPE"));
        QuickLogin.returnResult(login, livenessIntent, liveness);
        assertTrue(login.get().isFinishing());
    }

    @Test
    public void aFaceNobodyEnrolledIsRefused() throws Exception {
        enrol();
        String before = SharedEncryptUtils.getString("ACCESSTOKEN");
        ActivityController<? extends Activity> login = openLoginScreen();
        Intent livenessIntent = tapFace(login);
        login.pause().stop();

        HostCamera.sees = photo(new Color(141, 85, 36));      // someone else is in front of the camera
        Activity liveness = QuickLogin.open(livenessIntent).get();
        Launch.run(2000);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no message about the refused face", dialog);
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.facelogin_failed_message),
                ((TextView) dialog.findViewById(R.id.default_dialog_message)).getText().toString());
        assertNull("a refused face opened a screen", Launch.nextActivity(500));
        assertEquals(1, BackendServer.requestCount("getTokenByFace.do"));
        assertEquals(before, SharedEncryptUtils.getString("ACCESSTOKEN"));
        dialog.findViewById(R.id.default_dialog_negative).performClick();
        assertTrue("the liveness screen stays open", liveness.isFinishing());
        assertFalse(login.get().isFinishing());
    }

    @Test
    public void withoutAnEnrolledFaceTheLoginScreenAsksToEnrolFirst() throws Exception {
        ActivityController<? extends Activity> login = openLoginScreen();

        assertNull("a user without a face got the liveness screen", tapFace(login));

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertEquals(app.getString(R.string.facelogin_not_register_message), String.valueOf(shadowOf(dialog).getMessage()));
        assertTrue(FaceStore.faces(GROUP, "10001").isEmpty());
    }
}
