/*
 * Handles the blessing-list response: it logs each request stage, parses the JSON body into
 * GetBlessingLanguage, shows any server error as a toast, and passes the parsed object to the top
 * activity.
 */
package com.lordator.postcard.backedit.callback;

import com.lordator.base.MoheActivity;
import com.lordator.base.http.HttpCallBack;
import com.lordator.base.ui.MoheActivityStack;
import com.lordator.base.ui.ViewInject;
import com.lordator.base.utils.MoheLoger;
import com.lordator.postcard.backedit.entity.GetBlessingLanguage;
import com.lordator.postcard.config.HandleConfig;
import com.lordator.postcard.user.dao.UserDao;
import com.lordator.base.utils.ObjectAnalyzer;

public class BlessinglanguageHttpCallBack extends HttpCallBack {

	public BlessinglanguageHttpCallBack(){
		// Sets the inherited showDialog flag when the callback is built, before the request runs.
		showDialog = true;
	}
	//HttpCallBack 获取数据成功分为4部分。
	@Override
	public void onPreStart() {
		super.onPreStart();
		MoheLoger.debug("即将开始http请求");		
	}
	@Override
	public void onSuccess(String result) {
		super.onSuccess(result);
		MoheLoger.debug("请求成功:"+result.toString());	
		UserDao mUserDao = new UserDao();
		GetBlessingLanguage mGetBlessingLanguage = (GetBlessingLanguage) ObjectAnalyzer
				.toObject(result, GetBlessingLanguage.class);
		// A non-empty err is only toasted; the update below runs either way, so the activity
		// receives error responses too.
		if(!"".equals(mGetBlessingLanguage.getErr())){
			ViewInject.longToast(mGetBlessingLanguage.getErr());

		}
		
		((MoheActivity) MoheActivityStack.create().topActivity()).update(mGetBlessingLanguage, HandleConfig.blessingLanguage_success);
		
		
	}

	@Override
	public void onFailure(Throwable t, int errorNo, String strMsg) {
		super.onFailure(t, errorNo, strMsg);
		MoheLoger.debug("出现异常:"+strMsg);		
	}

	@Override
	public void onFinish() {
		super.onFinish();
		MoheLoger.debug("请求完成，不管成功还是失败");
	}

}
