package com.lordator.postcard.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;

import com.lordator.base.utils.FileUtils;
import com.lordator.postcard.SMApplication;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * 图片文件工具：把图片存成文件，从网络（或本地 URL）取图片
 */
public class FileUtil {

	public FileUtil() {
	}

	/**
	 * Saves the bitmap as a new JPEG file (quality 90) with a unique name in the app's external
	 * files dir, or its cache dir when there is none. Returns null when the bitmap is null or the
	 * file cannot be written.
	 */
	public File getFile(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		OutputStream out = null;
		File file = null;
		try {
			file = File.createTempFile("postcard_", ".jpg", getDir());
			out = new BufferedOutputStream(new FileOutputStream(file));
			if (bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
				out.flush();
				return file;
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			closeIO(out);
		}
		if (file != null) {
			file.delete();
		}
		return null;
	}

	/**
	 * 保存图片的目录
	 */
	private File getDir() {
		File dir = null;
		SMApplication app = SMApplication.instance;
		if (app != null) {
			dir = app.getExternalFilesDir(null);
			if (dir == null) {
				dir = app.getCacheDir();
			}
		}
		if (dir == null) {
			dir = new File(System.getProperty("java.io.tmpdir"));
		}
		return dir;
	}

	/**
	 * Reads the whole response through a 100-byte buffered copy into memory, then decodes it
	 * mutable so it can be drawn on. Returns null on IOException or when BitmapFactory
	 * cannot decode the data; both streams are closed either way. Blocks on the network.
	 */
	public Bitmap getLocalOrNetBitmap(String url) {
		InputStream in = null;
		BufferedOutputStream out = null;
		try {
			in = new BufferedInputStream(new URL(url).openStream(),
					100);

			final ByteArrayOutputStream dataStream = new ByteArrayOutputStream();

			out = new BufferedOutputStream(dataStream, 100);
			copy(in, out);
			out.flush();

			byte[] data = dataStream.toByteArray();
			Options options = new Options();
			options.inMutable = true;
			return BitmapFactory.decodeByteArray(data, 0, data.length,
					options);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			closeIO(in);
			closeIO(out);
		}
		return null;
	}

	/**
	 * Copies in 1 KB chunks until end of stream; neither stream is closed here.
	 */
	private void copy(InputStream in, OutputStream out) throws IOException {
		byte[] b = new byte[1024];
		int read;
		while ((read = in.read(b)) != -1) {
			out.write(b, 0, read);
		}
	}

	/**
	 * 关闭流，null 跳过，IOException 忽略
	 */
	public static void closeIO(Closeable... closeables) {
		FileUtils.closeIO(closeables);
	}

}
