/*
 * Handles the reply to an address delete. The body is parsed into a BaseResult, and any non-empty
 * error text is shown as a long toast. The result then goes to the top activity with the
 * deleteAddress_success code. The start, failure and finish hooks only log after calling the base
 * class.
 */
package com.lordator.postcard.friendlist.callback;

import com.lordator.base.MoheActivity;
import com.lordator.base.http.HttpCallBack;
import com.lordator.base.ui.MoheActivityStack;
import com.lordator.base.ui.ViewInject;
import com.lordator.base.utils.MoheLoger;
import com.lordator.base.utils.ObjectAnalyzer;
import com.lordator.postcard.config.HandleConfig;
import com.lordator.postcard.user.dao.UserDao;
import com.lordator.postcard.util.BaseResult;

/**
 * 删除地址回调
 */
public class DeleteAddressHttpCallBack extends HttpCallBack {
	public DeleteAddressHttpCallBack() {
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
		new UserDao();
		BaseResult deleteAddress = (BaseResult) ObjectAnalyzer.toObject(t, BaseResult.class);
		// The activity is updated even when err is non-empty, so it has to check the result
		// itself. An empty err means no toast.
		if (!"".equals(deleteAddress.getErr())) {
			ViewInject.longToast(deleteAddress.getErr());
		}
		((MoheActivity) MoheActivityStack.create().topActivity()).update(deleteAddress, HandleConfig.deleteAddress_success);
	}

	@Override
	public void onFailure(Throwable t, int errorNo, String strMsg) {
		super.onFailure(t, errorNo, strMsg);
		// A failed request is only logged, and the activity hears nothing of it.
		MoheLoger.debug("出现异常:" + strMsg);
	}

	@Override
	public void onFinish() {
		super.onFinish();
		MoheLoger.debug("请求完成，不管成功还是失败");
	}
}
