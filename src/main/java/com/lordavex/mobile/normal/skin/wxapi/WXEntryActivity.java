/*
 * Empty subclass that inherits all behavior from Umeng's WXCallbackActivity.
 */
package com.lordavex.mobile.normal.skin.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {

}
