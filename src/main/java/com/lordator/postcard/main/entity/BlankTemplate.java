/*
 * Holds one blank-card template record as plain string fields with matching getters and setters,
 * and does no parsing, checking or computation of its own. Apart from its type field it carries
 * the same fields as Template, which has thumbnail path and name in its place; GetBlankTemplates
 * wraps a list of these objects. Every value, including sizes, offsets and price, is a String that
 * stays null until a setter or same-package code assigns it, so callers must null-check and parse
 * these values themselves.
 */
package com.lordator.postcard.main.entity;

/**
 * 白卡模板数据项
 */
public class BlankTemplate {

	/**
	 * The fields have no access modifier, so any class in this package can read or write them
	 * directly without going through the accessors below.
	 */
	String id;// ID
	String category_id;// 模板分类ID
	String side_flag;// 模板正反面标记
	String pic_name;// 模板名称
	String pic_path;// 模板实际路径
	/**
	 * Model size and picture size are kept as separate width and height pairs, and nothing here
	 * relates one pair to the other; whether they agree is up to whoever fills the object.
	 */
	String model_width;// 模板宽度
	String model_height;// 模板高度
	String pic_width;// 图片宽度
	String pic_height;// 图片高度
	/**
	 * The left and top spacing are strings like everything else, so an empty or non-numeric value
	 * passes through unchanged until some caller tries to parse it.
	 */
	String left_space;// 模板左侧间距
	String top_space;// 模板顶部间距
	String model_name;// 系统标准名称
	String listorder;// 排序
	String dateline;// 添加时间
	String status;// 模板状态
	String del_flag;// 删除标记
	String price;// 价值/售价
	String type;// 模板类型
	/**
	 * The zipcode interval is only stored and returned; nothing in this class applies it to the
	 * postcode box positions declared below.
	 */
	String zipcode_interval;// 邮编间隔

	/**
	 * Each recipient area (postcode, address, company, name) is described by the same four values
	 * in left, top, width, height order, so layout code reads one group of four per area.
	 */
	String rec_code_left;// 收信人邮编左距
	String rec_code_top;// 收信人邮编上距
	String rec_code_width;// 收信人邮编文本框宽度
	String rec_code_height;// 收信人邮编文本框高度
	String rec_address_left;// 收信人地址左距
	String rec_address_top;// 收信人地址上距
	String rec_address_width;// 收信人地址文本框宽度
	String rec_address_height;// 收信人地址文本框高度
	String rec_company_left;// 收信人单位名称左距
	String rec_company_top;// 收信人单位名称上距
	String rec_company_width;// 收信人单位名称文本框宽度
	String rec_company_height;// 收信人单位名称文本框高度
	String rec_name_left;// 收信人姓名左距
	String rec_name_top;// 收信人姓名上距
	String rec_name_width;// 收信人姓名文本框宽度
	String rec_name_height;// 收信人姓名文本框高度

	/**
	 * The sender info and sender postcode groups use the same left, top, width, height order as
	 * the recipient groups above.
	 */
	String send_info_left;// 寄信人信息位置
	String send_info_top;
	String send_info_width;
	String send_info_height;

	String send_code_left;// 寄信人邮编位置
	String send_code_top;
	String send_code_width;
	String send_code_height;

	/**
	 * Accessor names keep the underscores, so under JavaBeans naming getModel_name maps to the
	 * property model_name and getType to type, matching the field names; renaming a field or its
	 * accessor pair changes that property name.
	 */
	public String getType() {
		return type;
	}

	/**
	 * Setters assign without copying or validating, so null or empty strings are accepted and
	 * simply replace the previous value.
	 */
	public void setType(String type) {
		this.type = type;
	}

	/**
	 * The price is a String, so any arithmetic on it needs a parse by the caller, which then has
	 * to cope with a null, empty or non-numeric value.
	 */
	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getModel_name() {
		return model_name;
	}

	public void setModel_name(String model_name) {
		this.model_name = model_name;
	}

	public String getCategory_id() {
		return category_id;
	}

	public void setCategory_id(String category_id) {
		this.category_id = category_id;
	}

	public String getPic_path() {
		return pic_path;
	}

	public void setPic_path(String pic_path) {
		this.pic_path = pic_path;
	}

	public String getPic_name() {
		return pic_name;
	}

