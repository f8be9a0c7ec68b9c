/*
 * Handles the reply to the template category list request. If BaseResult's result flag is set, the
 * reply text is parsed again as GetTemplateClassifyList and passed to the top activity's update
 * with getTemplateClassifyList_success. A non-empty err field is shown as a long toast. A failed
 * request is only logged and sends no update.
 */
package com.lordator.postcard.main.callback;

import com.lordator.base.MoheActivity;
import com.lordator.base.http.HttpCallBack;
import com.lordator.base.ui.MoheActivityStack;
import com.lordator.base.ui.ViewInject;
import com.lordator.base.utils.MoheLoger;
import com.lordator.postcard.config.HandleConfig;
import com.lordator.postcard.main.entity.GetTemplateClassifyList;
import com.lordator.postcard.user.dao.UserDao;
import com.lordator.postcard.util.BaseResult;
import com.lordator.base.utils.ObjectAnalyzer;

/**
 * 得到类型列表的接口方法~
 */
public class PhotoSelectClassifyListHttpCallBack extends HttpCallBack {

	public PhotoSelectClassifyListHttpCallBack() {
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
			// The activity on top of MoheActivityStack when the reply arrives gets the list. It
			// must be a MoheActivity, or the cast throws.
			GetTemplateClassifyList info=(GetTemplateClassifyList)ObjectAnalyzer.toObject(t,GetTemplateClassifyList.class);
			((MoheActivity)MoheActivityStack.create().topActivity()).update(info, HandleConfig.getTemplateClassifyList_success);
		}			
		// The toast runs whether or not the result flag was set.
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
