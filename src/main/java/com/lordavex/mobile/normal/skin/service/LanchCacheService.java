/*
 * Declares an IntentService whose handler is empty, so each intent it receives is queued and then
 * ignored.
 */
package com.lordavex.mobile.normal.skin.service;

import android.app.IntentService;
import android.content.Intent;
import android.support.annotation.Nullable;

public class LanchCacheService extends IntentService {
    public LanchCacheService(String name) {
        super(name);
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {

    }


}
