package com.lordavex.mobile.normal.skin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import com.lordavex.mobile.normal.skin.util.SharedEncryptUtils;
import com.lordavex.mobile.unicom.jl.rich.Launch;
import com.lordavex.mobile.unicom.jl.rich.MHLoginActivity;
import com.lordavex.mobile.unicom.jl.rich.MainActivityxJL;
import com.lordavex.mobile.unicom.jl.rich.StartActivity;
import com.lordavex.mobile.unicom.jl.rich.activity.ManeuWebActivity;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import portal.stub.BackendServer;
import portal.stub.SmsCodes;

/** Logging in with an SMS code: the second factor after the password, and the phone-number login. */
@RunWith(RobolectricTestRunner.class)
public class SmsLoginTest {

    private Application app;
    private DeviceSmsInbox inbox;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Launch.prepare();
        BackendServer.reset();
        ((Map<?, ?>) BackendServer.data().get("advertisements")).clear();   // the start goes straight to the login screen
        // The host's part: the device has a location fix, and an SMS inbox that messages arrive in.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(43.8171);
        fix.setLongitude(125.3235);
        fix.setAccuracy(10f);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        inbox = Robolectric.buildContentProvider(DeviceSmsInbox.class).create("sms").get();
    }

    @After
    public void tearDown() {
        inbox.shutdown();
    }

    /** Starts the app and follows it to the login screen, which it opens as the start chain does. */
    private ActivityController<MHLoginActivity> loginScreen() throws Exception {
        Launch.open(new Intent(app, StartActivity.class));
        Intent next = Launch.nextActivity(15000);
        assertNotNull("the start opened no screen", next);
        assertEquals(MHLoginActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<MHLoginActivity> login = Robolectric.buildActivity(MHLoginActivity.class, next).setup();
        Launch.run(300);
        return login;
    }

    /** Runs until the stand-in has answered the given number of requests to the endpoint. */
    private static void awaitRequests(String endpoint, int count) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (BackendServer.requestCount(endpoint) < count && System.currentTimeMillis() < end) {
            Launch.run(100);
        }
        Launch.run(500);
        assertEquals(count, BackendServer.requestCount(endpoint));
    }

    /** Switches the login screen to its SMS mode and asks for a code for the phone number. */
    private static void askForCode(Activity login, String phone) throws Exception {
        login.findViewById(R.id.login_sms_verification_text).performClick();
        ((EditText) login.findViewById(R.id.login_phone_user)).setText(phone);
        login.findViewById(R.id.verification_text).performClick();
        awaitRequests("getVerifyCode.do", 1);
    }

    @Test
    public void secondFactorTakesTheCodeFromTheIncomingSmsAndFinishesTheLogin() throws Exception {
        ActivityController<MHLoginActivity> controller = loginScreen();
        MHLoginActivity login = controller.get();
        ((EditText) login.findViewById(R.id.login_user)).setText("wangwu");
        ((EditText) login.findViewById(R.id.login_password)).setText("wang2024");
        login.findViewById(R.id.login_login).performClick();
        // the service agreement opens first; the user accepts it
        ShadowActivity.IntentForResult agreement = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(ManeuWebActivity.class.getName(), agreement.intent.getComponent().getClassName());
        shadowOf(app).clearNextStartedActivities();
        controller.pause().stop().restart();
        shadowOf(login).receiveResult(agreement.intent, 10020, new Intent().putExtra("agreement", true));
        controller.resume();

        Intent next = Launch.nextActivity(15000);
        assertNotNull("the password step opened no screen", next);
        assertEquals(IdentifiActivity.class.getName(), next.getComponent().getClassName());
        assertNull("no token before the SMS code", BackendServer.userOfToken(SharedEncryptUtils.getString("ACCESSTOKEN")));

        Activity identify = Launch.open(next);
        awaitRequests("getVerifyCode.do", 1);
        assertEquals("138******03", ((TextView) identify.findViewById(R.id.phoneNum)).getText().toString());
        String code = SmsCodes.lastCode("13800000003");
        assertNotNull("the stand-in sent no code to the user's phone", code);
        // the SMS arrives on the device and the screen fills the code in
        receiveSms(SmsCodes.SENDER, SmsCodes.lastMessage("13800000003"));
        assertEquals(code, ((EditText) identify.findViewById(R.id.editText1)).getText().toString());

        identify.findViewById(R.id.login_login).performClick();
        next = Launch.nextActivity(15000);

        assertNotNull("the SMS code finished no login", next);
        assertEquals(MainActivityxJL.class.getName(), next.getComponent().getClassName());
        assertEquals("10003", BackendServer.userOfToken(SharedEncryptUtils.getString("ACCESSTOKEN")));
        assertEquals("wangwu", SharedEncryptUtils.getString("LOGINNAME"));
    }

    @Test
    public void phoneNumberAndTheSentCodeLogIn() throws Exception {
        MHLoginActivity login = loginScreen().get();
        askForCode(login, "13800000001");
        assertEquals("验证码已发送至138****0001", ShadowToast.getTextOfLatestToast());

        ((EditText) login.findViewById(R.id.login_verification)).setText(SmsCodes.lastCode("13800000001"));
        login.findViewById(R.id.login_phone_login).performClick();
        Intent next = Launch.nextActivity(15000);

        assertNotNull("the phone login opened no screen", next);
        assertEquals(MainActivityxJL.class.getName(), next.getComponent().getClassName());
        assertEquals("10001", BackendServer.userOfToken(SharedEncryptUtils.getString("ACCESSTOKEN")));
        assertEquals("13800000001", SharedEncryptUtils.getString("LOGINPHONE"));
        assertNull("a code is good for one login", SmsCodes.lastCode("13800000001"));
    }

    @Test
    public void aWrongSmsCodeIsRefusedWithTheServersMessage() throws Exception {
        MHLoginActivity login = loginScreen().get();
        askForCode(login, "13800000001");
        String code = SmsCodes.lastCode("13800000001");
        String wrong = String.format("%06d", (Integer.parseInt(code) + 1) % 1000000);

        ((EditText) login.findViewById(R.id.login_verification)).setText(wrong);
        login.findViewById(R.id.login_phone_login).performClick();
        Intent next = Launch.nextActivity(3000);

        assertNull("a wrong code must not log in", next);
        assertEquals(1, BackendServer.requestCount("getAccessTokenByPhoneNumber.do"));
        assertEquals("验证码错误，请重新输入", ShadowToast.getTextOfLatestToast());
        assertEquals("", SharedEncryptUtils.getString("ACCESSTOKEN"));
        assertTrue("the login screen stays", !login.isFinishing());
        assertEquals("the sent code still holds", code, SmsCodes.lastCode("13800000001"));
    }

    /** The host's part: an SMS from the sender arrives in the device's inbox. */
    private void receiveSms(String from, String body) throws Exception {
        ContentValues values = new ContentValues();
        values.put("address", from);
        values.put("body", body);
        values.put("date", System.currentTimeMillis());
        app.getContentResolver().insert(Uri.parse("content://sms/inbox"), values);
        Launch.run(300);
    }

    /**
     * The device's SMS store (the platform's Telephony SMS provider, authority "sms", which the host
     * lacks): messages with address, body, date and type (1 = inbox); content://sms/inbox holds the
     * received ones. Each insert notifies content://sms/inbox/ID, as the platform does.
     */
    public static class DeviceSmsInbox extends ContentProvider {
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE sms (_id INTEGER PRIMARY KEY AUTOINCREMENT, address TEXT, body TEXT, date INTEGER, type INTEGER)");
            return true;
        }

        private static boolean inbox(Uri uri) {
            return uri.getPathSegments().size() > 0 && "inbox".equals(uri.getPathSegments().get(0));
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            String where = selection;
            if (inbox(uri)) {
                where = "type = 1" + (selection == null ? "" : " AND (" + selection + ")");
            }
            return db.query("sms", projection, where, selectionArgs, null, null, sortOrder);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            ContentValues row = new ContentValues(values);
            if (inbox(uri)) {
                row.put("type", 1);
            }
            long id = db.insert("sms", null, row);
            Uri added = ContentUris.withAppendedId(Uri.parse("content://sms/inbox"), id);
            getContext().getContentResolver().notifyChange(added, null);
            return added;
        }

        @Override
        public void shutdown() {
            db.close();
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return db.delete("sms", selection, selectionArgs);
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return db.update("sms", values, selection, selectionArgs);
        }
    }
}
