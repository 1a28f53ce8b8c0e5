package com.lordavex.mobile.unicom.jl.rich;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.speech.RecognitionService;
import android.speech.SpeechRecognizer;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.lordavex.mobile.normal.skin.activity.home.NextWebActivty;
import com.lordavex.mobile.normal.skin.speech_recognition.SpeechActivity;
import com.lordavex.mobile.unicom.jl.rich.activity.MySearchActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowToast;

import portal.stub.BackendServer;

/**
 * Jobs 4 and 5 of the workbench: the search bar opens the search screen, which searches the
 * portal's search ports (the menus the user sees, the app store) for the typed words, lists the
 * results by kind and opens one by its type; the microphone opens the voice search, whose
 * recognised words (the host's speech recogniser) run the search.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    private String base;

    @Before
    public void setUp() throws Exception {
        Launch.prepare();
        BackendServer.reset();
        base = BackendServer.baseUrl();
    }

    @Test
    public void aTypedQueryListsTheMenusAndAppsByKindAndOpensOneByItsType() throws Exception {
        Activity bench = WorkbenchTest.openWorkbench("zhangsan", "123456");
        bench.findViewById(R.id.search_et).performClick();
        Activity search = Launch.open(Launch.nextActivity(2000));
        assertEquals(MySearchActivity.class, search.getClass());

        type(search, "邮箱");

        assertEquals(Arrays.asList("功能", "企业邮箱", "企业邮箱", "应用", "企业邮箱"), rows(search));
        row(search, 1).performClick();                  // the portal's web page of the mail
        Intent web = Launch.nextActivity(2000);
        assertEquals(NextWebActivty.class.getName(), web.getComponent().getClassName());
        assertEquals(base + "portal/apps/mail.html", web.getStringExtra("loadWebUrl"));
    }

    @Test
    public void anEmptyQueryStartsNoSearchAndOneThatFindsNothingSaysSoAndShowsNoRows() throws Exception {
        Activity bench = WorkbenchTest.openWorkbench("zhangsan", "123456");
        bench.findViewById(R.id.search_et).performClick();
        Activity search = Launch.open(Launch.nextActivity(2000));

        type(search, "   ");
        assertEquals(0, BackendServer.requestCount("getThirdAppSearchUrl.do"));
        type(search, "审批");
        assertEquals(Arrays.asList("功能", "移动审批", "应用", "移动审批"), rows(search));

        type(search, "天气预报");
        assertEquals(2, BackendServer.requestCount("getThirdAppSearchUrl.do"));
        assertEquals(new ArrayList<String>(), rows(search));
        assertEquals(search.getString(R.string.serach_no_result_message), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theWordsTheRecogniserHeardRunTheSearch() throws Exception {
        hostHasASpeechRecogniser();
        Activity bench = WorkbenchTest.openWorkbench("zhangsan", "123456");
        bench.findViewById(R.id.sounds_search_iv).performClick();
        Activity speech = Launch.open(Launch.nextActivity(2000));
        assertEquals(SpeechActivity.class, speech.getClass());

        View hold = speech.findViewById(R.id.speech_btn);
        touch(hold, MotionEvent.ACTION_DOWN);           // press and hold: the recogniser listens
        ShadowSpeechRecognizer recogniser = Shadow.extract(ShadowSpeechRecognizer.getLatestSpeechRecognizer());
        recogniser.triggerOnReadyForSpeech(new Bundle());
        recogniser.triggerOnPartialResults(heard("审批"));
        touch(hold, MotionEvent.ACTION_UP);             // let go: it ends with what it heard
        recogniser.triggerOnResults(heard("审批"));

        Intent next = Launch.nextActivity(2000);
        assertEquals(MySearchActivity.class.getName(), next.getComponent().getClassName());
        Activity search = Launch.open(next);
        waitForRows(search);
        assertEquals("审批", ((EditText) search.findViewById(R.id.search_edit)).getText().toString());
        assertEquals(Arrays.asList("功能", "移动审批", "应用", "移动审批"), rows(search));
    }

    @Test
    public void nothingHeardOpensNoSearch() throws Exception {
        hostHasASpeechRecogniser();
        Activity speech = Launch.open(new Intent(RuntimeEnvironment.getApplication(), SpeechActivity.class));
        View hold = speech.findViewById(R.id.speech_btn);

        touch(hold, MotionEvent.ACTION_DOWN);
        touch(hold, MotionEvent.ACTION_UP);
        ShadowSpeechRecognizer recogniser = Shadow.extract(ShadowSpeechRecognizer.getLatestSpeechRecognizer());
        recogniser.triggerOnError(SpeechRecognizer.ERROR_SPEECH_TIMEOUT);

        assertEquals("没有检测到语音", ShadowToast.getTextOfLatestToast());
        assertNull(Launch.nextActivity(500));
    }

    // ------------------------------------------------------------------ helpers

    /** The user types the words into the search field and taps the keyboard's search key. */
    private static void type(Activity search, String words) throws Exception {
        EditText field = search.findViewById(R.id.search_edit);
        field.requestFocus();
        shadowOf(search).setCurrentFocus(field);
        field.setText(words);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Launch.run(1500);
    }

    private static void waitForRows(Activity search) throws Exception {
        MainScreen.waitFor("no results", () -> list(search).getAdapter().getItemCount() > 0, 5000);
        Launch.run(500);
    }

    /** The shown rows: each group's title, then its results' titles. */
    private static List<String> rows(Activity search) {
        List<String> out = new ArrayList<>();
        RecyclerView list = list(search);
        for (int i = 0; i < list.getChildCount(); i++) {
            out.addAll(WorkbenchTest.texts(list.getChildAt(i), R.id.search_title_textView));
            out.addAll(WorkbenchTest.texts(list.getChildAt(i), R.id.search_name_textView));
        }
        return out;
    }

    private static View row(Activity search, int position) {
        View row = list(search).getChildAt(position);
        assertNotNull("no row " + position, row);
        return row;
    }

    private static RecyclerView list(Activity search) {
        return search.findViewById(R.id.search_recyclerView);
    }

    /** The host's part: the device has a speech recognition service. */
    private static void hostHasASpeechRecogniser() {
        ResolveInfo info = new ResolveInfo();
        info.serviceInfo = new ServiceInfo();
        info.serviceInfo.packageName = "com.host.speech";
        info.serviceInfo.name = "com.host.speech.RecognitionService";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(RecognitionService.SERVICE_INTERFACE), info);
    }

    private static Bundle heard(String words) {
        Bundle results = new Bundle();
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList(words)));
        return results;
    }

    private static void touch(View view, int action) {
        MotionEvent event = MotionEvent.obtain(0, System.currentTimeMillis(), action, 10, 10, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
