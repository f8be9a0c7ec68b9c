/*
 * Handles the reply to adding an address by parsing the same body twice. First it reads a
 * BaseResult for the result flag and the error text. Then, only when the flag is set, it reads a
 * GetInsertUserAddress, which goes to the top activity under insertUserAddress_success. Unlike the
 * other callbacks here, it sets showDialog to true and sends nothing to the activity on a false
 * result.
 */
package com.lordator.postcard.friendlist.callback;

import com.lordator.base.MoheActivity;
import com.lordator.base.http.HttpCallBack;
import com.lordator.base.ui.MoheActivityStack;
import com.lordator.base.ui.ViewInject;
import com.lordator.base.utils.MoheLoger;
import com.lordator.base.utils.ObjectAnalyzer;
import com.lordator.postcard.config.HandleConfig;
import com.lordator.postcard.friendlist.entity.GetInsertUserAddress;
import com.lordator.postcard.user.dao.UserDao;
import com.lordator.postcard.util.BaseResult;

/**
 * 新增用户地址回调
 */
public class InsertUserAddressHttpCallBack extends HttpCallBack {
	public InsertUserAddressHttpCallBack() {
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
		new UserDao();
		BaseResult insertUserAddress= (BaseResult) ObjectAnalyzer.toObject(t, BaseResult.class);
		// A false result skips the activity update, so the screen only hears of success. The error
		// text is still toasted below.
		if (insertUserAddress.isResult()) {
			GetInsertUserAddress userAddress = (GetInsertUserAddress) ObjectAnalyzer.toObject(t,
					GetInsertUserAddress.class);
			((MoheActivity) MoheActivityStack.create().topActivity()).update(userAddress, HandleConfig.insertUserAddress_success);
		}
		// The toast runs after the update, so on a successful reply that carries a message the
		// activity is updated first.
		if (!"".equals(insertUserAddress.getErr())) {
			ViewInject.longToast(insertUserAddress.getErr());
		}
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
