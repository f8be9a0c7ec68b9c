/*
 * A city with its districts in qu, on top of the shared Address fields.
 */
package com.lordator.postcard.mycommunication.entity;

import java.util.List;

/**
 * 市
 */
public class CityAddress extends Address {

	private List<AreaAddress> qu;// 下属的区

	public List<AreaAddress> getQu() {
		return qu;
	}

}
