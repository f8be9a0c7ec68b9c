/*
 * Shows the postcards of one order as a grid with a front and back image for each addressee, lets
 * the user tick which cards to pay for, and opens the payment screen with the total and the chosen
 * addressee ids. With an "id" extra it loads that order at once. Without one, a background task
 * first renders each receiver's back image twice, once on the template background and once on a
 * white one, and sends them with the order data through MyOrderBo. Server replies come back
 * through update: a saved order leads to the order-list load, which fetches the template, whose
 * price fills priceTem and finally builds the list and the grid. The progress dialog stays up from
 * the rendering until the template reply arrives.
 */
package com.lordator.postcard.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lordator.base.MoheActivity;
import com.lordator.base.MyProgressDialog;
import com.lordator.base.utils.DensityUtils;
import com.lordator.postcard.R;
import com.lordator.postcard.SMApplication;
import com.lordator.postcard.backedit.util.CanvasBitmap;
import com.lordator.postcard.config.HandleConfig;
import com.lordator.postcard.main.bo.PhotoSelectBO;
import com.lordator.postcard.main.entity.GetTemplate;
import com.lordator.postcard.myorder.entity.AddresseeList;
import com.lordator.postcard.myorder.entity.GetOrder;
import com.lordator.postcard.myorder.entity.GetOrderList;
import com.lordator.postcard.myorder.entity.OrderList;
import com.lordator.postcard.mypostcard.bo.MyOrderBo;
import com.lordator.postcard.payment.activity.Payment;
import com.lordator.postcard.util.CropSquareTransformation;
import com.lordator.postcard.util.FileUtil;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileNotFoundException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PostcardSendActivity extends MoheActivity implements View.OnClickListener {

	private static final String TAG = "PostcardSendActivity";

	/**
	 * Back images rendered on the template background, one per receiver and in mReceiver order;
	 * filled by BitmapComposeTask and deleted once the order save succeeds.
	 */
	public File[] files;
	/**
	 * Same as files, but rendered by toConformBlankBitmap on the white background.
	 */
	public File[] blankFiles;
	private View mBackButton;
	private Button mPayButton;
	private GridView mGridView;
	private TextView mPriceView, mCountView;
	private FriendPostcardAdapter mAdapter;
	private Intent mIntent;
	private List<FriendInfo> mFriendList;
	/**
	 * Pixel width of each front and back image in a grid cell: half the screen width minus 20 dp.
	 * For example, a 1080 px screen where 20 dp is 60 px gives 540 - 60 = 480.
	 */
	private int mImageWidth;
	private String templateId, filegetpath, nickNamestr, doneBlessing,
			user_id, order_id, toZipcode1, toZipcode2, toZipcode3, toZipcode4,
			toZipcode5, toZipcode6;
	/**
	 * Server id of the order shown, taken from the "id" extra or from the saved order's reply; it
	 * keys the order-list request and is sent to Payment as "order_id".
	 */
	private String oid;
	private FileUtil fileUtil;
	/**
	 * Price of one card from the template reply. Case 18 sets it before initwidget builds the
	 * grid, so every total that unboxes it runs after it is known.
	 */
	private Double priceTem;
	/**
	 * Orders from the last order-list reply; the first entry supplies the template id and the
	 * front image path passed on to Payment.
	 */
	private List<OrderList> list;
	private String mUrl;
	/**
	 * Receivers passed in by the caller as the "mReceiver" extra; each one becomes one rendered
	 * back image in files and one in blankFiles.
	 */
	private ArrayList<BackEditActivity.ReceiverInfo> mReceiver;
	private MyProgressDialog progressDialog;
	private MyOrderBo bo;
	private String post_card_address;// 地址
	private String post_card_content;// 留言
	private String post_card_time;// 日期
	private String post_card_time_left;// 日期
	private String post_card_time_top;// 日期
	private String post_card_address_left;// 地址
	private String post_card_address_top;// 地址
	private String post_card_content_left;// 留言
	private String post_card_content_top;// 留言
	private String post_card_color;// 颜色

	@Override
	public void setRootView() {
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_postcard_send);

		mBackButton = findViewById(R.id.back_btn);
		mBackButton.setOnClickListener(this);
		mIntent = getIntent();
		fileUtil = new FileUtil();
		post_card_address = mIntent.getStringExtra("post_card_address");
		post_card_content = mIntent.getStringExtra("post_card_content");
		post_card_time = mIntent.getStringExtra("post_card_time");
		post_card_time_left = mIntent.getStringExtra("post_card_time_left");
		post_card_time_top = mIntent.getStringExtra("post_card_time_top");
		post_card_address_left = mIntent
				.getStringExtra("post_card_address_left");
		post_card_address_top = mIntent.getStringExtra("post_card_address_top");
		post_card_content_left = mIntent
				.getStringExtra("post_card_content_left");
		post_card_content_top = mIntent.getStringExtra("post_card_content_top");
		post_card_color = mIntent.getStringExtra("post_card_color");
		// The "f.getpath" extra names a local file that is uploaded with the order and deleted
		// after the save succeeds.
		filegetpath = mIntent.getStringExtra("f.getpath");
		templateId = mIntent.getStringExtra("templateId");
		nickNamestr = mIntent.getStringExtra("nickNamestr");
		doneBlessing = mIntent.getStringExtra("doneBlessing");
		user_id = mIntent.getStringExtra("user_id");
		// When present, the background task updates this order through setOrder; when absent, it
		// creates a new one through GenerationOrder.
		order_id = mIntent.getStringExtra("order_id");
		mUrl = mIntent.getStringExtra("mUrl");
		mImageWidth = DensityUtils.getScreenW(this) / 2
				- DensityUtils.dip2px(this, 20);
		mFriendList = new ArrayList<>();
		oid = getIntent().getStringExtra("id");
		// An existing order skips rendering and uploading; its grid appears once the order-list
		// and template replies arrive.
		if (oid != null) {
			bo = new MyOrderBo();
			bo.getOrderList(SMApplication.getUser_2().getId(), null, oid);
		} else if (getIntent().getSerializableExtra("mReceiver") == null) {
			// 没有收件人：没有可寄的明信片
			initwidget(null);
		} else {
			mReceiver = (ArrayList<BackEditActivity.ReceiverInfo>) getIntent()
					.getSerializableExtra("mReceiver");
			// Not cancelable, so the back key can't dismiss it while images render and upload;
			// update dismisses it.
			progressDialog = new MyProgressDialog(this, R.style.myDialog);
			progressDialog.setCancelable(false);
			// The task reads the text and position fields set above, so it must start after they
			// are assigned.
			BitmapComposeTask bitmapTask = new BitmapComposeTask(mReceiver);
			bitmapTask.execute();
		}
	}

	/**
	 * Binds the price, count, pay button and grid once mFriendList is filled. It is called only
	 * from initwidget, so these views stay null until the template reply has arrived.
	 */
	private void initComponents() {
		mPayButton = findViewById(R.id.pay_btn);
		mPayButton.setOnClickListener(this);
		mPriceView = findViewById(R.id.price_view);
		mCountView = findViewById(R.id.postcard_count_view);
		mGridView = findViewById(R.id.postcard_grid);
		mAdapter = new FriendPostcardAdapter();
		mGridView.setAdapter(mAdapter);
		// A transparent selector, so a tapped cell shows only its check icon and not the default
		// highlight.
		mGridView.setSelector(new ColorDrawable(0x00000000));
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				FriendInfo friend = mFriendList.get(pos);
				// Each tap flips the card's selection, redraws the grid and recomputes the totals.
				friend.selected = !friend.selected;
				mAdapter.notifyDataSetChanged();
				updatePayInfos();
			}
		});
		updatePayInfos();
	}

	/**
	 * Refreshes the price text, the count text and the pay button. The button is enabled only
	 * while at least one card is selected, which keeps the linkman list built in onClick from
	 * being empty.
	 */
	private synchronized void updatePayInfos() {
		mPriceView.setText(getPriceInfo());
		int count = getSelectedCount();
		mCountView.setText(getSelectedCountInfo(count));
		if (count > 0) {
			mPayButton.setEnabled(true);
		} else {
			mPayButton.setEnabled(false);
		}
	}

	/**
	 * Formats totals with the ￥ sign and two decimals; for example, 3 selected cards at 4.5 each
	 * give ￥13.50.
	 */
	private static NumberFormat mPriceFormat = new DecimalFormat("￥0.00");

	/**
	 * Adds priceTem once per selected card, so the total is the unit price times the selected
	 * count.
	 */
	private String getPriceInfo() {
		double total = 0;
		for (FriendInfo friend : mFriendList) {
			if (friend.selected) {
				total += priceTem;
			}
		}
		return mPriceFormat.format(total);
	}

	/**
	 * Same sum as getPriceInfo, but unformatted; it is sent to Payment as "payment".
	 */
	private double getPriceInfoDouble() {
		double total = 0;
		for (FriendInfo friend : mFriendList) {
			if (friend.selected) {
				total += priceTem;
			}
		}
		return total;
	}

	private int getSelectedCount() {
		int count = 0;
		for (FriendInfo friend : mFriendList) {
			if (friend.selected)
				count++;
		}
		return count;
	}

	/**
	 * Label for the count view; for example, 2 gives 共2张.
	 */
	private String getSelectedCountInfo(int count) {
		return "共" + count + "张";
	}

	private void initData() {
		user_id.split(",");
		mReceiver = (ArrayList<BackEditActivity.ReceiverInfo>) getIntent()
				.getSerializableExtra("mReceiver");
		if (mReceiver != null) {
			Bitmap mb = new CanvasBitmap().getMobanBitmap_White(this);
			Bitmap mbt = new CanvasBitmap().getMobanBitmap(this);
			for (BackEditActivity.ReceiverInfo receiver : mReceiver) {
				FriendInfo friend = new FriendInfo();
				friend.id = templateId;
				friend.linkmanId = receiver.id;
				friend.name = receiver.name;
				friend.uri = mIntent.getData();
				friend.url = mUrl;
				if (receiver.zipcode != null && receiver.zipcode.length() >= 6) {
					toZipcode1 = String.valueOf(receiver.zipcode.charAt(0));
					toZipcode2 = String.valueOf(receiver.zipcode.charAt(1));
					toZipcode3 = String.valueOf(receiver.zipcode.charAt(2));
					toZipcode4 = String.valueOf(receiver.zipcode.charAt(3));
					toZipcode5 = String.valueOf(receiver.zipcode.charAt(4));
					toZipcode6 = String.valueOf(receiver.zipcode.charAt(5));
				}
				Bitmap bitmap = new CanvasBitmap().toConformBitmap(
						this,
						receiver.address,
						receiver.name,
						SMApplication.getUser_2().getRealname(),
						SMApplication.getUser_2().getProvince()
								+ SMApplication.getUser_2().getCity()
								+ SMApplication.getUser_2().getArea()
								+ SMApplication.getUser_2().getAddress(),
						SMApplication.getUser_2().getZipcode(), doneBlessing,
						toZipcode1, toZipcode2, toZipcode3, toZipcode4,
						toZipcode5, toZipcode6, receiver.company, mbt, receiver.nickName);
				Date date = new Date();
				File pcFile = new FileUtil().getFile(bitmap);
				String fileName = String.valueOf(date.getTime());
				friend.bm = pcFile;
				Bitmap bmt = new CanvasBitmap().toConformBlankBitmap(this,
						receiver.address, receiver.name, SMApplication.getUser_2()
								.getRealname(), SMApplication.getUser_2()
								.getProvince()
								+ SMApplication.getUser_2().getCity()
								+ SMApplication.getUser_2().getArea()
								+ SMApplication.getUser_2().getAddress(),
						SMApplication.getUser_2().getZipcode(), doneBlessing,
						toZipcode1, toZipcode2, toZipcode3, toZipcode4,
						toZipcode5, toZipcode6, receiver.company, mb, receiver.nickName);
				File file = new FileUtil().getFile(bmt);
				friend.file = file;

				mFriendList.add(friend);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.pay_btn:
			Intent intent = new Intent(this, Payment.class);
			// The total is taken at the moment of the tap, so it matches the cards ticked now.
			intent.putExtra("payment", getPriceInfoDouble());
			intent.putExtra("order_id", oid);
			intent.putExtra("nickNamestr", nickNamestr);
			intent.putExtra("post_card_time", post_card_time);
			intent.putExtra("post_card_content", post_card_content);
			intent.putExtra("post_card_address", post_card_address);

			intent.putExtra("post_card_time_left", post_card_time_left);
			intent.putExtra("post_card_time_top", post_card_time_top);
			intent.putExtra("post_card_content_left", post_card_content_left);
			intent.putExtra("post_card_content_top", post_card_content_top);
			intent.putExtra("post_card_address_left", post_card_address_left);
			intent.putExtra("post_card_address_top", post_card_address_top);
			intent.putExtra("post_card_color", post_card_color);

			intent.putExtra("model_id", templateId);
			intent.putExtra("talkcontent", doneBlessing);
			intent.putExtra("filegetpath", filegetpath);
			// Rebuilds the front image URL from the first order's final front picture path under
			// the server base address, replacing the "mUrl" extra.
			if (list != null && list.size() > 0) {
				mUrl = "http://postcard.example/"
						+ list.get(0).getFinal_front_pic_path();
			}
			intent.putExtra("mUrl", mUrl);
			// Joins the selected addressee ids with commas and cuts the trailing comma; for
			// example, ids 12 and 15 give "12,15". The pay button is enabled only with a
			// selection, so the builder holds at least one id here.
			StringBuilder sb = new StringBuilder();
			for (FriendInfo friend : mFriendList) {
				if (friend.selected) {
					sb.append(friend.linkmanId).append(",");
				}
			}
			intent.putExtra("linkman", sb.toString().substring(0,
					sb.length() - 1));

			startActivity(intent);
			Log.d(TAG, "statActivity:payment and paymnet = "
					+ getPriceInfoDouble());
		}
	}

	/**
	 * Handles one server reply per call, chosen by its code; other codes are ignored. A reply
	 * whose isResult is false stops the chain at that step.
	 */
	@Override
	public void update(Object content, int requestCode) {
		switch (requestCode) {
		case HandleConfig.getOrderList_success:
			// order list loaded: fetch the template of the first order
			GetOrderList getOrderList = (GetOrderList) content;
			if (getOrderList.isResult()) {
				list = getOrderList.getData();
				if (list != null) {
					PhotoSelectBO templateBo = new PhotoSelectBO();
					// Only the first order's model id picks the template, so that template's price
					// applies to every card in the grid.
					String modelId = list.get(0).getModel_id();
					templateBo.getTemplateMessage(modelId);
				}
			}
			break;
		case HandleConfig.getTemplate_success:
			// template loaded: take its price and build the list
			GetTemplate getTemplate = (GetTemplate) content;
			if (getTemplate.isResult()) {
				String price = getTemplate.getData().getPrice();
				// A price string such as "4.50" becomes 4.5; a non-numeric string makes
				// Double.valueOf throw NumberFormatException.
				priceTem = Double.valueOf(price);
				initwidget(list);
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
			}
			break;
		case HandleConfig.order_success:
			// order saved: remove the temporary images and reload the order
			GetOrder order = (GetOrder) content;
			if (order.isResult()) {
				// The rendered back images have been sent with the order, so their local files are
				// removed.
				if (files != null) {
					for (File file : files) {
						file.delete();
					}
				}
				if (blankFiles != null) {
					for (File file : blankFiles) {
						file.delete();
					}
				}
				if (filegetpath != null && !"".equals(filegetpath)) {
					File file = new File(filegetpath);
					file.delete();
				}

				// getData holds the new order's id. Reloading the order list by that id takes the
				// screen down the same path as an existing order opened by "id".
				oid = String.valueOf(order.getData());
				bo = new MyOrderBo();
				bo.getOrderList(SMApplication.getUser_2().getId(), null, oid);
			}
			break;
		// Closes the dialog and leaves the screen.
		case HandleConfig.order_failure:
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			mBackButton = findViewById(R.id.back_btn);
			mBackButton.setOnClickListener(this);
			finish();
			break;
		}
	}

	/**
	 * Builds one FriendInfo per addressee of each order, then the views. Final_back_pic_name holds
	 * comma-separated file names, and its i-th entry is the back image of the i-th linkman; for
	 * example, "a.jpg,b.jpg" gives backPicNames[1] = "b.jpg" for the second addressee.
	 */
	public void initwidget(List<OrderList> list) {

		if (list != null) {
			for (OrderList order : list) {
				String[] backPicNames = order.getFinal_back_pic_name().split(",");
				for (int i = 0; i < order.getLinkman().size(); i++) {
					AddresseeList addressee = order.getLinkman().get(i);
					FriendInfo friend = new FriendInfo();
					friend.id = order.getModel_id();
					friend.linkmanId = addressee.getId();
					friend.url = "http://postcard.example/"
							+ order.getFinal_front_pic_path();
					friend.name = addressee.getRealname();
					// The back image URL is the server base address, then the order's back picture
					// path, then that addressee's file name.
					friend.backUrl = "http://postcard.example/"
							+ order.getFinal_back_pic_path() + backPicNames[i];
					// After the loop this holds the last order's model id, which is sent to
					// Payment as "model_id".
					templateId = order.getModel_id();
					mFriendList.add(friend);
				}
			}

		}

		// Runs even when list is null, giving an empty grid with a total of ￥0.00 and the pay
		// button disabled.
		initComponents();

	}

	/**
	 * One grid cell. LinkmanId is the addressee id sent to Payment; url and backUrl are remote
	 * front and back images, and uri and bm are the local fallbacks used when those are empty.
	 * Selected holds the check state.
	 */
	static class FriendInfo {
		String id, name, price, backUrl;
		String url;
		boolean selected;
		Uri uri;
		File file;
		File bm;
		String linkmanId;
	}

	/**
	 * Feeds mFriendList to the grid, reusing cell views through the ViewHolder kept in each view's
	 * tag.
	 */
	private class FriendPostcardAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mFriendList.size();
		}

		@Override
		public Object getItem(int pos) {
			return mFriendList.get(pos);
		}

		@Override
		public long getItemId(int pos) {
			return pos;
		}

		@Override
		public View getView(int pos, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(getApplicationContext())
						.inflate(R.layout.item_friend_postcard, null);
				ViewHolder holder = new ViewHolder();
				holder.header = convertView.findViewById(R.id.header);
				holder.postcardFrontView = convertView
						.findViewById(R.id.postcard_font_image);
				holder.postcardBackView = convertView
						.findViewById(R.id.postcard_back_image);
				// Both images get the same fixed width and a wrapped height before the holder is
				// tagged, so reused cells keep that size.
				LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) holder.postcardFrontView
						.getLayoutParams();
				p.width = mImageWidth;
				p.height = LinearLayout.LayoutParams.WRAP_CONTENT;
				p = (LinearLayout.LayoutParams) holder.postcardBackView
						.getLayoutParams();
				p.width = mImageWidth;
				p.height = LinearLayout.LayoutParams.WRAP_CONTENT;
				holder.postcardBackView = convertView
						.findViewById(R.id.postcard_back_image);
				holder.checkedIcon = convertView
						.findViewById(R.id.checked_icon);
				holder.nameView = convertView
						.findViewById(R.id.name_view);
				convertView.setTag(holder);
			}
			FriendInfo friend = mFriendList.get(pos);
			ViewHolder holder = (ViewHolder) convertView.getTag();
			// The header shows only in the first two cells.
			if (pos <= 1) {
				holder.header.setVisibility(View.VISIBLE);
			} else {
				holder.header.setVisibility(View.GONE);
			}
			holder.nameView.setText(friend.name);
			if (friend.selected) {
				holder.checkedIcon.setImageResource(R.drawable.xuanze_06);
			} else {
				holder.checkedIcon.setImageResource(R.drawable.xuanze_03);
			}
			// The front image comes from the remote url when set; otherwise it comes from the data
			// URI of the starting intent.
			if (friend.url != null && !"".equals(friend.url)) {
				Picasso.with(getApplicationContext()).load(friend.url).fit()
						.centerCrop().transform(new CropSquareTransformation())
						.placeholder(R.drawable.ming1_2x_03)
						.error(R.drawable.ming1_2x_03)
						.into(holder.postcardFrontView);
			} else if (mIntent.getData() != null) {
				Picasso.with(getApplicationContext())
						.load(mIntent.getData())
						.transform(new CropSquareTransformation())
						.fit()
						.centerCrop()
						.placeholder(R.drawable.ming1_2x_03)
						.error(R.drawable.ming1_2x_03)
						.into(holder.postcardFrontView);
			}
			// The back image comes from the remote backUrl when set; otherwise it comes from the
			// locally rendered file in bm.
			if (friend.backUrl != null && !"".equals(friend.backUrl)) {
				Picasso.with(getApplicationContext()).load(friend.backUrl)
						.fit().centerCrop()
						.placeholder(R.drawable.ming1_2x_03)
						.error(R.drawable.ming1_2x_03)
						.into(holder.postcardBackView);
			} else {
				Picasso.with(getApplicationContext()).load(friend.bm).fit()
						.centerCrop().placeholder(R.drawable.ming1_2x_03)
						.error(R.drawable.ming1_2x_03)
						.into(holder.postcardBackView);
			}

			return convertView;
		}
	}

	static class ViewHolder {
		View header;
		ImageView postcardFrontView, postcardBackView, checkedIcon;
		TextView nameView;
	}

	/**
	 * Renders the back images off the main thread, then, back on the main thread in onPostExecute,
	 * sends the order with them.
	 */
	private class BitmapComposeTask extends AsyncTask<Void, Void, Void> {

		private ArrayList<BackEditActivity.ReceiverInfo> mReceiver = null;

		public BitmapComposeTask(
				ArrayList<BackEditActivity.ReceiverInfo> mReceiver) {
			this.mReceiver = mReceiver;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// progressDialog is created in onCreate before this task is started.
			progressDialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Both arrays are activity fields, so onPostExecute can send them and update can
			// delete them after the save.
			files = getBackFile(mReceiver);
			blankFiles = getBlankBackFiles(mReceiver);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			MyOrderBo orderBo = new MyOrderBo();
			// A known order_id updates that order through setOrder; without one, GenerationOrder
			// creates a new order with the same data.
			if (order_id != null) {
				try {
					orderBo.setOrder(SMApplication.getUser_2().getId(), order_id,
							templateId, user_id, nickNamestr, doneBlessing,
							post_card_time, post_card_content,
							post_card_address, new File(filegetpath), files,
							blankFiles, "1", post_card_time_left,
							post_card_time_top, post_card_content_left,
							post_card_content_top, post_card_address_left,
							post_card_address_top, post_card_color);
				} catch (FileNotFoundException e) {
					// No reply will come, so the progress dialog is closed here.
					e.printStackTrace();
					progressDialog.dismiss();
					Toast.makeText(PostcardSendActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
				}
			} else {
				try {
					orderBo.GenerationOrder(SMApplication.getUser_2().getId(),
							templateId, user_id, nickNamestr, doneBlessing,
							post_card_time, post_card_content,
							post_card_address, new File(filegetpath), files,
							blankFiles, "1", post_card_time_left,
							post_card_time_top, post_card_content_left,
							post_card_content_top, post_card_address_left,
							post_card_address_top, post_card_color);
				} catch (FileNotFoundException e) {
					// No reply will come, so the progress dialog is closed here.
					e.printStackTrace();
					progressDialog.dismiss();
					Toast.makeText(PostcardSendActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
				}
			}

		}
	}

	/**
	 * Renders each receiver's back image on the template background from getMobanBitmap and writes
	 * it to a file through FileUtil. It returns the files in receiver order, or null when
	 * mReceiver is null.
	 */
	private File[] getBackFile(
			ArrayList<BackEditActivity.ReceiverInfo> mReceiver) {
		File[] files = null;
		if (mReceiver != null) {
			files = new File[mReceiver.size()];
			Bitmap mbt = new CanvasBitmap().getMobanBitmap(this);
			// Reset for each receiver, so one whose zipcode is null or shorter than six characters
			// is drawn without digits.
			String toZipcode1 = null;
			String toZipcode2 = null;
			String toZipcode3 = null;
			String toZipcode4 = null;
			String toZipcode5 = null;
			String toZipcode6 = null;
			for (int i = 0; i < mReceiver.size(); i++) {
				BackEditActivity.ReceiverInfo receiver = mReceiver.get(i);
				toZipcode1 = toZipcode2 = toZipcode3 = toZipcode4 = toZipcode5 = toZipcode6 = null;

				// Splits the first six characters into single digits; for example, "100080" gives
				// "1", "0", "0", "0", "8", "0".
				if (receiver.zipcode != null && receiver.zipcode.length() >= 6) {
					toZipcode1 = String.valueOf(receiver.zipcode.charAt(0));
					toZipcode2 = String.valueOf(receiver.zipcode.charAt(1));
					toZipcode3 = String.valueOf(receiver.zipcode.charAt(2));
					toZipcode4 = String.valueOf(receiver.zipcode.charAt(3));
					toZipcode5 = String.valueOf(receiver.zipcode.charAt(4));
					toZipcode6 = String.valueOf(receiver.zipcode.charAt(5));
				}

				Bitmap b = new CanvasBitmap().toConformBitmap(
						this,
						receiver.address,
						receiver.name,
						SMApplication.getUser_2().getRealname(),
						SMApplication.getUser_2().getProvince()
								+ SMApplication.getUser_2().getCity()
								+ SMApplication.getUser_2().getArea()
								+ SMApplication.getUser_2().getAddress(),
						SMApplication.getUser_2().getZipcode(), doneBlessing,
						toZipcode1, toZipcode2, toZipcode3, toZipcode4,
						toZipcode5, toZipcode6, receiver.company, mbt, receiver.nickName);

				File file = new FileUtil().getFile(b);
				// Recycled once its file is written, to free the memory before the next render;
				// the bitmap can't be drawn after this.
				b.recycle();
				files[i] = file;
			}
		}
		return files;
	}

	/**
	 * Same as getBackFile, but it draws with toConformBlankBitmap on the white background from
	 * getMobanBitmap_White. The result is stored in blankFiles.
	 */
	public File[] getBlankBackFiles(
			ArrayList<BackEditActivity.ReceiverInfo> mReceiver) {
		File[] blankFiles = null;
		if (mReceiver != null) {
			blankFiles = new File[mReceiver.size()];
			Bitmap mb = new CanvasBitmap().getMobanBitmap_White(this);
			String toZipcode1 = null;
			String toZipcode2 = null;
			String toZipcode3 = null;
			String toZipcode4 = null;
			String toZipcode5 = null;
			String toZipcode6 = null;
			for (int i = 0; i < mReceiver.size(); i++) {
				BackEditActivity.ReceiverInfo receiver = mReceiver.get(i);
				toZipcode1 = toZipcode2 = toZipcode3 = toZipcode4 = toZipcode5 = toZipcode6 = null;
				if (receiver.zipcode != null && receiver.zipcode.length() >= 6) {
					toZipcode1 = String.valueOf(receiver.zipcode.charAt(0));
					toZipcode2 = String.valueOf(receiver.zipcode.charAt(1));
					toZipcode3 = String.valueOf(receiver.zipcode.charAt(2));
					toZipcode4 = String.valueOf(receiver.zipcode.charAt(3));
					toZipcode5 = String.valueOf(receiver.zipcode.charAt(4));
					toZipcode6 = String.valueOf(receiver.zipcode.charAt(5));
				}
				Bitmap bt = new CanvasBitmap().toConformBlankBitmap(this,
						receiver.address, receiver.name, SMApplication.getUser_2()
								.getRealname(), SMApplication.getUser_2()
								.getProvince()
								+ SMApplication.getUser_2().getCity()
								+ SMApplication.getUser_2().getArea()
								+ SMApplication.getUser_2().getAddress(),
						SMApplication.getUser_2().getZipcode(), doneBlessing,
						toZipcode1, toZipcode2, toZipcode3, toZipcode4,
						toZipcode5, toZipcode6, receiver.company, mb, receiver.nickName);

				File file = new FileUtil().getFile(bt);
				bt.recycle();
				blankFiles[i] = file;
			}
		}
		return blankFiles;
	}
}
