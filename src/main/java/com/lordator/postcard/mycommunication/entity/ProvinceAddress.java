/*
 * A province with its cities in shi, on top of the shared Address fields.
 */
package com.lordator.postcard.mycommunication.entity;

import java.util.List;

/**
 * 省
 */
public class ProvinceAddress extends Address {

	private List<CityAddress> shi;// 下属的市

	public List<CityAddress> getShi() {
		return shi;
	}

}
