package com.lordavex.mobile.app.listener;

/**
 * adapter中组件修改标题栏按钮图片的监听器
 */
public interface TitleImageListener {

	/**
	 * 各组件调用此方法会修改标题栏按钮图片
	 * @param imgUrl 图片改变后的地址
	 */
	public abstract void onSetImage(String imgUrl);
}
