/*
 * Web-to-native handler that clears the stored access token by writing an empty string to the
 * "ACCESSTOKEN" entry of the "quickMobile" preferences; the params argument is never read.
 */
package com.lordavex.mobile.normal.skin.dynamicweb;

import com.lordavex.mobile.normal.skin.util.SharedPrefsUtils;
import com.lordavex.mobile.plugin.web.BehaviorOfWebCallNative;
import com.lordavex.mobile.plugin.web.ParamsOfWebCallNative;

/**
 * 清除accesstoke的组件
 */
public class cleanTokenComponent {

  public void cleanToken(ParamsOfWebCallNative params, BehaviorOfWebCallNative behavior) {
    behavior.getParams();
    // 清除token
    SharedPrefsUtils.getInstance("quickMobile").put("ACCESSTOKEN", "");
  }
}
