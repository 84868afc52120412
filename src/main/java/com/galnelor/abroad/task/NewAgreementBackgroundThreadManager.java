package com.galnelor.abroad.task;

import java.util.List;

/**
 * The band write queue. One BackgroundThread runs the task at the head and leaves it there;
 * removeTask drops it once the band has taken the write (WristBandDevice.onCharacteristicWrite)
 * or after BackgroundThread's 6 s timeout, and then the next task runs. So only one frame is in
 * flight at a time. Only WriteOneDataTask (or subclasses) may be queued here.
 */
public class NewAgreementBackgroundThreadManager {
	private static NewAgreementBackgroundThreadManager instance;

	private Queue<ITask> queue = new Queue<ITask>();
	private BackgroundThread thread;

	private NewAgreementBackgroundThreadManager() {
		thread = new BackgroundThread("NewAgreement - 1", queue);
		thread.start();
	}

	public static synchronized NewAgreementBackgroundThreadManager getInstance() {
		if (instance == null) {
			instance = new NewAgreementBackgroundThreadManager();
		}
		return instance;
	}

	public void addTask(ITask iTask) {
		queue.addTail(iTask);
	}

	public void addAllTask(List<? extends ITask> tasks) {
		for (ITask task : tasks) {
			queue.addTail(task);
		}
	}

	/**
	 * Drops the task at the head of the queue.
	 */
	public void removeTask() {
		queue.removeHead();
	}
}
