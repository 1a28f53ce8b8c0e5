/*
 * Process-wide wrapper around the share SDK's ShareAction that builds one media object per content
 * kind and sends it to a chosen platform. initialize must run first with an Activity. It stores
 * the context and creates the single ShareAction and the toast callback that every share method
 * reuses. Each share method loads its content, the target platform and the callback onto that same
 * ShareAction, then calls share(). open and close drive the share panel on it.
 */
package com.lordavex.um.share;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMMin;
import com.umeng.socialize.media.UMVideo;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.media.UMusic;
import com.umeng.socialize.utils.SocializeUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 分享管理类
 */
public class ShareManager {
    private static ShareManager shareManager;

    private ShareManager() {
    }

    /**
     * 使用单例模式得到实例
     */
    public static ShareManager getInstance() {
        // Double-checked lazy creation: the outer check avoids locking once the instance exists,
        // and the inner check stops two threads from each creating one.
        if (null == shareManager) {
            synchronized (ShareManager.class) {
                if (null == shareManager) {
                    shareManager = new ShareManager();
                }
            }
        }
        return shareManager;
    }

    /**
     * 上下文
     */
    private Context context;
    /**
     * 分享
     */
    private ShareAction mShareAction;
    /**
     * 回调
     */
    private UMShareListener shareListener;

    /**
     * 初始化操作
     */
    public void initialize(Context context) {
        // Calling initialize again replaces the context, action and listener, so later shares use
        // the new activity. The cast throws ClassCastException if the context is not an Activity.
        this.context = context;
        mShareAction = new ShareAction((Activity) context);
        shareListener = new CustomShareListener(context);
    }

    /**
     * 分享,用于设置分享面板
     */
    public ShareAction getmShareAction() {
        return mShareAction;
    }

    /**
     * 打开分享窗口
     */
    public void open() {
        // Before initialize, the action is null and open does nothing. The share methods below
        // have no such check and require initialize to have run.
        if (null != mShareAction)
            mShareAction.open();
    }

    /**
     * 关闭分享窗口
     */
    public void close() {
        if (null != mShareAction)
            mShareAction.close();
    }

    /**
     * 文本分享
     */
    public void shareText(String text, SHARE_MEDIA platform) {
        mShareAction
                .withText(text)
                .setPlatform(platform)
                .setCallback(shareListener)
                .share();
    }

    /**
     * 图片分享第１种方式
     */
    public void shareImageLocal(Bitmap imageBitmap, Bitmap thumbBitmap, SHARE_MEDIA platform) {
        // Both the image and its thumbnail come from in-memory bitmaps. shareImageNet follows the
        // same flow with address strings.
        UMImage image = new UMImage(context, imageBitmap);
        image.setThumb(new UMImage(context, thumbBitmap));//缩略图图片
        mShareAction
                .withMedia(image)
                .setPlatform(platform)
                .setCallback(shareListener)
                .share();
    }

    /**
     * 图片分享第２种方式
     */
    public void shareImageNet(String netImage, String thumbImage, SHARE_MEDIA platform) {
        UMImage image = new UMImage(context, netImage); // network pic
        image.setThumb(new UMImage(context, thumbImage));//缩略图图片
        mShareAction
                .withMedia(image)
                .setPlatform(platform)
                .setCallback(shareListener)
                .share();
    }

    /**
     * 链接分享
     */
    public void shareUrl(String url, String title, String text, String netImage, SHARE_MEDIA platform) {
        UMWeb web = new UMWeb(url);
        web.setTitle(title);//标题
        // Title, thumbnail and description are set on the web link object before it is attached.
        web.setThumb(new UMImage(context, netImage));  //缩略图
        web.setDescription(text);//描述
        mShareAction
                .withMedia(web)
                .setPlatform(platform)
                .setCallback(shareListener)
                .share();
    }

    /**
     * 音乐分享
     */
    public void shareMusic(String url, String title, String text, String netImage, SHARE_MEDIA platform) {
        UMusic music = new UMusic(url);
        music.setTitle(title);
        music.setThumb(new UMImage(context, netImage));
        music.setDescription(text);
        // The link target is the same URL as the audio itself.
        music.setmTargetUrl(url);
        mShareAction
                .withMedia(music)
                .setPlatform(platform)
                .setCallback(shareListener)
                .share();
    }

    /**
     * 视频分享
     */
    public void shareVideo(String url, String title, String text, String netImage, SHARE_MEDIA platform) {
        UMVideo video = new UMVideo(url);
        video.setThumb(new UMImage(context, netImage));
        video.setTitle(title);
        video.setDescription(text);
        mShareAction
                .withMedia(video)
                .setPlatform(platform)
                .setCallback(shareListener)
                .share();
    }

    /**
     * 分享(文本和图片)
     */
    public void shareTextAndImage(String title, String netImage, String text, SHARE_MEDIA platform) {
        // One image address serves as both the picture and its thumbnail. title goes in as the
        // share text, and text goes in as the image description.
        UMImage image = new UMImage(context, netImage); // network pic
        image.setThumb(new UMImage(context, netImage));
        image.setDescription(text);
        mShareAction
                .withText(title)
                .withMedia(image)
                .setPlatform(platform)
                .setCallback(shareListener)
                .share();
    }

    /**
     * 文件分享(able)(图片其它文件)
     * <p>
     * fullName        文件的路径
     * subject         文件名称及类型
     * cummome         文件描述
     * platform        分享的平台名称
     */
    public void shareFile(String fullName, String subject, String cummome, SHARE_MEDIA platform) {
        // Makes sure a non-empty file exists before sharing. A missing path is created, and an
        // empty file gets a fixed placeholder string written into it. For example, a new path
        // gives a zero-length file, so content.length is 0 and the placeholder bytes are written
        // before the file is shared.
        File file = new File(fullName);
        //如果文件不存在则新建
        if (!file.exists()) {
            try {
                // A failed creation is only logged, and the share still goes ahead with the same
                // File object.
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        byte[] content = SocializeUtils.File2byte(file);
        if (content.length <= 0) {//U-share分享
            String info = "U-share分享";
            byte[] data = info.getBytes();
            try {
                // This overwrites the empty file, and write errors are only printed.
                FileOutputStream fos = new FileOutputStream(file);
                fos.write(data);
                fos.flush();
                fos.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        mShareAction
                .withFile(file)
                .withText(cummome)
                .withSubject(subject)
                .setPlatform(platform)
                .setCallback(shareListener)
                .share();
    }

    /**
     * 微信小程序分享
     * <p>
     * userName        小程序原始ID
     * path            小程序页面路径
     * icon            缩略图
     * webPageUrl      低版本微信打开的网页地址
     */
    public void shareMiniProgram(String userName, String path, String icon, String title, String desc,
                                 String webPageUrl, SHARE_MEDIA platform) {
        // The mini program object is built from the fallback web address, and userName and path
        // then select the program and its page.
        UMMin umMin = new UMMin(webPageUrl);
        umMin.setThumb(new UMImage(context, icon));
        umMin.setTitle(title);
        umMin.setDescription(desc);
        umMin.setPath(path);
        umMin.setUserName(userName);
        mShareAction
                .withMedia(umMin)
                .setPlatform(platform)
                .setCallback(shareListener)
                .share();
    }
}
