/*
 * Sends three user-profile requests to the postcard API, each by filling an HttpParams map and
 * posting it through MoheHttp with its own callback. No method returns data. Each callback later
 * hands the parsed reply to the activity on top of the stack through update, tagged with a
 * HandleConfig code, so callers must read the results there.
 */
package com.lordator.postcard.mycommunication.bo;

import com.lordator.base.MoheHttp;
import com.lordator.base.http.HttpParams;
import com.lordator.postcard.mycommunication.callback.MyDataHttpCallBack;
import com.lordator.postcard.mycommunication.callback.SelectUserDataHttpCallBack;
import com.lordator.postcard.mycommunication.callback.TchoiceAddressListHttpCallBack;

public class UpdateMyData {
	
	
	/**
	 * The name argument is sent under the key realname, and every other key matches its parameter
	 * name.
	 */
	public void UpdatePersonalData(String userid,String name,String province,String city ,String area ,String address ,String danwei ,String dianhua){
		HttpParams params=new HttpParams();
		params.put("userid", userid);
		params.put("realname", name);
		params.put("province", province);
		params.put("city", city);
		params.put("area", area);
		params.put("address", address);
		params.put("danwei", danwei);
		params.put("dianhua", dianhua);
		MoheHttp.post("http://api.postcard.example/api.php?app=user&act=update_personal_info", params, new MyDataHttpCallBack());
	}
	
	public void getUserData(String userid){
		HttpParams params=new HttpParams();
		params.put("userid", userid);
		MoheHttp.post("http://api.postcard.example/api.php?app=user&act=personal_info_get", params, new SelectUserDataHttpCallBack());
	}
	public void getChoiceAddressList(){
		HttpParams params=new HttpParams();
		MoheHttp.post("http://api.postcard.example/api.php?app=postcard&act=areas_list_get", params, new TchoiceAddressListHttpCallBack());
	}
	
	

}
