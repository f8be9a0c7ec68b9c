/*
 * Handles the response to saving the push setting. It parses the body into a BaseResult, passes it
 * to the top activity's update with setPushState_success, then shows any server error text as a
 * long toast. The lifecycle overrides only add debug logging around the inherited behavior.
 */
package com.lordator.postcard.setup.callback;

import com.lordator.base.MoheActivity;
import com.lordator.base.http.HttpCallBack;
import com.lordator.base.ui.MoheActivityStack;
import com.lordator.base.ui.ViewInject;
import com.lordator.base.utils.MoheLoger;
import com.lordator.postcard.config.HandleConfig;
import com.lordator.postcard.user.dao.UserDao;
import com.lordator.postcard.util.BaseResult;
import com.lordator.base.utils.ObjectAnalyzer;

public class SetPushHttpCallBack extends HttpCallBack{

    public SetPushHttpCallBack() {
       // Clears the inherited showDialog flag for this request.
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

        MoheLoger.debug("请求成功:" + t.toString());//返回字段
        new UserDao();
        // The result goes to whichever activity is on top of MoheActivityStack, and that activity
        // must be a MoheActivity for the cast to hold; SetUpActivity's update lets this code fall
        // to its default branch.
        BaseResult baseResult=(BaseResult) ObjectAnalyzer.toObject(t, BaseResult.class);

        ((MoheActivity) MoheActivityStack.create().topActivity()).update(baseResult,
                HandleConfig.setPushState_success);

        // Only a non-empty error string is toasted, and by then update has already run.
        if (!"".equals(baseResult.getErr())) {
            ViewInject.longToast(baseResult.getErr());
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
