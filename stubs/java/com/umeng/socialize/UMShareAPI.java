// Stand-in for the Umeng share SDK (not served by any registry): a plain stand-in whose platforms answer from the ACCOUNTS setting.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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

    private static UMShareAPI instance;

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
