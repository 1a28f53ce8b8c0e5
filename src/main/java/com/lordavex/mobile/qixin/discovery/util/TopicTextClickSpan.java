/*
 * Clickable span for topic and moment text that draws in a given colour with no underline and,
 * when tapped, opens either an Intent stored in its data map or a web view for a stored URL.
 */
package com.lordavex.mobile.qixin.discovery.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.util.SparseArray;
import android.view.View;

import com.lordavex.mobile.normal.skin.util.SkinConfig;
import com.lordavex.mobile.qixin.discovery.activity.friend.ShareWebViewActivity;

public class TopicTextClickSpan extends ClickableSpan {

	private SparseArray<Object> handleSpanData;
	/**点击时跳转页面需要的上下文 */
	private Context context;
	/**话题文本中可点击文本的颜色 */
	private int clickTextColor;
	public TopicTextClickSpan(Context context,SparseArray<Object> contentsMap, int clickTextColor){
		this.context = context;
		this.handleSpanData = contentsMap;
		this.clickTextColor = clickTextColor;
	}
	@Override
	public void updateDrawState(TextPaint ds) {
		// A colour of 0 keeps the paint's default link colour, so fully transparent black can
		// never be set.
		if(clickTextColor != 0){
			ds.setColor(clickTextColor);
		}
		ds.setUnderlineText(false);
	}

	@Override
	public void onClick(View widget) {
		Object url = handleSpanData.get(BoncTextUtils.SPANURL);
		String u = "";
		if(url instanceof String){
			u = (String) url;
		}
		Object intentObject = handleSpanData.get(BoncTextUtils.INTENTKEY);
		Intent intent = null;
		if(intentObject instanceof Intent){
			intent = (Intent)intentObject;
		}
		// A stored Intent wins over a URL; with no context, or with neither value stored, a tap
		// does nothing.
		if (context != null) {
			if(intent != null){
				context.startActivity(intent);
			}else if (!TextUtils.isEmpty(u)) {
				Intent intent2 = new Intent(context, ShareWebViewActivity.class);
				// isFriendOrTopicKey is the same string that
				// PTJsonModelKeys.FriendKeys.isFriendOrTopic holds.
				intent2.putExtra("isFriendOrTopicKey", true);
				intent2.putExtra("navigationBarDefaultBgColor",
						SkinConfig.getSkinOrLocalColor(context, "navigation_background_color"));
				intent2.putExtra("loadWebUrl", u);
				context.startActivity(intent2);
			}
		}
	}

}
