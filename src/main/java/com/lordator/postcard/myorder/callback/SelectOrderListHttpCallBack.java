/*
 * Handles the response to an order-list request. The body is parsed as GetOrderList and any
 * non-empty error text is toasted. The parsed object is then passed to the top MoheActivity with
 * the getOrderList_success code, whether or not an error was reported.
 */
package com.lordator.postcard.myorder.callback;

import com.lordator.base.MoheActivity;
import com.lordator.base.http.HttpCallBack;
import com.lordator.base.ui.MoheActivityStack;
import com.lordator.base.ui.ViewInject;
import com.lordator.base.utils.MoheLoger;
import com.lordator.base.utils.ObjectAnalyzer;
import com.lordator.postcard.config.HandleConfig;
import com.lordator.postcard.myorder.entity.GetOrderList;
import com.lordator.postcard.user.dao.UserDao;

public class SelectOrderListHttpCallBack extends HttpCallBack {
	public SelectOrderListHttpCallBack() {
		this.showDialog = true;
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
		UserDao moneDao = new UserDao();
		GetOrderList  baseResult = (GetOrderList) ObjectAnalyzer
				.toObject(t, GetOrderList.class);

		if (!"".equals(baseResult.getErr())) {
			ViewInject.longToast(baseResult.getErr());
		}
			// The top activity must be a MoheActivity, or the cast throws.
			MoheActivity activity = (MoheActivity) MoheActivityStack.create()
					.topActivity();
			activity.update(baseResult, HandleConfig.getOrderList_success);


	}


	@Override
	public void onFailure(Throwable t, int errorNo, String strMsg) {
		// Only logs; unlike the order-creation callback, no activity is told about the failure.
		super.onFailure(t, errorNo, strMsg);
		MoheLoger.debug("出现异常:" + strMsg);

	}

	@Override
	public void onFinish() {
		super.onFinish();
		MoheLoger.debug("请求完成，不管成功还是失败");

	}
}
