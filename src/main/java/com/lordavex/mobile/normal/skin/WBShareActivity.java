package com.lordavex.mobile.normal.skin;

import com.umeng.socialize.media.WBShareCallBackActivity;

/**
 * 新浪微博回调用的Activity
 */
public class WBShareActivity extends WBShareCallBackActivity {
}
