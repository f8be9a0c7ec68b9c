/*
 * Shows the user's coupon list and, when opened with type "payment", lets the user pick coupons to
 * cover an order. initWidget requests the list through DiscountBo, and the reply comes back in
 * update as request state 4, which fills disList and builds the adapter in getWidget. Pressing the
 * complete button sums the picked coupons, checks the sum against the payment extra and sends them
 * with UseDiscount. Request state 22 then writes the order with MyOrderBo from the intent's
 * extras, opens PhotoSelectSampleActivity and closes this screen.
 */
package com.lordator.postcard.mydiscount.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lordator.base.MoheActivity;
import com.lordator.base.ui.BindView;
import com.lordator.postcard.R;
import com.lordator.postcard.SMApplication;
import com.lordator.postcard.activity.PhotoSelectSampleActivity;
import com.lordator.postcard.mydiscount.adapter.MyDiscountAdapter;
import com.lordator.postcard.mydiscount.bo.DiscountBo;
import com.lordator.postcard.mydiscount.entity.DiscountEntity;
import com.lordator.postcard.mydiscount.entity.DiscountHttp;
import com.lordator.postcard.mydiscount.entity.GetDiscountList;
import com.lordator.postcard.mypostcard.bo.MyOrderBo;
import com.lordator.postcard.util.BaseResult;
import com.lordator.postcard.util.FileUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 优惠券详情
 * 
 */
public class MyDiscountDetails extends MoheActivity {

	// 控件
	@BindView(id = R.id.title_tview)
	TextView title_tview;
	@BindView(id = R.id.mydiscount_lview, click = false)
	ListView mydiscount_lview;
	@BindView(id = R.id.back_btn, click = true)
	Button back_btn;
	@BindView(id = R.id.complete_btn, click = true)
	Button complete_btn;
	// 优惠券列表
	private List<DiscountEntity> disList;
	// 适配器
	private MyDiscountAdapter adapter;
	/**
	 * Intent extra type; only the value "payment" turns on the complete button and tap-to-select
	 * in getWidget.
	 */
	private String type;
	private DiscountBo discountBo;

	@Override
	public void setRootView() {
		setContentView(R.layout.mydiscount_details);
	}

	@Override
	public void initWidget() {
		discountBo = new DiscountBo();
		disList = new ArrayList<DiscountEntity>();
		// The list request goes out before type is read, and getWidget, which uses type, runs only
		// from update once the reply arrives.
		discountBo.GetDiscountList(SMApplication.getUser_2().getId());
		type = getIntent().getStringExtra("type");
		widget();
	}

	/**
	 * 设置标题和返回按钮
	 */
	private void widget() {
		title_tview.setText("优惠券详情");
		back_btn.setVisibility(View.VISIBLE);
		back_btn.setText("返回");

	}

