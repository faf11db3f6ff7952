/*
 * Lazy singleton that gives the app's file directory and saves bitmaps as JPEG files.
 */
package com.galbedex.baseproject.util;

import android.graphics.Bitmap;

import com.galbedex.baseproject.SmApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 应用在存储卡上的目录
 */
public class BaseSDCardUtil {

    private static BaseSDCardUtil instance;

    private BaseSDCardUtil() {
    }

    public static synchronized BaseSDCardUtil getInstance() {
        if (instance == null) {
            instance = new BaseSDCardUtil();
        }
        return instance;
    }

    /**
     * 应用文件目录，以"/"结尾；无外部存储时用内部目录
     */
    public String getAppPath() {
        File dir = SmApplication.getInstance().getExternalFilesDir(null);
        // getExternalFilesDir returns null when external storage is unavailable.
        if (dir == null) {
            dir = SmApplication.getInstance().getFilesDir();
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The trailing separator lets callers append a file name directly.
        return dir.getAbsolutePath() + File.separator;
    }

    /**
     * 把bitmap存为path处的JPEG
     */
    public void saveBitmap(String path, Bitmap bitmap) throws IOException {
        FileOutputStream out = new FileOutputStream(path);
        try {
            // Quality 100 is the least compressed; JPEG keeps no alpha channel, and the stream is
            // closed in finally even if compress throws.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
        } finally {
            out.close();
        }
    }
}
