package com.lordavex.mobile.unicom.jl.rich;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.lordavex.mobile.normal.skin.activity.setting.QuestionActivity;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import portal.stub.Account;
import portal.stub.BackendServer;

/** Feedback from the settings tab's "意见反馈" row; an empty text is refused. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    @Before
    public void setUp() throws Exception {
        Launch.prepare();
        BackendServer.reset();
    }

    @Test
    public void feedbackIsSentAndKeptAndAnEmptyOneIsRefused() throws Exception {
        Settings.logIn();
        RecyclerView rows = Settings.settingsTab().findViewById(R.id.setting_recyclerview);
        Settings.row(rows, "意见反馈").findViewById(R.id.setting_recycle_rl).performClick();
        Intent intent = Settings.started();
        assertEquals(QuestionActivity.class.getName(), intent.getComponent().getClassName());
        Activity screen = Settings.open(intent).get();
        EditText text = screen.findViewById(R.id.editText);

        screen.findViewById(R.id.iv_announce).performClick();
        assertEquals("请填写反馈信息", ShadowToast.getTextOfLatestToast());
        text.setText("   ");
        screen.findViewById(R.id.iv_announce).performClick();
        Launch.run(500);
        assertEquals("请填写反馈信息", ShadowToast.getTextOfLatestToast());
        assertEquals("an empty text was sent", 0, BackendServer.requestCount("addFeedback.do"));
        assertFalse(screen.isFinishing());

        text.setText("希望能在首页加上待办数量提醒。");
        screen.findViewById(R.id.iv_announce).performClick();
        Settings.until("the feedback is not answered", () -> "感谢您的反馈".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue("the feedback screen stays open", screen.isFinishing());
        List<Object> kept = Account.feedback();
        assertEquals(1, kept.size());
        assertEquals("10001", ((Map<?, ?>) kept.get(0)).get("USERID"));
        assertEquals("希望能在首页加上待办数量提醒。", ((Map<?, ?>) kept.get(0)).get("CONTENT"));
    }
}
