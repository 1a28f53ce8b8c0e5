package com.lordavex.mobile.unicom.jl.rich;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lordavex.mobile.qixin.discovery.ContactInfo;
import com.lordavex.mobile.qixin.discovery.Contacts;
import com.lordavex.mobile.qixin.discovery.ContactsSearch;
import com.lordavex.mobile.qixin.discovery.ContactsSearchByDept;
import com.lordavex.mobile.qixin.discovery.sortlistview.SideBar;
import com.lordavex.sale.tt.ui.activity.MessageActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import portal.stub.BackendServer;

/**
 * The contacts, reached from the main screen's "通讯录" tab (menu data:
 * a native page, page31): the followed contacts by the letter of their pinyin with the letter
 * side bar, the search, the departments down to a person, and the card with call, SMS, chat and
 * unfollow.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Launch.prepare();
        BackendServer.reset();
    }

    /** Logs zhangsan in from the start and opens the address book of his main screen's tab. */
    private ActivityController<Contacts> addressBook() throws Exception {
        Activity main = MainScreen.open(MainScreen.logIn("zhangsan", "123456")).get();
        Intent page = MainScreen.tabIntent(main, MainScreen.tabTitles(main).indexOf("通讯录"));
        assertEquals(Contacts.class.getName(), page.getComponent().getClassName());
        ActivityController<Contacts> contacts = Robolectric.buildActivity(Contacts.class, page).setup();
        Launch.run(1500);
        while (shadowOf(app).getNextStartedActivity() != null) {
            // what the main screen started before the user's tap
        }
        return contacts;
    }

    private int id(String name) {
        return app.getResources().getIdentifier(name, "id", app.getPackageName());
    }

    /** The names of a list's rows, top to bottom. */
    private List<String> names(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(((TextView) list.getChildAt(i).findViewById(id("contacts_lv_item_tv_name"))).getText().toString());
        }
        return out;
    }

    /** Waits until the list shows the rows with the names, top to bottom. */
    private void showsRows(ListView list, String... expected) throws Exception {
        MainScreen.waitFor("rows " + Arrays.asList(expected), () -> names(list).equals(Arrays.asList(expected)), 10000);
    }

    /** Taps the row with the name; returns the intent of the screen it opens. */
    private Intent tap(ListView list, String name) {
        int row = names(list).indexOf(name);
        assertTrue("no row " + name + " in " + names(list), row >= 0);
        list.performItemClick(list.getChildAt(row), row, row);
        return shadowOf(app).getNextStartedActivity();
    }

    /** Types the text into a search screen's box; waits out its one-second pause. */
    private void type(Activity search, String text) throws Exception {
        ((EditText) search.findViewById(id("appstore_search_et"))).setText(text);
        Launch.run(1800);
    }

    @Test
    public void theAddressBookIsSortedByPinyinWithTheLetterSideBar() throws Exception {
        Activity contacts = addressBook().get();
        ListView list = contacts.findViewById(id("contacts_lv"));

        // zhangsan follows 王五, 陈静 and 李四: C, L, W, each under its letter
        showsRows(list, "陈静", "李四", "王五");
        List<String> letters = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView letter = list.getChildAt(i).findViewById(id("catalog"));
            letters.add(letter.getVisibility() == View.VISIBLE ? letter.getText().toString() : "");
        }
        assertEquals(Arrays.asList("C", "L", "W"), letters);

        SideBar bar = contacts.findViewById(id("sidrbar"));
        float w = bar.getHeight() * (22 + 0.5f) / 27;        // "W", the 23rd of A..Z and #
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, w, 0));
        Launch.run(200);

        TextView dialog = contacts.findViewById(id("dialog"));
        assertEquals(View.VISIBLE, dialog.getVisibility());
        assertEquals("W", dialog.getText().toString());
        assertEquals(2, list.getSelectedItemPosition());
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 5, w, 0));
        assertEquals(View.INVISIBLE, dialog.getVisibility());
    }

    @Test
    public void theSearchFindsContactsByDepartmentOrPinyinAndIgnoresAnEmptyQuery() throws Exception {
        Activity contacts = addressBook().get();
        contacts.findViewById(id("appstore_search_ll")).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(ContactsSearch.class.getName(), next.getComponent().getClassName());
        Activity search = Launch.open(next);
        ListView results = search.findViewById(id("contacts_lv"));

        int before = BackendServer.requestCount("adaptor.do");
        type(search, "  ");
        assertEquals("an empty query was sent", before, BackendServer.requestCount("adaptor.do"));

        type(search, "市场");
        showsRows(results, "李四", "赵六", "刘洋");
        type(search, "wang");
        showsRows(results, "王五");

        Intent card = tap(results, "王五");
        assertEquals(ContactInfo.class.getName(), card.getComponent().getClassName());
        assertEquals("10003", card.getStringExtra("contactId"));
    }

    @Test
    public void theDepartmentsLeadDownToAPerson() throws Exception {
        Activity contacts = addressBook().get();
        contacts.findViewById(id("contacts_iv_deptsearch")).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(ContactsSearchByDept.class.getName(), next.getComponent().getClassName());

        Activity top = Launch.open(next);
        ListView orgs = top.findViewById(id("contacts_lv"));
        showsRows(orgs, "吉林分公司", "长春分公司");
        Activity company = Launch.open(tap(orgs, "吉林分公司"));
        ListView depts = company.findViewById(id("contacts_lv"));
        showsRows(depts, "信息化部", "市场部");
        Activity dept = Launch.open(tap(depts, "信息化部"));
        ListView people = dept.findViewById(id("contacts_lv"));
        showsRows(people, "张三", "王五", "孙丽");

        Intent card = tap(people, "孙丽");

        assertEquals(ContactInfo.class.getName(), card.getComponent().getClassName());
        assertEquals("10007", card.getStringExtra("contactId"));
    }

    @Test
    public void theCardCallsTextsChatsAndUnfollows() throws Exception {
        ActivityController<Contacts> book = addressBook();
        Activity contacts = book.get();
        Activity card = Launch.open(tap(contacts.findViewById(id("contacts_lv")), "王五"));
        MainScreen.waitFor("no card", () -> "王五".equals(((TextView) card.findViewById(id("contactinfo_name"))).getText().toString()), 10000);
        Launch.run(1000);                                   // its IM id comes too
        assertEquals("部门经理信息化部", ((TextView) card.findViewById(id("contactinfo_dept"))).getText().toString());
        ListView tel = card.findViewById(id("contactinfo_lv_tel"));
        assertEquals("13800000003", ((TextView) tel.getChildAt(0).findViewById(id("contactinfo_lv_item_tv_value"))).getText().toString());

        tel.performItemClick(tel.getChildAt(0), 0, 0);
        PopupWindow dialog = shadowOf(app).getLatestPopupWindow();
        dialog.getContentView().findViewById(id("popwindow_contact_tel")).performClick();
        Intent call = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13800000003", call.getDataString());

        tel.performItemClick(tel.getChildAt(0), 0, 0);
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(id("popwindow_contact_sms")).performClick();
        Intent sms = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:13800000003", sms.getDataString());

        card.findViewById(id("contact_info_chat_button")).performClick();
        Intent chat = shadowOf(app).getNextStartedActivity();
        assertNotNull("no chat", chat);
        assertEquals(MessageActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("1_10003", chat.getStringExtra("chat_session_key"));

        TextView follow = card.findViewById(id("contact_freindship"));
        assertEquals(app.getString(R.string.contact_attention_cancel), follow.getText().toString());
        follow.performClick();
        MainScreen.waitFor("not unfollowed", () -> app.getString(R.string.contact_attention).equals(follow.getText().toString()), 10000);

        // back in the address book, 王五 is no longer there
        book.pause().resume();
        showsRows(contacts.findViewById(id("contacts_lv")), "陈静", "李四");
    }
}
