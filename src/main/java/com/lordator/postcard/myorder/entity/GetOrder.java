/*
 * Adds one int payload to BaseResult's result flag and error text; only a getter exists.
 */
package com.lordator.postcard.myorder.entity;

import com.lordator.postcard.util.BaseResult;

/**
 * 生成/修改订单的结果，data 为订单ID
 */
public class GetOrder extends BaseResult {

	private static final long serialVersionUID = -8733393234289383164L;
	private int data;

	public int getData() {
		return data;
	}

}
