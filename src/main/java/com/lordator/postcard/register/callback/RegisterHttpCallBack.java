/*
 * HTTP callback shared by registration, recovery and password change. On success it turns the
 * response text into a BaseResult, shows any non-empty err as a long toast, and passes the result
 * to the top activity's update as register_success. The other hooks only log.
 */
package com.lordator.postcard.register.callback;

import com.lordator.base.MoheActivity;
import com.lordator.base.http.HttpCallBack;
import com.lordator.base.ui.MoheActivityStack;
import com.lordator.base.ui.ViewInject;
import com.lordator.base.utils.MoheLoger;
import com.lordator.postcard.config.HandleConfig;
import com.lordator.postcard.util.BaseResult;
import com.lordator.base.utils.ObjectAnalyzer;

/**
 * 注册、找回密码、修改密码的 httpcallback，结果交给栈顶页面处理
 *
 */
public class RegisterHttpCallBack extends HttpCallBack {

	public RegisterHttpCallBack() {
		// Clears the inherited showDialog flag for these requests.
		showDialog = false;
	}
	
	@Override
	public void onPreStart() {
		super.onPreStart();
		MoheLoger.debug("即将开始http请求");
	}

	@Override
	public void onSuccess(String t) {
		super.onSuccess(t);
		MoheLoger.debug("请求成功:" + t.toString());
		BaseResult baseresult = (BaseResult) ObjectAnalyzer.toObject(t, BaseResult.class);
		
		// An empty err string counts as no error, and the result is forwarded to the top activity
		// either way.
		if(!"".equals(baseresult.getErr())){
			ViewInject.longToast(baseresult.getErr());
		}
		
		((MoheActivity)MoheActivityStack.create().topActivity()).update(baseresult,
				HandleConfig.register_success);
	}

	@Override
	public void onFailure(Throwable t, int errorNo, String strMsg) {
		super.onFailure(t, errorNo, strMsg);
		MoheLoger.debug("出现异常:" + strMsg);
	}

	@Override
	public void onFinish() {
		super.onFinish();
		MoheLoger.debug("请求完成，不管成功还是失败");
	}
}
