/*
 * Handles the reply to the template list request for one category_id. On success with the result
 * flag set, it passes a GetTemplateList to the top activity with getTemplateList_success. Unlike
 * the other three callbacks, a failed request also notifies the top activity, using
 * getTemplateList_failure, so the screen can react either way.
 */
package com.lordator.postcard.main.callback;

import com.lordator.base.MoheActivity;
import com.lordator.base.http.HttpCallBack;
import com.lordator.base.ui.MoheActivityStack;
import com.lordator.base.ui.ViewInject;
import com.lordator.base.utils.MoheLoger;
import com.lordator.postcard.config.HandleConfig;
import com.lordator.postcard.main.entity.GetTemplateList;
import com.lordator.postcard.user.dao.UserDao;
import com.lordator.postcard.util.BaseResult;
import com.lordator.base.utils.ObjectAnalyzer;

/**
 * 得到模板列表的接口方法~
 */
public class PhotoSelectListHttpCallBack extends HttpCallBack {

	public PhotoSelectListHttpCallBack() {
		showDialog = false;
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
			// The top activity must be a MoheActivity, or the cast throws.
			GetTemplateList info=(GetTemplateList)ObjectAnalyzer.toObject(t,GetTemplateList.class);
			((MoheActivity)MoheActivityStack.create().topActivity()).update(info, HandleConfig.getTemplateList_success);
		}			
		// This runs even when the result flag was set, so an err string is toasted regardless.
		if (!("").equals(br.getErr())){
			ViewInject.longToast(br.getErr());
		}
	}

	@Override
	public void onFailure(Throwable t, int errorNo, String strMsg) {
		super.onFailure(t, errorNo, strMsg);
		// After logging, the top activity receives update(null, getTemplateList_failure), so its
		// update method must accept a null object for that code.
		MoheLoger.debug ("出现异常:"+ strMsg);
		((MoheActivity)MoheActivityStack.create().topActivity()).update(null, HandleConfig.getTemplateList_failure);
	}

	@Override
	public void onFinish() {
		super.onFinish();
		MoheLoger.debug("请求完成，不管成功还是失败");
	}
	
}
