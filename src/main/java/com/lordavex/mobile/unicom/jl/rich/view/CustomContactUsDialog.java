/*
 * A contact-details dialog: callers set user name, department and phone number through chained
 * setters, then call show(). onCreate binds the layout's views and copies the stored strings into
 * them, and show() copies them again, so values set before the first show or between shows both
 * appear. Tapping the close image only forwards to the listener's onPositiveClick; the dialog does
 * not dismiss itself.
 */
package com.lordavex.mobile.unicom.jl.rich.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordavex.mobile.unicom.jl.rich.R;

/**
 * CustomContactUsDialog 联系我们弹出框
 */

public class CustomContactUsDialog extends Dialog {

    /**
     * Pending display values, held until refreshView copies them into the TextViews.
     */
    private String deptNameStr;
    private String userNameStr;
    private String phoneNumberStr;

    private ImageView close_image;
    private TextView userName;
    private TextView deptName;
    private TextView phoneNumber;

    public CustomContactUsDialog(@NonNull Context context) {
        super(context, R.style.CustomTipDialog);
    }

    public CustomContactUsDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected CustomContactUsDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_custom_contact_us_dialog);
        this.setCanceledOnTouchOutside(false);
        // Order matters: initView must bind the views before refreshView writes to them and
        // initEvent attaches the click listener, otherwise both would hit null fields.
        initView();
        refreshView();
        initEvent();
    }

    private void initEvent() {
        close_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickBottomListener != null) {
                    onClickBottomListener.onPositiveClick();
                }
            }
        });
    }

    public OnClickBottomListener onClickBottomListener;

    public CustomContactUsDialog setOnClickBottomListener(OnClickBottomListener onClickBottomListener) {
        this.onClickBottomListener = onClickBottomListener;
        return this;
    }

    /**
     * Only non-empty strings are written, so setting a field to null or "" keeps whatever text the
     * layout or an earlier show left there rather than blanking it.
     */
    private void refreshView() {
        if (!TextUtils.isEmpty(userNameStr)) {
            userName.setText(userNameStr);
        }

        if (!TextUtils.isEmpty(deptNameStr)) {
            deptName.setText(deptNameStr);
        }

        if (!TextUtils.isEmpty(phoneNumberStr)) {
            phoneNumber.setText(phoneNumberStr);
        }
    }

    /**
     * refreshView runs after super.show() because the first show triggers onCreate, which binds
     * the views; later shows re-apply values changed while the dialog was hidden.
     */
    @Override
    public void show() {
        super.show();
        refreshView();
    }

    private void initView() {
        userName = (TextView) findViewById(R.id.userName);
        deptName = (TextView) findViewById(R.id.deptName);
        phoneNumber = (TextView) findViewById(R.id.phoneNumber);
        close_image = (ImageView) findViewById(R.id.close_dialog);
    }

    public interface OnClickBottomListener {
        void onPositiveClick();

        void onNegtiveClick();
    }

    public String getUserName() {
        return userNameStr;
    }

    public CustomContactUsDialog setUserName(String userName) {
        this.userNameStr = userName;
        return this;
    }

    public String getDeptName() {
        return deptNameStr;
    }

    public CustomContactUsDialog setDeptName(String deptName) {
        this.deptNameStr = deptName;
        return this;
    }

    public String getPhoneNum() {
        return phoneNumberStr;
    }

    public CustomContactUsDialog setPhoneNum(String phoneNum) {
        this.phoneNumberStr = phoneNum;
        return this;
    }
}
