/*
 * Web page screen that, when launched with the "isFriendOrTopicKey" extra set to true, adds a
 * share icon to the navigation options. Tapping the options sends the page URL as plain text with
 * ACTION_SEND. It also re-skins the navigation bar's background, icons and title.
 */
package com.lordavex.mobile.qixin.discovery.activity.friend;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lordavex.mobile.app.MResource;
import com.lordavex.mobile.normal.skin.activity.home.NextWebActivty;
import com.lordavex.mobile.normal.skin.util.SkinConfig;
import com.lordavex.mobile.normal.skin.util.SkinResKey;

public class ShareWebViewActivity extends NextWebActivty {

	private ImageView imageView;
	private boolean isFriendOrTopic;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isFriendOrTopic = this.getIntent().getBooleanExtra("isFriendOrTopicKey",false);
	}

	@Override
	public void setPageStartAction(final WebView view, String url, Bitmap favicon) {
		super.setPageStartAction(view,url,favicon);
		// Runs at each page start, so every call builds and adds a new ImageView and replaces the
		// group's click listener.
		if(isFriendOrTopic){
			imageView = new ImageView(context);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
			// Only a right margin of 20 pixels, which spaces the icon from the edge.
			lp.setMargins(0, 0, 20, 0);
			imageView.setLayoutParams(lp);
			Drawable db = context.getResources().getDrawable(MResource.getIdByName(context, "drawable", "icon_share"));
			imageView.setImageDrawable(db);
			imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			SkinConfig.setDefautImageDrawable(context, imageView, "icon_share");
			optionsViewGroup.addView(imageView);
			// The listener is set on the whole options group, not only on the icon.
			optionsViewGroup.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent it = new Intent(Intent.ACTION_SEND);
					it.setType("text/plain");
					// The URL is read when the user taps, so it is whatever page the WebView shows
					// at that moment.
					it.putExtra(Intent.EXTRA_TEXT,view.getUrl());
					startActivity(it);
				}
			});
		}
	}

	@Override
	protected void setNavigationInitalState() {
		super.setNavigationInitalState();
		if (webNavigation != null) {
			SkinConfig.setBackgroundColor(webNavigation, SkinResKey.NormalResKey.navigation_background_color);
			// imageView stays null here unless a page start has already added the icon.
			SkinConfig.setDefautImageDrawable(context, imageView, "icon_share");
			SkinConfig.setDefautImageDrawable(context, backToFrontOrClose, "ic_navigation_back");
			SkinConfig.setDefautImageDrawable(context, backToFirstPageOrClose, "navigation_close_icon");
			SkinConfig.setTextSkinColor(context, webTitle, "nav_default_white_text_color");
		}
	}
}
