/*
 * Logs a timestamp under the same "currentTime" tag as SplashActivity, so launch timing can be
 * followed, then leaves all startup work to StartX.
 */
package com.lordavex.mobile.unicom.jl.rich;

import android.os.Bundle;
import android.util.Log;

import com.lordavex.mobile.normal.skin.StartX;
import com.lordavex.mobile.normal.skin.util.DateUtils;

public class StartActivity extends StartX {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.i("currentTime", "StartActivity--onCreate:" + DateUtils.getCurrentTime());
        super.onCreate(savedInstanceState);

    }
}
