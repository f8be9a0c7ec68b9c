/*
 * Collects the server addresses and request URLs the app uses as string constants. Every endpoint
 * URL is built by appending /api.php?app=<module>&act=<action> to USER_IP, which is built from ip,
 * so changing ip moves all of them together. The app parameter splits endpoints between the user
 * and postcard modules. Some constants share one URL: the template detail and template message
 * constants both ask model_info_get, the template list pair both ask model_list_get, and the user
 * address update and friend list update both ask personal_address_edit.
 */
package com.lordator.postcard.config;

import com.lordator.base.config.AppConfigBase;

/**
 * Static fields declared in AppConfigBase are also reachable through the AppConfig name.
 */
public class AppConfig extends AppConfigBase {

	public static final String DATALOADINGMSG = "数据加载中...";
	/**
	 * SERVER_HOST carries its own scheme and is separate from USER_IP; the endpoint URLs below are
	 * built from USER_IP, so changing this value does not move them.
	 */
	public static final String SERVER_HOST = "http://postcard-server.example";
	private static final String SERVER_INTERFACE = "smartwatch";
	public static final String ip = "postcard-server.example";
	/**
	 * Strings concatenated only from constants are compile-time constants and are inlined into the
	 * classes that read them. After ip changes, those classes must be recompiled too, or they keep
	 * the old URL.
	 */
	public static final String USER_IP = "http://" + ip;

	public static final String PACKAGE_NAME = "com.lordator.postcard";
	/**
	 * This port is a separate value and is not concatenated into any URL here.
	 */
	public static final int SERVER_PORT = 8080;

	// 注册
	public static final String REGISTER = USER_IP + "/api.php?app=user&act=user_register";
	// 登录
	public static final String LOGIN = USER_IP + "/api.php?app=user&act=user_login";
	// 遗忘密码
	public static final String FINDPASSWORD = USER_IP
			+ "/api.php?app=user&act=user_password_forget";
	// 修改密码
	public static final String UPDATEPASSWORD = USER_IP
			+ "/api.php?app=user&act=user_password_update";

	// 获取用户信息
	public static final String GETUSERDATA = USER_IP
			+ "/api.php?app=user&act=personal_info_get";

	// 修改用户信息
	public static final String UPDATEPERSONALDATA = USER_IP
			+ "/api.php?app=user&act=update_personal_info";

	// 获取推送服务状态
	public static final String GETUSERPUSHSTATE = USER_IP
			+ "/api.php?app=user&act=push_state_get";
	// 设置推送服务状态接口
	public static final String SETUSERPUSHSTATE = USER_IP
			+ "/api.php?app=user&act=push_state_set";

	// 获取赠言语列表
	public static final String GETBLESSINGLANGUAGELIST = USER_IP
			+ "/api.php?app=postcard&act=blessing_list_get";

	// 获取可选地址列表
	public static final String GETCHOICEADDRESSLIST = USER_IP
			+ "/api.php?app=postcard&act=areas_list_get";

	// 获取模板数据
	public static final String GETTEMPLATEMESSAGE = USER_IP
			+ "/api.php?app=postcard&act=model_info_get";

	// 获取模板分类列表数据
	public static final String GETTEMPLATECLASSIFYLISTMESSAGE = USER_IP
			+ "/api.php?app=postcard&act=model_category_list_get";

	// 获取模板列表数据
	public static final String GETTEMPLATELISTMESSAGE = USER_IP
			+ "/api.php?app=postcard&act=model_list_get";

	// 获取模板详情
	public static final String GETTEMPLATEDATA = USER_IP
			+ "/api.php?app=postcard&act=model_info_get";

	// 获取模板列表
	public static final String GETTEMPLATELIST = USER_IP
			+ "/api.php?app=postcard&act=model_list_get";

	// 完成订单
	public static final String COMPLETEORDER = USER_IP
			+ "/api.php?app=postcard&act=order_pay";

	// 删除订单
	public static final String DELETEORDER = USER_IP
			+ "/api.php?app=postcard&act=order_delete";

	// 获取未发送的pdf
	public static final String GETNOTPRINTPDF = USER_IP
			+ "/api.php?app=postcard&act=unprint_pdf_get";

	// 修改未发送的PDF
	public static final String UPDATENOTPRINTPDF = USER_IP
			+ "/api.php?app=postcard&act=pdf_printflag_update";

	// 生成订单接口
	public static final String GENERATIONORDER = USER_IP + "/api.php?app=user&act=order_make";

	// 获取优惠卷列表接口
	public static final String GETDISCOUNTLIST = USER_IP
			+ "/api.php?app=user&act=coupon_get";

	// 获取用户地址接口
	public static final String GETUSERADDRESS = USER_IP
			+ "/api.php?app=postcard&act=personal_address_get";

	// 添加用户地址接口
	public static final String INSERTUSERADDRESS = USER_IP
			+ "/api.php?app=user&act=linkman_add";

	// 更新用户地址接口
	public static final String UPDATEUSERADDRESS = USER_IP
			+ "/api.php?app=postcard&act=personal_address_edit";
	// 删除用户地址接口
	public static final String DELETEADDRESS = USER_IP
			+ "/api.php?app=postcard&act=personal_address_delete";

	// 获取收件人列表接口
	public static final String GETFRIENDLIST = USER_IP
			+ "/api.php?app=user&act=linkman_get";

	// 更新收件人列表接口
	public static final String UPDATEFRIENDLIST = USER_IP
			+ "/api.php?app=postcard&act=personal_address_edit";

	// 删除收件人列表接口
	public static final String DELETEFRIENDLIST = USER_IP
			+ "/api.php?app=user&act=linkman_del";

	// 获取空白模板

	public static final String GETBLANKTEMPLATE = USER_IP
			+ "/api.php?app=postcard&act=blank_model_get";

	// 获取订单列表

	public static final String GETORDERLIST = USER_IP
			+ "/api.php?app=user&act=order_list_get";

	// 设置订单

	public static final String SETORDER = USER_IP
			+ "/api.php?app=user&act=order_update";

	// 退出

	public static final String USERQUIT = USER_IP
			+ "/api.php?app=user&act=user_logout";
	
	// 使用优惠卷接口

	public static final String USEDISCOUNT = USER_IP
			+ "/api.php?app=user&act=coupon_use";

}
