/*
 * Handles the reply to editing an address, in the same way as the friend-info edit, but reports
 * under updateUserAddress_success. The body is read as a BaseResult and its error text is toasted
 * when non-empty. The result is forwarded to the top activity either way.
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
 * 编辑地址回调
 *
 */
public class UpdateUserAddressHttpCallBack extends HttpCallBack {
	public UpdateUserAddressHttpCallBack() {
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
		BaseResult updateUserAddress= (BaseResult) ObjectAnalyzer.toObject(t, BaseResult.class);
		// An empty err means no toast. The update below runs whether err is empty or not, so the
		// activity decides what a failed result means.
		if (!"".equals(updateUserAddress.getErr())) {
			ViewInject.longToast(updateUserAddress.getErr());
		}
		((MoheActivity) MoheActivityStack.create().topActivity()).update(updateUserAddress, HandleConfig.updateUserAddress_success);
	}

	@Override
	public void onFailure(Throwable t, int errorNo, String strMsg) {
		super.onFailure(t, errorNo, strMsg);
		// A failed request reaches only the log, and the activity is not called.
		MoheLoger.debug("出现异常:" + strMsg);
	}

	@Override
	public void onFinish() {
		super.onFinish();
		MoheLoger.debug("请求完成，不管成功还是失败");
	}
}
