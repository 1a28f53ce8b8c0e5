package com.lordavex.mobile.plugin.facerecognition.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.lordavex.mobile.plugin.R;

/**
 * 人脸识别提示弹窗：标题、内容和一个按钮
 */
public class DefaultDialog extends Dialog {

    private DefaultDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public static class Builder {
        private Context context;
        private String title;
        private String message;
        private String negativeText;
        private DialogInterface.OnClickListener negativeListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        public DefaultDialog create() {
            final DefaultDialog dialog = new DefaultDialog(context);
            dialog.setContentView(R.layout.layout_face_default_dialog);
            ((TextView) dialog.findViewById(R.id.default_dialog_title)).setText(title);
            ((TextView) dialog.findViewById(R.id.default_dialog_message)).setText(message);
            Button negative = (Button) dialog.findViewById(R.id.default_dialog_negative);
            if (negativeText == null) {
                negative.setVisibility(View.GONE);
            } else {
                negative.setText(negativeText);
                negative.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (negativeListener != null) {
                            negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                        } else {
                            dialog.dismiss();
                        }
                    }
                });
            }
            return dialog;
        }
    }
}
