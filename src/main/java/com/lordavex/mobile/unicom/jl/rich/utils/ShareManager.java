/*
 * Wraps the Umeng share SDK behind one process-wide instance that keeps a ShareAction, the Context
 * it was built from and a share callback. initialize must run before any share call: it casts the
 * Context to Activity and builds a new ShareAction and a CustomShareListener bound to the given
 * WebView and object key, replacing what the previous call stored. Each share method builds a
 * media object from its arguments, attaches it to the stored ShareAction with the target platform
 * and the stored callback, and starts the share. open and close drive the share board of that same
 * action.
 */
package com.lordavex.mobile.unicom.jl.rich.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.WebView;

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

public class ShareManager {
    private static ShareManager shareManager;
    private ShareAction mShareAction;
    private Context context;
    private UMShareListener shareListener;

    public ShareAction getmShareAction() {
        return mShareAction;
    }

    public UMShareListener getShareListener() {
        return shareListener;
    }

    private ShareManager() {

    }

    /**
     * Creates the single instance lazily. The second null check inside the lock stops two threads
     * that both saw null from each creating one.
     */
    public static ShareManager getInstance() {
        if (shareManager == null) {
            synchronized (ShareManager.class) {
                if (shareManager == null) {
                    shareManager = new ShareManager();
                }
            }
        }
        return shareManager;
    }

    /**
     * Overwrites all three fields on every call, so later shares report to the WebView and key
     * from the most recent call. The Context must be an Activity or the cast throws
     * ClassCastException.
     */
    public void initialize(Context mContext, WebView webView, String objectKey) {
        context = mContext;
        mShareAction = new ShareAction((Activity) mContext);
        shareListener = new CustomShareListener(mContext, webView, objectKey);
    }

    /**
     * Does nothing before initialize, because mShareAction is still null then.
     */
    public void open() {
        if (mShareAction != null) {
            mShareAction.open();
        }
    }

    public void close() {
        if (mShareAction != null) {
            mShareAction.close();
        }
    }

    /**
     * Unlike open and close, this method and the other share methods do not check for null, so
     * calling them before initialize throws NullPointerException.
     */
    public void shareText(String content, SHARE_MEDIA platform) {
        mShareAction.withText(content)
                .setPlatform(platform)
                .setCallback(shareListener)
                .share();
    }

    /**
     * The first bitmap is the shared picture and the second becomes its thumbnail.
     */
    public void shareImageLocal(Bitmap bitmap, Bitmap image, SHARE_MEDIA platform) {
        UMImage thumb = new UMImage(context, image);
        UMImage image2 = new UMImage(context, bitmap);
        image2.setThumb(thumb);
        mShareAction.withMedia(image2)
                .setPlatform(platform)
                .setCallback(shareListener)
                .share();
    }

    /**
     * Works like shareImageLocal, but both pictures are given as URLs: bitmapUrl is the shared
     * picture and imageUrl its thumbnail. Passing one URL twice shares an image that is its own
     * thumbnail.
     */
    public void shareImageNet(String bitmapUrl, String imageUrl, SHARE_MEDIA platform) {
        UMImage thumb = new UMImage(context, imageUrl);
        UMImage image2 = new UMImage(context, bitmapUrl);
        image2.setThumb(thumb);
        mShareAction.withMedia(image2)
                .setPlatform(platform)
                .setCallback(shareListener)
                .share();
    }

    public void shareUrl(String url, String title, String content, String imgUrl, SHARE_MEDIA platform) {
        UMWeb web = new UMWeb(url);
        web.setTitle(title);
        web.setThumb(new UMImage(context, imgUrl));
        web.setDescription(content);
        mShareAction.withMedia(web)
                .setPlatform(platform)
                .setCallback(shareListener)
                .share();
    }


    /**
     * The url argument is used both to build the music object and as its target URL, so one
     * address serves both purposes.
     */
    public void shareMusic(String url, String title, String content, String imgUrl, SHARE_MEDIA platform) {
        UMusic music = new UMusic(url);
        music.setTitle(title);
        UMImage image = new UMImage(context, imgUrl);
        music.setThumb(image);
        music.setDescription(content);
        music.setmTargetUrl(url);// 设置音乐网页播放地址
        mShareAction.withMedia(music)
                .setPlatform(platform)
                .setCallback(shareListener)
                .share();
    }


    public void shareVideo(String videoUrl, String title, String content, String imgUrl, SHARE_MEDIA platform) {
        /** 创建视频对象 */
        UMVideo video = new UMVideo(videoUrl);
        UMImage image = new UMImage(context, imgUrl);
        video.setThumb(image);
        video.setTitle(title);
        video.setDescription(content);
        /** 开始分享 */
        mShareAction.withMedia(video)
                .setPlatform(platform)
                .setCallback(shareListener)
                .share();
    }


    /**
     * Sends text and an image together in one share: the image comes from url and its thumbnail
     * from imgThumb.
     */
    public void shareTextAndImage(String text, String url, String imgThumb, SHARE_MEDIA platform) {
        UMImage image = new UMImage(context, url);
        image.setThumb(new UMImage(context, imgThumb));
        mShareAction.withText(text)
                .withMedia(image)
                .setPlatform(platform)
                .setCallback(shareListener)
                .share();
    }

    /**
     * Makes sure the path names a non-empty file before sharing. A missing file is created, and a
     * failure there is only printed, so the method still goes on to share.
     */
    public void shareFile(String filePath, String title, String content, SHARE_MEDIA platform) {
        File file = new File(filePath);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // an empty file cannot be shared, so give it some placeholder content
        if (SocializeUtils.File2byte(file).length <= 0) {
            byte[] bt = "U-share分享".getBytes();
            FileOutputStream outputStream = null;
            try {
                outputStream = new FileOutputStream(file);
                outputStream.write(bt);
                outputStream.flush();
                outputStream.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // The file is attached with content as its text and title as its subject.
        mShareAction.withFile(file)
                .withText(content)
                .withSubject(title)
                .setPlatform(platform)
                .setCallback(shareListener)
                .share();
    }

    /**
     * Builds a fresh ShareAction instead of reusing mShareAction and always targets WEIXIN. It
     * still needs initialize first, for the Context and the callback.
     */
    public void shareUmMin(UMMin umMin) {
        new ShareAction((Activity) context)
                .withMedia(umMin)
                .setPlatform(SHARE_MEDIA.WEIXIN)
                .setCallback(shareListener)
                .share();
    }

}
