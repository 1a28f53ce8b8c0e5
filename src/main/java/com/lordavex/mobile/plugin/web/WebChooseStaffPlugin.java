package com.lordavex.mobile.plugin.web;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.WebView;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述: 组织人员选择插件，在同机构人员中多选，并把选中的人员回传给网页
 */
public class WebChooseStaffPlugin {
    /** 选中人员（JSON 数组）在 Intent 中的键 */
    private static final String STAFF_LIST = "staffList";

    /**
     * 弹出人员多选框，确定后回传选中的人员，取消则回传取消；
     * 人员列表在后台线程取回，选择框在主线程弹出
     */
    public void chooseStaff(final OrganizationStaffSelectionParams params) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    chooseStaff(params);
                }
            });
            return;
        }
        final WebView webView = params.getWebView();
        final List<Map> staffList = params.getOrganizationList();
        if (staffList == null || staffList.isEmpty()) {
            errorPassToJs(webView, "没有可选择的人员");
            return;
        }
        String[] names = new String[staffList.size()];
        for (int i = 0; i < names.length; i++) {
            Object fullName = staffList.get(i).get("FULLNAME");
            names[i] = fullName == null || TextUtils.isEmpty(fullName.toString())
                    ? String.valueOf(staffList.get(i).get("LOGINNAME")) : fullName.toString();
        }
        final boolean[] checked = new boolean[names.length];
        AlertDialog dialog = new AlertDialog.Builder(webView.getContext())
                .setTitle("选择人员")
                .setMultiChoiceItems(names, checked, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        checked[which] = isChecked;
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        JSONArray selected = new JSONArray();
                        for (int i = 0; i < checked.length; i++) {
                            if (checked[i]) {
                                selected.put(new JSONObject(staffList.get(i)));
                            }
                        }
                        Intent data = new Intent();
                        data.putExtra(STAFF_LIST, selected.toString());
                        passDataToJs(webView, data);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        cancelPassToJs(webView);
                    }
                })
                .setCancelable(false)
                .create();
        if (!(webView.getContext() instanceof Activity) || !((Activity) webView.getContext()).isFinishing()) {
            dialog.show();
        }
    }

    /**
     * 把选中的人员回传给网页
     */
    public void passDataToJs(WebView webView, Intent data) {
        String staff = data == null ? null : data.getStringExtra(STAFF_LIST);
        if (TextUtils.isEmpty(staff)) {
            errorPassToJs(webView, "没有选择人员");
            return;
        }
        webView.loadUrl("javascript:boncAppEngine.organizerPicker.successHandler(" + staff + ")");
    }

    public void cancelPassToJs(WebView webView) {
        errorPassToJs(webView, "已取消选择人员");
    }

    public void errorPassToJs(WebView webView, String errorInfo) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("description", errorInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        webView.loadUrl("javascript:boncAppEngine.organizerPicker.errorHandler(" + jsonObject.toString() + ")");
    }
}
