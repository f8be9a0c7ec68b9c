/*
 * Starts the blessing-list request by posting empty HttpParams through MoheHttp;
 * BlessinglanguageHttpCallBack then parses and delivers the response.
 */
package com.lordator.postcard.backedit.bo;

import com.lordator.base.MoheHttp;
import com.lordator.base.http.HttpParams;
import com.lordator.postcard.backedit.callback.BlessinglanguageHttpCallBack;

public class BackEditBo {
	/**
	 * 功能：请求好心祝语
	 */
	public void GetBlessinglanguage() {
		HttpParams params = new HttpParams();
		MoheHttp.post("http://postcard-api.example/api.php?app=postcard&act=blessing_list_get",params,new BlessinglanguageHttpCallBack());
	}
}
