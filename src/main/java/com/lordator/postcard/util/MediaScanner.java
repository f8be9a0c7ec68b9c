/*
 * Passes one file path to MediaScannerConnection.scanFile without a completion callback.
 */
package com.lordator.postcard.util;

import android.content.Context;
import android.media.MediaScannerConnection;

/**
 * 通知媒体库扫描新保存的图片，让它出现在相册里
 */
public class MediaScanner {

	private Context context;

	public MediaScanner(Context context) {
		// Keeps the application context, so a passed Activity is not held by this object.
		this.context = context.getApplicationContext();
	}

	/**
	 * mimeType 为 null 时按文件扩展名判断；path 为 null 时不扫描
	 */
	public void scanFile(String path, String mimeType) {
		if (path == null) {
			return;
		}
		MediaScannerConnection.scanFile(context, new String[] { path },
				mimeType == null ? null : new String[] { mimeType }, null);
	}

}
