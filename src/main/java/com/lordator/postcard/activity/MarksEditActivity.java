/*
 * Lets the user place a date, a place name and a line of text over a postcard front image, recolor
 * those overlays, and then either pass the result to the next editing screen or upload it as a
 * draft order. onCreate either sets up at once or first fetches an existing order through
 * MyOrderBo. That answer comes back through update, which then runs initParems to bind views and
 * load the image. onClick toggles the overlays, and their visibility decides whether the color
 * picker is offered. Saving runs BitmapComposeTask, which paints the visible overlays into bpSrc
 * before performSave or saveDraft reads their positions and the committed color.
 */
package com.lordator.postcard.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.lordator.base.MoheActivity;
import com.lordator.base.MyProgressDialog;
import com.lordator.base.utils.FileUtils;
import com.lordator.postcard.R;
import com.lordator.postcard.SMApplication;
import com.lordator.postcard.config.HandleConfig;
import com.lordator.postcard.login.activity.LoginActivity;
import com.lordator.postcard.main.activity.DialogDraft;
import com.lordator.postcard.myorder.entity.AddresseeList;
import com.lordator.postcard.myorder.entity.GetOrderList;
import com.lordator.postcard.myorder.entity.OrderList;
import com.lordator.postcard.mypostcard.bo.MyOrderBo;
import com.lordator.postcard.util.BaseResult;
import com.lordator.postcard.util.FileUtil;
import com.lordator.postcard.util.Utils;
import com.lordator.postcard.widget.ScalingLayout;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Screen state lives in fields shared by all handlers. bpSrc is the single working bitmap:
 * getFileParams loads it, BitmapComposeTask draws on it and onDestroy recycles it.
 */
public class MarksEditActivity extends MoheActivity implements View.OnClickListener {
	private static final String TAG = "MarksEditActivity";
	private FrameLayout maskEditViewContainer;

	private LinearLayout llytDateContainer;
	private View llytTextContainer;
	private LinearLayout llytLocationContainer;
	private LinearLayout llytCorlorContainer;
	private LinearLayout llytChangeColorContainer;
	private LinearLayout btnBottomContainer;

	private TextView txtYear;
	private TextView txtMonth;
	private TextView txtDay;
	private TextView txtTime;
	private TextView txtLocation;
	private TextView txt;

	private Button btnAddDate;
	private Button btnAddLocation;
	private Button btnAddText;
	private Button btnColorSelect;
	private Button btnClose;

	private Button btnColor1;
	private Button btnColor2;
	private Button btnColor3;
	private Button btnColor4;
	private Button btnColor5;
	private Button btnColor6;
	private Button btnColor7;
	private Button btnColor8;
	private Button btnColor9;
	private Button btnColor10;
	private Button btnColorConfirm;
	private Button btnCorlorCancel;

	private TextView txtSave;
	private LinearLayout llytCancel;
	private ScalingLayout scalingLayout;
	private Bitmap bpSrc;
	private int screenHeight, screenWidth, bitmapWidth, bitmapHeight,
			imageViewHeight, imageViewWidth;
	/**
	 * These codes are compared with the name DialogDraft passes back in performCancel: NOT leaves
	 * for photo selection, DRAFT saves a draft, and CANCEL triggers nothing further here.
	 */
	public static final String CANCEL = "2";
	public static final String NOT = "1";
	public static final String DRAFT = "3";
	/**
	 * Year, month and day as strings, filled by addDate and joined with "-" when saving.
	 */
	private String[] date = null;
	/**
	 * lastColor is the committed overlay color that gets saved, and tempColor is the one previewed
	 * while the picker is open. The red default matches the bitmapChangeColor(Color.RED) call in
	 * initParems.
	 */
	private String lastColor = "#ff0000";
	private String tempColor = lastColor;
	/**
	 * Only read by the error logs in getFileParams.
	 */
	private String imgUri = "";
	private MyProgressDialog progressDialog;
	/**
	 * Non-null when an existing order is being edited. It decides both the fetch in onCreate and
	 * whether saveDraft updates or creates an order.
	 */
	private String order_id;

	private OrderList orderList;
	private String senderaddress;
	private String sendername;
	private String senderzipcode;
	private String id;
	private String doneBlessing;
	private String nickname;

	private String post_card_time;
	private String post_card_address;
	private String post_card_content;
	private String post_card_time_left;
	private String post_card_time_top;
	private String post_card_address_left;
	private String post_card_address_top;
	private String post_card_content_left;
	private String post_card_content_top;
	private String post_card_color;
	private String frontUrl;
	/**
	 * Draft image file written by saveDraft and deleted once update sees a successful BaseResult.
	 */
	private File draftFile;
	private String linkman;

