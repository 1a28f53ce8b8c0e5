package com.lordavex.mobile.plugin.fingerplugin;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.lordavex.mobile.plugin.R;

/**
 * 指纹验证弹窗
 */
public class CustomFingerDialog extends DialogFragment {

    private TextView tipText;
    private CharSequence tip;
    private FingerDialogAction fingerDialogAction;

    /**
     * 弹窗按钮事件
     */
    public interface FingerDialogAction {
        /** 点击取消 */
        void setDialogCancleAction();
    }

    public void setFingerDialogAction(FingerDialogAction fingerDialogAction) {
        this.fingerDialogAction = fingerDialogAction;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getDialog() != null) {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        View view = inflater.inflate(R.layout.layout_custom_finger_dialog, container, false);
        tipText = (TextView) view.findViewById(R.id.finger_dialog_tip);
        if (tip != null) {
            tipText.setText(tip);
        }
        view.findViewById(R.id.finger_dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FingerHelper.getFingerInstance().cancelFingerListener();
                if (fingerDialogAction != null) {
                    fingerDialogAction.setDialogCancleAction();
                }
            }
        });
        return view;
    }

    /**
     * 更新提示文字
     */
    public void setTipText(CharSequence text) {
        tip = text;
        if (tipText != null) {
            tipText.setText(text);
        }
    }
}
