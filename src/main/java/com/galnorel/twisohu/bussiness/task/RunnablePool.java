/*
 * Lazily creates one shared cached thread pool; each added task runs at once on an idle or new
 * thread, with no ordering between tasks.
 */
package com.galnorel.twisohu.bussiness.task;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 在后台线程上执行零散任务 (缓存读写、清理等).
 */
public class RunnablePool {

	private static RunnablePool instance = null;

	private final ExecutorService executor = Executors.newCachedThreadPool();

	public static synchronized RunnablePool getInstance() {
		if (instance == null) {
			instance = new RunnablePool();
		}
		return instance;
	}

	public void addTask(Runnable runnable) {
		executor.execute(runnable);
	}
}
