package com.galnelor.abroad.task.v3_task;

import com.galnelor.abroad.task.ITask;
import com.galnelor.abroad.task.Queue;

/**
 * Description: abroad_healthy</br>
 */

public class BackgroundThreadManager_upOrdown {
    /**
     * Create 3 threads for the thread pool
     */
    private static final int THREAD_COUNTS = 3;

    /**
     * The instance of BackgroundThreadManager_upOrdown
     */
    private static BackgroundThreadManager_upOrdown instance;
    private int mIndex = 1;

    private Queue<ITask> queue = new Queue<ITask>();
    private BackgroundThread_UploadOrDown[] threadArray = new BackgroundThread_UploadOrDown[THREAD_COUNTS];

    private BackgroundThreadManager_upOrdown() {
        int i = 0;
        do {
            if (i >= THREAD_COUNTS) {
                break;
            }
            else {
                BackgroundThread_UploadOrDown thread = new BackgroundThread_UploadOrDown("Thread - " + mIndex,
                        queue);

                threadArray[i] = thread;

                thread.start();
                i++;
                mIndex++;
                continue;
            }
        }
        while (true);
    }

    /**
     * The instance of BackgroundThreadManager_upOrdown
     * @return the unique instance of BackgroundThreadManager_upOrdown
     */
    public static synchronized BackgroundThreadManager_upOrdown getInstance() {
        if (instance == null) {
            instance = new BackgroundThreadManager_upOrdown();
        }
        return instance;

    }

    /**
     * Add task to thread pool
     * @param iTask a Task needed to execute
     */
    public void addTask(ITask iTask) {
        queue.addTail(iTask);
    }

}
