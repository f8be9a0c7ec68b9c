package com.lordator.postcard.friendlist.entity;

import java.io.Serializable;

/**
 * 收件人（联系人）地址，放入 Bundle 传给编辑页，所以要可序列化
 */
public class UserAddress implements Serializable {

	private static final long serialVersionUID = -2571920584174308840L;
	private String id;// ID
	private String realname;// 姓名
	private String dianhua;// 电话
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

	public String getZipcode() {
		return zipcode;
	}

}
