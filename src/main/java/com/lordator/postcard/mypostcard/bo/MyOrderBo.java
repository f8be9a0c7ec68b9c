/*
 * Builds and sends the postcard service's order and PDF requests, one method per server action.
 * Each method fills an HttpParams and calls MoheHttp.post, and the reply goes to a callback
 * object's onSuccess or onFailure instead of being returned. The methods that make and update
 * orders split their input: files go into the params and every text field is appended to the URL
 * query string. The class keeps no state between calls, so its methods can be called in any order.
 */
package com.lordator.postcard.mypostcard.bo;

import com.lordator.base.MoheHttp;
import com.lordator.base.http.HttpParams;
import com.lordator.postcard.myorder.callback.GenerationOrderHttpCallBack;
import com.lordator.postcard.myorder.callback.SelectOrderListHttpCallBack;
import com.lordator.postcard.mypostcard.callback.CompleteOrderHttpCallBack;
import com.lordator.postcard.mypostcard.callback.DeleteOrderHttpCallBack;
import com.lordator.postcard.mypostcard.callback.GenerationOrderHttpCallBackTwo;
import com.lordator.postcard.mypostcard.callback.SelectNotPrintPDFHttpCallBack;
import com.lordator.postcard.mypostcard.callback.UpdateNotPrintPDFHttpCallBack;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.URLEncoder;

/**
 * Has no fields; each method builds its own request, so one instance can be shared or a new one
 * made per call.
 */
public class MyOrderBo {

	/**
	 * userid	int		用户ID
	 order_status	int		订单当前状态
	 1为未完成 2为已完成
	 order_id	int		订单ID  如果有该值就无需理会order_status参数，返回指定订单
	 */
	public void getOrderList(String userid,String order_status,String order_id)
	{
		// A null argument leaves its key out of the request, so only the filters given are sent;
		// for example, userid "5" with the other two null sends just userid=5.
		HttpParams params = new HttpParams();
		if(userid != null){
			params.put("userid", userid);
		}
		if(order_status != null){
			params.put("order_status", order_status);
		}
		if(order_id != null){
			params.put("order_id", order_id);
		}
		MoheHttp.post("http://api.postcard.example/api.php?app=user&act=order_list_get",params, new SelectOrderListHttpCallBack());
	}
	/**
	 * order_id	int		订单ID  得到
	 */
	public void completeOrder(String order_id)
	{
		HttpParams params = new HttpParams();
		// Unlike getOrderList, there is no null check here, so the caller must supply the ID.
		params.put("order_id", order_id);
		
		MoheHttp.post("http://api.postcard.example/api.php?app=postcard&act=order_pay",params, new CompleteOrderHttpCallBack());
	}
	/**
	 * orderid	int		支付订单ID  点击进入付款取值流程的值
	 */
	public void deleteOrder(String orderid)
	{
		HttpParams params = new HttpParams();
		// This endpoint reads the key orderid without an underscore, unlike order_pay's order_id;
		// each key must match what its endpoint reads.
		params.put("orderid", orderid);
		
		MoheHttp.post("http://api.postcard.example/api.php?app=postcard&act=order_delete",params, new DeleteOrderHttpCallBack());
	}
	/**
	 * 获取未打印的PDF
	 */
	public void getNotPrintPDF()
	{
		// No fields are sent; the endpoint and SelectNotPrintPDFHttpCallBack alone define the
		// request and how its reply is used.
		HttpParams params = new HttpParams();
		
		MoheHttp.post("http://api.postcard.example/api.php?app=postcard&act=unprint_pdf_get",params, new SelectNotPrintPDFHttpCallBack());
	}
	
	public void UpdateNotPrintPDF(String  id)
	{
		HttpParams params = new HttpParams();
		params.put("id", id);
		MoheHttp.post("http://api.postcard.example/api.php?app=postcard&act=pdf_printflag_update",params, new UpdateNotPrintPDFHttpCallBack());
	}
	
