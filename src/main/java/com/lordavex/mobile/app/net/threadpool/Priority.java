package com.lordavex.mobile.app.net.threadpool;

/**
 * 任务优先级,排在后面的优先级高
 */
public enum Priority {
	/**
	 * 较高优先级,如文件上传下载
	 */
	HIGH,
	/**
	 * 立即执行,如普通请求
	 */
	IMMEDIATE
}
