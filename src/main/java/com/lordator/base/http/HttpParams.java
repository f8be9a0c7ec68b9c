/*
 * Collects text fields and file fields in insertion order, which is the order in which they are
 * sent; putting an existing key replaces its earlier value.
 */
package com.lordator.base.http;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 请求参数：普通表单项和文件项（数组项的名字如 back_images[] 原样发送）。
 */
public class HttpParams {

    private final LinkedHashMap<String, String> urlParams = new LinkedHashMap<String, String>();
    private final LinkedHashMap<String, File[]> fileParams = new LinkedHashMap<String, File[]>();

    /** A null value is left out of the request. */
    public void put(String key, String value) {
        if (value != null) {
            urlParams.put(key, value);
        }
    }

    public void put(String key, File file) throws FileNotFoundException {
        put(key, new File[] { file });
    }

    public void put(String key, File[] files) throws FileNotFoundException {
        for (File file : files) {
            // Every file is checked before any is stored, so one missing file leaves the params
            // unchanged.
            if (file == null || !file.isFile()) {
                throw new FileNotFoundException(String.valueOf(file));
            }
        }
        fileParams.put(key, files);
    }

    /**
     * Returns the map itself, which MoheHttpBase reads directly.
     */
    public Map<String, String> urlParams() {
        return urlParams;
    }

    public Map<String, File[]> fileParams() {
        return fileParams;
    }
}
