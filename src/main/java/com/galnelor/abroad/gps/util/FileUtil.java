package com.galnelor.abroad.gps.util;

import android.content.Context;
import android.os.Environment;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * External storage checks and the copy of the assistant's data file out of assets.
 */
public class FileUtil {

	/**
	 * Name of the assistant's data file in assets.
	 */
	private static final String VOICE_DATA_ASSET = "robot.bin";

	public static boolean isSdcardExist() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * Copies assets/robot.bin to path, replacing any file there.
	 */
	public static void assetsVoiceDataToSD(Context context, String path) throws IOException {
		InputStream in = context.getAssets().open(VOICE_DATA_ASSET);
		OutputStream out = null;
		try {
			out = new FileOutputStream(path);
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) > 0) {
				out.write(buffer, 0, len);
			}
			out.flush();
		} finally {
			in.close();
			if (out != null) {
				out.close();
			}
		}
	}
}
