/*
 * Shows a screen whose button records a start time and asks DwonBo to download a file. When update
 * receives requestState 0, it treats obj as the downloaded File, decompresses it as gzip, and
 * shows the UTF-8 text with the elapsed milliseconds.
 */
package com.lordator.postcard.dwon.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lordator.base.MoheActivity;
import com.lordator.base.ui.BindView;
import com.lordator.base.utils.FileUtils;
import com.lordator.postcard.R;
import com.lordator.postcard.dwon.bo.DwonBo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Date;
import java.util.zip.GZIPInputStream;

import org.apache.http.util.ByteArrayBuffer;

public class DwonActivity extends MoheActivity {
	@BindView(id = R.id.jsonText)
	TextView jsonText;

	@BindView(id = R.id.jsonTime)
	TextView jsonTime;

	@BindView(id = R.id.dwon_btn_1, click = true)
	private Button dwon_btn_1;

	private long startTime = 0;
	private long endTime = 0;

	/**
	 * 页面View注入
	 */
	@Override
	public void setRootView() {
		setContentView(R.layout.dwon);
	}

	/**
	 * 处理点击事件
	 * 
	 * @param v
	 */
	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);

		// The start time is stored in a field so that update, which runs later, can compute the
		// elapsed time.
		startTime = new Date().getTime();

		DwonBo dwonBo = new DwonBo();
		dwonBo.down();

	}

	/**
	 * 处理消息：解压下载的gzip文件并显示内容和耗时
	 * 
	 * @param obj
	 * @param requestState
	 */
	@Override
	public void update(Object obj, int requestState) {
		// Only state 0 is handled, and it assumes obj is a File; any other state is ignored.
		switch (requestState) {
		case 0: {
			ByteArrayBuffer bt = new ByteArrayBuffer(4096);
			GZIPInputStream gis;
			FileInputStream fis = null;

			try {
				fis = new FileInputStream((File) obj);
				gis = new GZIPInputStream(fis);
				byte[] tmp = new byte[4096];
				int l = 0;
				// read returns -1 at the end of the stream; each chunk of up to 4096 bytes is
				// appended, so the buffer grows to the full decompressed size.
				while (true) {
					l = gis.read(tmp);
					if (l == -1) {
						break;
					}
					bt.append(tmp, 0, l);
				}

				String resultString;
				resultString = new String(bt.toByteArray(), "utf-8");
				endTime = new Date().getTime();
				// Shows the milliseconds from the click to the end of decoding, so the figure
				// includes both download and decompression time.
				jsonTime.setText((endTime - startTime) + "");
				jsonText.setText(resultString);

				gis.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				jsonText.setText(e.toString());
			} catch (IOException e) {
				e.printStackTrace();
				jsonText.setText(e.toString());
			} finally {
				// Closes the file stream even when opening the gzip stream fails, for example
				// because the file has no gzip header.
				FileUtils.closeIO(fis);
			}

			break;
		}
		default:
			break;
		}
	}

}
