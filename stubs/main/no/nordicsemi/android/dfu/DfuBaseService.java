/*
 * Stand-in for the Nordic DFU library's DfuBaseService (firmware update of the band over BLE). No
 * Bluetooth connection is made: the service reads the firmware file named in the intent
 * (EXTRA_FILE_PATH) in 20-byte packets, as it would send them, and reports through
 * LocalBroadcastManager with the actions and extras the app's receivers listen for:
 *   BROADCAST_PROGRESS, EXTRA_DATA = PROGRESS_CONNECTING, PROGRESS_STARTING, then every percent
 *   0..100 as the packets go (EXTRA_PART_CURRENT 1, EXTRA_PARTS_TOTAL 1), then PROGRESS_VALIDATING,
 *   PROGRESS_DISCONNECTING and PROGRESS_COMPLETED;
 *   BROADCAST_ERROR, EXTRA_DATA = ERROR_FILE_NOT_FOUND for a missing file, ERROR_FILE_IO_EXCEPTION
 *   when it cannot be read.
 */
package no.nordicsemi.android.dfu;

import android.app.Activity;
import android.app.IntentService;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public abstract class DfuBaseService extends IntentService {
    public static final String EXTRA_DEVICE_ADDRESS = "no.nordicsemi.android.dfu.extra.EXTRA_DEVICE_ADDRESS";
    public static final String EXTRA_DEVICE_NAME = "no.nordicsemi.android.dfu.extra.EXTRA_DEVICE_NAME";
    public static final String EXTRA_FILE_PATH = "no.nordicsemi.android.dfu.extra.EXTRA_FILE_PATH";
    public static final String EXTRA_FILE_TYPE = "no.nordicsemi.android.dfu.extra.EXTRA_FILE_TYPE";
    public static final String EXTRA_MIME_TYPE = "no.nordicsemi.android.dfu.extra.EXTRA_MIME_TYPE";
    public static final String EXTRA_DATA = "no.nordicsemi.android.dfu.extra.EXTRA_DATA";
    public static final String EXTRA_PART_CURRENT = "no.nordicsemi.android.dfu.extra.EXTRA_PART_CURRENT";
    public static final String EXTRA_PARTS_TOTAL = "no.nordicsemi.android.dfu.extra.EXTRA_PARTS_TOTAL";

    public static final String BROADCAST_PROGRESS = "no.nordicsemi.android.dfu.broadcast.BROADCAST_PROGRESS";
    public static final String BROADCAST_ERROR = "no.nordicsemi.android.dfu.broadcast.BROADCAST_ERROR";

    public static final int PROGRESS_CONNECTING = -1;
    public static final int PROGRESS_STARTING = -2;
    public static final int PROGRESS_VALIDATING = -4;
    public static final int PROGRESS_DISCONNECTING = -5;
    public static final int PROGRESS_COMPLETED = -6;

    public static final int ERROR_FILE_NOT_FOUND = 0x1001;
    public static final int ERROR_FILE_IO_EXCEPTION = 0x1004;

    private static final int PACKET_SIZE = 20;

    public DfuBaseService() {
        super("DfuBaseService");
    }

    /** The activity the update notification opens. */
    protected abstract Class<? extends Activity> getNotificationTarget();

    @Override
    protected void onHandleIntent(Intent intent) {
        String path = intent.getStringExtra(EXTRA_FILE_PATH);
        File file = path == null ? null : new File(path);
        if (file == null || !file.isFile()) {
            sendError(ERROR_FILE_NOT_FOUND);
            return;
        }
        sendProgress(PROGRESS_CONNECTING);
        sendProgress(PROGRESS_STARTING);
        long size = file.length();
        int lastPercent = 0;
        sendProgress(0);
        try {
            InputStream in = new FileInputStream(file);
            try {
                byte[] packet = new byte[PACKET_SIZE];
                long sent = 0;
                int read;
                while ((read = in.read(packet)) > 0) {
                    sent += read;
                    int percent = (int) (sent * 100 / size);
                    // Every percent step is reported, also for small files.
                    while (lastPercent < percent) {
                        lastPercent++;
                        sendProgress(lastPercent);
                    }
                }
            } finally {
                in.close();
            }
        } catch (IOException e) {
            sendError(ERROR_FILE_IO_EXCEPTION);
            return;
        }
        // Reached for an empty file.
        while (lastPercent < 100) {
            lastPercent++;
            sendProgress(lastPercent);
        }
        sendProgress(PROGRESS_VALIDATING);
        sendProgress(PROGRESS_DISCONNECTING);
        sendProgress(PROGRESS_COMPLETED);
    }

    private void sendProgress(int progress) {
        Intent broadcast = new Intent(BROADCAST_PROGRESS);
        broadcast.putExtra(EXTRA_DATA, progress);
        broadcast.putExtra(EXTRA_PART_CURRENT, 1);
        broadcast.putExtra(EXTRA_PARTS_TOTAL, 1);
        LocalBroadcastManager.getInstance(this).sendBroadcast(broadcast);
    }

    private void sendError(int error) {
        Intent broadcast = new Intent(BROADCAST_ERROR);
        broadcast.putExtra(EXTRA_DATA, error);
        LocalBroadcastManager.getInstance(this).sendBroadcast(broadcast);
    }
}
