/*
 * Test screen that shows the extraData intent extra in a dialog and starts a QR scan, putting the
 * scan outcome in a text view. The scan starts with request code 8 and scanCode "1";
 * onActivityResult passes the reply to handleActivityResult, which shows cancel text, the result
 * extra, or failure text.
 */
package com.lordavex.mobile.normal.skin.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lordavex.mobile.normal.skin.R;
import com.lordavex.mobile.normal.skin.SkinBaseActivity;
import com.lordavex.mobile.normal.skin.dynamicweb.QrCodeScanActivity;

public class NativeTestActivity extends SkinBaseActivity {
    private String stringExtra;//传递的参数
    private TextView resultTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_native_test);
        // initIntent runs before the dialog is built so the message has the extra; a missing extra
        // is shown as the text "null" through string concatenation.
        initIntent();
        initWidget();

        //简单测试传递的参数
        new AlertDialog.Builder(this)
                .setTitle("extraData：")
                .setMessage(stringExtra + "")//要显示的内容
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {//添加确定按钮
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                }).show();//显示此对话框

        resultTv = (TextView) findViewById(R.id.scan_result);
        findViewById(R.id.scan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(NativeTestActivity.this, QrCodeScanActivity.class);
                intent.putExtra("scanCode","1");
                // Request code 8 is the only one handleActivityResult reacts to.
                startActivityForResult(intent, 8);
            }
        });
    }

    public void initIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            stringExtra = intent.getStringExtra("extraData");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        handleActivityResult(requestCode, resultCode, data);
    }

    private void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancel is checked first, so a cancelled scan never reads data; other request codes
        // change nothing in either branch.
        if (resultCode == RESULT_CANCELED) {

            if (requestCode == 8) {
                resultTv.setText("取消扫描");
            }
            return;
        }
        if (requestCode == 8) {
            if (data != null) {
                String result = data.getStringExtra("result");
                resultTv.setText(result);
            } else {
                resultTv.setText("扫描失败");
            }
        }
    }
}
