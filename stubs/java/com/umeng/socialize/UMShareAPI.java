// Stand-in for the Umeng share SDK (not served by any registry): a plain stand-in whose platforms answer from the ACCOUNTS setting.
// WeChat and Weibo give a share's answer by starting the app's callback activity (<package>.wxapi.WXEntryActivity, the
// activity for Weibo's ACTION_SDK_REQ_ACTIVITY), which hands it back here (answered).
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {

    /**
     * The account signed in on each platform's app. A platform named here counts as installed, and
     * its shares and sign-ins succeed; any other platform answers cancel.
     */
    public static final Map<SHARE_MEDIA, String> ACCOUNTS = new HashMap<>();

    /** Extra of the callback activity's intent: the share that the platform's app answers. */
    public static final String EXTRA_TRANSACTION = "umeng_share_transaction";
    static final String ACTION_WEIBO_CALLBACK = "com.sina.weibo.sdk.action.ACTION_SDK_REQ_ACTIVITY";

    private static UMShareAPI instance;
    /** Shares waiting for the answer of the platform's app, by transaction. */
    private static final Map<String, Object[]> waiting = new HashMap<>();
    private static int lastTransaction;

    private UMShareConfig config = new UMShareConfig();

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    static String account(SHARE_MEDIA platform) {
        return ACCOUNTS.get(platform);
    }

    /**
     * Runs a platform's answer later on the main thread, as the answer of another app would come.
     */
    static void answer(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }

    /**
     * The app's activity that the platform's app starts with its answer (WeChat: by the name
     * <package>.wxapi.WXEntryActivity; Weibo: by its action), or null for other platforms or when the app
     * declares none.
     */
    static Intent callbackActivity(Context context, SHARE_MEDIA platform) {
        String pkg = context.getPackageName();
        Intent intent;
        if (platform == SHARE_MEDIA.WEIXIN || platform == SHARE_MEDIA.WEIXIN_CIRCLE || platform == SHARE_MEDIA.WEIXIN_FAVORITE) {
            intent = new Intent().setClassName(pkg, pkg + ".wxapi.WXEntryActivity");
        } else if (platform == SHARE_MEDIA.SINA) {
            intent = new Intent(ACTION_WEIBO_CALLBACK).setPackage(pkg);
        } else {
            return null;
        }
        ResolveInfo info = context.getPackageManager().resolveActivity(intent, 0);
        if (info == null) {
            return null;
        }
        return intent.setClassName(pkg, info.activityInfo.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    /** Keeps a share until its platform's app answers; returns its transaction. */
    static synchronized String await(SHARE_MEDIA platform, UMShareListener listener) {
        String transaction = String.valueOf(++lastTransaction);
        waiting.put(transaction, new Object[]{platform, listener});
        return transaction;
    }

    /**
     * The answer that a callback activity got from the platform's app: the share it names is done.
     */
    public static void answered(Intent intent) {
        Object[] share;
        synchronized (UMShareAPI.class) {
            share = waiting.remove(intent.getStringExtra(EXTRA_TRANSACTION));
        }
        if (share != null) {
            ((UMShareListener) share[1]).onResult((SHARE_MEDIA) share[0]);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void setShareConfig(UMShareConfig config) {
        this.config = config;
    }

    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        return account(platform) != null;
    }

    /**
     * Signs in with the platform's account: onComplete gets its uid and name, or onCancel comes
     * when no account is named for the platform.
     */
    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        listener.onStart(platform);
        final String account = account(platform);
        answer(new Runnable() {
            @Override
            public void run() {
                if (account == null) {
                    listener.onCancel(platform, 0);
                    return;
                }
                Map<String, String> data = new HashMap<>();
                data.put("uid", account);
                data.put("name", account);
                data.put("iconurl", "");
                data.put("accesstoken", "");
                data.put("expiration", "");
                data.put("gender", "");
                listener.onComplete(platform, 0, data);
            }
        });
    }
}
