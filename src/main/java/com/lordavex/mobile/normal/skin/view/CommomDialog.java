/*
 * Input dialog with a title, a text field whose hint is the content string, and confirm and cancel
 * buttons whose clicks are reported through OnCloseListener. The title and button labels are set
 * through chained setters that only store values. initView applies them once from onCreate, so
 * they must be set before the dialog is first shown. Confirm hands the typed text to the listener
 * without dismissing, so the listener has to close the dialog. Cancel reports an empty string and
 * then always dismisses.
 */
package com.lordavex.mobile.normal.skin.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lordavex.mobile.normal.skin.R;

/**
 * 输入对话框
 */

public class CommomDialog extends Dialog implements View.OnClickListener {

    private String content;// 输入框提示文字
    private OnCloseListener listener;
    private Context mContext;
    private TextView submitTxt;// 确认按钮
    private TextView cancelTxt;// 取消按钮
    private EditText contentTxt;// 内容
    private String title;// 标题
    private TextView titleTxt;// 标题
    /**
     * Holds the field's text as of the last confirm click. It stays null until confirm is clicked
     * with a listener set.
     */
    private String contentET;
    private String positiveName;
    private String negativeName;

    public String getContentET() {
        return contentET;
    }

    /**
     * Without a listener, as here, confirm does nothing and cancel only dismisses.
     */
    public CommomDialog(Context context) {
        super(context);
        this.mContext = context;
    }


    public CommomDialog(Context context, int themeResId, String content) {
        super(context, themeResId);
        this.mContext = context;
        this.content = content;
    }

    public CommomDialog(Context context, int themeResId, String content, OnCloseListener listener) {
        super(context, themeResId);
        this.mContext = context;
        this.content = content;
        this.listener = listener;
    }

    protected CommomDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.mContext = context;
    }

    public CommomDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public CommomDialog setPositiveButton(String name) {
        this.positiveName = name;
        return this;
    }

    public CommomDialog setNegativeButton(String name) {
        this.negativeName = name;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_commom);
        setCanceledOnTouchOutside(false);
        initView();
    }

    private void initView() {
        contentTxt = (EditText) findViewById(R.id.content);


        titleTxt = (TextView) findViewById(R.id.title);

        submitTxt = (TextView) findViewById(R.id.submit);
        submitTxt.setOnClickListener(this);

        cancelTxt = (TextView) findViewById(R.id.cancel);
        cancelTxt.setOnClickListener(this);
        contentTxt.setHint(content);

        // An empty or null label leaves the layout's default button text in place.
        if ((!TextUtils.isEmpty(positiveName))){
            submitTxt.setText(positiveName);
        }
        if ((!TextUtils.isEmpty(negativeName))){
            cancelTxt.setText(negativeName);
        }

        if (!TextUtils.isEmpty(title)){
            titleTxt.setText(title);
        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.submit) {
            if (listener != null) {
                // The text is only captured when a listener exists, so otherwise getContentET
                // keeps its previous value.
                contentET = contentTxt.getText().toString();
                listener.onClick(this, contentET, true);
            }
        } else if (id == R.id.cancel) {
            if (listener != null) {
                listener.onClick(this, "", false);
            }
            dismiss();
        }
    }

    public interface OnCloseListener {
        void onClick(Dialog dialog, String content, boolean confirm);
    }
}
