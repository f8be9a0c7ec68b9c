/*
 * Handles the coupon-use response. The body is parsed into the shared BaseResult type, a non-empty
 * err is shown as a long toast, and the result reaches the foreground MoheActivity through update
 * with request code 22. That code keeps it apart from the list response's code 4.
 */
package com.lordator.postcard.mydiscount.callback;

import com.lordator.base.MoheActivity;
import com.lordator.base.http.HttpCallBack;
import com.lordator.base.ui.MoheActivityStack;
import com.lordator.base.ui.ViewInject;
import com.lordator.base.utils.MoheLoger;
import com.lordator.postcard.util.BaseResult;
import com.lordator.base.utils.ObjectAnalyzer;

public class UseDiscountHttpCallBack extends HttpCallBack {

	public UseDiscountHttpCallBack() {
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
		BaseResult  result = (BaseResult) ObjectAnalyzer.toObject(t, BaseResult.class);
		// As with the list request, the activity receives the result whether or not err was set.
		if (!"".equals(result.getErr())) {
			ViewInject.longToast(result.getErr());
		}
		((MoheActivity) MoheActivityStack.create().topActivity()).update(result, 22);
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