	// 生成订单接口
	/**
	 userid	int			用户ID
	 model_id	int			明信片模板ID
	 linkman	string		订单联系人
	 nickname	string		订单联系昵称
	 talkcontent	string	订单留言
	 post_card_time	string	明信片开始拍摄时间
	 post_card_content	int	明信片主题ID
	 post_card_address	string	盖邮戳地址
	 order_status  int 1为未完成订单  2为用户取消该单
	 */
	public void GenerationOrder(
			String userid,
			String model_id,
			String linkman,
			String nickname,
			
			String talkcontent,
			
			String post_card_time,
			
			String post_card_content,
			
			String post_card_address,
			
			File bgFront, //表单项 背景正面文件
			File[] bgBack, //表单项 背景反面文件
			File[] blank, //表单项 盖邮戳空白文件
			String order_status,  //1为未完成订单  2为用户取消该单
			String post_card_time_left,
			String post_card_time_top,
			String post_card_content_left,
			String post_card_content_top,
			String post_card_address_left,
			String post_card_address_top,
			String post_card_color
			) throws FileNotFoundException
	{
		
		// Only files go into params; the text fields below travel in the URL, so params carries
		// just the uploaded images.
		final HttpParams params = new HttpParams();
		
		// bgFront is put without a null check, unlike in setOrder, so making an order expects a
		// front image.
		params.put("file", bgFront);// 放文件方式
		// The back and blank image arrays are optional and a null array adds no key; a non-null
		// array is sent under a name ending in [], the form-field convention for a list of values.
		if(bgBack != null)
			params.put("back_images[]", bgBack);
		if(blank != null)
			params.put("back_blank_images[]", blank);
		

		
		// Each null text field becomes an empty string before the URL is built. Concatenating null
		// would put the text "null" into the query, and URLEncoder.encode throws
		// NullPointerException on null, so a missing field is sent as an empty value such as
		// "&linkman=".
		if(userid == null){ userid = "";}
		if(model_id == null){ model_id = "";}
		if(linkman == null){ linkman = "";}
		if(nickname == null){ nickname = "";}
		if(talkcontent == null){ talkcontent = "";}
		if(post_card_time == null){ post_card_time = "";}
		if(post_card_content == null){ post_card_content = "";}
		if(post_card_address == null){ post_card_address = "";}
		if(order_status == null){ order_status = "";}
		if(post_card_time_left == null){ post_card_time_left = "";}
		if(post_card_time_top == null){ post_card_time_top = "";}
		if(post_card_content_left == null){ post_card_content_left = "";}
		if(post_card_content_top == null){ post_card_content_top = "";}
		if(post_card_address_left == null){ post_card_address_left = "";}
		if(post_card_address_top == null){ post_card_address_top = "";}
		if(post_card_color == null){ post_card_color = "";}

		// The free-text fields and the color pass through URLEncoder.encode, which uses the
		// platform default charset, turns a space into '+' and escapes reserved characters as %XX;
		// for example, linkman "Li Ming" becomes "Li+Ming". userid, model_id, order_status and the
		// left/top positions are appended as given, so they must hold only characters that need no
		// escaping, such as digits.
		MoheHttp.post("http://api.postcard.example/api.php?app=user&act=order_make"
		    + "&userid=" + userid  
			+ "&model_id=" + model_id
			+ "&linkman=" + URLEncoder.encode(linkman)
			+ "&nickname=" + URLEncoder.encode(nickname)
			+ "&talkcontent=" + URLEncoder.encode(talkcontent)
			+ "&post_card_time=" + URLEncoder.encode(post_card_time)
			+ "&post_card_content=" + URLEncoder.encode(post_card_content)
			+ "&post_card_address=" + URLEncoder.encode(post_card_address)
			+ "&order_status=" + order_status 
			+ "&post_card_time_left=" + post_card_time_left 
		    + "&post_card_time_top=" + post_card_time_top
			+ "&post_card_content_left=" + post_card_content_left
			+ "&post_card_address_top=" + post_card_address_top
			+ "&post_card_address_left=" + post_card_address_left 
			+ "&post_card_content_top=" + post_card_content_top 
			+ "&post_card_color=" + URLEncoder.encode(post_card_color)
				 ,params, new GenerationOrderHttpCallBack());

	}
	/**
	 * Sends the same order_make request as GenerationOrder, with the same handling of files and
	 * null fields, but its reply goes to GenerationOrderHttpCallBackTwo instead of
	 * GenerationOrderHttpCallBack.
	 */
	public void GenerationOrder1(
			String userid,
			String model_id,
			String linkman,
			String nickname,
			
			String talkcontent,
			
			String post_card_time,
			
			String post_card_content,
			
			String post_card_address,
			
			File bgFront, //表单项 背景正面文件
			File[] bgBack, //表单项 背景反面文件
			File[] blank, //表单项 盖邮戳空白文件
			String order_status,  //1为未完成订单  2为用户取消该单
			String post_card_time_left,
			String post_card_time_top,
			String post_card_content_left,
			String post_card_content_top,
			String post_card_address_left,
			String post_card_address_top,
			String post_card_color
			) throws FileNotFoundException
	{
		
		final HttpParams params = new HttpParams();
		
		params.put("file", bgFront);// 放文件方式
		if(bgBack != null)
			params.put("back_images[]", bgBack);
		if(blank != null)
			params.put("back_blank_images[]", blank);

		
		if(userid == null){ userid = "";}
		if(model_id == null){ model_id = "";}
		if(linkman == null){ linkman = "";}
		if(nickname == null){ nickname = "";}
		if(talkcontent == null){ talkcontent = "";}
		if(post_card_time == null){ post_card_time = "";}
		if(post_card_content == null){ post_card_content = "";}
		if(post_card_address == null){ post_card_address = "";}
		if(order_status == null){ order_status = "";}
		if(post_card_time_left == null){ post_card_time_left = "";}
		if(post_card_time_top == null){ post_card_time_top = "";}
		if(post_card_content_left == null){ post_card_content_left = "";}
		if(post_card_content_top == null){ post_card_content_top = "";}
		if(post_card_address_left == null){ post_card_address_left = "";}
		if(post_card_address_top == null){ post_card_address_top = "";}
		if(post_card_color == null){ post_card_color = "";}

		// The query is built field for field as in GenerationOrder; only the callback passed below
		// differs.
		MoheHttp.post("http://api.postcard.example/api.php?app=user&act=order_make"
		    + "&userid=" + userid  
			+ "&model_id=" + model_id
			+ "&linkman=" + URLEncoder.encode(linkman)
			+ "&nickname=" + URLEncoder.encode(nickname)
			+ "&talkcontent=" + URLEncoder.encode(talkcontent)
			+ "&post_card_time=" + URLEncoder.encode(post_card_time)
			+ "&post_card_content=" + URLEncoder.encode(post_card_content)
			+ "&post_card_address=" + URLEncoder.encode(post_card_address)
			+ "&order_status=" + order_status 
			+ "&post_card_time_left=" + post_card_time_left 
		    + "&post_card_time_top=" + post_card_time_top
			+ "&post_card_content_left=" + post_card_content_left
			+ "&post_card_address_top=" + post_card_address_top
			+ "&post_card_address_left=" + post_card_address_left 
			+ "&post_card_content_top=" + post_card_content_top 
			+ "&post_card_color=" + URLEncoder.encode(post_card_color)
				 ,params, new GenerationOrderHttpCallBackTwo());

	}
	/**
	 * Sends an edit of an existing order, identified by orderid, to order_update, with the same
	 * URL-and-files layout as GenerationOrder; its reply goes to GenerationOrderHttpCallBack, the
	 * same callback GenerationOrder uses.
	 */
	public void setOrder(
		    String userid,
			String orderid,
			String model_id,
			String linkman,
			String nickname,
			String talkcontent,
			String post_card_time,
			String post_card_content,
			String post_card_address,
			File bgFront, //表单项 背景正面文件
			File[] bgBack, //表单项 背景反面文件
			File[] blank, //表单项 盖邮戳空白文件
			String order_status,
			String post_card_time_left,
			String post_card_time_top,
			String post_card_content_left,
			String post_card_content_top,
			String post_card_address_left,
			String post_card_address_top,
			String post_card_color
				) throws FileNotFoundException
		{
		/*
		userid	int			用户ID
		orderid	int			生成的订单ID  有该值时orderid有效
		model_id	int		明信片模板ID
		linkman	string		订单联系人  及  收件人
		nickname	string	订单联系昵称  及  收件昵称
		talkcontent	string	订单留言  及  广告语
		post_card_time	string	明信片开始拍摄时间
		post_card_content	int	明信片主题ID
		post_card_address	string	盖邮戳地址
		file	file		背景正面文件
		back_images[]	file	背景反面文件可选
		back_blank_images[]	file	盖邮戳空白文件[可选  根据自定义选择框是否为选中状态进行传值]
		order_status	int	1为未完成订单  2为用户取消该单
		*/
		final HttpParams params = new HttpParams();
		// Here the front image is optional: when bgFront is null no file key is added, so an
		// update request can carry no front image at all.
		if(bgFront != null)
			params.put("file", bgFront);// 放文件方式
		
		if(bgBack != null)
			params.put("back_images[]", bgBack);
		if(blank != null)
			params.put("back_blank_images[]", blank);
		
		if(userid == null){ userid = "";}
		// orderid gets the same empty-string default as the other fields, so a null orderid is
		// sent as "&orderid=".
		if(orderid == null){ orderid = "";}
		if(model_id == null){ model_id = "";}
		if(linkman == null){ linkman = "";}
		if(nickname == null){ nickname = "";}
		if(talkcontent == null){ talkcontent = "";}
		if(post_card_time == null){ post_card_time = "";}
		if(post_card_content == null){ post_card_content = "";}
		if(post_card_address == null){ post_card_address = "";}
		if(order_status == null){ order_status = "";}
		if(post_card_time_left == null){ post_card_time_left = "";}
		if(post_card_time_top == null){ post_card_time_top = "";}
		if(post_card_content_left == null){ post_card_content_left = "";}
		if(post_card_content_top == null){ post_card_content_top = "";}
		if(post_card_address_left == null){ post_card_address_left = "";}
		if(post_card_address_top == null){ post_card_address_top = "";}
		if(post_card_color == null){ post_card_color = "";}
		
		// orderid is the only query field that order_make lacks; the other fields, their order and
		// their encoding match GenerationOrder.
		MoheHttp.post("http://api.postcard.example/api.php?app=user&act=order_update"
			    + "&userid=" + userid 
			    + "&orderid=" + orderid 
				+ "&model_id=" + model_id
				+ "&linkman=" + URLEncoder.encode(linkman)
				+ "&nickname=" + URLEncoder.encode(nickname)
				+ "&talkcontent=" + URLEncoder.encode(talkcontent)
				+ "&post_card_time=" + URLEncoder.encode(post_card_time)
				+ "&post_card_content=" + URLEncoder.encode(post_card_content)
				+ "&post_card_address=" + URLEncoder.encode(post_card_address)
				+ "&order_status=" + order_status 
				+ "&post_card_time_left=" + post_card_time_left 
			    + "&post_card_time_top=" + post_card_time_top
				+ "&post_card_content_left=" + post_card_content_left
				+ "&post_card_address_top=" + post_card_address_top
				+ "&post_card_address_left=" + post_card_address_left 
				+ "&post_card_content_top=" + post_card_content_top 
				+ "&post_card_color=" + URLEncoder.encode(post_card_color)
					 ,params, new GenerationOrderHttpCallBack());
		
	}

}
