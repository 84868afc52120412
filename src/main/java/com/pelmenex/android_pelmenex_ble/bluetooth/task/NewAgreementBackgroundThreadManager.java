package com.pelmenex.android_pelmenex_ble.bluetooth.task;

import java.util.List;

/**
 * The band library's name for the app's write queue
 * (com.galnelor.abroad.task.NewAgreementBackgroundThreadManager); every call goes to that one
 * queue.
 */
public class NewAgreementBackgroundThreadManager {
	private static NewAgreementBackgroundThreadManager instance;

	private NewAgreementBackgroundThreadManager() {
	}

	public static synchronized NewAgreementBackgroundThreadManager getInstance() {
		if (instance == null) {
			instance = new NewAgreementBackgroundThreadManager();
		}
		return instance;
	}

	public void addTask(ITask task) {
		com.galnelor.abroad.task.NewAgreementBackgroundThreadManager.getInstance().addTask(task);
	}

	public void addAllTask(List<ITask> tasks) {
		com.galnelor.abroad.task.NewAgreementBackgroundThreadManager.getInstance().addAllTask(tasks);
	}

	/**
	 * Drops the task at the head, once the band has taken its write.
	 */
	public void removeTask() {
		com.galnelor.abroad.task.NewAgreementBackgroundThreadManager.getInstance().removeTask();
	}
}
