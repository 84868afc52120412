/*
 * Runs a selfie camera screen. The camera is opened in onResume and released in onPause, while the
 * surface callbacks track whether the preview surface exists. The preview starts only once both
 * are there, whichever arrives last. The shutter button and the broadcast both go through
 * takePicture, and each shot is saved before the preview restarts.
 */
package com.galnelor.abroad.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Environment;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.galnelor.abroad.R;
import com.galnelor.abroad.util.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The band's selfie shutter: a camera preview (front camera when there is one) that takes a
 * picture on the shutter button or when the band's key sends ACTION_SELFIE_DATA. Pictures go to
 * /Zeroner/ on external storage. Leaves with RESULT_OK, on which the home screen turns the band's
 * selfie mode off.
 */
public class CameraActivity extends Activity implements SurfaceHolder.Callback {

	private static final String TAG = "CameraActivity";
	public static final String ACTION_SELFIE_DATA = "com.kunekt.healthy.ACTION_SELFIE_DATA";

	private Camera camera;
	private SurfaceHolder holder;
	/**
	 * onPause clears previewing and taking, and surfaceDestroyed clears surfaceReady and
	 * previewing. After either, takePicture returns early until the preview runs again.
	 */
	private boolean surfaceReady = false;
	private boolean previewing = false;
	private boolean taking = false;

	private final BroadcastReceiver selfieReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			takePicture();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_camera_selfie);
		// Set at once, so leaving by either back control or the system back key returns RESULT_OK.
		setResult(RESULT_OK);
		SurfaceView preview = (SurfaceView) findViewById(R.id.camera_selfie_preview);
		holder = preview.getHolder();
		holder.addCallback(this);
		findViewById(R.id.camera_selfie_shutter).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				takePicture();
			}
		});
		findViewById(R.id.camera_selfie_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Registered in onCreate and removed in onDestroy, so a broadcast can arrive while paused;
		// takePicture then returns because camera is null.
		registerReceiver(selfieReceiver, new IntentFilter(ACTION_SELFIE_DATA));
	}

	@Override
	protected void onResume() {
		super.onResume();
		camera = openCamera();
		startPreview();
	}

	@Override
	protected void onPause() {
		if (camera != null) {
			camera.stopPreview();
			camera.release();
			camera = null;
		}
		previewing = false;
		taking = false;
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(selfieReceiver);
		super.onDestroy();
	}

	private Camera openCamera() {
		Camera.CameraInfo info = new Camera.CameraInfo();
		for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
			Camera.getCameraInfo(i, info);
			if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
				// The first front-facing camera found wins. Camera.open() without an index opens
				// the first back-facing camera and returns null on a device with none, which the
				// null check in startPreview then covers.
				return Camera.open(i);
			}
		}
		return Camera.open();
	}

	private void startPreview() {
		// Called from both onResume and surfaceCreated; whichever of camera and surface comes
		// second actually starts the preview.
		if (camera == null || !surfaceReady) {
			return;
		}
		try {
			camera.setPreviewDisplay(holder);
			camera.startPreview();
			previewing = true;
		} catch (IOException e) {
			LogUtil.e(TAG, "preview " + e);
		}
	}

	private void takePicture() {
		// The camera takes pictures only while its preview runs.
		if (camera == null || !previewing || taking) {
			return;
		}
		// taking stays true until the callback runs, so a second press or broadcast in the
		// meantime is ignored.
		taking = true;
		camera.takePicture(null, null, new Camera.PictureCallback() {
			@Override
			public void onPictureTaken(byte[] data, Camera cam) {
				savePicture(data);
				taking = false;
				// The preview stops at each picture.
				previewing = false;
				startPreview();
			}
		});
	}

	private void savePicture(byte[] data) {
		File dir = new File(Environment.getExternalStorageDirectory(), "Zeroner");
		// mkdirs returns false when the folder exists or cannot be made; either way, a failed
		// write below ends in the IOException branch.
		dir.mkdirs();
		// The name comes from the current time to the second, e.g. selfie_20160305143000.jpg.
		String name = "selfie_" + new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date()) + ".jpg";
		File file = new File(dir, name);
		try {
			FileOutputStream out = new FileOutputStream(file);
			try {
				out.write(data);
			} finally {
				out.close();
			}
			Toast.makeText(this, getString(R.string.scr_camera_saved, file.getPath()), Toast.LENGTH_SHORT).show();
		} catch (IOException e) {
			LogUtil.e(TAG, "save " + e);
			Toast.makeText(this, R.string.scr_camera_save_failed, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder surfaceHolder) {
		surfaceReady = true;
		startPreview();
	}

	@Override
	public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
		surfaceReady = false;
		// The surface going away stops the preview but keeps the camera open, so surfaceCreated
		// can restart the preview without reopening the camera.
		previewing = false;
		if (camera != null) {
			camera.stopPreview();
		}
	}
}
