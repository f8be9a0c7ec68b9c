/*
 * Adds a List of OrderList payload to BaseResult; getData returns that list as held, or null when
 * none was set.
 */
package com.lordator.postcard.myorder.entity;

import com.lordator.postcard.util.BaseResult;

import java.util.List;

/**
 * 订单列表查询结果
 */
public class GetOrderList extends BaseResult {

	private static final long serialVersionUID = 8176330208422695510L;
	private List<OrderList> data;

	public List<OrderList> getData() {
		return data;
	}

}
