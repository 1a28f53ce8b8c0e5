/*
 * Helpers for moment and topic text: one attaches a skinned or default icon to one side of a
 * TextView, the other builds clickable text from a SparseArray keyed by the int constants below.
 * getTextSpan joins the content and link text through getSpanStringBuilder and lets Linkify find
 * web URLs. It then puts a TopicTextClickSpan on each URL it found and on an optional index range,
 * and that span reads the same keys when clicked.
 */
package com.lordavex.mobile.qixin.discovery.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.util.SparseArray;
import android.widget.TextView;

import com.lordavex.mobile.app.MResource;
import com.lordavex.mobile.normal.skin.util.SkinConfig;

public class BoncTextUtils {

	/**
	 * 动态页面文本显示用到的数据
	 */
	public static final int SPANCONTENTKEY = 1;
	/*
	 * 在动态内容中的位置
	 */
	public static final int SPANSTATINDEXKEY = 2;
	// 在动态内容中的结束位置
	public static final int SPANENDINDEXKEY = 3;
	//动态页面话题页面的链接
	public static final int SPANURLCONTENTKEY = 4;
	//动态页面话题页面的用户信息
	public static final int SPANPERSONINFO = 5;
	//动态可点击链接URL
	public static final int SPANURL = 6;
	//动态可点击链接URL Intent
	public static final int INTENTKEY = 7;
	/**
	 * 定义一个方向
	 *
	 */
	public enum DIRECTION {
		TOP, BOTTOM, LEFT, RIGHT
	}
	/**
	 * 为TextView设置上下左右的图片
	 * @param drawId   如"friend_comment_select_icon"
	 * @param textView
	 * @param direction 图片方向
	 * @param mContext
	 */

	public static void setTextDrawableLeft(String drawId, TextView textView, DIRECTION direction, Context mContext) {
		// Looks the drawable up in the active skin first; if SkinConfig does not report the id as
		// legal, it falls back to the app's own drawable with the same name.
		int resId = SkinConfig.getResId(drawId, "drawable");
		Drawable drawable;
		if (SkinConfig.isLegal(resId)) {
			drawable = SkinConfig.mResources.getDrawable(resId);
		}
		else {// 读取默认皮肤
			drawable = mContext.getResources().getDrawable(
					MResource.getIdByName(mContext, "drawable", drawId));
		}
		// setCompoundDrawables draws nothing unless bounds are set, so the drawable is sized to
		// its minimum width and height first.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		// A null direction throws NullPointerException at the switch; any other value places the
		// icon on its matching side.
		switch (direction) {
		case LEFT:
			textView.setCompoundDrawables(drawable, null, null, null); // 设置左图标
			break;
		case TOP:
			textView.setCompoundDrawables(null, drawable, null, null); // 设置上图标
			break;
		case RIGHT:
			textView.setCompoundDrawables(null, null, drawable, null); // 设置右图标
			break;
		case BOTTOM:
			textView.setCompoundDrawables(null, null, null, drawable); // 设置下图标
			break;
		default:
			textView.setCompoundDrawables(drawable, null, null, null);
			break;
		}
		textView.setCompoundDrawablePadding(4);// 图片与文字间距，单位为像素
	}

	public static Spannable getTextSpan(Context context,SparseArray<Object> dataMap, int clickTextColor) {
		String spanContentStr = "";
		String staIndex = "";
		String endIndex = "";
		String urlContent = "";
		if (dataMap != null) {
			// checkString turns missing or non-String entries into "", so a null or sparse map
			// gives plain empty text instead of failing.
			spanContentStr = checkString(dataMap.get(SPANCONTENTKEY));
			staIndex = checkString(dataMap.get(SPANSTATINDEXKEY));
			endIndex = checkString(dataMap.get(SPANENDINDEXKEY));
			urlContent = checkString(dataMap.get(SPANURLCONTENTKEY));
		}
		Spannable highLightString = getSpanStringBuilder(spanContentStr, urlContent);
		// Linkify adds URLSpans for web addresses found in the joined text, on highLightString
		// only.
		Linkify.addLinks(highLightString, Linkify.WEB_URLS);
		SpannableStringBuilder buffSpannable = new SpannableStringBuilder(highLightString);
		// The copy starts out with those URLSpans too; clearing them leaves only the
		// TopicTextClickSpans added below, so URL taps go through TopicTextClickSpan.onClick.
		buffSpannable.clearSpans();
		int end = highLightString.length();
		// Gets the list of URLSpan objects corresponding to the URL embedded in the text type.
		URLSpan[] urlspans = highLightString.getSpans(0, end, URLSpan.class);
		for (URLSpan urlspan : urlspans) {
			// Each URL gets its own map holding only SPANURL, so tapping it opens that address in
			// the web view rather than acting on the caller's data.
			SparseArray<Object> tempDataMap = new SparseArray<Object>();
			tempDataMap.put(SPANURL, urlspan.getURL());
			buffSpannable.setSpan(new TopicTextClickSpan(context,
					tempDataMap, clickTextColor),
					highLightString.getSpanStart(urlspan),
					highLightString.getSpanEnd(urlspan),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		// isDigitsOnly("") 返回 true，空下标需单独排除
		if(!TextUtils.isEmpty(spanContentStr) && !TextUtils.isEmpty(staIndex) && !TextUtils.isEmpty(endIndex)
				&& TextUtils.isDigitsOnly(staIndex) && TextUtils.isDigitsOnly(endIndex)){
			// The indices count into the joined content-plus-URL text, with the end exclusive; for
			// content "#news# hi" with 0 and 6, "#news#" becomes clickable with the full dataMap.
			// Indices past the text length make setSpan throw.
			buffSpannable.setSpan(new TopicTextClickSpan(context,
					dataMap, clickTextColor),
					Integer.valueOf(staIndex), Integer.valueOf(endIndex),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return buffSpannable;
	}
	/**
	 *
	 * @param topicName
	 * @param topicUrl
	 * @return 需要显示的文本
	 */
	public static SpannableStringBuilder getSpanStringBuilder(String topicName,String topicUrl){
		// Null or empty parts are skipped, so two empty parts give an empty builder; no separator
		// is placed between the name and the URL.
		StringBuilder builder = new StringBuilder();
		if(!TextUtils.isEmpty(topicName)){
			builder.append(topicName);
		}
		if(!TextUtils.isEmpty(topicUrl)){
			builder.append(topicUrl);
		}
		return new SpannableStringBuilder(builder.toString());
	}
	public static String checkString(Object object){
		// Any non-String value, including null, becomes "", so this method never returns null.
		if(object instanceof String){
			return (String)object;
		}else{
			return "";
		}
	}
}
