package com.galnelor.abroad.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.galnelor.abroad.task.NewAgreementBackgroundThreadManager;
import com.galnelor.abroad.task.WriteOneDataTask;
import com.galnelor.abroad.util.LogUtil;
import com.pelmenex.android_pelmenex_ble.bluetooth.WristBandDevice;

import java.util.LinkedList;
import java.util.List;

/**
 * Writes ScheduleManager's band frames one at a time: each frame waits for the band's reply
 * (onReply) before the next is sent. The end of a batch is reported through QueueManagerResult
 * with the batch's state:
 * <ul>
 * <li>result 0 all frames answered, 1 the band refused one, 2 the band is not connected or
 * disconnected, 3 no reply within REPLY_TIMEOUT;</li>
 * <li>state 3 writing schedules, 4 reading the band's schedule info. A connection change while
 * idle is reported as result 2 with state 0 (connected) or 1 (disconnected).</li>
 * </ul>
 */
public class ScheduleWriteQueueManager {

	private static final String TAG = "Schedule";

	public static final int RESULT_SUCCESS = 0;
	public static final int RESULT_FAIL = 1;
	public static final int RESULT_BREAK = 2;
	public static final int RESULT_TIMEOUT = 3;

	public static final int STATE_CONNECT = 0;
	public static final int STATE_DISCONNECT = 1;
	public static final int STATE_WRITE = 3;
	public static final int STATE_READ_INFO = 4;

	private static final long REPLY_TIMEOUT = 8 * 1000;

	public interface QueueManagerResult {
		void onResult(int result, int state);
	}

	private final Context context;
	private final LinkedList<byte[]> frames = new LinkedList<byte[]>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private QueueManagerResult queueManagerResult;
	private boolean busy = false;
	private int state;

	private final Runnable timeout = new Runnable() {
		@Override
		public void run() {
			LogUtil.d(TAG, "queue reply timeout");
			finish(RESULT_TIMEOUT);
		}
	};

	public ScheduleWriteQueueManager(Context context) {
		this.context = context;
	}

	public void setQueueManagerResult(QueueManagerResult queueManagerResult) {
		this.queueManagerResult = queueManagerResult;
	}

	public boolean isBusy() {
		return busy;
	}

	/**
	 * Queues the frames; a batch already running keeps its state and takes them on. Reports
	 * result 2 at once when the band is not connected.
	 */
	public void start(int state, List<byte[]> list) {
		if (!WristBandDevice.getInstance(context).isConnected()) {
			report(RESULT_BREAK, state);
			return;
		}
		frames.addAll(list);
		if (!busy) {
			busy = true;
			this.state = state;
			sendNext();
		}
	}

	/**
	 * The band answered the frame in flight: ok sends the next one, otherwise the batch fails.
	 */
	public void onReply(boolean ok) {
		if (!busy) {
			return;
		}
		handler.removeCallbacks(timeout);
		if (ok) {
			frames.poll();
			sendNext();
		} else {
			finish(RESULT_FAIL);
		}
	}

	public void onConnectChanged(boolean connected) {
		if (busy) {
			if (!connected) {
				finish(RESULT_BREAK);
			}
		} else {
			report(RESULT_BREAK, connected ? STATE_CONNECT : STATE_DISCONNECT);
		}
	}

	/**
	 * Drops the batch without reporting.
	 */
	public void clear() {
		handler.removeCallbacks(timeout);
		frames.clear();
		busy = false;
	}

	private void sendNext() {
		if (frames.isEmpty()) {
			busy = false;
			report(RESULT_SUCCESS, state);
			return;
		}
		NewAgreementBackgroundThreadManager.getInstance().addTask(
				new WriteOneDataTask(context, frames.peek()));
		handler.postDelayed(timeout, REPLY_TIMEOUT);
	}

	private void finish(int result) {
		clear();
		report(result, state);
	}

	private void report(int result, int state) {
		LogUtil.d(TAG, "queue result " + result + ", state " + state);
		if (queueManagerResult != null) {
			queueManagerResult.onResult(result, state);
		}
	}
}
