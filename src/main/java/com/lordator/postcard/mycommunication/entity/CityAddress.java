package com.lordator.postcard.mycommunication.entity;

import java.util.List;

/**
 * 市
 */
public class CityAddress {

	private String area_id;// 地区ID
	private String parent_id;// 上级地区ID
	private String area_name;// 地区名称
	private String zipcode;// 邮编
	private List<AreaAddress> qu;// 下属的区

	public String getArea_id() {
		return area_id;
	}

	public String getParent_id() {
		return parent_id;
	}

	public String getArea_name() {
		return area_name;
	}

	public String getZipcode() {
		return zipcode;
	}

	public List<AreaAddress> getQu() {
		return qu;
	}

}
