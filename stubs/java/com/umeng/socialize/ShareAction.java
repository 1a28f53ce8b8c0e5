// Stand-in for the Umeng share SDK (not served by any registry): a plain stand-in; a share succeeds when UMShareAPI.ACCOUNTS names an account for the platform, else it is cancelled.
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.MediaObject;
import com.umeng.socialize.shareboard.ShareBoardConfig;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.io.File;

public class ShareAction {

    private final Activity activity;
    private String text;
    private String subject;
    private File file;
    private MediaObject media;
    private SHARE_MEDIA platform;
    private UMShareListener callback;
    private SHARE_MEDIA[] displayList = new SHARE_MEDIA[0];
    private ShareBoardlistener boardListener;
    private AlertDialog board;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withSubject(String subject) {
        this.subject = subject;
        return this;
    }

    public ShareAction withFile(File file) {
        this.file = file;
        return this;
    }

    public ShareAction withMedia(MediaObject media) {
        this.media = media;
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... platforms) {
        displayList = platforms;
        return this;
    }

    public ShareAction setShareboardclickCallback(ShareBoardlistener listener) {
        boardListener = listener;
        return this;
    }

    /**
     * Shares to the platform set: onStart now, then onResult later if the platform has an account,
     * otherwise onCancel.
     */
    public void share() {
        final SHARE_MEDIA target = platform;
        final UMShareListener listener = callback;
        if (listener == null) {
            return;
        }
        listener.onStart(target);
        final boolean signedIn = UMShareAPI.account(target) != null;
        UMShareAPI.answer(new Runnable() {
            @Override
            public void run() {
                if (signedIn) {
                    listener.onResult(target);
                } else {
                    listener.onCancel(target);
                }
            }
        });
    }

    public void open() {
        open(new ShareBoardConfig());
    }

    /**
     * Shows the display list in a dialog. A click goes to the board listener, or without one shares
     * to the clicked platform.
     */
    public void open(ShareBoardConfig config) {
        String[] names = new String[displayList.length];
        for (int i = 0; i < displayList.length; i++) {
            names[i] = displayList[i].name();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(config.getTitleText())
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SHARE_MEDIA clicked = displayList[which];
                        if (boardListener != null) {
                            boardListener.onclick(new SnsPlatform(), clicked);
                        } else {
                            setPlatform(clicked).share();
                        }
                    }
                });
        if (config.isCancelButtonVisibility()) {
            if (config.getCancelButtonText() != null) {
                builder.setNegativeButton(config.getCancelButtonText(), null);
            } else {
                builder.setNegativeButton(android.R.string.cancel, null);
            }
        }
        board = builder.show();
    }

    public void close() {
        if (board != null) {
            board.dismiss();
            board = null;
        }
    }
}
