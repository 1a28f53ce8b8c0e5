package com.lordavex.mobile.app.popup;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * QuickAction弹出菜单中的一项：图标、标题、点击事件和id
 */
public class ActionItem {

	private Drawable icon;
	private CharSequence title;
	private View.OnClickListener listener;
	private int id;

	public ActionItem() {}

	public Drawable getIcon() {
		return icon;
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}

	public CharSequence getTitle() {
		return title;
	}

	public void setTitle(CharSequence title) {
		this.title = title;
	}

	public View.OnClickListener getOnClickListener() {
		return listener;
	}

	public void setOnClickListener(View.OnClickListener listener) {
		this.listener = listener;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
}
