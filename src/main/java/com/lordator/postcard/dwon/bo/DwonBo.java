/*
 * Starts file downloads through MoheHttp into the SD card path, handing each one to a callback
 * that receives the result.
 */
package com.lordator.postcard.dwon.bo;

import com.lordator.base.MoheHttp;
import com.lordator.base.http.HttpParams;
import com.lordator.base.utils.FileUtils;
import com.lordator.postcard.dwon.callback.DwonHttpCallBack;
import com.lordator.postcard.dwon.callback.TemplateDownCallBack;

import java.io.File;
import java.util.Date;

public class DwonBo {

	public void down() {
		HttpParams params = new HttpParams();

		// 文件下载
		MoheHttp.download(
				"http://download-test.example:10100/marketchase/userMoveinfo/userMoveUpdate.do?userMoveX=38.855286&userMoveY=121.523399&phone=8&activitiesId=2",
						new File(FileUtils.getSDCardPath()
						+ "/test.zip"), new DwonHttpCallBack());
	}
	
	/**
	 * Creates the SD card directory if needed, then saves the image under the current millisecond
	 * time plus .jpg, so later downloads get new names unless two start within the same
	 * millisecond.
	 */
	public void Templatedown(String url) {
		String path = FileUtils.getSDCardPath();
		File file = new File(path);
		 if (!file.exists()){
			 file.mkdirs();
	      }
		 path = path + "/" + new Date().getTime() + ".jpg";
		MoheHttp.download(url, new File(path), new TemplateDownCallBack());
	}

}
