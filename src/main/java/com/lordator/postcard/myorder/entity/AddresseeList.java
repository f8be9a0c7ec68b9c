package com.lordator.postcard.myorder.entity;

import java.io.Serializable;

/**
 * 订单的一个收件人，是可序列化的 OrderList 的一部分，所以也要可序列化
 */
public class AddresseeList implements Serializable {

	private static final long serialVersionUID = -4448296223011406240L;
	private String id;// ID
	private String realname;// 姓名
	private String danwei;// 单位
	private String province;// 省
	private String city;// 市
	private String area;// 区
	private String address;// 详细地址
	private String zipcode;// 邮编

	public String getId() {
		return id;
	}

	public String getRealname() {
		return realname;
	}

	public String getDanwei() {
		return danwei;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getArea() {
		return area;
	}

	public String getAddress() {
		return address;
	}

	public String getZipcode() {
		return zipcode;
	}

}
