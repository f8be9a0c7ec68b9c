/*
 * Coupon-list response: a BaseResult plus a data list of DiscountHttp items, a type separate from
 * the DiscountEntity rows the adapter shows.
 */
package com.lordator.postcard.mydiscount.entity;

import com.lordator.postcard.util.BaseResult;

import java.util.List;

public class GetDiscountList extends BaseResult{

	private static final long serialVersionUID = -8126671951114989834L;
	private List<DiscountHttp> data;

	public List<DiscountHttp> getData() {
		return data;
	}

	public void setData(List<DiscountHttp> data) {
		this.data = data;
	}
}
