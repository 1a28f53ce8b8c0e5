/*
 * A service with no start handling of its own; onBind returns null, so it cannot be bound.
 */
package com.lordavex.mobile.unicom.jl.rich.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class PushService extends Service {

	 private final static String TAG = "PushService";
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
 
}
