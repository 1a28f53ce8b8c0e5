/*
 * Shows one contact's head image full-screen on a black background. The image URL arrives as the
 * "contactImg" intent extra, and Glide loads it into a PhotoView that fills the layout. A tap on
 * the photo leaves the screen.
 */
package com.lordavex.mobile.qixin.discovery;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.lordavex.mobile.app.MResource;
import com.lordavex.mobile.normal.skin.util.SkinConfig;
import com.lordavex.mobile.qixin.discovery.view.PhotoView;
import com.lordavex.mobile.qixin.discovery.view.PhotoViewAttacher;
import com.bumptech.glide.Glide;

public class ContactHeader extends BaseActivity {

    private String contactImg;

    private RelativeLayout header_view_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(MResource.getIdByName(context, "layout", "contact_header_view"));

        // Must be read before initWiget runs, because that method hands it straight to Glide.
        contactImg = getIntent().getStringExtra("contactImg");

        initWiget();
    }

    private void initWiget() {
        header_view_layout = findViewById(MResource.getIdByName(context,"id","header_view_layout"));

        //没有图片就显示不出整个布局，所以放一个image进去
        PhotoView photoView = new PhotoView(context);
        photoView.setBackgroundColor(0xFF000000);
        photoView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // This one skin drawable serves as both the placeholder while loading and the error image,
        // so the view always shows a face image.
        Drawable drawable = SkinConfig.getSkinOrLocalDrawable(context, "friends_headimg");

        Glide.with(context)
                .load(contactImg)
                .dontAnimate()
                .placeholder(drawable)
                .error(drawable)
                .into(photoView);

        photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float v, float v1) {
                // A tap anywhere on the photo leaves the screen the same way the back key does.
                onBackPressed();
            }
        });
        header_view_layout.addView(photoView);
    }

    @Override
    public void updateTheme() {
        // Relies on header_view_layout having been found in initWiget. This keeps the area behind
        // the photo black each time the theme is reapplied.
        super.updateTheme();
        //背景设为黑色
        header_view_layout.setBackgroundColor(0xFF000000);
    }
}
