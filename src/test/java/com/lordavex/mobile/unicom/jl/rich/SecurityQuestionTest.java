package com.lordavex.mobile.unicom.jl.rich;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.lordavex.mobile.unicom.jl.rich.activity.AccountManage.ChangePhoneForPsd;
import com.lordavex.mobile.unicom.jl.rich.activity.AccountManage.ChangeSecurityQuestionActivity;
import com.lordavex.mobile.unicom.jl.rich.activity.AccountManage.ChangeSecurityQuestionForNewActivity;
import com.lordavex.mobile.unicom.jl.rich.view.CustomTipDialog;

import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import portal.stub.Account;
import portal.stub.BackendServer;

/**
 * The security questions: the old answers (or the password, when they are forgotten) let
 * the user choose three new questions and answer them; the server keeps them. The workbench's bell
 * lists the menu 密保问题, a native menu that opens them.
 */
@RunWith(RobolectricTestRunner.class)
public class SecurityQuestionTest {

    private Application app;
    private Activity bench;

    @After
    public void tearDown() throws Exception {
        Launch.settle();
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Launch.prepare();
        BackendServer.reset();
    }

    /** Logs zhangsan in from the start, opens the workbench, taps its bell and then 密保问题. */
    private ActivityController<? extends Activity> openQuestions() throws Exception {
        if (bench == null) {
            bench = WorkbenchTest.openWorkbench("zhangsan", "123456");
        }
        // what the workbench's cards started is behind the user now
        while (shadowOf(bench).getNextStartedActivityForResult() != null) {
            continue;
        }
        bench.findViewById(R.id.notice_iv).performClick();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue("the bell's menus did not pop up", popup != null && popup.isShowing());
        Launch.run(300);
        TextView menu = MainScreen.text(popup.getContentView(), "密保问题");
        assertNotNull("no menu 密保问题", menu);
        ((View) menu.getParent()).performClick();
        Intent questions = Settings.started();
        assertEquals(ChangeSecurityQuestionActivity.class.getName(), questions.getComponent().getClassName());
        return Settings.open(questions);
    }

    /** The text of the tip dialog shown last, or null. */
    private static String tip() {
        CustomTipDialog tip = Settings.dialog(CustomTipDialog.class);
        return tip == null || !tip.isShowing() ? null : ((TextView) tip.findViewById(R.id.content)).getText().toString();
    }

    private static void answer(Activity screen, String... answers) {
        int[] fields = {R.id.anwser1_edittext, R.id.anwser2_edittext, R.id.anwser3_edittext};
        for (int i = 0; i < answers.length; i++) {
            ((EditText) screen.findViewById(fields[i])).setText(answers[i]);
        }
    }

    private static void choose(Activity screen, int spinner, int position) throws Exception {
        ((Spinner) screen.findViewById(spinner)).setSelection(position);
        Launch.run(300);
    }

    /** On the new-question screen: three different questions, their answers, submit; returns the screen. */
    private static ActivityController<? extends Activity> chooseNewQuestions(Intent intent) throws Exception {
        ActivityController<? extends Activity> controller = Settings.open(intent);
        Activity screen = controller.get();
        Spinner first = screen.findViewById(R.id.question1_spinner);
        Settings.until("the questions are not offered", () -> first.getAdapter() != null && first.getAdapter().getCount() == 7);
        screen.findViewById(R.id.submit_button).performClick();
        assertEquals("请选择问题1", ShadowToast.getTextOfLatestToast());
        choose(screen, R.id.question1_spinner, 2);
        choose(screen, R.id.question2_spinner, 2);
        assertEquals("请选择不同的问题！", ShadowToast.getTextOfLatestToast());
        choose(screen, R.id.question2_spinner, 4);
        choose(screen, R.id.question3_spinner, 6);
        answer(screen, "张丽", "游泳", "王强");
        screen.findViewById(R.id.submit_button).performClick();
        Settings.until("the new questions are not saved", () -> "修改成功".equals(tip()));
        Settings.dialog(CustomTipDialog.class).findViewById(R.id.submit).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(10, shadowOf(screen).getResultCode());
        return controller;
    }

