// Stand-in for the Umeng share SDK (not served by any registry): the screen Weibo answers to; it hands the answer to the
// share that waits for it (UMShareAPI.answered) and closes at once.
package com.umeng.socialize.media;

import android.app.Activity;
import android.os.Bundle;

import com.umeng.socialize.UMShareAPI;

public class WBShareCallBackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UMShareAPI.answered(getIntent());
        finish();
    }
}