	/**
	 * 显示控件方法
	 */
	private void getWidget() {
		// Runs on every successful list reply, so each time a new adapter is bound over the same
		// disList and, in payment mode, the click listener is set again.
		adapter = new MyDiscountAdapter(this, disList);
		mydiscount_lview.setAdapter(adapter);
		if ("payment".equals(type)) {
			complete_btn.setVisibility(View.VISIBLE);
			complete_btn.setText("完成");
			// Every coupon starts at 2, the unpicked state, and 1 marks a pick that widgetClick
			// later sums.
			for (DiscountEntity entity : disList) {
				entity.setSelected(2);
			}

			mydiscount_lview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@SuppressWarnings("deprecation")
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// getTime returns 0 for an unparsable date, which is earlier than now, so such
					// a coupon always counts as expired.
					long s = getTime(disList.get(position).getEnd_date());
					Date date = new Date();
					long e = date.getTime();
					// The end date parses to the midnight that starts that day, so a coupon whose
					// end date is today is already refused, because that midnight lies before the
					// current time.
					if (s < e) {
						Toast.makeText(MyDiscountDetails.this, "已过期", 1).show();
						return;
					} else {
						// Only states 1 and 2 toggle; any other value is left as it is.
						if (disList.get(position).isSelected() == 2) {
							disList.get(position).setSelected(1);
						} else if (disList.get(position).isSelected() == 1) {
							disList.get(position).setSelected(2);
						}
						adapter.notifyDataSetChanged();
					}

				}
			});
		}

	}

	/**
	 * 优惠券测试数据
	 * 
	 * @return
	 */
	private List<DiscountEntity> getList() {
		List<DiscountEntity> list = new ArrayList<DiscountEntity>();
		DiscountEntity dis = new DiscountEntity(0, "5元", "2015年7月5日前", "朵朵5元优惠卷", "未使用", null, null);
		DiscountEntity dis6 = new DiscountEntity(0, "10元", "2015年7月5日前", "朵朵10元优惠卷", "未使用", null, null);
		DiscountEntity dis1 = new DiscountEntity(0, "15元", "2015年7月5日前", "朵朵15元优惠卷", "未使用", null, null);
		DiscountEntity dis2 = new DiscountEntity(0, "20元", "2015年7月5日前", "朵朵20元优惠卷", "未使用", null, null);
		DiscountEntity dis3 = new DiscountEntity(0, "25元", "2015年7月5日前", "朵朵25元优惠卷", "未使用", null, null);
		DiscountEntity dis4 = new DiscountEntity(0, "30元", "2015年7月5日前", "朵朵30元优惠卷", "未使用", null, null);
		DiscountEntity dis5 = new DiscountEntity(0, "35元", "2015年7月5日前", "朵朵35元优惠卷", "未使用", null, null);
		list.add(dis);
		list.add(dis6);
		list.add(dis1);
		list.add(dis2);
		list.add(dis3);
		list.add(dis4);
		list.add(dis5);

		return list;
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.back_btn: // 返回
			MyDiscountDetails.this.finish();
			break;
		case R.id.complete_btn: // 完成
			if (disList.size() > 0) {
				Double total = 0.0;
				StringBuilder couponId = new StringBuilder();
				for (DiscountEntity dis : disList) {
					if (dis.isSelected() == 1) {
						// money_str must be plain numeric text, or parseDouble throws
						// NumberFormatException; the picked ids gather as "id1,id2," with a
						// trailing comma.
						total += Double.parseDouble(dis.getMoney_str());
						couponId.append(dis.getCoupId()).append(",");
					}
				}
				// When the payment extra is absent, the default of -1 lets any total pass, even 0
				// with nothing picked. For example, picks of 5 and 10 against a payment of 12 give
				// 15, which passes, while a payment of 20 shows the shortfall toast.
				if (total >= getIntent().getDoubleExtra("payment", -1)) {
					DiscountBo discountBo = new DiscountBo();
					String orderId = getIntent().getStringExtra("order_id");
					if (orderId != null && orderId.length() > 0) {

					}
					// With no picks nothing is sent; otherwise the trailing comma is cut, so
					// "7,9," goes out as "7,9".
					if (couponId.length() > 0) {
						discountBo.UseDiscount(SMApplication.getUser_2().getId(), orderId,
								couponId.toString().substring(0, couponId.length() - 1));
					}
				} else {
					Toast.makeText(getApplicationContext(), "支付总额不足，请重新选择", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(getApplicationContext(), "您还没有优惠卷", Toast.LENGTH_SHORT).show();
			}
			break;

		default:
			break;
		}
	}

	public void loginListener(View v) {

	}

	@Override
	public void update(Object obj, int requestState) {
		switch (requestState) {
		// State 4 carries the coupon list, and a false isResult leaves disList and the screen
		// unchanged.
		case 4:
			GetDiscountList discountList = (GetDiscountList) obj;
			if (discountList.isResult()) {
				List<DiscountHttp> list = discountList.getData();
				// The list is cleared first, so a repeated reply replaces the entries instead of
				// appending to them.
				disList.clear();
				for (DiscountHttp dis : list) {
					disList.add(getList(dis));
				}
				getWidget();
			}
			break;
		// State 22 carries a BaseResult, and only a true result writes the order and leaves the
		// screen.
		case 22:
			BaseResult baseResultStr = (BaseResult) obj;
			if (baseResultStr.isResult()) {
				Intent intent = getIntent();
				String order_id = (String) intent.getStringExtra("order_id");
				String nickName = (String) intent.getStringExtra("nickNamestr");
				String post_card_time = (String) intent.getStringExtra("post_card_time");
				String post_card_content = (String) intent.getStringExtra("post_card_content");
				String post_card_address = (String) intent.getStringExtra("post_card_address");
				String post_card_time_left = (String) intent.getStringExtra("post_card_time_left");
				String post_card_time_top = (String) intent.getStringExtra("post_card_time_top");
				String post_card_content_left = (String) intent.getStringExtra("post_card_content_left");

				String post_card_content_top = (String) intent.getStringExtra("post_card_content_top");
				String post_card_address_left = (String) intent.getStringExtra("post_card_address_left");
				String post_card_address_top = (String) intent.getStringExtra("post_card_address_top");
				String post_card_color = (String) intent.getStringExtra("post_card_color");
				String model_id = (String) intent.getStringExtra("model_id");
				String talkcontent = (String) intent.getStringExtra("talkcontent");
				String filegetpath = (String) intent.getStringExtra("filegetpath");
				String linkman = (String) intent.getStringExtra("linkman");
				String mUrl = (String) intent.getStringExtra("mUrl");
				File file = null;
				// The local picture file is kept here so it can be deleted once the order is
				// written.
				if (filegetpath != null && !"".equals(filegetpath)) {
					file = new File(filegetpath);
				}if (mUrl != null && !"".equals(mUrl)) {
					// The picture's copy is downloaded, and removed like the file below, off the UI thread.
					file = null;
					new Thread(new Runnable() {
						@Override
						public void run() {
							FileUtil fileUtil=new FileUtil();
							Bitmap bitmap=	fileUtil.getLocalOrNetBitmap(mUrl);
							File copy=fileUtil.getFile(bitmap);
							if (copy != null) {
								copy.delete();
							}
						}
					}).start();
				}
				try {
					MyOrderBo bo = new MyOrderBo();
					// The "2" and the three nulls are passed as given, and any extra missing from
					// the intent reaches setOrder as null.
					bo.setOrder(SMApplication.getUser_2().getId(), order_id, model_id, linkman, nickName, talkcontent,
							post_card_time, post_card_content, post_card_address, null, null, null, "2",
							post_card_time_left, post_card_time_top, post_card_content_left, post_card_content_top,
							post_card_address_left, post_card_address_top, post_card_color);//写入订单
					// The file is deleted only when setOrder returns normally. If it throws
					// FileNotFoundException, the trace is printed, the file stays, and the screen
					// still moves on below.
					if (file != null) {
						file.delete();//成功删除
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				
				Intent photoSelectSampleActivity = new Intent(MyDiscountDetails.this, PhotoSelectSampleActivity.class);
				startActivity(photoSelectSampleActivity);
				MyDiscountDetails.this.finish();
				Toast.makeText(getApplicationContext(), "支付成功", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 优惠券实体类
	 * 
	 * @param discountHttp
	 * @return
	 */
	private DiscountEntity getList(DiscountHttp discountHttp) {
		// Every server coupon starts with 0 as its first argument and the fixed unused-status
		// text, and the end date is passed twice.
		DiscountEntity dis = new DiscountEntity(0, discountHttp.getPrice(), discountHttp.getEnd_date(),
				discountHttp.getTitle(), "未使用", discountHttp.getId(), discountHttp.getEnd_date());

		return dis;
	}

	/**
	 * 将日期转化为毫秒数
	 * 
	 * @param endTime
	 * @return
	 */
	@SuppressWarnings("deprecation")
	private long getTime(String endTime) {
		// Expects year-month-day text with dashes, and the result is midnight of that day in the
		// default time zone.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date endDate = null;
		long end_date = 0;
		try {
			endDate = sdf.parse(endTime);
			end_date = endDate.getTime();
		} catch (ParseException e) {
			// On a parse failure the trace is printed and 0 is returned instead of an exception
			// being thrown.
			e.printStackTrace();
		}
		return end_date;
	}

}
