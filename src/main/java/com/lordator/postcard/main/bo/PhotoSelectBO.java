/*
 * Sends template requests to the postcard server. Each method fills HttpParams and posts to an
 * endpoint that differs only in its act value, passing a new callback each time. That callback
 * parses the reply and hands it to the top activity's update method. Nothing is returned to the
 * caller, and results arrive only through those callbacks.
 */
package com.lordator.postcard.main.bo;

import com.lordator.base.MoheHttp;
import com.lordator.base.http.HttpParams;
import com.lordator.postcard.main.callback.PhotoGetBlankTempleHttpCallBack;
import com.lordator.postcard.main.callback.PhotoSelectClassifyListHttpCallBack;
import com.lordator.postcard.main.callback.PhotoSelectHttpCallBack;
import com.lordator.postcard.main.callback.PhotoSelectListHttpCallBack;

/**
 * 进行http接口的调用
 */
public class PhotoSelectBO {
	
	/**
	 * 根据模板id进行http接口的调用 得到模板信息~
	 */
	public void getTemplateMessage(String model_id) {		
		//进行http请求
		HttpParams params = new HttpParams();
		// Sent as model_id. PhotoSelectHttpCallBack handles the reply and delivers a GetTemplate
		// with getTemplate_success.
		params.put("model_id", model_id);
		MoheHttp.post("http://postcard-api.example/api.php?app=postcard&act=model_info_get", params,
				new PhotoSelectHttpCallBack());
	}
	
	/**
	 * 根据类型code信息、进行模板列表进行加载
	 */
	public void getTemplateListMessage(String category_id) {		
		//进行http请求
		HttpParams params = new HttpParams();
		params.put("category_id", category_id);
		MoheHttp.post("http://postcard-api.example/api.php?app=postcard&act=model_list_get", params,
				new PhotoSelectListHttpCallBack());
	}
	
	/**
	 * 得到类型信息列表
	 */
	public void getTemplateClassifyListmessage() {
		// The category list request and the blank template request both send empty params.
		HttpParams params = new HttpParams();
		MoheHttp.post("http://postcard-api.example/api.php?app=postcard&act=model_category_list_get", params,
				new PhotoSelectClassifyListHttpCallBack());
	}
	
	/**
	 * 得到空白模板信息
	 */
	public void getBlankTemplate() {
		HttpParams params = new HttpParams();
		MoheHttp.post("http://postcard-api.example/api.php?app=postcard&act=blank_model_get", params,
				new PhotoGetBlankTempleHttpCallBack());
	}
	

}
