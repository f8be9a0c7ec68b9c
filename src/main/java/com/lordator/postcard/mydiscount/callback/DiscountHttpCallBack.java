/*
 * Handles the coupon-list response. The body is parsed into GetDiscountList, any server error text
 * is shown as a long toast, and the parsed object is handed to the foreground MoheActivity through
 * update with request code 4.
 */
package com.lordator.postcard.mydiscount.callback;

import com.lordator.base.MoheActivity;
import com.lordator.base.http.HttpCallBack;
import com.lordator.base.ui.MoheActivityStack;
import com.lordator.base.ui.ViewInject;
import com.lordator.base.utils.MoheLoger;
import com.lordator.postcard.mydiscount.entity.GetDiscountList;
import com.lordator.base.utils.ObjectAnalyzer;

public class DiscountHttpCallBack extends HttpCallBack {

	public DiscountHttpCallBack() {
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
		GetDiscountList getDiscountList = (GetDiscountList) ObjectAnalyzer.toObject(t, GetDiscountList.class);
		// The error text is toasted only when it is non-empty, but the parsed result is passed on
		// in either case, so the receiving activity has to check it as well.
		if (!"".equals(getDiscountList.getErr())) {
			ViewInject.longToast(getDiscountList.getErr());
		}
		((MoheActivity) MoheActivityStack.create().topActivity()).update(getDiscountList, 4);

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
