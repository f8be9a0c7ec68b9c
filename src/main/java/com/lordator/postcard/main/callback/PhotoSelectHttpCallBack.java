/*
 * Handles the reply to the single template request sent with a model_id. If BaseResult reports
 * success, the reply is parsed as GetTemplate and handed to the top activity's update with
 * getTemplate_success. Any err text is shown as a long toast. Failures are only logged.
 */
package com.lordator.postcard.main.callback;

import com.lordator.base.MoheActivity;
import com.lordator.base.http.HttpCallBack;
import com.lordator.base.ui.MoheActivityStack;
import com.lordator.base.ui.ViewInject;
import com.lordator.base.utils.MoheLoger;
import com.lordator.postcard.config.HandleConfig;
import com.lordator.postcard.main.entity.GetTemplate;
import com.lordator.postcard.user.dao.UserDao;
import com.lordator.postcard.util.BaseResult;
import com.lordator.base.utils.ObjectAnalyzer;

/**
 * 请求获得单个模板信息的接口方法~
 */
public class PhotoSelectHttpCallBack extends HttpCallBack {

	public PhotoSelectHttpCallBack() {
		// Among the four callbacks, only this one sets showDialog to true; the others set it to
		// false.
		showDialog = true;
	}


	@Override
	public void onPreStart() {
		super.onPreStart();
		MoheLoger.debug ("即将开始http请求");
	}

	@Override
	public void onSuccess(String t) {
		super.onSuccess(t);
		MoheLoger.debug("请求成功:"+t.toString());
		
		UserDao dao = new UserDao();
		BaseResult br=(BaseResult) ObjectAnalyzer.toObject(t,BaseResult.class);
		if(br.isResult()){	
			// The full reply is parsed twice: once as BaseResult to check the flag and once here
			// as GetTemplate.
			GetTemplate info=(GetTemplate)ObjectAnalyzer.toObject(t,GetTemplate.class);
			((MoheActivity)MoheActivityStack.create().topActivity()).update(info, HandleConfig.getTemplate_success);
		}			
		// An error toast can appear even after a successful update, because the two checks are
		// independent.
		if (!("").equals(br.getErr())){
			ViewInject.longToast(br.getErr());
		}
	}

	@Override
	public void onFailure(Throwable t, int errorNo, String strMsg) {
		super.onFailure(t, errorNo, strMsg);
		MoheLoger.debug ("出现异常:"+ strMsg);
	}

	@Override
	public void onFinish() {
		super.onFinish();
		MoheLoger.debug("请求完成，不管成功还是失败");
	}
	
}
