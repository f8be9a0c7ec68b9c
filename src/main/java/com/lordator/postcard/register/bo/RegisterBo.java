/*
 * Builds form parameters for the three account requests and posts each one to its endpoint with a
 * new RegisterHttpCallBack, so every reply is routed to the activity on top of the stack. Nothing
 * is returned here; results arrive later through that callback.
 */
package com.lordator.postcard.register.bo;

import com.lordator.base.MoheHttp;
import com.lordator.base.http.HttpParams;
import com.lordator.postcard.register.callback.RegisterHttpCallBack;

public class RegisterBo {

	/**
	 * 注册
	 * 
	 * @param phone
	 *            手机号
	 */
	public void Register(String phone) {
		HttpParams params = new HttpParams();

		params.put("phone", phone);
		MoheHttp.post("http://postcard-api.example/api.php?app=user&act=user_register", params,
				new RegisterHttpCallBack());
	}

	/**
	 * 忘记密码，用来找回
	 * 
	 * @param phone
	 *            手机号
	 */
	public void Findpassword(String phone) {
		HttpParams params = new HttpParams();
		params.put("phone", phone);
		MoheHttp.post("http://postcard-api.example/api.php?app=user&act=user_password_forget", params,
				new RegisterHttpCallBack());
	}
	
	
	/**
	 * 修改密码
	 * 
	 * @param phone
	 *            手机号
	 * @param password
	 *            旧密码
	 * @param newpassword
	 *            新密码
	 */
	public void Updatepassword(String phone, String password, String newpassword) {
		HttpParams params = new HttpParams();
		// The phone identifies the account, password is the current one, and newpassword is the
		// replacement.
		params.put("phone", phone);
		params.put("password", password);
		params.put("newpassword", newpassword);
		MoheHttp.post("http://postcard-api.example/api.php?app=user&act=user_password_update", params,
				new RegisterHttpCallBack());
	}
}
