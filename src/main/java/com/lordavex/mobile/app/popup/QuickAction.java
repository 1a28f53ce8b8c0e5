package com.lordavex.mobile.app.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * 依附于某个控件弹出的操作菜单：每个ActionItem一行（图标+标题），点击一行先关闭菜单再执行它的点击事件。
 * 控件下方放得下时在下方弹出并显示上箭头，否则在上方弹出并显示下箭头。
 */
public class QuickAction {

	private final View anchor;
	private final Context context;
	private final PopupWindow window;
	private final LinearLayout root;
	private final LinearLayout track;
	private final ImageView arrowUp;
	private final ImageView arrowDown;

	public QuickAction(View anchor) {
		this.anchor = anchor;
		this.context = anchor.getContext();
		root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		arrowUp = new ImageView(context);
		arrowDown = new ImageView(context);
		track = new LinearLayout(context);
		track.setOrientation(LinearLayout.VERTICAL);
		root.addView(arrowUp, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		root.addView(track, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		root.addView(arrowDown, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		window = new PopupWindow(root, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		window.setOutsideTouchable(true);
	}

	/**
	 * 菜单项区域的背景
	 */
	public void setBackground(Drawable background) {
		track.setBackgroundDrawable(background);
	}

	public void setUpArrow(Drawable arrow) {
		arrowUp.setImageDrawable(arrow);
	}

	public void setDownArrow(Drawable arrow) {
		arrowDown.setImageDrawable(arrow);
	}

	public void addActionItem(final ActionItem action) {
		int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
		LinearLayout row = new LinearLayout(context);
		row.setOrientation(LinearLayout.HORIZONTAL);
		row.setGravity(Gravity.CENTER_VERTICAL);
		row.setPadding(padding, padding, padding, padding);
		row.setId(action.getId());
		if (action.getIcon() != null) {
			ImageView icon = new ImageView(context);
			icon.setImageDrawable(action.getIcon());
			row.addView(icon);
		}
		TextView title = new TextView(context);
		title.setText(action.getTitle());
		title.setPadding(padding, 0, 0, 0);
		row.addView(title);
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				window.dismiss();
				if (action.getOnClickListener() != null) {
					action.getOnClickListener().onClick(v);
				}
			}
		});
		track.addView(row);
	}

	public void show() {
		int[] location = new int[2];
		anchor.getLocationOnScreen(location);
		root.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		int screenHeight = context.getResources().getDisplayMetrics().heightPixels;
		boolean onTop = location[1] + anchor.getHeight() + root.getMeasuredHeight() > screenHeight;
		arrowUp.setVisibility(onTop ? View.GONE : View.VISIBLE);
		arrowDown.setVisibility(onTop ? View.VISIBLE : View.GONE);
		if (onTop) {
			root.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
			window.showAtLocation(anchor, Gravity.NO_GRAVITY, location[0], location[1] - root.getMeasuredHeight());
		} else {
			window.showAsDropDown(anchor);
		}
	}
}
