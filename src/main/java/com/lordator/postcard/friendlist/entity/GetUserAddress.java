/*
 * Recipient list response: the BaseResult fields plus a data list of UserAddress entries.
 */
package com.lordator.postcard.friendlist.entity;

import com.lordator.postcard.util.BaseResult;

import java.util.List;

/**
 * 收件人（联系人）列表查询结果
 */
public class GetUserAddress extends BaseResult {

	private static final long serialVersionUID = -2763496221680645273L;
	private List<UserAddress> data;

	public List<UserAddress> getData() {
		return data;
	}

}