    private static void assertNewAnswersKept() {
        List<Object> kept = Account.securityAnswers("10001");
        assertEquals(3, kept.size());
        String[][] expected = {{"2", "张丽"}, {"4", "游泳"}, {"6", "王强"}};
        for (int i = 0; i < 3; i++) {
            Map<?, ?> a = (Map<?, ?>) kept.get(i);
            assertEquals(expected[i][0], a.get("questionId"));
            assertEquals(expected[i][1], a.get("answer"));
        }
    }

    @Test
    public void theOldAnswersLetTheUserSetNewQuestions() throws Exception {
        ActivityController<? extends Activity> old = openQuestions();
        Activity screen = old.get();
        TextView q1 = screen.findViewById(R.id.question1_text);
        Settings.until("the user's questions are not shown", () -> "您的出生地是？".equals(q1.getText().toString()));
        assertEquals("您就读的小学名称是？", ((TextView) screen.findViewById(R.id.question2_text)).getText().toString());
        assertEquals("您的第一份工作单位是？", ((TextView) screen.findViewById(R.id.question3_text)).getText().toString());

        answer(screen, "长春", "", "信息化部");
        screen.findViewById(R.id.next_button).performClick();
        assertEquals("请输入问题2的答案", ShadowToast.getTextOfLatestToast());
        answer(screen, "长春", "实验小学", "信息化部");
        screen.findViewById(R.id.next_button).performClick();
        Settings.until("wrong answers are not refused", () -> "密保答案错误".equals(ShadowToast.getTextOfLatestToast()));

        answer(screen, "长春", "红旗小学", "信息化部");
        screen.findViewById(R.id.next_button).performClick();
        ShadowActivity.IntentForResult fresh = Settings.startedForResult(screen);
        assertEquals(ChangeSecurityQuestionForNewActivity.class.getName(), fresh.intent.getComponent().getClassName());
        ActivityController<? extends Activity> chosen = chooseNewQuestions(fresh.intent);
        assertNewAnswersKept();
        Settings.result(old, fresh, shadowOf(chosen.get()).getResultCode(), shadowOf(chosen.get()).getResultIntent());
        assertTrue(screen.isFinishing());

        // the next time the screen asks for the new questions
        Activity again = openQuestions().get();
        TextView first = again.findViewById(R.id.question1_text);
        Settings.until("the new questions are not shown", () -> "您母亲的姓名是？".equals(first.getText().toString()));
    }

    @Test
    public void forgottenAnswersAreReplacedAfterThePassword() throws Exception {
        Activity screen = openQuestions().get();
        screen.findViewById(R.id.forget_security_question_text).performClick();
        ShadowActivity.IntentForResult psdStep = Settings.startedForResult(screen);
        assertEquals(ChangePhoneForPsd.class.getName(), psdStep.intent.getComponent().getClassName());
        Activity psd = Settings.open(psdStep.intent).get();
        assertEquals("修改密保问题", ((TextView) psd.findViewById(R.id.subtitle)).getText().toString());
        ((EditText) psd.findViewById(R.id.password_edittext)).setText("123456");
        psd.findViewById(R.id.next_button).performClick();
        ShadowActivity.IntentForResult fresh = Settings.startedForResult(psd);
        assertEquals(ChangeSecurityQuestionForNewActivity.class.getName(), fresh.intent.getComponent().getClassName());
        chooseNewQuestions(fresh.intent);
        assertNewAnswersKept();
    }

    @Test
    public void aUserWithoutQuestionsIsAskedToSetThem() throws Exception {
        ((Map<?, ?>) ((Map<?, ?>) BackendServer.data().get("account")).get("securityAnswers")).clear();
        Activity screen = openQuestions().get();
        Settings.until("no question to set them", Settings::alertShown);
        assertEquals("您尚未设置密保问题，是否现在立刻设置。", shadowOf(Settings.alert()).getMessage().toString());
        Settings.press(DialogInterface.BUTTON_POSITIVE);
        Intent fresh = Settings.started();
        assertEquals(ChangeSecurityQuestionForNewActivity.class.getName(), fresh.getComponent().getClassName());
        assertTrue(screen.isFinishing());
        chooseNewQuestions(fresh);
        assertNewAnswersKept();
    }
}
