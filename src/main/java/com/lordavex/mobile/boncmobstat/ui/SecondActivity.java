/*
 * Second demo screen that records its page end with StatServer when it is closed, either through
 * its close button or with the back key.
 */
package com.lordavex.mobile.boncmobstat.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.lordavex.mobile.boncmobstat.R;
import com.lordavex.mobile.boncmobstat.StatServer;

public class SecondActivity extends AppCompatActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_second);
        findViewById(R.id.page_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The page end is tracked before finish so that it is logged while the activity is
                // still open.
                StatServer.onPageEnd(SecondActivity.this);
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Here the page end is tracked after the default back handling has begun finishing the
        // activity.
        super.onBackPressed();
        StatServer.onPageEnd(SecondActivity.this);
    }
}
