package com.lordavex.mobile.plugin.web;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.lordavex.mobile.unicom.jl.rich.Launch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import portal.stub.BackendServer;

/** Contacts actions a page calls: add a contact, pick one; the address book is the host's. */
@RunWith(RobolectricTestRunner.class)
public class WebContactsActionsTest {

    private WebPage page;

    @Before
    public void setUp() throws Exception {
        Launch.prepare();
        BackendServer.reset();
        Robolectric.setupContentProvider(AddressBook.class, ContactsContract.AUTHORITY);
        page = WebPage.open(WebPage.PLUGINS);
    }

    @Test
    public void addingAContactOpensTheSystemsNewContactScreen() throws Exception {
        page.tap("newContact");
        Intent next = shadowOf(page.activity).getNextStartedActivity();
        assertEquals(ContactsContract.Intents.Insert.ACTION, next.getAction());
        assertEquals(ContactsContract.RawContacts.CONTENT_TYPE, next.getType());
    }

    @Test
    public void thePickedContactsNameAndNumbersReachThePage() throws Exception {
        page.tap("chooseContact");
        ShadowActivity.IntentForResult pick = shadowOf(page.activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(ContactsContract.Contacts.CONTENT_URI, pick.intent.getData());

        // the user picks 王五 in the contacts app
        Uri picked = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, 7);
        shadowOf(page.activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals("{\"name\":\"王五\",\"phoneNumbers\":[\"13800000003\",\"0431-80000003\"]}",
                page.answer("boncAppEngine.contacts.successHandler"));
    }

    @Test
    public void leavingTheContactsAppWithoutPickingIsAnError() throws Exception {
        page.tap("chooseContact");
        ShadowActivity.IntentForResult pick = shadowOf(page.activity).getNextStartedActivityForResult();
        shadowOf(page.activity).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        assertEquals("{\"description\":\"已取消选择联系人\"}", page.answer("boncAppEngine.contacts.errorHandler"));
    }

    /** The host's address book: two contacts, with their phone numbers. */
    public static class AddressBook extends ContentProvider {
        private static final Object[][] CONTACTS = {{3L, "张三"}, {7L, "王五"}};
        private static final Object[][] PHONES = {{3L, "13800000001"}, {7L, "13800000003"}, {7L, "0431-80000003"}};

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            if (uri.toString().startsWith(ContactsContract.CommonDataKinds.Phone.CONTENT_URI.toString())) {
                MatrixCursor phones = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER});
                for (Object[] phone : PHONES) {
                    if (String.valueOf(phone[0]).equals(selectionArgs[0])) {
                        phones.addRow(new Object[]{phone[1]});
                    }
                }
                return phones;
            }
            MatrixCursor contacts = new MatrixCursor(new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME});
            long id = ContentUris.parseId(uri);
            for (Object[] contact : CONTACTS) {
                if (contact[0].equals(id)) {
                    contacts.addRow(contact);
                }
            }
            return contacts;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
