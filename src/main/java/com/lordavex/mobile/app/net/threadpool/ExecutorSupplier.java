package com.lordavex.mobile.app.net.threadpool;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 全局线程池提供者:
 * 1. 后台任务线程池(文件上传下载等耗时任务)
 * 2. 轻量后台任务线程池(普通网络请求等)
 * 排队中的任务按PriorityRunnable的优先级执行,同优先级按提交顺序执行
 */
public class ExecutorSupplier {

	private static final int NUMBER_OF_CORES = Runtime.getRuntime().availableProcessors();
	private static ExecutorSupplier sInstance;

	private final ThreadPoolExecutor mForBackgroundTasks;
	private final ThreadPoolExecutor mForLightWeightBackgroundTasks;

	public static synchronized ExecutorSupplier getInstance() {
		if (sInstance == null) {
			sInstance = new ExecutorSupplier();
		}
		return sInstance;
	}

	private ExecutorSupplier() {
		mForBackgroundTasks = new PriorityThreadPoolExecutor(NUMBER_OF_CORES * 2, "bonc-background");
		mForLightWeightBackgroundTasks = new PriorityThreadPoolExecutor(NUMBER_OF_CORES * 2, "bonc-lightweight");
	}

	/**
	 * 后台任务线程池
	 */
	public ThreadPoolExecutor getBackgroundTasksExecutor() {
		return mForBackgroundTasks;
	}

	/**
	 * 轻量后台任务线程池
	 */
	public ThreadPoolExecutor getLightWeightBackgroundTasksExecutor() {
		return mForLightWeightBackgroundTasks;
	}

	/**
	 * 固定线程数的线程池,队列按优先级排序
	 */
	private static class PriorityThreadPoolExecutor extends ThreadPoolExecutor {

		private final AtomicLong sequence = new AtomicLong();

		PriorityThreadPoolExecutor(int threads, final String name) {
			super(threads, threads, 60L, TimeUnit.SECONDS, new PriorityBlockingQueue<Runnable>(),
					new ThreadFactory() {
						private final AtomicInteger count = new AtomicInteger();

						@Override
						public Thread newThread(Runnable r) {
							Thread thread = new Thread(r, name + "-" + count.incrementAndGet());
							// 不阻止进程退出
							thread.setDaemon(true);
							return thread;
						}
					});
		}

		@Override
		protected <T> RunnableFuture<T> newTaskFor(Runnable runnable, T value) {
			Priority priority = runnable instanceof PriorityRunnable
					? ((PriorityRunnable) runnable).getPriority() : Priority.HIGH;
			return new PriorityFutureTask<T>(runnable, value, priority, sequence.getAndIncrement());
		}

		@Override
		protected <T> RunnableFuture<T> newTaskFor(Callable<T> callable) {
			return new PriorityFutureTask<T>(callable, Priority.HIGH, sequence.getAndIncrement());
		}

		@Override
		public void execute(Runnable command) {
			super.execute(command instanceof PriorityFutureTask ? command : newTaskFor(command, null));
		}
	}

	private static class PriorityFutureTask<T> extends FutureTask<T>
			implements Comparable<PriorityFutureTask<?>> {

		private final Priority priority;
		private final long order;

		PriorityFutureTask(Runnable runnable, T value, Priority priority, long order) {
			super(runnable, value);
			this.priority = priority;
			this.order = order;
		}

		PriorityFutureTask(Callable<T> callable, Priority priority, long order) {
			super(callable);
			this.priority = priority;
			this.order = order;
		}

		@Override
		public int compareTo(PriorityFutureTask<?> other) {
			// 优先级高的在前,同优先级先提交的在前
			int diff = other.priority.ordinal() - priority.ordinal();
			if (diff != 0) {
				return diff;
			}
			return order < other.order ? -1 : (order == other.order ? 0 : 1);
		}
	}
}
