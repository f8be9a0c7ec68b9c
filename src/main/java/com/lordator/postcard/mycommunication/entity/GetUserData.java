/*
 * Profile response: the BaseResult fields plus one UserData object in data.
 */
package com.lordator.postcard.mycommunication.entity;

import com.lordator.postcard.util.BaseResult;

/**
 * 个人资料查询结果
 */
public class GetUserData extends BaseResult {

	private static final long serialVersionUID = 1672132304367247182L;
	private UserData data;

	public UserData getData() {
		return data;
	}

}
