/*
 * Worker loop that keeps polling the queue for its newest WriteOneDataTask and runs it. A task
 * whose byte array is the very array last run counts as still in flight. If that same task has
 * stayed at the head for 6000 ms or more since it ran, the manager's removeTask is called so the
 * loop can move on.
 */
package com.galnelor.abroad.task;

import com.galnelor.abroad.util.LogUtil;

public class BackgroundThread extends Thread {
	private static final String LOG_TAG = BackgroundThread.class
			.getSimpleName();

	/**
	 * Starts as a fresh empty array, so no queued task's array is identical to it and the first
	 * task runs.
	 */
	private byte[] datas = new byte[] {};
	private long timeContinue;
	private long timeTask;
	private Queue<ITask> queue;
	
	int index;

	public BackgroundThread(String name, Queue<ITask> queue) {
		super(name);
		this.queue = queue;
	}

	@Override
	public void run() {
		while (true) {
			if (!Thread.interrupted()) {
				// The cast requires every queued ITask to be a WriteOneDataTask; any other type
				// throws ClassCastException.
				WriteOneDataTask task = (WriteOneDataTask) queue.getNew();
				// Array equals compares identity, not contents, so a new task with equal bytes
				// still runs.
				if (datas != null
						&& task != null
						&& datas.equals(task.getDatas())) {
					// 查看是否超时
					timeContinue = System.currentTimeMillis();
					if (timeContinue - timeTask >= 6000)
						NewAgreementBackgroundThreadManager.getInstance()
								.removeTask();
				} else {
					if (task != null) {
						LogUtil.d(LOG_TAG, getName() + ": task.task()");
						datas = task.getDatas();
						task.task();
						timeTask = System.currentTimeMillis();
					}
					LogUtil.w(LOG_TAG, getName() + ": task is null.");
				}
			}

		}
	}

}
