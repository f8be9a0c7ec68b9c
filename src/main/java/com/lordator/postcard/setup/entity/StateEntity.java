/*
 * Adds a String data payload to BaseResult's result flag and error text; getData returns it
 * unchanged.
 */
package com.lordator.postcard.setup.entity;

import com.lordator.postcard.util.BaseResult;

/**
 * 推送状态查询结果，data 为 "1"（开）或 "0"（关）
 */
public class StateEntity extends BaseResult {

	private static final long serialVersionUID = -2477187210047045315L;
	private String data;

	public String getData() {
		return data;
	}

}
