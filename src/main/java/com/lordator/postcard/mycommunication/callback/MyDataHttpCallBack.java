/*
 * Handles the reply to the personal-data update by parsing the body into a BaseResult, showing any
 * server error text as a long toast, and passing the result to the top activity's update with
 * HandleConfig.updateMyData_success; the other hooks only call the parent and log.
 */
package com.lordator.postcard.mycommunication.callback;

import com.lordator.base.MoheActivity;
import com.lordator.base.http.HttpCallBack;
import com.lordator.base.ui.MoheActivityStack;
import com.lordator.base.ui.ViewInject;
import com.lordator.base.utils.MoheLoger;
import com.lordator.base.utils.ObjectAnalyzer;
import com.lordator.postcard.config.HandleConfig;
import com.lordator.postcard.user.dao.UserDao;
import com.lordator.postcard.util.BaseResult;

public class MyDataHttpCallBack extends HttpCallBack {

	public MyDataHttpCallBack() {
		super();
		// Turns the inherited showDialog flag on for this request.
		showDialog = true;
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
		UserDao dao = new UserDao();
		BaseResult baseResult = (BaseResult) ObjectAnalyzer.toObject(
				t, BaseResult.class);
		// The result is forwarded below even when err is non-empty, so the receiving update has to
		// check it itself.
		if (!"".equals(baseResult.getErr())) {
			ViewInject.longToast(baseResult.getErr());
		}
		((MoheActivity) MoheActivityStack.create().topActivity()).update(baseResult, HandleConfig.updateMyData_success);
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
