package com.lordavex.mobile.normal.skin.dynamicweb;

import android.content.Intent;
import android.graphics.Bitmap;

import com.lordavex.mobile.normal.skin.activity.home.NextWebActivty;
import com.lordavex.mobile.plugin.scancoder.CaptureActivity;
import com.google.zxing.Result;

/**
 * 扫一扫：带 extra scanCode = "1" 时只把结果返回给调用者；
 * 作为页面打开时，网址在网页中打开，其他内容显示在结果页，同时也返回结果
 */
public class QrCodeScanActivity extends CaptureActivity {

    @Override
    public void handleDecode(Result result, Bitmap barcode) {
        if (!"1".equals(getIntent().getStringExtra("scanCode"))) {
            String text = result.getText();
            Intent intent;
            if (text.startsWith("http://") || text.startsWith("https://") || text.startsWith("www.")) {
                intent = new Intent(this, NextWebActivty.class);
                intent.putExtra("isBackShow", true);
                intent.putExtra("loadWebUrl", text);
            } else {
                intent = new Intent(this, QrCodeScanResultActivity.class);
                intent.putExtra("result", text);
            }
            startActivity(intent);
        }
        super.handleDecode(result, barcode);
    }
}
