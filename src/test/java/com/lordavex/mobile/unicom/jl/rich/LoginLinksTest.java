package com.lordavex.mobile.unicom.jl.rich;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.lordavex.mobile.unicom.jl.rich.activity.ManeuWebActivity;
import com.lordavex.mobile.unicom.jl.rich.view.CustomContactUsDialog;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import portal.stub.BackendServer;

/** The links under the login form: register, forgot password and contact us. */
@RunWith(RobolectricTestRunner.class)
public class LoginLinksTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Launch.prepare();
        BackendServer.reset();
        ((Map<?, ?>) BackendServer.data().get("advertisements")).clear();   // the start goes straight to the login screen
    }

    /** Starts the app and follows it to the login screen. */
    private Activity loginScreen() throws Exception {
        Launch.open(new Intent(app, StartActivity.class));
        Intent next = Launch.nextActivity(15000);
        assertNotNull("the start opened no screen", next);
        assertEquals(MHLoginActivity.class.getName(), next.getComponent().getClassName());
        return Launch.open(next);
    }

    /** Taps the link; returns the page screen that it opens, after checking its intent. */
    private Activity openLink(Activity login, int link, String url) throws Exception {
        login.findViewById(link).performClick();
        Intent page = Launch.nextActivity(2000);
        assertNotNull("the link opened no screen", page);
        assertEquals(ManeuWebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(url, page.getStringExtra("loadWebUrl"));
        assertTrue(page.getBooleanExtra("isBackShow", false));
        return Launch.open(page);
    }

    private static WebView webView(View v) {
        if (v instanceof WebView) return (WebView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView found = webView(((ViewGroup) v).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void registerAndForgotPasswordOpenTheirPortalPages() throws Exception {
        Activity login = loginScreen();
        String portal = app.getString(R.string.qm_host_out);

        Activity register = openLink(login, R.id.register_text, portal + "appAuth/registerProtAgreement.html");
        assertEquals(portal + "appAuth/registerProtAgreement.html",
                shadowOf(webView(register.getWindow().getDecorView())).getLastLoadedUrl());

        Activity forgot = openLink(login, R.id.login_forget_password_text, portal + "pages/user/forgetPassword.html");
        assertEquals(portal + "pages/user/forgetPassword.html",
                shadowOf(webView(forgot.getWindow().getDecorView())).getLastLoadedUrl());
    }

    @Test
    public void contactUsShowsWhomTheServerNames() throws Exception {
        Activity login = loginScreen();

        login.findViewById(R.id.contact_us_text).performClick();
        long end = System.currentTimeMillis() + 10000;
        while (!(ShadowDialog.getLatestDialog() instanceof CustomContactUsDialog) && System.currentTimeMillis() < end) {
            Launch.run(100);
        }

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue("no contact-us dialog", dialog instanceof CustomContactUsDialog);
        assertTrue(dialog.isShowing());
        assertEquals(1, BackendServer.requestCount("sysMaintain"));
        @SuppressWarnings("unchecked")
        Map<String, Object> contact = (Map<String, Object>) BackendServer.data().get("contactUs");
        assertEquals(contact.get("userName"), ((TextView) dialog.findViewById(R.id.userName)).getText().toString());
        assertEquals(contact.get("deptName"), ((TextView) dialog.findViewById(R.id.deptName)).getText().toString());
        assertEquals(contact.get("phoneNumber"), ((TextView) dialog.findViewById(R.id.phoneNumber)).getText().toString());

        dialog.findViewById(R.id.close_dialog).performClick();
        assertFalse("the close button closes it", dialog.isShowing());
    }
}
