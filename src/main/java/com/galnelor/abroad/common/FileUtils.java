package com.galnelor.abroad.common;

import android.content.Context;
import android.os.Environment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Files in the save location, the external storage directory. Names without a leading storage
 * path ("Zeroner", "/Zeroner/x.hex") are taken relative to it; the *Path methods take full paths.
 */
public class FileUtils {

    /** Whether the external storage is mounted and writable. */
    public static boolean checkSaveLocationExists() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    private static File inSaveLocation(String name) {
        return new File(Environment.getExternalStorageDirectory(), name);
    }

    public static boolean checkFileExists(String name) {
        return inSaveLocation(name).exists();
    }

    /** Creates the directory (and its parents); true when it was made. */
    public static boolean createDirectory(String name) {
        return inSaveLocation(name).mkdirs();
    }

    public static boolean deleteFile(String name) {
        return inSaveLocation(name).delete();
    }

    public static boolean checkFilePathExists(String path) {
        return new File(path).exists();
    }

    /** Creates the file at the full path, with its missing directories. */
    public static File mkdirFile(String path) throws IOException {
        File file = new File(path);
        file.getParentFile().mkdirs();
        file.createNewFile();
        return file;
    }

    /**
     * The root paths of the storage volumes (internal storage, SD cards): each volume's app files
     * directory up to its "/Android/" part. A volume that is not available gives null.
     */
    public static String[] getVolumePaths(Context context) {
        File[] dirs = context.getExternalFilesDirs(null);
        String[] paths = new String[dirs.length];
        for (int i = 0; i < dirs.length; i++) {
            if (dirs[i] != null) {
                String path = dirs[i].getAbsolutePath();
                int end = path.indexOf("/Android/");
                paths[i] = end < 0 ? path : path.substring(0, end);
            }
        }
        return paths;
    }

    public static InputStream StringTOInputStream(String text) {
        return new ByteArrayInputStream(text.getBytes());
    }

    /** Writes the stream to dir/fileName in the save location, replacing the file, and returns it. */
    public static File write2SDFromInput(String dir, String fileName, InputStream input) throws IOException {
        File folder = inSaveLocation(dir);
        folder.mkdirs();
        File file = new File(folder, fileName);
        try {
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[4096];
                int n;
                while ((n = input.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
            }
        } finally {
            input.close();
        }
        return file;
    }
}
