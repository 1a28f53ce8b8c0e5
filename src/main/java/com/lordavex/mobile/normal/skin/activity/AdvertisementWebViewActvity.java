/*
 * Web page for an ad's detail link; on back press it reports result code 0 to its caller.
 */
package com.lordavex.mobile.normal.skin.activity;

import com.lordavex.mobile.normal.skin.activity.home.NextWebActivty;

/*
*   广告界面
* */
public class AdvertisementWebViewActvity extends NextWebActivty {
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setResult(0);
    }
}
