/*
 * A coupon as returned by the server: id, title, amount and end date, all kept as strings, so
 * callers parse the price and date themselves.
 */
package com.lordator.postcard.mydiscount.entity;

/**
 * 接口返回的优惠券
 */
public class DiscountHttp {

	private String id;// 优惠券ID
	private String title;// 名称
	private String price;// 金额
	private String end_date;// 截止日期 yyyy-MM-dd

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getPrice() {
		return price;
	}

	public String getEnd_date() {
		return end_date;
	}

}
