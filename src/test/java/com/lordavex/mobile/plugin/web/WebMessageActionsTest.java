package com.lordavex.mobile.plugin.web;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.lordavex.mobile.unicom.jl.rich.Launch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import portal.stub.BackendServer;

/** A page's text message, e-mail and phone call: the system's composers and dialer, filled from the page. */
@RunWith(RobolectricTestRunner.class)
public class WebMessageActionsTest {

    private WebPage page;

    @Before
    public void setUp() throws Exception {
        Launch.prepare();
        BackendServer.reset();
        page = WebPage.open(WebPage.PLUGINS);
    }

    @Test
    public void theMessageComposerGetsTheReceiverAndTheText() throws Exception {
        page.tap("sms");
        Intent sms = shadowOf(page.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, sms.getAction());
        assertEquals("vnd.android-dir/mms-sms", sms.getType());
        assertEquals("13800000003", sms.getStringExtra("address"));
        assertEquals("明天九点开会", sms.getStringExtra("sms_body"));
    }

    @Test
    public void aMessageCallWithoutItsFieldsOpensNothing() throws Exception {
        page.tap("smsNotJson");
        assertNull(shadowOf(page.activity).getNextStartedActivity());
    }

    @Test
    public void theMailComposerGetsRecipientsSubjectAndText() throws Exception {
        page.tap("email");
        Intent chooser = shadowOf(page.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals(Uri.parse("mailto:"), mail.getData());
        assertArrayEquals(new String[]{"wangwu@portal.test"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertArrayEquals(new String[]{"sunli@portal.test"}, mail.getStringArrayExtra(Intent.EXTRA_CC));
        assertEquals("周报", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("请查收", mail.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void theNumberIsCalled() throws Exception {
        page.tap("dial");
        Intent call = shadowOf(page.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals(Uri.parse("tel:13800000003"), call.getData());
    }
}
