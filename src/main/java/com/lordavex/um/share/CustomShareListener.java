/*
 * Share callback that shows a short toast for each outcome of a share. A WeChat favorites result
 * gets its own saved message. Other successes and all failures show a toast unless the platform is
 * in a fixed exclusion set: the system chooser, SMS, email and several third-party apps.
 * Cancellations always show a toast, and start does nothing.
 */
package com.lordavex.um.share;

import android.content.Context;
import android.widget.Toast;

import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.lang.ref.WeakReference;

/**
 * 友盟分享回调监听器
 *
 */
public class CustomShareListener implements UMShareListener {

    /**
     * activity
     */
    private WeakReference<Context> mActivity;

    /**
     * The context is held weakly, so a pending callback does not keep the activity alive.
     */
    public CustomShareListener(Context activity) {
        mActivity = new WeakReference<Context>(activity);
    }

    @Override
    public void onResult(SHARE_MEDIA platform) {
        // This matches the enum name rather than the constant, and a favorites result skips the
        // exclusion check below.
        if (platform.name().equals("WEIXIN_FAVORITE")) {
            Toast.makeText(mActivity.get(), platform + " 收藏成功啦", Toast.LENGTH_SHORT).show();
        } else {
            if (platform != SHARE_MEDIA.MORE && platform != SHARE_MEDIA.SMS
                    && platform != SHARE_MEDIA.EMAIL
                    && platform != SHARE_MEDIA.FLICKR
                    && platform != SHARE_MEDIA.FOURSQUARE
                    && platform != SHARE_MEDIA.TUMBLR
                    && platform != SHARE_MEDIA.POCKET
                    && platform != SHARE_MEDIA.PINTEREST

                    && platform != SHARE_MEDIA.INSTAGRAM
                    && platform != SHARE_MEDIA.GOOGLEPLUS
                    && platform != SHARE_MEDIA.YNOTE
                    && platform != SHARE_MEDIA.EVERNOTE) {
                Toast.makeText(mActivity.get(), platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onError(SHARE_MEDIA platform, Throwable t) {
        // This uses the same exclusion set as onResult, so the two lists must be changed together
        // when adding platforms.
        if (platform != SHARE_MEDIA.MORE && platform != SHARE_MEDIA.SMS
                && platform != SHARE_MEDIA.EMAIL
                && platform != SHARE_MEDIA.FLICKR
                && platform != SHARE_MEDIA.FOURSQUARE
                && platform != SHARE_MEDIA.TUMBLR
                && platform != SHARE_MEDIA.POCKET
                && platform != SHARE_MEDIA.PINTEREST

                && platform != SHARE_MEDIA.INSTAGRAM
                && platform != SHARE_MEDIA.GOOGLEPLUS
                && platform != SHARE_MEDIA.YNOTE
                && platform != SHARE_MEDIA.EVERNOTE) {
            Toast.makeText(mActivity.get(), platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCancel(SHARE_MEDIA platform) {
        Toast.makeText(mActivity.get(), platform + " 分享取消了", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onStart(SHARE_MEDIA platform) {

    }
}
