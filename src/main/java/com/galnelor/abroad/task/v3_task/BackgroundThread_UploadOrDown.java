package com.galnelor.abroad.task.v3_task;

import com.galnelor.abroad.task.ITask;
import com.galnelor.abroad.task.Queue;
import com.galnelor.abroad.util.LogUtil;

/**
 * One thread of BackgroundThreadManager_upOrdown: takes the server tasks from the shared queue
 * and runs each once, so the threads never run the same task.
 */
public class BackgroundThread_UploadOrDown extends Thread {
	private static final String LOG_TAG = BackgroundThread_UploadOrDown.class
			.getSimpleName();

	private Queue<ITask> queue;

	public BackgroundThread_UploadOrDown(String name, Queue<ITask> queue) {
		super(name);
		this.queue = queue;
	}

	@Override
	public void run() {
		while (true) {
			ITask task = queue.removeHead();
			if (task != null) {
				LogUtil.d(LOG_TAG, getName() + ": task.task()");
				task.task();
			} else {
				// 队列为空，稍后再取
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					return;
				}
			}
		}
	}

}
