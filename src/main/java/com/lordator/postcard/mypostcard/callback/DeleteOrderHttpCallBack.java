/*
 * Handles the reply to the order_delete request from MyOrderBo.deleteOrder. onSuccess parses the
 * reply text into a BaseResult and toasts its err text when that is not empty. It then passes the
 * result, with HandleConfig.deleteOrder_success, to whatever MoheActivity is on top of the stack.
 * The toast comes first, and the update happens even when err is set.
 */
package com.lordator.postcard.mypostcard.callback;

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
 * 自定义的服务接口请求完成后回调对象，若要处理接口返回的消息请在onSuccess()中处理
 *
 */
public class DeleteOrderHttpCallBack extends HttpCallBack {

	/**
	 * showDialog is a flag inherited from HttpCallBack; it is true here, as in the other callbacks
	 * of this package except GenerationOrderHttpCallBackTwo.
	 */
	public DeleteOrderHttpCallBack(){
		//启用对话框
		this.showDialog = true;
	}

    @Override
    public void onPreStart() {
        super.onPreStart();
        //异步请求即将开始
        MoheLoger.debug("即将开始http请求");
    }

    @Override
    public void onSuccess(String t) {
        super.onSuccess(t);
        
        MoheLoger.debug("请求成功:" + t.toString());
        
        new UserDao();
        BaseResult baseResult = (BaseResult) ObjectAnalyzer.toObject(t, BaseResult.class);
        if(!"".equals(baseResult.getErr())){
            ViewInject.longToast(baseResult.getErr());
        }
        ((MoheActivity) MoheActivityStack.create().topActivity()).update(baseResult, HandleConfig.deleteOrder_success);

    }

    @Override
    public void onFailure(Throwable t, int errorNo, String strMsg) {
        super.onFailure(t, errorNo, strMsg);
        //请求异常
        MoheLoger.debug("出现异常:" + strMsg);
    }

    @Override
    public void onFinish() {
        super.onFinish();
        //请求结束，失败还是成功
        MoheLoger.debug("请求完成，不管成功还是失败");
    }
}
