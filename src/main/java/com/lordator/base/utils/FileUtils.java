/*
 * Helpers that return the external storage root path and close any number of streams without
 * throwing.
 */
package com.lordator.base.utils;

import android.os.Environment;

import java.io.Closeable;
import java.io.IOException;

public class FileUtils {

    /** 外部存储根目录 */
    public static String getSDCardPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * Null entries are skipped, and an IOException from one closeable is only logged, so the
     * remaining ones still get closed.
     */
    public static void closeIO(Closeable... closeables) {
        for (Closeable closeable : closeables) {
            if (closeable != null) {
                try {
                    closeable.close();
                } catch (IOException e) {
                    MoheLoger.debug("close failed: " + e);
                }
            }
        }
    }
}
