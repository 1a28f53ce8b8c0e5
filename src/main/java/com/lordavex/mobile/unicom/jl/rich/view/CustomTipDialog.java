/*
 * A tip dialog with an image, a message and one button; callers set the content text, button label
 * and image resource through chained setters before show(). onCreate binds the views and applies
 * those values, and show() re-applies them so changes made while hidden appear. The button
 * forwards to the listener's onPositiveClick and does not close the dialog by itself.
 */
package com.lordavex.mobile.unicom.jl.rich.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordavex.mobile.unicom.jl.rich.R;

/**
 * CustomTipDialog 弹出提示框
 */

public class CustomTipDialog extends Dialog {

    private String content;
    private String strBtn;
    /**
     * -1 marks that no image was chosen, leaving the layout's own image in place; any other value
     * is passed to setImageResource.
     */
    private int imageResId = -1;

    private ImageView imageView;
    private TextView contentTextView;
    private Button submitBtn;

    public CustomTipDialog(@NonNull Context context) {
        super(context, R.style.CustomTipDialog);
    }

    public CustomTipDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected CustomTipDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_custom_tip_dialog);
        this.setCanceledOnTouchOutside(false);
        // initView has to run first so refreshView and initEvent find bound views instead of null
        // fields.
        initView();
        refreshView();
        initEvent();
    }

    private void initEvent() {
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickBottomListener != null) {
                    onClickBottomListener.onPositiveClick();
                }
            }
        });
    }

    public OnClickBottomListener onClickBottomListener;

    public CustomTipDialog setOnClickBottomListener(OnClickBottomListener onClickBottomListener) {
        this.onClickBottomListener = onClickBottomListener;
        return this;
    }

    /**
     * Each value is applied only when set, text only when non-empty and the image only when not
     * -1, so unset fields keep the layout defaults or the last shown value.
     */
    private void refreshView() {
        if (!TextUtils.isEmpty(content)) {
            contentTextView.setText(content);
        }

        if (!TextUtils.isEmpty(strBtn)) {
            submitBtn.setText(strBtn);
        }

        if (imageResId != -1) {
            imageView.setImageResource(imageResId);
        }

    }

    /**
     * Calling refreshView after super.show() relies on the first show having run onCreate and
     * bound the views.
     */
    @Override
    public void show() {
        super.show();
        refreshView();
    }

    private void initView() {
        imageView = (ImageView) findViewById(R.id.image);
        contentTextView = (TextView) findViewById(R.id.content);
        submitBtn = (Button) findViewById(R.id.submit);
    }

    public interface OnClickBottomListener {
        void onPositiveClick();

        void onNegtiveClick();
    }

    public String getContent() {
        return content;
    }

    public CustomTipDialog setContent(String content) {
        this.content = content;
        return this;
    }

    public String getStrBtn() {
        return strBtn;
    }

    public CustomTipDialog setStrBtn(String strBtn) {
        this.strBtn = strBtn;
        return this;
    }

    public int getImageResId() {
        return imageResId;
    }

    public CustomTipDialog setImageResId(int imageResId) {
        this.imageResId = imageResId;
        return this;
    }
}
