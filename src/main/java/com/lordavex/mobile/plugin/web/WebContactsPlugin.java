package com.lordavex.mobile.plugin.web;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.webkit.WebView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述: 通讯录插件，新建联系人，或把选中的联系人（姓名、电话）回传给网页
 */
public class WebContactsPlugin {

    /**
     * 打开系统新建联系人界面
     */
    public void addContact(Context context) {
        Intent intent = new Intent(ContactsContract.Intents.Insert.ACTION);
        intent.setType(ContactsContract.RawContacts.CONTENT_TYPE);
        context.startActivity(intent);
    }

    /**
     * 读取选中联系人的姓名及全部电话号码并回传给网页
     *
     * @param cursor 选中联系人的查询结果
     */
    public void getContactInfo(WebView webView, Context context, Cursor cursor) throws JSONException {
        if (cursor == null) {
            setNewContactErrorInfo(webView, "没有获取到联系人");
            return;
        }
        JSONObject contact = new JSONObject();
        try {
            if (!cursor.moveToFirst()) {
                setNewContactErrorInfo(webView, "没有获取到联系人");
                return;
            }
            String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
            contact.put("name", cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME)));
            JSONArray phoneNumbers = new JSONArray();
            Cursor phones = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER},
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{contactId}, null);
            if (phones != null) {
                while (phones.moveToNext()) {
                    phoneNumbers.put(phones.getString(0));
                }
                phones.close();
            }
            contact.put("phoneNumbers", phoneNumbers);
        } finally {
            cursor.close();
        }
        webView.loadUrl("javascript:boncAppEngine.contacts.successHandler(" + contact.toString() + ")");
    }

    public void cancelGetConcact(WebView webView) {
        setNewContactErrorInfo(webView, "已取消选择联系人");
    }

    public void setNewContactErrorInfo(WebView webView, String errorInfo) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("description", errorInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        webView.loadUrl("javascript:boncAppEngine.contacts.errorHandler(" + jsonObject.toString() + ")");
    }
}