	public void setPic_name(String pic_name) {
		this.pic_name = pic_name;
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

	public String getPic_width() {
		return pic_width;
	}

	public void setPic_width(String pic_width) {
		this.pic_width = pic_width;
	}

	public String getPic_height() {
		return pic_height;
	}

	public void setPic_height(String pic_height) {
		this.pic_height = pic_height;
	}

	public String getLeft_space() {
		return left_space;
	}

	public void setLeft_space(String left_space) {
		this.left_space = left_space;
	}

	public String getTop_space() {
		return top_space;
	}

	public void setTop_space(String top_space) {
		this.top_space = top_space;
	}

	/**
	 * The side flag is returned exactly as stored; this class defines no set of allowed values for
	 * it.
	 */
	public String getSide_flag() {
		return side_flag;
	}

	public void setSide_flag(String side_flag) {
		this.side_flag = side_flag;
	}

	public String getListorder() {
		return listorder;
	}

	public void setListorder(String listorder) {
		this.listorder = listorder;
	}

	public String getDateline() {
		return dateline;
	}

	public void setDateline(String dateline) {
		this.dateline = dateline;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * The delete flag does not stop any accessor from working; filtering records by del_flag or
	 * status is left to the caller.
	 */
	public String getDel_flag() {
		return del_flag;
	}

	public void setDel_flag(String del_flag) {
		this.del_flag = del_flag;
	}

	/**
	 * The layout accessors start here and run per area in left, top, width, height order,
	 * mirroring the field declarations.
	 */
	public String getRec_code_left() {
		return rec_code_left;
	}

	public void setRec_code_left(String rec_code_left) {
		this.rec_code_left = rec_code_left;
	}

	public String getRec_code_top() {
		return rec_code_top;
	}

	public void setRec_code_top(String rec_code_top) {
		this.rec_code_top = rec_code_top;
	}

	public String getRec_code_width() {
		return rec_code_width;
	}

	public void setRec_code_width(String rec_code_width) {
		this.rec_code_width = rec_code_width;
	}

	public String getRec_code_height() {
		return rec_code_height;
	}

	public void setRec_code_height(String rec_code_height) {
		this.rec_code_height = rec_code_height;
	}

	public String getRec_address_left() {
		return rec_address_left;
	}

	public void setRec_address_left(String rec_address_left) {
		this.rec_address_left = rec_address_left;
	}

	public String getRec_address_top() {
		return rec_address_top;
	}

	public void setRec_address_top(String rec_address_top) {
		this.rec_address_top = rec_address_top;
	}

	public String getRec_address_width() {
		return rec_address_width;
	}

	public void setRec_address_width(String rec_address_width) {
		this.rec_address_width = rec_address_width;
	}

	public String getRec_address_height() {
		return rec_address_height;
	}

	public void setRec_address_height(String rec_address_height) {
		this.rec_address_height = rec_address_height;
	}

	public String getRec_company_left() {
		return rec_company_left;
	}

	public void setRec_company_left(String rec_company_left) {
		this.rec_company_left = rec_company_left;
	}

	public String getRec_company_top() {
		return rec_company_top;
	}

	public void setRec_company_top(String rec_company_top) {
		this.rec_company_top = rec_company_top;
	}

	public String getRec_company_width() {
		return rec_company_width;
	}

	public void setRec_company_width(String rec_company_width) {
		this.rec_company_width = rec_company_width;
	}

	public String getRec_company_height() {
		return rec_company_height;
	}

	public void setRec_company_height(String rec_company_height) {
		this.rec_company_height = rec_company_height;
	}

	public String getRec_name_left() {
		return rec_name_left;
	}

	public void setRec_name_left(String rec_name_left) {
		this.rec_name_left = rec_name_left;
	}

	public String getRec_name_top() {
		return rec_name_top;
	}

	public void setRec_name_top(String rec_name_top) {
		this.rec_name_top = rec_name_top;
	}

	public String getRec_name_width() {
		return rec_name_width;
	}

	public void setRec_name_width(String rec_name_width) {
		this.rec_name_width = rec_name_width;
	}

	public String getRec_name_height() {
		return rec_name_height;
	}

	public void setRec_name_height(String rec_name_height) {
		this.rec_name_height = rec_name_height;
	}

	/**
	 * The sender info and sender postcode accessors follow the same four-value pattern; there is
	 * no method that returns a whole box at once, so each coordinate is read on its own.
	 */
	public String getSend_info_left() {
		return send_info_left;
	}

	public void setSend_info_left(String send_info_left) {
		this.send_info_left = send_info_left;
	}

	public String getSend_info_top() {
		return send_info_top;
	}

	public void setSend_info_top(String send_info_top) {
		this.send_info_top = send_info_top;
	}

	public String getSend_info_width() {
		return send_info_width;
	}

	public void setSend_info_width(String send_info_width) {
		this.send_info_width = send_info_width;
	}

	public String getSend_info_height() {
		return send_info_height;
	}

	public void setSend_info_height(String send_info_height) {
		this.send_info_height = send_info_height;
	}

	public String getSend_code_left() {
		return send_code_left;
	}

	public void setSend_code_left(String send_code_left) {
		this.send_code_left = send_code_left;
	}

	public String getSend_code_top() {
		return send_code_top;
	}

	public void setSend_code_top(String send_code_top) {
		this.send_code_top = send_code_top;
	}

	public String getSend_code_width() {
		return send_code_width;
	}

	public void setSend_code_width(String send_code_width) {
		this.send_code_width = send_code_width;
	}

	public String getSend_code_height() {
		return send_code_height;
	}

	public void setSend_code_height(String send_code_height) {
		this.send_code_height = send_code_height;
	}

	/**
	 * The zipcode interval accessors are independent of the layout boxes; setting the interval
	 * changes no box value.
	 */
	public String getZipcode_interval() {
		return zipcode_interval;
	}

	public void setZipcode_interval(String zipcode_interval) {
		this.zipcode_interval = zipcode_interval;
	}

}
