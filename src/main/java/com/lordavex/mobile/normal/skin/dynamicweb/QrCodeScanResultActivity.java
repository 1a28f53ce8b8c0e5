/*
 * Shows the text passed in the launching Intent's "result" extra, and copies that same text to the
 * clipboard as plain text when the copy view is tapped, confirming with a short toast.
 */
package com.lordavex.mobile.normal.skin.dynamicweb;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lordavex.mobile.normal.skin.R;
import com.lordavex.mobile.normal.skin.SkinBaseActivity;

/**
 * 显示扫码结果，并可复制到剪贴板
 */
public class QrCodeScanResultActivity extends SkinBaseActivity{
  private TextView tv_copy;
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.qrcode_scan_result_activity_layout);
    Intent intent = getIntent();
    String result = intent.getStringExtra("result");
    TextView tv_result = (TextView)findViewById(R.id.tv_result);
    tv_copy = (TextView)findViewById(R.id.tv_copy);
    tv_result.setText(result);
    initWidget();
    tv_copy.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        // The listener captures the local result, so the text copied is always the text that was
        // set on tv_result in onCreate. "复制" is only the clip's label.
        cmb.setPrimaryClip(ClipData.newPlainText("复制", result));
        Toast.makeText(QrCodeScanResultActivity.this, "复制成功!", Toast.LENGTH_SHORT).show();
      }
    });
  }
}
