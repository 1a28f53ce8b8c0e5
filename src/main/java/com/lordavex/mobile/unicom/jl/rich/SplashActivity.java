/*
 * Launch entry that prepares shared configuration and then hands off right away. It initialises
 * SystemConfigSp and stores HOST_7 as its LOGINSERVER value. If the launch intent asks for
 * "serviceHall", it sets the "isOpen" flag that MainActivityxJL reads. It then starts
 * StartActivity and finishes, so this screen is not kept in the back stack.
 */
package com.lordavex.mobile.unicom.jl.rich;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.lordavex.mobile.normal.skin.util.SystemInfo;
import com.lordavex.mobile.unicom.jl.rich.net.UrlPools;
import com.lordavex.mobile.normal.skin.util.DateUtils;
import com.lordavex.sale.tt.DB.sp.SystemConfigSp;

public class SplashActivity extends AppCompatActivity{

    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    private String mVersionCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("currentTime", "SplashActivity--onCreate:" + DateUtils.getCurrentTime());

        //初始化配置文件
        SystemConfigSp.instance().init(getApplicationContext());

        // 配置免登录配置信息
        SystemConfigSp.instance()
                .setStrConfig(
                        SystemConfigSp.SysCfgDimension.LOGINSERVER,
                        UrlPools.HOST_7);

        mVersionCode = SystemInfo.getVerSionName(this);
        preferences = getSharedPreferences("start", Context.MODE_PRIVATE);
        editor = preferences.edit();
        // Read only to be printed. Nothing in this class writes "versionCode".
        String mVersionName = preferences.getString("versionCode", "");
        System.out.println(">>>>>>>>" + mVersionName);
        Intent in = getIntent();
        String openMoudle = in.getStringExtra("openMoudle");
        if (in != null) {
            try {
                // When the extra is absent, openMoudle is null and this call throws. The empty
                // catch absorbs it, so the flag simply stays unset.
                if (openMoudle.equals("serviceHall")) {
                    SharedPreferences sp = getSharedPreferences("openPage", MODE_PRIVATE);
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putBoolean("isOpen", true);// 是否需要打开服务大厅
                    editor.commit();
                }
            } catch (Exception e) {

            }
        }
        Intent intent = new Intent(SplashActivity.this, StartActivity.class);
        startActivity(intent);
        // finish removes the splash, so Back from the next screen does not return here.
        finish();

    }

    public boolean isFirstStart() {
        preferences = getSharedPreferences("start", Context.MODE_PRIVATE);
        // Returns true only on the first call for the "start" preferences, and writes false at the
        // same time. Every later call returns false.
        boolean isFirst = preferences.getBoolean("firststart", true);
        if (isFirst) {
            editor = preferences.edit();
            editor.putBoolean("firststart", false);
            editor.commit();
            return true;
        } else {
            return false;
        }
    }
}