	private MyOrderBo bo;
	/**
	 * Receivers rebuilt from the fetched order's linkmen, each marked selected. performSave passes
	 * them on and saveDraft turns them into an id list.
	 */
	ArrayList<RecipientListActivity.Contacts> mReceiver = new ArrayList<RecipientListActivity.Contacts>();

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_marks_edit);
		id = getIntent().getStringExtra("id");
		progressDialog = new MyProgressDialog(MarksEditActivity.this,
				R.style.myDialog);
		progressDialog.setCancelable(false);

		// Sender fields default to the logged-in user; initParems overwrites them from the order
		// when one was fetched.
		senderaddress = SMApplication.getUser_2().getProvince()
				+ SMApplication.getUser_2().getCity()
				+ SMApplication.getUser_2().getArea()
				+ SMApplication.getUser_2().getAddress();
		sendername = SMApplication.getUser_2().getRealname();
		senderzipcode = SMApplication.getUser_2().getZipcode();
		order_id = getIntent().getStringExtra("order_id");
		// With an order id, setup waits: the answer arrives in update with state 9, which stores
		// the order and calls initParems. Without one, setup runs immediately.
		if (order_id != null) {
			bo = new MyOrderBo();
			bo.getOrderList(SMApplication.getUser_2().getId(), null, order_id);
		} else {
			initParems();
		}
	}

	/**
	 * Can run with orderList still null, and then only binds views and loads the fallback image.
	 * Every findViewById happens here, so no view field is usable before this has run.
	 */
	private void initParems() {
		if (orderList != null) {
			frontUrl = "http://postcard.example/"
					+ orderList.getFinal_front_pic_path();
			List<AddresseeList> linkmanList = orderList.getLinkman();
			if (linkmanList != null) {
				for (AddresseeList add : linkmanList) {
					RecipientListActivity.Contacts con = new RecipientListActivity.Contacts();
					con.id = add.getId();
					con.address = add.getProvince() + add.getCity()
							+ add.getArea() + add.getAddress();
					con.name = add.getRealname();
					con.zipcode = add.getZipcode();
					con.isSelected = true;
					con.company = add.getDanwei();
					mReceiver.add(con);
				}
			}
			senderaddress = orderList.getSenderaddress();
			senderzipcode = orderList.getSenderzipcode();
			sendername = orderList.getSendername();
			doneBlessing = orderList.getTalkcontent();
			nickname = orderList.getNickname();
			// The order's model id replaces the "id" extra, so later saves refer to the same
			// model.
			id = orderList.getModel_id();
		}

		llytCancel = findViewById(R.id.cancel_btn);
		scalingLayout = findViewById(R.id.scaling_layout);
		maskEditViewContainer = findViewById(R.id.mask_edit_view_container);
		llytDateContainer = findViewById(R.id.date_container);
		txtSave = findViewById(R.id.save_btn);
		txtYear = findViewById(R.id.year);
		txtMonth = findViewById(R.id.month);
		txtDay = findViewById(R.id.day);

		llytTextContainer = findViewById(R.id.txt_container);
		txt = findViewById(R.id.txt);
		txtTime = findViewById(R.id.txt_time);
		btnClose = findViewById(R.id.delete_text);
		llytLocationContainer = findViewById(R.id.location_container);
		txtLocation = findViewById(R.id.txt_location);

		img = findViewById(R.id.img);

		btnBottomContainer = findViewById(R.id.bottomBtnContainer);
		btnAddDate = findViewById(R.id.add_date);
		btnAddLocation = findViewById(R.id.add_location);
		btnAddText = findViewById(R.id.add_text);
		llytChangeColorContainer = findViewById(R.id.change_color_container);
		btnColorSelect = findViewById(R.id.change_color);
		view_location = findViewById(R.id.view_location);
		view_time = findViewById(R.id.view_time);

		// corlor
		llytCorlorContainer = findViewById(R.id.corlorContainer);
		btnColor1 = findViewById(R.id.btnCorlor1);
		btnColor2 = findViewById(R.id.btnCorlor2);
		btnColor3 = findViewById(R.id.btnCorlor3);
		btnColor4 = findViewById(R.id.btnCorlor4);
		btnColor5 = findViewById(R.id.btnCorlor5);
		btnColor6 = findViewById(R.id.btnCorlor6);
		btnColor7 = findViewById(R.id.btnCorlor7);
		btnColor8 = findViewById(R.id.btnCorlor8);
		btnColor9 = findViewById(R.id.btnCorlor9);
		btnColor10 = findViewById(R.id.btnCorlor10);
		btnCorlorCancel = findViewById(R.id.corlorClose);
		btnColorConfirm = findViewById(R.id.corlorConfirm);

		// Tint the icons red to match the default lastColor before any color is picked.
		bitmapChangeColor(Color.RED);
		initLocation();
		setUpParams();
	}

	private LocationClient mLocationClient;
	public MyLocationListener mMyLocationListener;

	/**
	 * Configures a location request with address and location description; nothing is requested
	 * until getLocation calls start.
	 */
	private void initLocation() {
		mLocationClient = new LocationClient(getApplicationContext());
		mMyLocationListener = new MyLocationListener();
		mLocationClient.registerLocationListener(mMyLocationListener);
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
		option.setCoorType("bd09ll");// 返回的定位结果是百度经纬度
		// A scan span of 0 asks for a single fix rather than periodic updates, and
		// MyLocationListener also stops the client after its first result.
		option.setScanSpan(0);
		option.setIsNeedAddress(true);// 返回的定位结果包含地址信息
		option.setOpenGps(true);// 设置是否打开gps
		option.setLocationNotify(true);
		option.setIgnoreKillProcess(true);
		option.setEnableSimulateGps(false);
		option.setIsNeedLocationDescribe(true);// 设置是否需要地址描述
		option.setIsNeedLocationPoiList(true);// 设置是否需要设置POI结果
		mLocationClient.setLocOption(option);
	}

	private void setUpParams() {
		btnAddDate.setOnClickListener(this);
		btnAddLocation.setOnClickListener(this);
		btnAddText.setOnClickListener(this);
		llytCancel.setOnClickListener(this);
		txtSave.setOnClickListener(this);
		btnClose.setOnClickListener(this);
		btnColorSelect.setOnClickListener(this);
		btnColor1.setOnClickListener(this);
		btnColor2.setOnClickListener(this);
		btnColor3.setOnClickListener(this);
		btnColor4.setOnClickListener(this);
		btnColor5.setOnClickListener(this);
		btnColor6.setOnClickListener(this);
		btnColor7.setOnClickListener(this);
		btnColor8.setOnClickListener(this);
		btnColor9.setOnClickListener(this);
		btnColor10.setOnClickListener(this);
		btnCorlorCancel.setOnClickListener(this);
		btnColorConfirm.setOnClickListener(this);
		mLocationClient.registerLocationListener(mMyLocationListener); // 注册监听函数

		Intent intent = getIntent();
		if (intent != null) {
			imgUri = Environment.getExternalStorageDirectory() + File.separator
					+ 456 + ".jpg";
		}
		addUnderLine(txtYear, txtMonth, txtDay);
		// Order matters: getFileParams must fill bitmapWidth and bitmapHeight before
		// resetMaskEditViewContainer divides by them; without a bitmap there is nothing to fit.
		getScreenWH();
		getFileParams();
		// The image area is the full screen height less the status bar and 128dp, across the full
		// screen width.
		imageViewHeight = screenHeight - Utils.getStatusBarHeight(this)
				- Utils.dip2px(this, 128.0F);
		imageViewWidth = screenWidth;

		if (bpSrc != null) {
			img.setImageBitmap(bpSrc);
			resetMaskEditViewContainer();
		} else {
			img.setImageResource(R.drawable.splashbg);
		}
	}

	@Override
	public void onClick(View v) {
		// Save composes the overlays and then calls performSave (task code 2). The ten color
		// buttons only preview a color; nothing is committed until corlorConfirm.
		switch (v.getId()) {
		case R.id.save_btn:
			BitmapComposeTask bitmapTaskSave = new BitmapComposeTask(2);
			bitmapTaskSave.execute();
			break;
		case R.id.cancel_btn:
			performCancel();
			break;
		case R.id.delete_text:
			performDeleteText();
			break;
		case R.id.add_date:
			performAddDate();
			break;
		case R.id.add_location:
			performAddLocation();
			break;
		case R.id.add_text:
			performAddText();
			break;
		case R.id.change_color:
			performChangeCorlor();
			break;
		case R.id.btnCorlor1:
			performSelectColor1();
			break;
		case R.id.btnCorlor6:
			performSelectColor6();
			break;
		case R.id.btnCorlor2:
			performSelectColor2();
			break;
		case R.id.btnCorlor7:
			performSelectColor7();
			break;
		case R.id.btnCorlor3:
			performSelectColor3();
			break;
		case R.id.btnCorlor8:
			performSelectColor8();
			break;
		case R.id.btnCorlor4:
			performSelectColor4();
			break;
		case R.id.btnCorlor9:
			performSelectColor9();
			break;
		case R.id.btnCorlor5:
			performSelectColor5();
			break;
		case R.id.btnCorlor10:
			performSelectColor10();
			break;
		case R.id.corlorConfirm:
			performChangeColorConfirm();
			break;
		case R.id.corlorClose:
			performChangeColorCancel();
			break;
		}
	}

	/**
	 * Toggles the date overlay, then re-checks whether the color picker button should be shown.
	 */
	private void performAddDate() {
		if (!isDateVisible()) {
			addDate();
		} else {
			deleteDate();
		}
		setUpButtonChangeColorState();
	}

	private void performAddLocation() {
		if (!isLocationVisible()) {
			// isGetLocation blocks a second request while one is pending. MyLocationListener and
			// a failed address lookup clear it, and so does deleting the overlay.
			if (!isGetLocation) {
				isGetLocation = true;
				addLocation();
			}
		} else {
			deleteLocation();
			isGetLocation = false;
		}
		setUpButtonChangeColorState();
	}

	private void performAddText() {
		addText();
	}

	/**
	 * Shows DialogDraft at full width along the bottom and not cancelable, so only one of its
	 * answers closes it.
	 */
	private void performCancel() {// 退出编辑，请保持草稿页面
		DialogDraft dialog = new DialogDraft(MarksEditActivity.this,
				new DialogDraft.OnCustomDialogListener() {
					@Override
					public void back(String name) {
						// Outcomes by returned name: DRAFT composes and uploads a draft (task code
						// 1), NOT opens photo selection and finishes, and any other value does
						// nothing here.
						if (!DRAFT.equals(name)) {
							 if (!CANCEL.equals(name)&&NOT.equals(name)) {
								 startActivity(new Intent(MarksEditActivity.this, PhotoSelectSampleActivity.class));
								 finish();
							 }
						} else {
							BitmapComposeTask bitmapTaskCancel = new BitmapComposeTask(1);
							bitmapTaskCancel.execute();
						}
					}
				});
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		Window window = dialog.getWindow();
		window.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(lp);
		window.setGravity(Gravity.BOTTOM);// 此处可以设置dialog显示的位置
		dialog.setCancelable(false);
		dialog.show();

	}

	/**
	 * Maps null to "" so text values can be compared with "" and sent without further null checks.
	 */
	public String nullToEmpty(String temp) {
		if (temp == null) {
			temp = "";
		}
		return temp;

	}

	/**
	 * Runs after BitmapComposeTask has drawn the overlays into bpSrc, so the file handed on
	 * already contains them. The overlay positions are sent alongside it.
	 */
	private void performSave() {

		post_card_address = txtLocation.getText().toString();
		post_card_address = nullToEmpty(post_card_address);
		post_card_content = txt.getText().toString();
		post_card_content = nullToEmpty(post_card_content);
		// date needs at least three parts. Otherwise "--" marks that no date is placed, and the
		// date position stays empty.
		if (date != null && date.length > 2) {
			post_card_time = date[0] + "-" + date[1] + "-" + date[2];
		} else {
			post_card_time = "--";
		}
		post_card_time_left = "";
		post_card_time_top = "";
		if (!"--".equals(post_card_time)) {
			// Date and place positions are raw layout pixels within their parents, not scaled.
			post_card_time_left = String.valueOf(llytDateContainer.getLeft());
			post_card_time_top = String.valueOf(llytDateContainer.getTop());
		}
		post_card_address_left = "";
		post_card_address_top = "";
		if (!"".equals(post_card_address)) {
			post_card_address_left = String.valueOf(txtLocation.getLeft());
			post_card_address_top = String.valueOf(txtLocation.getTop());
		}
		post_card_content_left = "";
		post_card_content_top = "";
		if (!"".equals(post_card_content)) {
			// The text position is scaled from the container's size to a fixed 1748 by 1181 grid:
			// left 250 in a container 1000 wide gives 250 / 1000 * 1748 = 437.
			post_card_content_left = String
					.valueOf(((int) (Double.valueOf(llytTextContainer.getLeft())
							/ maskEditViewContainer.getWidth() * 1748.0)));
			post_card_content_top = String
					.valueOf(((int) (Double.valueOf(llytTextContainer.getTop())
							/ maskEditViewContainer.getHeight() * 1181.0)));
		}
		post_card_color = lastColor;
		FileUtil fileUtil = new FileUtil();
		// This local f is not the draftFile field, so draftFile keeps whatever saveDraft last
		// stored.
		File f = fileUtil.getFile(bpSrc);
		Intent intent = new Intent(this, FrontEditDoneActivity.class);
		intent.setData(Uri.fromFile(f));
		intent.putExtra("post_card_address", post_card_address);
		intent.putExtra("post_card_content", post_card_content);
		intent.putExtra("post_card_time", post_card_time);
		intent.putExtra("post_card_time_left", post_card_time_left);
		intent.putExtra("post_card_time_top", post_card_time_top);
		intent.putExtra("post_card_address_left", post_card_address_left);
		intent.putExtra("post_card_address_top", post_card_address_top);
		intent.putExtra("post_card_content_left", post_card_content_left);
		intent.putExtra("post_card_content_top", post_card_content_top);
		intent.putExtra("post_card_color", post_card_color);
		intent.putExtra("order_id", order_id);
		intent.putExtra("senderaddress", senderaddress);
		intent.putExtra("senderzipcode", senderzipcode);
		intent.putExtra("sendername", sendername);
		intent.putExtra("f.getpath", f.getPath());
		intent.putExtra("id", id);
		intent.putExtra("doneBlessing", doneBlessing);
		intent.putExtra("nickname", nickname);
		intent.putExtra("mReceiver", mReceiver);
		startActivity(intent);
		finish();
	}

	private void performDeleteText() {
		deleteText();
		setUpButtonChangeColorState();
	}

	/**
	 * Swaps the bottom buttons for the color row until confirm or cancel swaps them back.
	 */
	private void performChangeCorlor() {
		setViewVisible(llytCorlorContainer);
		setViewGone(btnBottomContainer);
	}

	private void performSelectColor1() {
		// The color resource is read in its string form so it can be both parsed by
		// Color.parseColor and stored in lastColor.
		tempColor = getString(R.color.color_select1);
		changeTextColor(tempColor);
	}

	private void performSelectColor2() {
		tempColor = getString(R.color.color_select2);
		changeTextColor(tempColor);
	}

	private void performSelectColor3() {
		tempColor = getString(R.color.color_select3);
		changeTextColor(tempColor);
	}

	private void performSelectColor4() {
		tempColor = getString(R.color.color_select4);
		changeTextColor(tempColor);
	}

	private void performSelectColor5() {
		tempColor = getString(R.color.color_select5);
		changeTextColor(tempColor);
	}

	private void performSelectColor6() {
		tempColor = getString(R.color.color_select6);
		changeTextColor(tempColor);
	}

	private void performSelectColor7() {
		tempColor = getString(R.color.color_select7);
		changeTextColor(tempColor);
	}

	private void performSelectColor8() {
		tempColor = getString(R.color.color_select8);
		changeTextColor(tempColor);
	}

	private void performSelectColor9() {
		tempColor = getString(R.color.color_select9);
		changeTextColor(tempColor);
	}

	private void performSelectColor10() {
		tempColor = getString(R.color.color_select10);
		changeTextColor(tempColor);
	}

	/**
	 * Commits the preview, so saves from now on send this color.
	 */
	private void performChangeColorConfirm() {
		setViewGone(llytCorlorContainer);
		setViewVisible(btnBottomContainer);
		lastColor = tempColor;
	}

	/**
	 * Reverts the preview by re-applying the last committed color to the texts and icons.
	 */
	private void performChangeColorCancel() {
		setViewGone(llytCorlorContainer);
		setViewVisible(btnBottomContainer);
		tempColor = lastColor;
		changeTextColor(tempColor);
	}

	// ==========ui control

	private void setUpButtonChangeColorState() {
		// The color picker button is offered only while at least one overlay is visible.
		if (isDateVisible() || isLocationVisible() || isTextVisible()) {
			setButtonChangeColorVisible();
		} else {
			setButtonChangeColorGone();
		}
	}

	private void setButtonChangeColorVisible() {
		setViewVisible(llytChangeColorContainer);
	}

	private void setButtonChangeColorGone() {
		setViewGone(llytChangeColorContainer);
	}

	private void changeTextColor(String color) {
		changeTextsColor(color, txtYear, txtMonth, txtDay, txt, txtLocation,
				txtTime);
	}

	/**
	 * Colors each text with the argument but tints the icons from tempColor, so callers must set
	 * tempColor first; both callers do.
	 */
	private void changeTextsColor(String color, TextView... texts) {
		for (TextView textView : texts) {
			textView.setTextColor(Color.parseColor(color));
		}
		bitmapChangeColor(Color.parseColor(tempColor));

	}

	private void addDate() {

		// Prefers the "time" extra over today's date. It is split on ":" and needs at least three
		// parts with a numeric month and day. Parsing drops leading zeros, so "03" becomes "3",
		// and only the first two characters of the third part are read, so a part starting "07"
		// gives "7".
		String date_string = getIntent().getStringExtra("time");
		if (date_string == null) {
			date = getSysDate();
		} else {
			date = date_string.split(":");
			date[1] = Integer.toString(Integer.parseInt(date[1]));
			date[2] = Integer.toString(Integer.parseInt(date[2]
					.substring(0, 2)));
		}
		for (int i = 0; i < date.length; i++) {
			System.out.println(date[i]);
		}
		// Shown as year 年, month 月, day 日.
		txtTime.setText(new StringBuilder(String.valueOf(date[0])).append("年")
				.append(date[1]).append("月").append(date[2]).append("日")
				.toString());
		setViewVisible(llytDateContainer);
		btnAddDate.setText(R.string.marks_edit_delete_date);
	}

	private void deleteDate() {
		setViewGone(llytDateContainer);
		btnAddDate.setText(R.string.marks_edit_add_date);
	}

	private boolean isGetLocation=false;

	/**
	 * Intent coordinates count as usable only when neither is the -1.0 default for a missing extra
	 * nor 0.0. Otherwise the device is located instead through getLocation.
	 */
	private void addLocation() {
		if (getIntent().getDoubleExtra("latitude", -1.0) != -1.0
				&& -1.0 != getIntent().getDoubleExtra("longitude", -1.0)
				&& getIntent().getDoubleExtra("latitude", -1.0) != 0.0
				&& 0.0 != getIntent().getDoubleExtra("longitude", -1.0)) {
			// An address resolved by an earlier lookup is reused without querying again.
			if (!TextUtils.isEmpty(address)) {
				txtLocation.setText(address);
				setViewVisible(llytLocationContainer);
				btnAddLocation.setText(R.string.marks_edit_delete_location);
			} else {
				// 逆geo查询
				geoCoder = GeoCoder.newInstance();
				OnGetGeoCoderResultListener listener = new OnGetGeoCoderResultListener() {
					public void onGetGeoCodeResult(GeoCodeResult result) {
					}

					public void onGetReverseGeoCodeResult(
							ReverseGeoCodeResult result) {
						// Keeps the address up to and including its first 市, so "A省B市C区" gives
						// "A省B市". With no 市, the whole address gets 市 appended.
						address = result.getAddress();
						if (address == null) {
							isGetLocation = false;
							return;
						}
						String[] s = address.split("市");
						address = s[0] + "市";
						txtLocation.setText(address);
						setViewVisible(llytLocationContainer);
						btnAddLocation
								.setText(R.string.marks_edit_delete_location);
						// Needed here because this result arrives after performAddLocation has
						// already updated the button state.
						setUpButtonChangeColorState();
					}
				};
				geoCoder.setOnGetGeoCodeResultListener(listener);
				Log.d("test",
						"longitude ="
								+ getIntent()
										.getDoubleExtra("longitude", -1.0));
				Log.d("test",
						"latitude ="
								+ getIntent().getDoubleExtra("latitude", -1.0));
				LatLng latLng = new LatLng(getIntent().getDoubleExtra(
						"latitude", -1.0), getIntent().getDoubleExtra(
						"longitude", -1.0));
				geoCoder.reverseGeoCode(new ReverseGeoCodeOption()
						.location(latLng));
			}
		} else {
			getLocation();

		}
	}

	private void deleteLocation() {
		setViewGone(llytLocationContainer);
		btnAddLocation.setText(R.string.marks_edit_add_location);
	}

	/**
	 * Opens AddTextDialogActivity with the current text under request code 1; onActivityResult
	 * handles the answer.
	 */
	private void addText() {
		String text = txt.getText().toString().trim();
		Intent intent = new Intent();
		if (text == null) {
			text = "";
		}
		intent.putExtra("text", text);
		intent.setClass(this, AddTextDialogActivity.class);
		startActivityForResult(intent, 1);
	}

	/**
	 * Clearing the text, not just hiding it, makes saves send empty content and no text position.
	 */
	private void deleteText() {
		btnAddText.setText(R.string.marks_edit_add_text);
		txt.setText("");
		setViewGone(llytTextContainer);
	}

	private GeoCoder geoCoder;
	private String address;

	private void getLocation() {
		mLocationClient.start();
	}

	/**
	 * Null-tolerant visibility helpers used by every toggle.
	 */
	private void setViewVisible(View view) {
		if (view != null) {
			view.setVisibility(View.VISIBLE);
		}
	}

	private void setViewGone(View view) {
		if (view != null) {
			view.setVisibility(View.GONE);
		}
	}

	private View view_location;
	private View view_time;
	private ImageView img;

	/**
	 * These visibility checks are the only record of which overlays are on; toggling, composing
	 * and the color button all rely on them.
	 */
	private boolean isDateVisible() {
		return llytDateContainer.getVisibility() == View.VISIBLE;
	}

	private boolean isTextVisible() {
		return llytTextContainer.getVisibility() == View.VISIBLE;
	}

	private boolean isLocationVisible() {
		return llytLocationContainer.getVisibility() == View.VISIBLE;
	}

	// ==========ui control

	private String[] getSysDate() {
		// Calendar months start at 0, hence the +1.
		String[] date = new String[3];
		Calendar calendar = Calendar.getInstance();
		date[0] = String.valueOf(calendar.get(Calendar.YEAR));
		date[1] = String.valueOf(calendar.get(Calendar.MONTH) + 1);
		date[2] = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
		return date;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 1 is the text dialog. Result 2 with text shows it, result 2 with empty text
		// removes the overlay, and result 1 changes nothing; the color button state is re-checked
		// in every case.
		if (requestCode == 1) {
			if (resultCode == 1) {
			} else if (resultCode == 2) {
				String text = data.getStringExtra("text");
				if (!TextUtils.isEmpty(text)) {
					btnAddText.setText(R.string.marks_edit_edit_text);
					setViewVisible(llytTextContainer);
					txt.setText(text);
				} else {
					deleteText();
				}
			}
			setUpButtonChangeColorState();
		}
	}

	/**
	 * Screen size in pixels, used to size the image area.
	 */
	private void getScreenWH() {
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		screenWidth = metric.widthPixels;
		screenHeight = metric.heightPixels;
	}

	/**
	 * Loads the working bitmap from one of three sources: the intent's content URI, a bundled
	 * test.jpg when no order image is known, or the order's front image downloaded from frontUrl
	 * off the UI thread and shown when it arrives. A URI that fails to open or decode, or a failed
	 * download, finishes the activity.
	 */
	private void getFileParams() {
		Intent intent = getIntent();
		if (intent != null && intent.getData() != null) {
			Options options = new Options();
			// Mutable so the Canvas in composeBitmap can draw onto it.
			options.inMutable = true;
			options.inJustDecodeBounds = false;
			InputStream is = null;
			try {
				is = getContentResolver().openInputStream(intent.getData());
				// If decoding fails, decodeStream gives null and getWidth throws
				// NullPointerException, which the handler below turns into finish().
				bpSrc = BitmapFactory.decodeStream(is, null, options);
				bitmapWidth = bpSrc.getWidth();
				bitmapHeight = bpSrc.getHeight();
			} catch (IOException e) {
				Log.e(TAG, "get bitmap from uri thrown IO exception : Uri = "
						+ imgUri);
				finish();
			} catch (NullPointerException e) {
				Log.e(TAG, "get bitmap from uri is null : Uri = " + imgUri);
				finish();
			} finally {
				FileUtils.closeIO(is);
			}

		} else {
			// frontUrl stays null, not "", when no order was fetched, so the orderList test is
			// what selects this branch in that case.
			if (orderList == null || "".equals(frontUrl)) {
				Log.e(TAG, "run in test !!!!!!");

				Options options = new Options();
				options.inMutable = true;
				options.inJustDecodeBounds = false;
				try {
					InputStream is = getResources().getAssets().open("test.jpg");
					bpSrc = BitmapFactory.decodeStream(is, null, options);
					FileUtils.closeIO(is);
				} catch (IOException e) {
					Log.e(TAG, "get bitmap from uri thrown IO exception : Uri = "
							+ imgUri);
					finish();
				}
				// Dimensions are read from the decode options rather than the bitmap.
				bitmapWidth = options.outWidth;
				bitmapHeight = options.outHeight;
			} else {
				progressDialog.show();
				new Thread(new Runnable() {
					@Override
					public void run() {
						final Bitmap bitmap = new FileUtil().getLocalOrNetBitmap(frontUrl);
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								progressDialog.dismiss();
								bpSrc = bitmap;
								if (bpSrc == null) {
									finish();
									return;
								}
								bitmapWidth = bpSrc.getWidth();
								bitmapHeight = bpSrc.getHeight();
								img.setImageBitmap(bpSrc);
								resetMaskEditViewContainer();
							}
						});
					}
				}).start();
			}

		}
	}

	/**
	 * Returns null if the asset cannot be opened.
	 */
	private Bitmap getBitmapFromAsset(String uri) {
		Bitmap bp = null;
		Options options = new Options();
		options.inJustDecodeBounds = false;
		try {
			bp = BitmapFactory.decodeStream(getResources().getAssets().open(uri), null, options);
		} catch (IOException e) {
			Log.e(TAG, "get bit from uri thrown IO exception");
		}
		return bp;
	}

	/**
	 * Fits the bitmap's aspect ratio inside the image area. A 2000×1000 bitmap in a 1080×1500 area
	 * is relatively wider (2.0 > 0.72), so the width fills at 1080 and the height becomes
	 * 1000*1080/2000 = 540. The inner container keeps the bitmap's full pixel size, and
	 * composeBitmap uses the scaling layout's child scale to map on-screen offsets back to those
	 * pixels.
	 */
	private void resetMaskEditViewContainer() {
		int resetWidth = 0, resetHeight = 0;
		// If the area is relatively wider than the bitmap, height is the limit and the width
		// shrinks to match.
		if ((float) imageViewWidth / imageViewHeight > (float) bitmapWidth
				/ bitmapHeight) {
			resetWidth = (int) ((float) bitmapWidth * imageViewHeight / bitmapHeight);
			resetHeight = imageViewHeight;
		} else {
			resetWidth = imageViewWidth;
			resetHeight = bitmapHeight * imageViewWidth / bitmapWidth;
		}
		Log.d(TAG, "imageViewWidth:" + imageViewWidth);
		Log.d(TAG, "imageViewHeight:" + imageViewHeight);
		Log.d(TAG, "bitmapWidth:" + bitmapWidth);
		Log.d(TAG, "bitmapHeight:" + bitmapHeight);
		Log.d(TAG, "resetWidth:" + resetWidth);
		Log.d(TAG, "resetHeight" + resetHeight);

		scalingLayout.getLayoutParams().width = resetWidth;
		scalingLayout.getLayoutParams().height = resetHeight;

		maskEditViewContainer.getLayoutParams().width = bitmapWidth;
		maskEditViewContainer.getLayoutParams().height = bitmapHeight;
		scalingLayout.requestLayout();

	}

	/**
	 * setFlags replaces all paint flags with the underline flag, which is why anti-aliasing has to
	 * be switched on again afterwards.
	 */
	private void addUnderLine(TextView... txts) {
		for (int i = 0; i < txts.length; i++) {
			txts[i].getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
			txts[i].getPaint().setAntiAlias(true);// 抗锯齿
		}
	}

	/**
	 * action selects the follow-up that runs on the main thread: 1 uploads a draft via saveDraft, 2
	 * continues via performSave. The progress dialog covers the whole run.
	 */
	private class BitmapComposeTask extends AsyncTask<Void, Void, Void> {
		private int action = 0;

		public BitmapComposeTask(int action) {
			this.action = action;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog.show();
			// The views and the shown bitmap are read on the UI thread.
			bpSrc = composeBitmap();
		}

		@Override
		protected Void doInBackground(Void... params) {
			return null;
		}

		/**
		 * Draws each visible overlay's drawing cache onto bpSrc itself, so the overlays become
		 * part of the image. Offsets are measured in window pixels from the mask container and
		 * divided by the child scale: an overlay 200 pixels right of the container at scale 0.5
		 * lands at x 400 in the bitmap.
		 */
		public Bitmap composeBitmap() {
			Canvas canvas = new Canvas(bpSrc);
			Paint paint = new Paint();
			paint.setFilterBitmap(true);
			paint.setAntiAlias(true);
			int[] parentLocation = new int[2], templocation = new int[2];
			maskEditViewContainer.getLocationInWindow(parentLocation);
			Bitmap tempBitmap;
			float scale = scalingLayout.getChildScale();
			// Only txt is captured, not the llytTextContainer around it.
			if (llytTextContainer.getVisibility() == View.VISIBLE) {
				txt.buildDrawingCache();
				tempBitmap = txt.getDrawingCache();
				txt.getLocationInWindow(templocation);
				int dx = templocation[0] - parentLocation[0];
				int dy = templocation[1] - parentLocation[1];
				dx = (int) (dx / scale);
				dy = (int) (dy / scale);
				canvas.drawBitmap(tempBitmap, dx, dy, paint);
			}
			if (llytDateContainer.getVisibility() == View.VISIBLE) {
				llytDateContainer.buildDrawingCache();
				tempBitmap = llytDateContainer.getDrawingCache();
				llytDateContainer.getLocationInWindow(templocation);
				int dx = templocation[0] - parentLocation[0];
				int dy = templocation[1] - parentLocation[1];
				dx = (int) (dx / scale);
				dy = (int) (dy / scale);
				canvas.drawBitmap(tempBitmap, dx, dy, paint);
			}
			if (llytLocationContainer.getVisibility() == View.VISIBLE) {
				llytLocationContainer.buildDrawingCache();
				tempBitmap = llytLocationContainer.getDrawingCache();
				llytLocationContainer.getLocationInWindow(templocation);
				int dx = templocation[0] - parentLocation[0];
				int dy = templocation[1] - parentLocation[1];
				dx = (int) (dx / scale);
				dy = (int) (dy / scale);
				canvas.drawBitmap(tempBitmap, dx, dy, paint);
			}
			return bpSrc;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (action == 1) {
				saveDraft();
			} else if (action == 2) {
				performSave();
			}
			progressDialog.dismiss();
		}
	}

	/**
	 * MyOrderBo results arrive here by state code: 9 carries the fetched order list, of which only
	 * the first order is used, and 21 carries a BaseResult.
	 */
	@Override
	public void update(Object obj, int state) {
		switch (state) {
		case HandleConfig.getOrderList_success: {
			GetOrderList getOrderList = (GetOrderList) obj;
			if (getOrderList.isResult()) {
				orderList = getOrderList.getData().get(0);
				Log.d(TAG, "getOrderList !!!");
				initParems();
			} else {
				// Without the order there is nothing to edit.
				finish();
			}

		}
			break;
		case HandleConfig.order_success: {
			BaseResult baseResult = (BaseResult) obj;
			if (baseResult.isResult()) {
				// The draft file is no longer needed once the result reports success.
				if (draftFile != null) {
					draftFile.delete();
				}
				startActivity(new Intent(this, PhotoSelectSampleActivity.class));
				finish();
			}
		}
			break;
		default:
			break;
		}

	}

	public class Result {
		private String formatted_address;

		public String getFormatted_address() {
			return formatted_address;
		}

		public void setFormatted_address(String formatted_address) {
			this.formatted_address = formatted_address;
		}
	}

	public class LocationDao {
		private int status;
		private Result result;

		public int getStatus() {
			return status;
		}

		public void setStatus(int status) {
			this.status = status;
		}

		public Result getResult() {
			return result;
		}

		public void setResult(Result result) {
			this.result = result;
		}
	}

	/**
	 * Handles the single fix started by getLocation. The description can come back as the text
	 * "null", which is treated as a failure. The client is stopped whatever the outcome, and
	 * isGetLocation is cleared so another request can be made.
	 */
	public class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			isGetLocation=false;
			StringBuffer sb = new StringBuffer(256);
			sb.append(location.getLocationDescribe());
			String des = sb.toString().trim();
			if (!TextUtils.isEmpty(des) && !des.equals("null")) {
				txtLocation.setText(des);
				setViewVisible(llytLocationContainer);
				btnAddLocation.setText(R.string.marks_edit_delete_location);
			} else {
				Toast.makeText(MarksEditActivity.this, "获取地理位置失败了。",
						Toast.LENGTH_SHORT).show();
			}

			mLocationClient.stop();
			setUpButtonChangeColorState();
		}
	}

	@Override
	public void setRootView() {

	}

	/**
	 * Recycles the working bitmap, unregisters the location listener and releases the geocoder.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (bpSrc != null) {
			bpSrc.recycle();
			bpSrc = null;
		}
		if(mLocationClient!=null&&mMyLocationListener!=null){
			mLocationClient.unRegisterLocationListener(mMyLocationListener); 
		}
		if (geoCoder != null) {
			geoCoder.destroy();
		}
	}

	/**
	 * Returns the part between the last '/' and the last '.', so "/a/b/card.jpg" gives "card".
	 * Returns null when either character is missing.
	 */
	public String getFileName(String pathandname) {

		int start = pathandname.lastIndexOf("/");
		int end = pathandname.lastIndexOf(".");
		if (start != -1 && end != -1) {
			return pathandname.substring(start + 1, end);
		} else {
			return null;
		}
	}

	/**
	 * Uploads the composed image and overlay data as an order: setOrder updates it when order_id
	 * is set, and GenerationOrder creates one otherwise.
	 */
	public void saveDraft() {
		post_card_address = txtLocation.getText().toString();
		post_card_address = nullToEmpty(post_card_address);
		post_card_content = txt.getText().toString();
		post_card_content = nullToEmpty(post_card_content);
		if (date != null && date.length > 2) {
			post_card_time = date[0] + "-" + date[1] + "-" + date[2];
		} else {
			post_card_time = "--";
		}
		post_card_time_left = "";
		post_card_time_top = "";
		if (!"--".equals(post_card_time)) {
			post_card_time_left = String.valueOf(llytDateContainer.getLeft());
			post_card_time_top = String.valueOf(llytDateContainer.getTop());
		}
		post_card_address_left = "";
		post_card_address_top = "";
		if (!"".equals(post_card_address)) {
			post_card_address_left = String.valueOf(txtLocation.getLeft());
			post_card_address_top = String.valueOf(txtLocation.getTop());
		}
		post_card_content_left = "";
		post_card_content_top = "";
		if (!"".equals(post_card_content)) {
			// Unlike performSave, the text position here is scaled to bpSrc's pixel size: left 250
			// in a container 1000 wide with a 2000-pixel-wide bitmap gives 500.
			post_card_content_left = String
					.valueOf(((int) (Double.valueOf(llytTextContainer.getLeft())
							/ maskEditViewContainer.getWidth() * bpSrc
									.getWidth())));
			post_card_content_top = String
					.valueOf(((int) (Double.valueOf(llytTextContainer.getTop())
							/ maskEditViewContainer.getHeight() * bpSrc
									.getHeight())));
		}
		post_card_color = lastColor;
		FileUtil fileUtil = new FileUtil();
		// Kept in the field so update can delete it after a successful upload.
		draftFile = fileUtil.getFile(bpSrc);
		// Sends an empty string when no model id was given.
		id = nullToEmpty(id);
		// comma-separated receiver ids, rebuilt on every save
		linkman = null;
		// Receivers with ids 5 and 8 build "5,8,", and the trailing comma is then cut to give
		// "5,8". An empty list leaves linkman null.
		for (RecipientListActivity.Contacts con : mReceiver) {
			linkman = (linkman == null ? "" : linkman) + con.id + ",";
		}
		if (linkman != null && linkman.length() > 0) {
			linkman = linkman.substring(0, linkman.length() - 1);
		}
		// Without a logged-in user nothing is uploaded; a login prompt is shown and LoginActivity
		// opens.
		if (SMApplication.getUser_2() != null
				&& SMApplication.getUser_2().getId() != null) {
			MyOrderBo bo = new MyOrderBo();
			if (order_id != null) {
				try {
					bo.setOrder(SMApplication.getUser_2().getId(), order_id, id,
							linkman, nickname, doneBlessing, post_card_time,
							post_card_content, post_card_address, draftFile, null,
							null, "0", post_card_time_left, post_card_time_top,
							post_card_content_left, post_card_content_top,
							post_card_address_left, post_card_address_top,
							post_card_color);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			} else {
				try {
					bo.GenerationOrder(SMApplication.getUser_2().getId(), id,
							linkman, nickname, doneBlessing, post_card_time,
							post_card_content, post_card_address, draftFile, null,
							null, "0", post_card_time_left, post_card_time_top,
							post_card_content_left, post_card_content_top,
							post_card_address_left, post_card_address_top,
							post_card_color);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			}
		} else {
			Toast.makeText(this, "请登录", Toast.LENGTH_SHORT).show();
			startActivity(new Intent(this, LoginActivity.class));
		}
	}

	private void createDialog() {
	}

	/**
	 * API 16 is needed for setBackground. LightingColorFilter(color, 0) multiplies each channel by
	 * the color's, so white pixels take the color and black ones stay black; a white pixel under
	 * 0xFF0000 becomes red. Each call decodes a fresh copy of the resource, so repeated picks do
	 * not compound.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void bitmapChangeColor(int color) {
		Bitmap bmp = BitmapFactory.decodeResource(getResources(),
				R.drawable.address_06);
		Bitmap tinted = bmp.copy(bmp.getConfig(), true);

		Canvas canvasColored = new Canvas(tinted);
		Paint paint = new Paint();
		ColorFilter filter = new LightingColorFilter(color, 0);
		paint.setColorFilter(filter);
		canvasColored.drawBitmap(tinted, 0, 0, paint);

		view_location.setBackground(new BitmapDrawable(getResources(),
				tinted));

		// The same filtering paint tints the time icon.
		bmp = BitmapFactory.decodeResource(getResources(), R.drawable.time_2x);
		tinted = bmp.copy(bmp.getConfig(), true);
		Canvas canvasTime = new Canvas(tinted);

		canvasTime.drawBitmap(tinted, 0, 0, paint);
		view_time.setBackground(new BitmapDrawable(getResources(), tinted));

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back opens the same draft dialog as the cancel button; false is returned for every key.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			performCancel();
		}
		return false;
	}

}
