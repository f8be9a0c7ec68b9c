/*
 * Carries one order as read from the server: recipient and sender details, the postcard's content,
 * time and picture paths, and the chosen model's name, picture and measurements. It also holds a
 * list of linked addressees and a talk text. Every value except that list is kept as a String,
 * including sizes and spacing, so any arithmetic needs parsing first. Each field has a plain
 * getter and setter that stores or returns the reference unchanged.
 */
package com.lordator.postcard.myorder.entity;

import java.io.Serializable;
import java.util.List;

public class OrderList implements Serializable {

	/**
	 * Kept fixed so serialized forms stay readable across compatible edits to the fields; changing
	 * the number makes earlier serialized instances fail to deserialize.
	 */
	private static final long serialVersionUID = -8668709391839561678L;
	/**
	 * Fields have package access, so classes in this package can read or write them without the
	 * accessors.
	 */
	String orderid;

	String nickname;

	String receivername;

	String receiveraddress;

	String sendername;

	String senderaddress;

	String senderzipcode;

	String post_card_time;

	String post_card_content;

	String final_front_pic_path;

	String share_pic_path;

	/**
	 * Status is a String as received; nothing here limits it to a set of values.
	 */
	String order_status;

	String post_card_address;

	String model_id;

	/**
	 * Kept as an unparsed String like the other fields; no format is enforced here.
	 */
	String dateline;

	String model_name;

	String model_pic_path;

	/**
	 * Width and height of the model, then of its picture, then left and top spacing are all
	 * Strings, so a number such as "600" must be parsed before use, and a missing value stays
	 * null.
	 */
	String model_width;

	String model_height;

	String model_pic_width;

	String model_pic_height;

	String model_left_space;

	String model_top_space;

	/**
	 * Serializing an OrderList also serializes this list, which needs its AddresseeList elements
	 * to be Serializable. The setter and getter share the same list object, so edits through
	 * getLinkman change this order.
	 */
	List<AddresseeList> linkman;

	String talkcontent;

	/**
	 * The back picture's path and name are stored separately; nothing here joins them.
	 */
	String final_back_pic_path;

	String final_back_pic_name;

	public String getFinal_back_pic_path() {
		return final_back_pic_path;
	}

	public void setFinal_back_pic_path(String final_back_pic_path) {
		this.final_back_pic_path = final_back_pic_path;
	}

	public String getFinal_back_pic_name() {
		return final_back_pic_name;
	}

	public void setFinal_back_pic_name(String final_back_pic_name) {
		this.final_back_pic_name = final_back_pic_name;
	}

	public String getOrderid() {
		return orderid;
	}

	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getTalkcontent() {
		return talkcontent;
	}

	public void setTalkcontent(String talkcontent) {
		this.talkcontent = talkcontent;
	}

	public String getReceivername() {
		return receivername;
	}

	public void setReceivername(String receivername) {
		this.receivername = receivername;
	}

	public String getReceiveraddress() {
		return receiveraddress;
	}

	public void setReceiveraddress(String receiveraddress) {
		this.receiveraddress = receiveraddress;
	}

	public String getSendername() {
		return sendername;
	}

	public void setSendername(String sendername) {
		this.sendername = sendername;
	}

	public String getSenderaddress() {
		return senderaddress;
	}

	public void setSenderaddress(String senderaddress) {
		this.senderaddress = senderaddress;
	}

	public String getSenderzipcode() {
		return senderzipcode;
	}

	public void setSenderzipcode(String senderzipcode) {
		this.senderzipcode = senderzipcode;
	}

	public String getPost_card_time() {
		return post_card_time;
	}

	public void setPost_card_time(String post_card_time) {
		this.post_card_time = post_card_time;
	}

	public String getPost_card_content() {
		return post_card_content;
	}

	public void setPost_card_content(String post_card_content) {
		this.post_card_content = post_card_content;
	}

	public String getFinal_front_pic_path() {
		return final_front_pic_path;
	}

	public void setFinal_front_pic_path(String final_front_pic_path) {
		this.final_front_pic_path = final_front_pic_path;
	}

	public String getShare_pic_path() {
		return share_pic_path;
	}

	public void setShare_pic_path(String share_pic_path) {
		this.share_pic_path = share_pic_path;
	}

	public String getPost_card_address() {
		return post_card_address;
	}

	public void setPost_card_address(String post_card_address) {
		this.post_card_address = post_card_address;
	}

	public String getOrder_status() {
		return order_status;
	}

	public void setOrder_status(String order_status) {
		this.order_status = order_status;
	}

	public String getModel_id() {
		return model_id;
	}

	public void setModel_id(String model_id) {
		this.model_id = model_id;
	}

	public String getDateline() {
		return dateline;
	}

	public void setDateline(String dateline) {
		this.dateline = dateline;
	}

	public String getModel_name() {
		return model_name;
	}

	public void setModel_name(String model_name) {
		this.model_name = model_name;
	}

	public String getModel_pic_path() {
		return model_pic_path;
	}

	public void setModel_pic_path(String model_pic_path) {
		this.model_pic_path = model_pic_path;
	}

	public String getModel_width() {
		return model_width;
	}

	public void setModel_width(String model_width) {
		this.model_width = model_width;
	}

	public String getModel_height() {
		return model_height;
	}

	public void setModel_height(String model_height) {
		this.model_height = model_height;
	}

	public String getModel_pic_width() {
		return model_pic_width;
	}

	public void setModel_pic_width(String model_pic_width) {
		this.model_pic_width = model_pic_width;
	}

	public String getModel_pic_height() {
		return model_pic_height;
	}

	public void setModel_pic_height(String model_pic_height) {
		this.model_pic_height = model_pic_height;
	}

	public String getModel_left_space() {
		return model_left_space;
	}

	public void setModel_left_space(String model_left_space) {
		this.model_left_space = model_left_space;
	}

	public String getModel_top_space() {
		return model_top_space;
	}

	public void setModel_top_space(String model_top_space) {
		this.model_top_space = model_top_space;
	}

	/**
	 * Returns the live list, or null when none was set.
	 */
	public List<AddresseeList> getLinkman() {
		return linkman;
	}

	public void setLinkman(List<AddresseeList> linkman) {
		this.linkman = linkman;
	}

}
