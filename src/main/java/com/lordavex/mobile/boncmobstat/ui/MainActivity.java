/*
 * Demo screen that exercises the StatServer calls. On creation it initialises statistics and
 * records its own page start. Its buttons trigger launch, quit, a page start followed by opening
 * SecondActivity, a deliberate crash, a custom event, and a web page start and end. The back key
 * needs two presses within two seconds to finish and report app exit.
 */
package com.lordavex.mobile.boncmobstat.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.lordavex.mobile.boncmobstat.R;
import com.lordavex.mobile.boncmobstat.StatServer;

import java.util.ArrayList;

public class MainActivity extends AppCompatActivity {
    private Button pageStartButton;
    private Button crashLogButton;
    ArrayList<String> events;
    /**
     * True for two seconds after a first back press; a second press inside that window exits.
     */
    private boolean exitPending;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // init runs before the other StatServer calls because it sets up the trackers and the
        // context that quitApp uses.
        StatServer.getInstance().init(this);
        StatServer.onPageStart(this, "600");
        pageStartButton = (Button) findViewById(R.id.page_start);
        crashLogButton = (Button) findViewById(R.id.crash_log);
        findViewById(R.id.launch_app).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StatServer.launchApp(MainActivity.this);
            }
        });
        findViewById(R.id.quit_app).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StatServer.getInstance().quitApp();
            }
        });
        pageStartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The page start is recorded before SecondActivity opens; SecondActivity records
                // the matching page end when it closes.
                StatServer.onPageStart(MainActivity.this, "600");
                startActivity(new Intent(MainActivity.this, SecondActivity.class));
            }
        });
        crashLogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // events is never assigned, so this throws
                events.add("crash事件");
            }
        });
        findViewById(R.id.custom_event).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StatServer.customEvent("自定义事件", "", "");

            }
        });
        findViewById(R.id.web_open).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StatServer.onWebPageStart("MainActivity-web", "600");
            }
        });
        findViewById(R.id.web_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the same tag as the web_open handler.
                StatServer.onWebPageEnd("MainActivity-web");
            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (this.exitPending) {
                // The activity is finishing but is still the stored context when the exit is
                // tracked.
                this.finish();
                StatServer.getInstance().quitApp();
            } else {
                Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
                this.exitPending = true;
                (new Handler()).postDelayed(new Runnable() {
                    public void run() {
                        MainActivity.this.exitPending = false;
                    }
                }, 2000L);

            }
            // Both branches consume the back key, so the default back action never runs here.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
