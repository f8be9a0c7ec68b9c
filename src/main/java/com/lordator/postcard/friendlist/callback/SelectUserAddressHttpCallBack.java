/*
 * Handles the replies to both the friend-list query and the user-address query. The body is parsed
 * into GetUserAddress, and its error text is toasted when non-empty. The object goes to the top
 * activity under getUserAddress_success whether or not an error was reported.
 */
package com.lordator.postcard.friendlist.callback;

import com.lordator.base.MoheActivity;
import com.lordator.base.http.HttpCallBack;
import com.lordator.base.ui.MoheActivityStack;
import com.lordator.base.ui.ViewInject;
import com.lordator.base.utils.MoheLoger;
import com.lordator.base.utils.ObjectAnalyzer;
import com.lordator.postcard.config.HandleConfig;
import com.lordator.postcard.friendlist.entity.GetUserAddress;
import com.lordator.postcard.user.dao.UserDao;

/**
 * 获取用户地址列表回调
 */
public class SelectUserAddressHttpCallBack extends HttpCallBack {
	public SelectUserAddressHttpCallBack() {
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
		GetUserAddress userAddress = (GetUserAddress) ObjectAnalyzer.toObject(t, GetUserAddress.class);
		// Only an exactly empty err skips the toast. In the next call, if the top activity is not
		// a MoheActivity, the cast throws ClassCastException.
		if (!"".equals(userAddress.getErr())) {
			ViewInject.longToast(userAddress.getErr());
		}
		((MoheActivity) MoheActivityStack.create().topActivity()).update(userAddress, HandleConfig.getUserAddress_success);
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
