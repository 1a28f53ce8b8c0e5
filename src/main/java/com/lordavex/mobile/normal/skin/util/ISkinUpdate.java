package com.lordavex.mobile.normal.skin.util;

/**
 * 
 * 更新主题皮肤颜色接口
 */
public interface ISkinUpdate {
	/**
	 * 
	 * 更新主题颜色
	 */
	void updateTheme();
}
