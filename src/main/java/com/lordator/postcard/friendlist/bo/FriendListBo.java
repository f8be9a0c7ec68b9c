/*
 * Sends the friend and address requests. Each public method packs its arguments into an HttpParams
 * under fixed keys and hands them to MoheHttp.post, together with an AppConfig endpoint constant
 * and a new callback from the callback package. No state is kept between calls, so the methods may
 * be called in any order. Results come back only through the callbacks, which forward them to the
 * top activity.
 */
package com.lordator.postcard.friendlist.bo;

import com.lordator.base.MoheHttp;
import com.lordator.base.http.HttpParams;
import com.lordator.postcard.config.AppConfig;
import com.lordator.postcard.friendlist.callback.DeleteAddressHttpCallBack;
import com.lordator.postcard.friendlist.callback.InsertUserAddressHttpCallBack;
import com.lordator.postcard.friendlist.callback.SelectUserAddressHttpCallBack;
import com.lordator.postcard.friendlist.callback.UpdateFriendInfoHttpCallBack;
import com.lordator.postcard.friendlist.callback.UpdateUserAddressHttpCallBack;

public class FriendListBo {

	/**
	 * 获取用户的联系人列表
	 */
	public void getFriendList(String user_id) {
		// getFriendList and getUserAddress both answer through SelectUserAddressHttpCallBack, so
		// both replies reach the activity under the same getUserAddress_success code. The handle
		// code alone cannot tell them apart.
		HttpParams params = new HttpParams();
		params.put("user_id", user_id);
		MoheHttp.post(AppConfig.GETFRIENDLIST, params,
				new SelectUserAddressHttpCallBack());
	}

	public void getUserAddress(String username) {
		HttpParams params = new HttpParams();
		params.put("username", username);
		MoheHttp.post(AppConfig.GETUSERADDRESS, params,
				new SelectUserAddressHttpCallBack());
	}

	public void insertUserAddress(String userid, String realname, String address, String province, String city,
			String area, String zipcode, String danwei, String dianhua) {
		// The ninth value goes out under the key zipcode, while updateUserAddress and
		// updateFriendInfo send theirs as areacode. The keys here must match the names the server
		// reads.
		HttpParams params = new HttpParams();
		params.put("userid", userid);
		params.put("realname", realname);
		params.put("address", address);
		params.put("province", province);
		params.put("city", city);
		params.put("area", area);
		params.put("zipcode", zipcode);
		params.put("danwei", danwei);
		params.put("dianhua", dianhua);
		MoheHttp.post(AppConfig.INSERTUSERADDRESS, params,
				new InsertUserAddressHttpCallBack());
	}

	public void updateUserAddress(String addressid, String realname, String address, String province, String city,
			String area, String areacode, String danwei, String dianhua) {
		HttpParams params = new HttpParams();
		// The record is picked by addressid rather than a user id. The other eight values are put
		// as given, with no checking in this class.
		params.put("addressid", addressid);
		params.put("realname", realname);
		params.put("address", address);
		params.put("province", province);
		params.put("city", city);
		params.put("area", area);
		params.put("areacode", areacode);
		params.put("danwei", danwei);
		params.put("dianhua", dianhua);
		MoheHttp.post(AppConfig.UPDATEUSERADDRESS, params,
				new UpdateUserAddressHttpCallBack());
	}

	public void deleteAddress(String addressid) {
		HttpParams params = new HttpParams();
		// Only the addressid key is sent, to the DELETEFRIENDLIST endpoint.
		params.put("addressid", addressid);
		MoheHttp.post(AppConfig.DELETEFRIENDLIST, params,
				new DeleteAddressHttpCallBack());
	}

	public void updateFriendInfo(String addressid, String realname, String address, String province, String city,
			String area, String areacode, String danwei, String dianhua) {
		// Sends exactly the same keys as updateUserAddress. It differs only in the endpoint,
		// UPDATEFRIENDLIST, and in the callback, which reports update_friend_info_success instead.
		HttpParams params = new HttpParams();
		params.put("addressid", addressid);
		params.put("realname", realname);
		params.put("address", address);
		params.put("province", province);
		params.put("city", city);
		params.put("area", area);
		params.put("areacode", areacode);
		params.put("danwei", danwei);
		params.put("dianhua", dianhua);
		MoheHttp.post(AppConfig.UPDATEFRIENDLIST, params,
				new UpdateFriendInfoHttpCallBack());
	}
}
