/*
 * Serializable profile and address fields, read-only through getters. UserAddress extends it, so
 * recipient objects can travel in a Bundle.
 */
package com.lordator.postcard.mycommunication.entity;

import java.io.Serializable;

/**
 * 个人资料，也是联系人地址共有的字段
 */
public class UserData implements Serializable {

	/**
	 * An explicit id stops serialized objects from being rejected just because the computed class
	 * hash changed.
	 */
	private static final long serialVersionUID = 4203471856019283815L;

	private String realname;// 姓名
	private String dianhua;// 电话
	private String danwei;// 单位
	private String province;// 省
	private String city;// 市
	private String area;// 区
	private String address;// 详细地址

	public String getRealname() {
		return realname;
	}

	public String getDianhua() {
		return dianhua;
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

}
