package com.galnelor.abroad.task;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The old-protocol band queue: runs its tasks one at a time, in order, on one background thread.
 * Each task waits before its own read or write, which spaces them out.
 */
public class BackgroundThreadManager {
	private static BackgroundThreadManager instance;

	private ExecutorService executor = Executors.newSingleThreadExecutor();

	private BackgroundThreadManager() {
	}

	public static synchronized BackgroundThreadManager getInstance() {
		if (instance == null) {
			instance = new BackgroundThreadManager();
		}
		return instance;
	}

	public void addTask(final ITask iTask) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				iTask.task();
			}
		});
	}
}
