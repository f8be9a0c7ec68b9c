/*
 * Handles the reply to editing a friend's details. The body is parsed as a BaseResult, its error
 * text is toasted when non-empty, and the result goes to the top activity as
 * update_friend_info_success. The hooks for start, failure and finish only log after calling
 * HttpCallBack.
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
 * 修改好友信息回调
 */
public class UpdateFriendInfoHttpCallBack extends HttpCallBack {
	public UpdateFriendInfoHttpCallBack() {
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
		BaseResult updateFriendInfo = (BaseResult) ObjectAnalyzer.toObject(t, BaseResult.class);
		// The forward below also runs on errors, so the activity receives failed results under the
		// same code and must inspect them.
		if (!"".equals(updateFriendInfo.getErr())) {
			ViewInject.longToast(updateFriendInfo.getErr());
		}
		((MoheActivity) MoheActivityStack.create().topActivity()).update(updateFriendInfo,
				HandleConfig.update_friend_info_success);
	}

	@Override
	public void onFailure(Throwable t, int errorNo, String strMsg) {
		super.onFailure(t, errorNo, strMsg);
		// A failed request is only logged, and the screen gets no update.
		MoheLoger.debug("出现异常:" + strMsg);
	}

	@Override
	public void onFinish() {
		super.onFinish();
		MoheLoger.debug("请求完成，不管成功还是失败");
	}
}
