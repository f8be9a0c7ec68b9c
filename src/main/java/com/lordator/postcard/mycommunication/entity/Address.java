/*
 * Plain area record with an id, a parent id, a name and a postcode; the province, city and
 * district types extend it.
 */
package com.lordator.postcard.mycommunication.entity;

/**
 * 省、市、区平铺后的一条地址，也是省、市、区实体共有的字段
 */
public class Address {

	private String area_id;// 地区ID
	private String parent_id;// 上级地区ID
	private String area_name;// 地区名称
	private String zipcode;// 邮编

	/**
	 * Creates an empty instance to be filled later, as parsers do; the other constructor sets all
	 * four fields in order.
	 */
	public Address() {
	}

	public Address(String area_id, String parent_id, String area_name, String zipcode) {
		this.area_id = area_id;
		this.parent_id = parent_id;
		this.area_name = area_name;
		this.zipcode = zipcode;
	}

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

}
