/*
 * Handles the reply to the blank template request. onSuccess first reads the shared BaseResult
 * fields. When the result flag is set, it parses the same text again as GetBlankTemplates and
 * passes it to the top activity's update with get_blank_template_success. Failures are only
 * logged, so no update reaches the activity when the request fails.
 */
package com.lordator.postcard.main.callback;

import com.lordator.base.MoheActivity;
import com.lordator.base.http.HttpCallBack;
import com.lordator.base.ui.MoheActivityStack;
import com.lordator.base.ui.ViewInject;
import com.lordator.base.utils.MoheLoger;
import com.lordator.postcard.config.HandleConfig;
import com.lordator.postcard.main.entity.GetBlankTemplates;
import com.lordator.postcard.user.dao.UserDao;
import com.lordator.postcard.util.BaseResult;
import com.lordator.base.utils.ObjectAnalyzer;

/**
 * 得到空白模板信息的接口方法~
 */
public class PhotoGetBlankTempleHttpCallBack extends HttpCallBack {

	public PhotoGetBlankTempleHttpCallBack() {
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
			// The top activity must be a MoheActivity, or the cast throws. Whichever activity is
			// on top when the reply arrives is the one that receives it.
			GetBlankTemplates info=(GetBlankTemplates)ObjectAnalyzer.toObject(t,GetBlankTemplates.class);
			((MoheActivity)MoheActivityStack.create().topActivity()).update(info, HandleConfig.get_blank_template_success);
		}			
		// This check is separate from the result flag, so one reply can both update the activity
		// and show an error toast.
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
