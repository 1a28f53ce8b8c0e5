/*
 * Shows a fixed screen whose layout is looked up by name through MResource, with the back image
 * hidden. Back simply closes it, and clicks are ignored.
 */
package com.lordavex.mobile.normal.skin.activity.other;

import android.os.Bundle;
import android.view.View;

import com.lordavex.mobile.app.MResource;
import com.lordavex.mobile.normal.skin.SkinBaseActivity;

public class NativeDefaultPageActivity extends SkinBaseActivity {



    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The layout id comes from a name lookup at runtime instead of a compiled R constant.
        setContentView(MResource.getIdByName(context,"layout","activity_native_default_page"));
        hideBackImage();
        initWidget();
    }

    @Override
    public void onBackPressed() {
        // Back only finishes this screen; super is not called.
        finish();
    }

    @Override
    public void onClick(View view) {

    }



}
