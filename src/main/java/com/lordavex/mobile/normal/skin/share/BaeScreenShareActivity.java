/*
 * Shares a screenshot through the Umeng share board, limited to seven platforms. shareScreen takes
 * the edited image path path_done when it is set, else the unedited screenshot shoot_path, both
 * from ScreenShareActivity. The file is read as a bitmap only when the user taps a platform.
 */
package com.lordavex.mobile.normal.skin.share;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.lordavex.screencapture.activity.ScreenShareActivity;
import com.lordavex.um.share.ShareManager;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

/**
 * @Description:分享屏幕截图
 */

public class BaeScreenShareActivity extends ScreenShareActivity {
    /**
     * 打开分享面板，分享编辑后的截图（无编辑时分享原截图）
     */
    public void shareScreen() {
        String path;
        if (path_done != null) {
            path = path_done;
        }else {
            path = shoot_path;
        }
        ShareManager.getInstance().initialize(this);
        // A final copy lets the anonymous listener capture the chosen path.
        final String url = path;
        ShareManager.getInstance().getmShareAction().setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE,
                SHARE_MEDIA.WEIXIN_FAVORITE, SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.EMAIL)
                .setShareboardclickCallback(new ShareBoardlistener() {

            @Override
            public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA platform) {
                try {
                    // The path is decoded directly as a file path, so characters such as a space
                    // are accepted. The same bitmap serves as both image and
                    // thumbnail.
                    Bitmap thumb = BitmapFactory.decodeFile(url);
                    ShareManager.getInstance().shareImageLocal(thumb, thumb, platform);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).open();
    }

}
