/*
 * A recipient: the shared UserData fields plus an id and postcode; it is serializable through
 * UserData.
 */
package com.lordator.postcard.friendlist.entity;

import com.lordator.postcard.mycommunication.entity.UserData;

/**
 * 收件人（联系人）地址，放入 Bundle 传给编辑页，所以要可序列化
 */
public class UserAddress extends UserData {

	private static final long serialVersionUID = -2571920584174308840L;
	private String id;// ID
	private String zipcode;// 邮编

	public String getId() {
		return id;
	}

	public String getZipcode() {
		return zipcode;
	}

}
