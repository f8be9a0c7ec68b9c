/*
 * Handles the response to an order-creation request. On success it parses the body once as
 * BaseResult to read its flag and error text. If the flag is set, it parses the body again as
 * GetOrder and hands it to the activity on top of MoheActivityStack. On failure it hands that
 * activity the error number instead. In either case a message is shown as a long toast.
 */
package com.lordator.postcard.myorder.callback;

import com.lordator.base.http.HttpCallBack;
import com.lordator.base.http.ResultCallBack;
import com.lordator.base.ui.MoheActivityStack;
import com.lordator.base.ui.ViewInject;
import com.lordator.base.utils.MoheLoger;
import com.lordator.base.utils.ObjectAnalyzer;
import com.lordator.postcard.config.HandleConfig;
import com.lordator.postcard.myorder.entity.GetOrder;
import com.lordator.postcard.user.dao.UserDao;
import com.lordator.postcard.util.BaseResult;

public class GenerationOrderHttpCallBack extends HttpCallBack {
	public GenerationOrderHttpCallBack() {
		// Sets the inherited showDialog flag for each instance.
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
		BaseResult baseResult = (BaseResult) ObjectAnalyzer.toObject(t,
				BaseResult.class);

		// The top activity receives the order with code 21 only when the result flag is set; it
		// may be a MoheActivity or a FragmentActivity such as PostcardPreviewActivity.
		if (baseResult.isResult()) {
			GetOrder getOrder = (GetOrder) ObjectAnalyzer.toObject(t,GetOrder.class);
			ResultCallBack activity = (ResultCallBack) MoheActivityStack.create()
					.topActivity();
			activity.update(getOrder, HandleConfig.order_success);
		}
		// Runs whether or not the result flag was set, so a created order can still show a server
		// message.
		if(!"".equals(baseResult.getErr())){
			ViewInject.longToast(baseResult.getErr());
		}


	}

	@Override
	public void onFailure(Throwable t, int errorNo, String strMsg) {
		super.onFailure(t, errorNo, strMsg);
		MoheLoger.debug("出现异常:" + strMsg);
			ResultCallBack activity = (ResultCallBack) MoheActivityStack.create()
					.topActivity();
			activity.update(errorNo,
					HandleConfig.order_failure);
			ViewInject.longToast("服务器开小差了..");


	}

	@Override
	public void onFinish() {
		super.onFinish();
		MoheLoger.debug("请求完成，不管成功还是失败");

	}

}
