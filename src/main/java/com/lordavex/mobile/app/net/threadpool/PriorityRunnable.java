package com.lordavex.mobile.app.net.threadpool;

/**
 * 带优先级的任务,由ExecutorSupplier提供的线程池按优先级排队执行
 */
public abstract class PriorityRunnable implements Runnable {

	private final Priority priority;

	public PriorityRunnable(Priority priority) {
		this.priority = priority;
	}

	public Priority getPriority() {
		return priority;
	}
}
