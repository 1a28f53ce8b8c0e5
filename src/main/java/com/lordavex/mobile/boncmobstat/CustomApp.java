/*
 * Application subclass that adds nothing beyond the default startup behaviour.
 */
package com.lordavex.mobile.boncmobstat;

import android.app.Application;

public class CustomApp extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
    }
}
