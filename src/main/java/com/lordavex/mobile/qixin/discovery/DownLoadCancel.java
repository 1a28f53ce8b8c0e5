/*
 * Shows a cancellation toast, passes the launching intent's notificationId (0 when absent) to
 * DownloadService.cancel, and finishes at once without setting any layout.
 */
package com.lordavex.mobile.qixin.discovery;

import com.lordavex.mobile.normal.skin.DownloadService;
import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

public class DownLoadCancel extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int notificationId = getIntent().getIntExtra("notificationId", 0);
		Toast.makeText(this, "下载已取消！", Toast.LENGTH_SHORT).show();
		Log.i("TAG", "下载已取消！" + notificationId);
		DownloadService.cancel(notificationId);
		finish();
	}
}
