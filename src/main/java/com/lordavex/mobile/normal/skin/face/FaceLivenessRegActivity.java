/*
 * Captures a face for registration. On a successful liveness check it stores the first image from
 * the result map in the static base64Img and returns RESULT_OK. On a timeout it shows a dialog
 * whose button closes the activity. The image is not placed in the result Intent, so callers read
 * FaceLivenessRegActivity.base64Img after the OK result; the value stays there until the next
 * successful capture overwrites it.
 */
package com.lordavex.mobile.normal.skin.face;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.baidu.idl.face.platform.FaceStatusEnum;
import com.baidu.idl.face.platform.ui.FaceLivenessActivity;
import com.lordavex.mobile.normal.skin.R;
import com.lordavex.mobile.plugin.facerecognition.widget.DefaultDialog;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class FaceLivenessRegActivity extends FaceLivenessActivity {
    private DefaultDialog mDefaultDialog;
    /**
     * Base64 image from the last successful capture. It is static, so it outlives this activity
     * instance.
     */
    public static String base64Img;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onLivenessCompletion(FaceStatusEnum status, String message,
                                     HashMap<String, String> base64ImageMap) {
        super.onLivenessCompletion(status, message, base64ImageMap);
        if (status == FaceStatusEnum.OK && mIsCompletion) {
            Set<Map.Entry<String, String>> set = base64ImageMap.entrySet();
            // 删除图片读取成功View
            mImageLayout.removeAllViews();
            // 取出第一张图片
            for (Map.Entry<String, String> entry : set) {
                // Takes whichever entry the HashMap yields first, since its order is unspecified.
                // An empty map leaves the previous value in place.
                base64Img = entry.getValue();
                break;
            }
            setResult(Activity.RESULT_OK, new Intent());
            finish();
        } else if (status == FaceStatusEnum.Error_DetectTimeout ||
                status == FaceStatusEnum.Error_LivenessTimeout ||
                status == FaceStatusEnum.Error_Timeout) {

            showMessageDialog(getString(R.string.living_body_check), getString(R.string.face_detection_timeout));
        }
    }

    /**
     * 弹出dialog
     */
    private void showMessageDialog(String title, String message) {
        // The dialog is built only once, so a later call keeps the title and message from the
        // first call.
        if (mDefaultDialog == null) {
            DefaultDialog.Builder builder = new DefaultDialog.Builder(this);
            builder.setTitle(title).
                    setMessage(message).
                    setNegativeButton("确认", (dialog, which) -> {
                        mDefaultDialog.dismiss();
                        //关闭自己的界面
                        finish();
                    });
            mDefaultDialog = builder.create();
            mDefaultDialog.setCancelable(true);
        }
        // Dismissed before show so that calling this again re-displays the dialog rather than
        // stacking it.
        mDefaultDialog.dismiss();
        mDefaultDialog.show();
    }

    @Override
    public void finish() {
        super.finish();
    }
}
