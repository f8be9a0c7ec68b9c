/*
 * Adds nothing to UserAddress except a fixed serialVersionUID for Java serialization.
 */
package com.lordator.postcard.myorder.entity;

import com.lordator.postcard.friendlist.entity.UserAddress;

/**
 * 订单的一个收件人（联系人地址），是可序列化的 OrderList 的一部分，所以也要可序列化
 */
public class AddresseeList extends UserAddress {

	private static final long serialVersionUID = -4448296223011406240L;

}
