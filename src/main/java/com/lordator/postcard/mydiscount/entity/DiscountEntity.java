/*
 * Holds one coupon row for display: its id, end date, selection style, amount text, time, kind
 * name and usage text. All are plain fields with getters and setters and no validation.
 */
package com.lordator.postcard.mydiscount.entity;

public class DiscountEntity {
	/**
	 * 优惠券ID
	 */
	private String coupId;
	private String end_date;
	public String getEnd_date() {
		return end_date;
	}

	public void setEnd_date(String end_date) {
		this.end_date = end_date;
	}
 
	/**
	 * 选择样式
	 */
	private int isSelected;
	/**
	 * 多多币
	 */
	private String money_str;
	/**
	 * 时间
	 */
	private String datatime;
	/**
	 * 具体种类
	 */
	private String duoduo_name;
	/**
	 * 是否使用
	 */
	private String isUse;

	public String getCoupId() {
		return coupId;
	}

	public void setCoupId(String coupId) {
		this.coupId = coupId;
	}

	public DiscountEntity() {
		super();
	}

	/**
	 * The arguments come in a different order from the fields: selection first, then amount, time,
	 * kind, usage, with id and end date last. Positional callers must follow this order.
	 */
	public DiscountEntity(int isSelected, String money_str, String datatime, String duoduo_name, String isUse,String coupId,String end_date) {
		this.coupId = coupId;
		this.isSelected = isSelected;
		this.money_str = money_str;
		this.datatime = datatime;
		this.duoduo_name = duoduo_name;
		this.isUse = isUse;
		this.end_date = end_date;
	}

	/**
	 * Returns the selection style as an int rather than a boolean; MyDiscountAdapter draws values
	 * 1 and 2 with two distinct drawables.
	 */
	public int isSelected() {
		return isSelected;
	}

	public void setSelected(int isSelected) {
		this.isSelected = isSelected;
	}

	public String getMoney_str() {
		return money_str;
	}

	public void setMoney_str(String money_str) {
		this.money_str = money_str;
	}

	public String getDatatime() {
		return datatime;
	}

	public void setDatatime(String datatime) {
		this.datatime = datatime;
	}

	public String getDuoduo_name() {
		return duoduo_name;
	}

	public void setDuoduo_name(String duoduo_name) {
		this.duoduo_name = duoduo_name;
	}

	public String getIsUse() {
		return isUse;
	}

	public void setIsUse(String isUse) {
		this.isUse = isUse;
	}

}
