/*
 * Sends the settings screen's three server requests as POSTs through MoheHttp, each with its own
 * callback that later reports to the top activity's update.
 */
package com.lordator.postcard.setup.bo;

import com.lordator.base.MoheHttp;
import com.lordator.base.http.HttpParams;
import com.lordator.postcard.setup.callback.QuitLoginHttpCallBack;
import com.lordator.postcard.setup.callback.SetPushHttpCallBack;
import com.lordator.postcard.setup.callback.UserPushHttpCallBack;

public class SetUpBo {

    /**
     * Returns before the answer is known; the push state arrives later through
     * UserPushHttpCallBack.
     */
    public  void GetUserPushState(String userid){

        HttpParams params = new HttpParams();
        params.put("userid",userid);
        MoheHttp.post("http://api.postcard.example/api.php?app=user&act=push_state_get", params,new UserPushHttpCallBack());

    }

    /**
     * push_state is "1" or "0", as SetUpActivity sends it.
     */
    public  void SetUserPushState(String userid,String push_state){

        HttpParams params = new HttpParams();
        params.put("userid", userid);
        params.put("push_state", push_state);
        MoheHttp.post("http://api.postcard.example/api.php?app=user&act=push_state_set", params,new SetPushHttpCallBack());

    }

    /**
     * 退出登录
     * @param user_id
     */

    public  void UserQuit(String user_id){

        // The key here is user_id, not the userid key used by the push requests.
        HttpParams params = new HttpParams();
        params.put("user_id", user_id);
        MoheHttp.post("http://api.postcard.example/api.php?app=user&act=user_logout",params, new QuitLoginHttpCallBack());
    }

}
