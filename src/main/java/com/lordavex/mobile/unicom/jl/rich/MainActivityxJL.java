/*
 * Main screen built on MainActivityx2. When it is created it binds the IM service, and once
 * connected logs in with the stored LOGINNAME. onDestroy unbinds it. In both onCreate and
 * onRestart it checks the "isOpen" flag in the "openPage" preferences, which SplashActivity sets
 * for a serviceHall launch. If the flag is set it opens ExpertMain and clears the flag, so each
 * request opens the page once. It also sets the push alias and the stats user id from the stored
 * USERID.
 */
package com.lordavex.mobile.unicom.jl.rich;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.lordavex.mobile.boncmobstat.StatServer;
import com.lordavex.mobile.normal.skin.MainActivityx2;
import com.lordavex.mobile.normal.skin.application.App;
import com.lordavex.mobile.normal.skin.util.SharedEncryptUtils;
import com.lordavex.mobile.unicom.jl.rich.activity.ExpertConsultation.ExpertMain;
import com.lordavex.sale.tt.imservice.service.IMService;
import com.lordavex.sale.tt.imservice.support.IMServiceConnector;

public class MainActivityxJL extends MainActivityx2 {
    private IMService imService;

    private IMServiceConnector imServiceConnector = new IMServiceConnector() {
        @Override
        public void onIMServiceConnected() {
            logger.d("login#onIMServiceConnected");
            // The service is only available after this callback. Any failure during the IM login
            // is swallowed, leaving the user without an IM session and with no message.
            imService = imServiceConnector.getIMService();
            try {
                imService.getLoginManager().login(new App(context).getString("LOGINNAME"), "YOUR_IM_PASSWORD");
            } catch (Exception e) {

            }
        }

        @Override
        public void onServiceDisconnected() {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the disconnect in onDestroy, so the binding lasts as long as this activity.
        imServiceConnector.connect(context);
        SharedPreferences sp = getSharedPreferences("openPage", MODE_PRIVATE);
        if (sp.getBoolean("isOpen", false)) {
            //若需要每次开启的页面都不同，只需要在此处区分即可
            Intent intent = new Intent(this, ExpertMain.class);
            this.startActivity(intent);
            SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean("isOpen", false);
            // commit writes synchronously, so the flag is cleared before anything else can read it
            // and ExpertMain opens only once per request.
            editor.commit();
        }
        StatServer.setUserId(SharedEncryptUtils.getString("USERID"));
    }

    @Override
    protected void registerPushSetting() {
        // The alias is the stored USERID. In the JPush API the int argument is the sequence number
        // returned in the alias callback.
        JPushInterface.setAlias(this, 10, App.newInstance(getApplicationContext()).getString("USERID"));// 设置别名 推送id
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        imServiceConnector.disconnect(context);
    }

    @Override
    protected void onRestart() {

        super.onRestart();

        SharedPreferences sp = getSharedPreferences("openPage", MODE_PRIVATE);
        // Repeats the onCreate check, so a flag set while this activity was stopped still opens
        // ExpertMain when the user comes back to it.
        if (sp.getBoolean("isOpen", false)) {

            //若需要每次开启的页面都不同，只需要在此处区分即可

            Intent intent = new Intent(this, ExpertMain.class);

            this.startActivity(intent);

            SharedPreferences.Editor editor = sp.edit();

            editor.putBoolean("isOpen", false);

            editor.commit();

        }

    }
}
