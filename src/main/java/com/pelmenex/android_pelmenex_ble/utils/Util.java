package com.pelmenex.android_pelmenex_ble.utils;

import android.os.Environment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class Util {

	/**
	 * Reads the bytes as ASCII text.
	 */
	public static String ascii2String(byte[] bytes) {
		return new String(bytes, StandardCharsets.US_ASCII);
	}

	public static InputStream StringTOInputStream(String in) {
		return new ByteArrayInputStream(in.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * Appends the stream to fileName in the folder path under external storage, creating both
	 * when missing, and returns the file.
	 */
	public static File write2SDFromInput(String path, String fileName, InputStream input)
			throws IOException {
		File dir = new File(Environment.getExternalStorageDirectory(), path);
		dir.mkdirs();
		File file = new File(dir, fileName);
		OutputStream output = new FileOutputStream(file, true);
		try {
			byte[] buffer = new byte[1024];
			int n;
			while ((n = input.read(buffer)) != -1) {
				output.write(buffer, 0, n);
			}
			output.flush();
		} finally {
			output.close();
			input.close();
		}
		return file;
	}
}
