/*
 * Sends the coupon requests to the remote API as form POSTs through MoheHttp. Each call builds its
 * own parameters and hands the response to a fresh callback, which passes the parsed result to the
 * top activity.
 */
package com.lordator.postcard.mydiscount.bo;

import com.lordator.base.MoheHttp;
import com.lordator.base.http.HttpParams;
import com.lordator.postcard.mydiscount.callback.DiscountHttpCallBack;
import com.lordator.postcard.mydiscount.callback.UseDiscountHttpCallBack;

public class DiscountBo {

	/**
	 * 获取优惠券列表
	 * 
	 * @param user_id
	 *            用户id
	 */
	public void GetDiscountList(String user_id) {
		HttpParams params = new HttpParams();
		params.put("user_id", user_id);
		MoheHttp.post("http://service.example/api.php?app=user&act=coupon_get", params, new DiscountHttpCallBack());
	}
	/**
	 * 使用优惠券
	 * 
	 * @param user_id
	 *            用户id
	 * @param order_id
	 *            订单id，为null时不传
	 * @param coupon_id
	 *            优惠券id
	 */
	public void UseDiscount(String user_id, String order_id, String coupon_id) {
		HttpParams params = new HttpParams();
		params.put("user_id", user_id);
		// order_id is optional: when it is null the key is left out rather than sent empty.
		if(order_id!=null){
			params.put("order_id", order_id);
		}
		params.put("coupon_id", coupon_id);
		MoheHttp.post("http://service.example/api.php?app=user&act=coupon_use", params, new UseDiscountHttpCallBack());
	}
}
