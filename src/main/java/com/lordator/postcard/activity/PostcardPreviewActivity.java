/*
 * Shows a swipeable preview of postcards, one page per recipient, and lets the user save the
 * order, store the images in the album, share the card or move on to sending it. onCreate reads
 * draft fields from the launching intent, or reopens a saved order, and turns each recipient into
 * a BackModel. For a new draft, BitmapComposeTask first draws each back image into the static
 * backFiles list, then builds the pager. ImageFragment is static, so it reads mUrl, mIntent and
 * backFiles through static fields, and it matches each page's index to a position in backFiles.
 * Order requests report back through update.
 */
package com.lordator.postcard.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lordator.base.MyProgressDialog;
import com.lordator.base.http.ResultCallBack;
import com.lordator.base.ui.MoheActivityStack;
import com.lordator.postcard.R;
import com.lordator.postcard.SMApplication;
import com.lordator.postcard.activity.BackEditActivity.ReceiverInfo;
import com.lordator.postcard.backedit.util.CanvasBitmap;
import com.lordator.postcard.config.HandleConfig;
import com.lordator.postcard.login.util.UmengLogin;
import com.lordator.postcard.myorder.entity.AddresseeList;
import com.lordator.postcard.myorder.entity.GetOrder;
import com.lordator.postcard.myorder.entity.OrderList;
import com.lordator.postcard.mypostcard.bo.MyOrderBo;
import com.lordator.postcard.util.FileUtil;
import com.lordator.postcard.util.MediaScanner;
import com.lordator.postcard.util.Utils;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements ResultCallBack so that request outcomes arrive in update as an object plus a
 * HandleConfig state.
 */
public class PostcardPreviewActivity extends FragmentActivity implements ResultCallBack {
	private static final String TAG = "PostcardPreviewActivity";
	private ViewPager mPager;
	private LinearLayout mPagerIndexLayout;
	/**
	 * When this is non-empty, it overrides the front image of every page, both in ImageFragment
	 * and when saving to the album.
	 */
	private static String mUrl;
	/**
	 * Composed back images in recipient order, so position i belongs to the BackModel with index
	 * i. onCreate replaces the list with an empty one each time.
	 */
	private static ArrayList<File> backFiles;
	/**
	 * Kept as fields, not locals, so that update can delete the uploaded temporary files after the
	 * order succeeds.
	 */
	protected File[] files;
	protected File[] blankFiles;
	private FileUtil fileUtil;
	private int screenWidth;
	private int screenHeight;
	private int itemWidth;
	private int itemHeight;
	/**
	 * Static so that ImageFragment can use the intent's data Uri as its last fallback for the
	 * front image.
	 */
	private static Intent mIntent;
	private List<BackModel> mDatas;
	/**
	 * Set by the page-change listener. Save-to-album reads it to pick which back image to store.
	 */
	private int currentPage = 0;
	private OrderList order;
	private String post_card_address;
	private String post_card_address_left;
	private String post_card_address_top;
	private String post_card_content;
	private String post_card_content_left;
	private String post_card_content_top;
	private String post_card_time;
	private String post_card_time_left;
	private String post_card_time_top;
	private String post_card_color;
	private String filegetpath;
	private String templateId;
	private String nickNamestr;
	private String doneBlessing;
	private String user_id;
	private String order_id;
	private ArrayList<BackEditActivity.ReceiverInfo> mReceiver;
	/**
	 * Set in onCreate and exposed through instance(), so other code can reach the most recently
	 * created preview.
	 */
	private static Activity instance;
	private MyProgressDialog progressDialog;
	/**
	 * True only while a share is waiting for a new order id. It makes update share instead of
	 * deleting the files.
	 */
	private boolean sharePending;

	/**
	 * With CLEAR_TOP and SINGLE_TOP, an instance already in the task is brought forward, and the
	 * activities above it are closed, instead of stacking a new copy.
	 */
	public static Intent createIntent(Context context) {
		Intent intent = new Intent(context, PostcardPreviewActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		return intent;
	}

	/**
	 * Returns null until the first onCreate has run.
	 */
	public static Activity instance() {
		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_postcard_preview);
		// Registers with the app's activity stack before anything else runs.
		MoheActivityStack.create().addFragmentActivity(PostcardPreviewActivity.this);
		mDatas = new ArrayList<BackModel>();
		mIntent = getIntent();
		// One counter is shared by both loops below, so page indices stay unique and consecutive
		// across receiver pages and order pages.
		int pageIndex = 0;
		instance = PostcardPreviewActivity.this;
		fileUtil = new FileUtil();
		backFiles = new ArrayList<File>();
		order = (OrderList) getIntent().getSerializableExtra("order");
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
		filegetpath = mIntent.getStringExtra("f.getpath");
		templateId = mIntent.getStringExtra("templateId");
		nickNamestr = mIntent.getStringExtra("nickNamestr");
		doneBlessing = mIntent.getStringExtra("doneBlessing");
		user_id = mIntent.getStringExtra("user_id");
		order_id = mIntent.getStringExtra("order_id");
		mUrl = mIntent.getStringExtra("mUrl");
		// Unchecked cast. The list is null when the launcher did not pass one.
		mReceiver = (ArrayList<ReceiverInfo>) getIntent()
				.getSerializableExtra("mReceiverList");
		// The receiver list is only walked when user_id is present. The pages get their index from
		// pageIndex in the same order the background task later fills backFiles.
		if (user_id != null) {
			for (ReceiverInfo r : mReceiver) {
				BackModel b = new BackModel();
				b.setBlessWord(doneBlessing);
				b.setMyAddress(SMApplication.getUser_2().getAddress());
				b.setMyName(SMApplication.getUser_2().getRealname());
				b.setMyPNo(SMApplication.getUser_2().getZipcode());
				b.setToAddress(r.address);
				b.setToNickName(nickNamestr);
				// The first six characters become six single-digit boxes. For example, "100080"
				// gives 1, 0, 0, 0, 8, 0. Shorter or null zipcodes leave all six boxes unset.
				if (r.zipcode != null && r.zipcode.length() >= 6) {
					b.setToPNo1(String.valueOf(r.zipcode.charAt(0)));
					b.setToPNo2(String.valueOf(r.zipcode.charAt(1)));
					b.setToPNo3(String.valueOf(r.zipcode.charAt(2)));
					b.setToPNo4(String.valueOf(r.zipcode.charAt(3)));
					b.setToPNo5(String.valueOf(r.zipcode.charAt(4)));
					b.setToPNo6(String.valueOf(r.zipcode.charAt(5)));
				}
				b.setToRealName(r.name);
				b.setIndex(pageIndex++);
				mDatas.add(b);
			}
		}
		// This path reopens an existing order and rebuilds one page per linkman from the order's
		// stored pictures. pageIndex keeps counting, so indices continue after any receiver pages.
		if (order != null) {// 订单打开的收件人数据显示
			order_id = order.getOrderid();
			// The order stores its back picture names as one comma-separated string, normally one
			// name per linkman.
			String back_pic_name[] = order.getFinal_back_pic_name().split(",");
			for (int i = 0; i < order.getLinkman().size(); i++) {
				AddresseeList add = order.getLinkman().get(i);
				BackModel b = new BackModel();
				b.setBlessWord(order.getTalkcontent());
				// Every page of an order shares one front picture: the server prefix plus the
				// order's final front path.
				b.setFrontUrl("http://postcard-server.example/"
						+ order.getFinal_front_pic_path());
				// With fewer names than linkmen, the last name is reused. With two names and three
				// linkmen, linkman 2 gets name 1.
				if (back_pic_name.length > i) {
					b.setBackUrl("http://postcard-server.example/"
							+ order.getFinal_back_pic_path()
							+ back_pic_name[i]);
				} else {
					b.setBackUrl("http://postcard-server.example/"
							+ order.getFinal_back_pic_path()
							+ back_pic_name[back_pic_name.length - 1]);
				}

				b.setMyAddress(SMApplication.getUser_2().getAddress());
				b.setMyName(SMApplication.getUser_2().getRealname());
				b.setMyPNo(SMApplication.getUser_2().getZipcode());
				b.setToAddress(add.getAddress());
				b.setToNickName(order.getNickname());
				if (add.getZipcode() != null && add.getZipcode().length() >= 6) {
					b.setToPNo1(String.valueOf(add.getZipcode().charAt(0)));
					b.setToPNo2(String.valueOf(add.getZipcode().charAt(1)));
					b.setToPNo3(String.valueOf(add.getZipcode().charAt(2)));
					b.setToPNo4(String.valueOf(add.getZipcode().charAt(3)));
					b.setToPNo5(String.valueOf(add.getZipcode().charAt(4)));
					b.setToPNo6(String.valueOf(add.getZipcode().charAt(5)));
				}
				b.setToRealName(add.getRealname());
				b.setIndex(pageIndex++);
				mDatas.add(b);
			}
		}
		// Not cancelable, so the user waits until composition is done and cannot reach the buttons
		// early.
		progressDialog = new MyProgressDialog(this, R.style.myDialog);
		progressDialog.setCancelable(false);
		// Receivers mean backs must be composed first, and the pager is built in onPostExecute. An
		// order alone uses server URLs, so the pager is built at once. With neither, no pager is
		// built.
		if (mReceiver != null) {// 设计预览控件初始化
			BitmapComposeTask bitmapTask = new BitmapComposeTask(mReceiver);
			bitmapTask.execute();
		} else if (order != null) {
			initWidget();
		}

	}

	/**
	 * Builds one back image per receiver off the UI thread and shows the progress dialog
	 * meanwhile. The pager is built only in onPostExecute, so every page can find its file in
	 * backFiles.
	 */
	private class BitmapComposeTask extends AsyncTask<Void, Void, Void> {
		/**
		 * Shadows the activity field of the same name. The zipcode fields hold the current
		 * receiver's digits for createPostcardFile.
		 */
		private ArrayList<BackEditActivity.ReceiverInfo> mReceiver = null;
		private String zipcode1, zipcode2, zipcode3, zipcode4, zipcode5,
				zipcode6;

		public BitmapComposeTask(ArrayList<ReceiverInfo> mReceiver) {
			this.mReceiver = mReceiver;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Runs on the UI thread before doInBackground starts.
			progressDialog.show();
		}

		@Override
		protected Void doInBackground(Void... voids) {

			// 为每个收件人合成背面图片
			Bitmap templateBitmap = new CanvasBitmap().getMobanBitmap(PostcardPreviewActivity.this);
			// The zipcode fields are reset for each receiver, so one whose zipcode is null or
			// shorter than six characters is drawn without digits.
			for (ReceiverInfo r : mReceiver) {
				zipcode1 = zipcode2 = zipcode3 = zipcode4 = zipcode5 = zipcode6 = null;
				if (r.zipcode != null && r.zipcode.length() >= 6) {
					zipcode1 = String.valueOf(r.zipcode.charAt(0));
					zipcode2 = String.valueOf(r.zipcode.charAt(1));
					zipcode3 = String.valueOf(r.zipcode.charAt(2));
					zipcode4 = String.valueOf(r.zipcode.charAt(3));
					zipcode5 = String.valueOf(r.zipcode.charAt(4));
					zipcode6 = String.valueOf(r.zipcode.charAt(5));
				}
				// Files are appended in receiver order. That keeps backFiles position i matching the
				// BackModel whose index is i, which ImageFragment relies on.
				createPostcardFile(r, templateBitmap);
			}
			return null;
		}

		/**
		 * Draws one complete back. The sender address is province, city, area and street joined
		 * without separators, and the blessing comes from the receiver's own doneBlessing. The
		 * bitmap is written to a file, and the file is appended to backFiles.
		 */
		private void createPostcardFile(ReceiverInfo r, Bitmap templateBitmap) {
			Bitmap bm = new CanvasBitmap().toConformBitmap(PostcardPreviewActivity.this,
					r.address, r.name, SMApplication.getUser_2().getRealname(),
					SMApplication.getUser_2().getProvince()
							+ SMApplication.getUser_2().getCity()
							+ SMApplication.getUser_2().getArea()
							+ SMApplication.getUser_2().getAddress(),
					SMApplication.getUser_2().getZipcode(), r.doneBlessing,
					zipcode1, zipcode2, zipcode3, zipcode4, zipcode5, zipcode6,
					r.company, templateBitmap, r.nickName);
			File file = new FileUtil().getFile(bm);

			// The bitmap is recycled once getFile has returned its file, so only the file stays in
			// memory.
			bm.recycle();
			backFiles.add(file);
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			super.onPostExecute(aVoid);
			// Runs on the UI thread, so the pager can be built right after dismissing.
			progressDialog.dismiss();
			initWidget();
		}

	}

	/**
	 * Sizes the pager to a portrait card that is 64dp narrower than the screen, with a 148:200
	 * aspect ratio. On a 1080px screen at density 3, 64dp is 192px, so the width is 888 and the
	 * height is 888*200/148 = 1200. Then it adds one dot per page, attaches the adapter and wires
	 * the buttons.
	 */
	public void initWidget() {
		getScreenWH();
		itemWidth = screenWidth - Utils.dip2px(this, 64);
		itemHeight = itemWidth * 200 / 148;
		mPager = findViewById(R.id.viewPager);
		mPagerIndexLayout = findViewById(R.id.pagerIndex);
		// Needs mPager assigned first, and its parent must be a LinearLayout for the layout-params
		// cast.
		resetViewPagerWH();
		// indexs
		for (int i = 0; i < mDatas.size(); i++) {
			// Each page gets a disabled, buttonless CheckBox used as a dot. The first is checked
			// to match the pager's starting page 0.
			CheckBox index = new CheckBox(this);
			index.setEnabled(false);
			index.setButtonDrawable(getResources().getDrawable(
					android.R.color.transparent));
			index.setBackgroundResource(R.drawable.selector_pager_index);
			if (i == 0) {
				index.setChecked(true);
			}
			// Each dot is a 7dp square with 3dp on each side.
			int size = Utils.dip2px(getApplicationContext(), 7);
			int margin = Utils.dip2px(getApplicationContext(), 3);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					size, size);
			params.leftMargin = params.rightMargin = margin;
			mPagerIndexLayout.addView(index, params);
		}

		mPager.setAdapter(new MyAdapter(getSupportFragmentManager()));
		mPager.setOnPageChangeListener(mOnPageChangeListener);
		findViewById(R.id.back).setOnClickListener(mOnClickListener);
		// A reopened order can only be browsed, saved or shared. Done is hidden, and send gets no
		// listener.
		if (order != null) {
			findViewById(R.id.done).setVisibility(View.INVISIBLE);
		} else {
			findViewById(R.id.done).setOnClickListener(mOnClickListener);
		}
		findViewById(R.id.saveToAlbum).setOnClickListener(mOnClickListener);
		findViewById(R.id.sharePhoto).setOnClickListener(mOnClickListener);
		if (order == null)
			findViewById(R.id.send).setOnClickListener(mOnClickListener);
	}

	/**
	 * Static, so the fragment manager can recreate it from its arguments alone. The BackModel
	 * travels in the arguments Bundle as a Serializable.
	 */
	public static class ImageFragment extends Fragment {
		public static ImageFragment newInstance(BackModel backModel) {
			ImageFragment f = new ImageFragment();
			Bundle args = new Bundle();
			args.putSerializable("backModel", backModel);
			f.setArguments(args);
			return f;
		}

		@Override
		public View onCreateView(LayoutInflater inflater,
				@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
			BackModel backModel = (BackModel) getArguments().getSerializable(
					"backModel");
			View view = inflater.inflate(R.layout.fragment_postcard_preview,
					container, false);
			ImageView imageView = view.findViewById(R.id.imageView);
			ImageView imageViewback = view
					.findViewById(R.id.imageViewback);
			TextView txtToPNo1 = view.findViewById(R.id.toPNo1);
			TextView txtToPNo2 = view.findViewById(R.id.toPNo2);
			TextView txtToPNo3 = view.findViewById(R.id.toPNo3);
			TextView txtToPNo4 = view.findViewById(R.id.toPNo4);
			TextView txtToPNo5 = view.findViewById(R.id.toPNo5);
			TextView txtToPNo6 = view.findViewById(R.id.toPNo6);
			TextView txtToNickName = view
					.findViewById(R.id.toNickName);
			TextView txtBlessWord = view.findViewById(R.id.blessWord);
			TextView txtToRealName = view
					.findViewById(R.id.toRealName);
			TextView txtToAddress = view.findViewById(R.id.toAddress);
			TextView txtMyName = view.findViewById(R.id.myName);
			TextView txtMyPNo = view.findViewById(R.id.myPNo);
			TextView txtMyAddress = view.findViewById(R.id.myAddress);
			// Front image priority: mUrl first, then the model's front URL (order pages), then the
			// launching intent's data Uri.
			if (mUrl != null && !"".equals(mUrl)) {
				Picasso.with(getActivity().getApplicationContext())
						.load(mUrl)
						.fit().centerInside()
						.placeholder(R.drawable.ming1_2x_03)
						.error(R.drawable.ming1_2x_03).into(imageView);

			} else {
				if (backModel.getFrontUrl() != null) {
					Picasso.with(getActivity().getApplicationContext())
							.load(backModel.getFrontUrl())
							.fit().centerInside()
							.placeholder(R.drawable.ming1_2x_03)
							.error(R.drawable.ming1_2x_03).into(imageView);
				}else{
					Picasso.with(getActivity().getApplicationContext())
							.load(mIntent.getData())
							.fit().centerInside()
							.placeholder(R.drawable.ming1_2x_03)
							.error(R.drawable.ming1_2x_03).into(imageView);
				}
			}
			File file = null;
			// A composed local back file is preferred over the order's back URL. When backFiles is
			// empty, the page falls back to the URL.
			if (backFiles != null && backFiles.size() > 0){
				// This assumes backFiles holds a file for every index. Pages from the order path must
				// therefore not coexist with a shorter backFiles.
				file =  backFiles.get(backModel.getIndex());
			}
			if (file != null) {
				Picasso.with(getActivity().getApplicationContext())
						.load(file)
						.fit().centerCrop()
						.placeholder(R.drawable.ming1_2x_03)
						.error(R.drawable.ming1_2x_03).into(imageViewback);
			} else {
				if (backModel.getBackUrl() != null) {
					Picasso.with(getActivity().getApplicationContext())
							.load(backModel.getBackUrl())
							.fit().centerCrop()
							.placeholder(R.drawable.ming1_2x_03)
							.error(R.drawable.ming1_2x_03).into(imageViewback);
				}
			}

			// Boxes for a short or missing zipcode get null, which a TextView shows as empty.
			txtToPNo1.setText(backModel.getToPNo1());
			txtToPNo2.setText(backModel.getToPNo2());
			txtToPNo3.setText(backModel.getToPNo3());
			txtToPNo4.setText(backModel.getToPNo4());
			txtToPNo5.setText(backModel.getToPNo5());
			txtToPNo6.setText(backModel.getToPNo6());
			txtToNickName.setText(backModel.getToNickName());
			txtBlessWord.setText(backModel.getBlessWord());
			txtToRealName.setText(backModel.getToRealName());
			txtToAddress.setText(backModel.getToAddress());
			txtMyName.setText(backModel.getMyName());
			txtMyPNo.setText(backModel.getMyPNo());
			txtMyAddress.setText(backModel.getMyAddress());
			return view;
		}

		private Bitmap getBitmapFromAsset(String uri) {
			Bitmap bitmap = null;
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = false;
			try {
				bitmap = BitmapFactory.decodeStream(
						getResources().getAssets().open(uri), null, options);
			} catch (IOException e) {
				Log.e(TAG, "get bit from uri thrown IO exception");
			}
			return bitmap;
		}
	}

	/**
	 * Checks only the dot at the selected position, unchecks all others, and records the page for
	 * save-to-album.
	 */
	private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
			currentPage = position;
			int size = mPagerIndexLayout.getChildCount();
			for (int i = 0; i < size; i++) {
				if (i == position) {
					((CheckBox) mPagerIndexLayout.getChildAt(i)).setChecked(true);
				} else {
					((CheckBox) mPagerIndexLayout.getChildAt(i)).setChecked(false);
				}
			}
		}
	};

	/**
	 * FragmentStatePagerAdapter keeps only saved state for off-screen pages, so fragments are
	 * rebuilt through getItem when revisited.
	 */
	private class MyAdapter extends FragmentStatePagerAdapter {

		public MyAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Position equals the BackModel's index because mDatas is filled in index order.
			return ImageFragment.newInstance(mDatas.get(position));
		}

		@Override
		public int getCount() {
			return mDatas.size();
		}
	}

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.back:
				// 返回
				finish();
				break;
			// Done copies backFiles into an array and renders a blank-template back per receiver.
			// It then updates the existing order when order_id is known, or generates a new one.
			// On FileNotFoundException it shows a toast and stays on this screen.
			case R.id.done:
				files = new File[backFiles.size()];
				for (int i = 0; i < backFiles.size(); i++) {
					files[i] = backFiles.get(i);
				}
				// Returns null when there is no receiver list.
				blankFiles = getBlankBackFiles(mReceiver);
				MyOrderBo myOrderBo = new MyOrderBo();
				if (order_id != null) {
					try {
						myOrderBo
								.setOrder(
										SMApplication.getUser_2().getId(),
										order_id,
										templateId,
										user_id,
										nickNamestr,
										doneBlessing,
										post_card_time,
										post_card_content,
										post_card_address,
										new File(filegetpath),
										files,
										blankFiles,
										"1",
										post_card_time_left,
										post_card_time_top,
										post_card_content_left,
										post_card_content_top,
										post_card_address_left,
										post_card_address_top,
										post_card_color);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
						Toast.makeText(getApplicationContext(), "保存失败", Toast.LENGTH_SHORT).show();
						return;
					}
				} else {
					try {
						myOrderBo
								.GenerationOrder(
										SMApplication.getUser_2().getId(),
										templateId,
										user_id,
										nickNamestr,
										doneBlessing,
										post_card_time,
										post_card_content,
										post_card_address,
										new File(filegetpath),
										files,
										blankFiles,
										"1",
										post_card_time_left,
										post_card_time_top,
										post_card_content_left,
										post_card_content_top,
										post_card_address_left,
										post_card_address_top,
										post_card_color);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
						Toast.makeText(getApplicationContext(), "保存失败", Toast.LENGTH_SHORT).show();
						return;
					}
				}
				// Reached only when the order call returned without throwing.
				startActivity(new Intent(PostcardPreviewActivity.this,PhotoSelectSampleActivity.class));
				break;
			case R.id.saveToAlbum:
				// The pictures may be downloaded, so they are stored off the UI thread.
				new Thread(new Runnable() {
					@Override
					public void run() {
						// Same front-source order as ImageFragment: mUrl, then the intent's data,
						// then the order's front picture. It stays null when there is no source or
						// the store fails.
						Uri uriFront = null;
						if (mUrl != null && !"".equals(mUrl)) {
							try {
								// insertImage copies the file into the media store and returns its
								// content Uri string, or null. toUri keeps that null.
								uriFront = toUri(MediaStore.Images.Media.insertImage(
												getContentResolver(),
												fileUtil.getFile(
														fileUtil.getLocalOrNetBitmap(mUrl))
																.getPath(), null, null));
							} catch (FileNotFoundException e) {
								e.printStackTrace();
							}
						} else {
							if (mIntent.getData() != null) {
								uriFront = toUri(MediaStore.Images.Media
										.insertImage(
												getContentResolver(),
												getBitmapFromUri(mIntent.getData()),
												null, null));
							} else {
								if (order != null) {
									try {
										uriFront = toUri(MediaStore.Images.Media
														.insertImage(
																getContentResolver(),
																fileUtil.getFile(
																		fileUtil.getLocalOrNetBitmap("http://postcard-server.example/"
																				+ order.getFinal_front_pic_path()))
																		.getPath(), null,
																null));
									} catch (FileNotFoundException e) {
										e.printStackTrace();
									}
								}
							}
						}
						Uri uriBack = null;
						try {
							// The back image saved is the composed file at the current page index, or for
							// a page of an opened order its picture from the server.
							File back = backFiles.size() > currentPage ? backFiles.get(currentPage)
									: fileUtil.getFile(fileUtil.getLocalOrNetBitmap(mDatas.get(currentPage).getBackUrl()));
							uriBack = back == null ? null : toUri(MediaStore.Images.Media.insertImage(
									getContentResolver(), back.getPath(), null, null));
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						}
						// Both scan broadcasts are sent, even when a Uri is null.
						sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
								uriFront));
						sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
								uriBack));
						// Each content Uri is resolved to its file path through the DATA column,
						// and that path is then scanned.
						String urlfront = getRealPathFromURI(uriFront);
						String urlback = getRealPathFromURI(uriBack);
						MediaScanner mMediaScanner = new MediaScanner(
								PostcardPreviewActivity.this);
						mMediaScanner.scanFile(urlback, null);
						mMediaScanner.scanFile(urlfront, null);
						// Success is reported only when both front and back were stored.
						final boolean saved = uriFront != null && uriBack != null;
						// The toast must be shown from the UI thread, not from this worker thread.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(getApplicationContext(), saved ? "存入相册成功" : "存入相册失败",
										Toast.LENGTH_SHORT).show();
							}
						});
					}
				}).start();
				break;
			case R.id.sharePhoto:
				// A reopened order already has an id, so it can be shared at once.
				if (order != null) {
					order_id = order.getOrderid();
				}
				// An order id is needed before sharing. Without one, an order is generated first
				// with sharePending set, and update shares once the id comes back.
				if (order_id != null) {
					UmengLogin.ShareQQ(PostcardPreviewActivity.this, filegetpath,
							null, order_id, SMApplication.getUser_2()
									.getRealname());
				} else {
					MyOrderBo myorderBo = new MyOrderBo();
					files = new File[backFiles.size()];
					for (int i = 0; i < backFiles.size(); i++) {
						files[i] = backFiles.get(i);
					}
					// Set before the request, so update treats the coming order_success as a
					// share, not as an upload cleanup.
					sharePending = true;
					try {
						// No blank backs are rendered for sharing, so null is passed in their
						// place.
						myorderBo
								.GenerationOrder1(
										SMApplication.getUser_2().getId(),
										templateId,
										user_id,
										nickNamestr,
										doneBlessing,
										post_card_time,
										post_card_content,
										post_card_address,
										new File(filegetpath),
										files,
										null,
										"1",
										post_card_time_left,
										post_card_time_top,
										post_card_content_left,
										post_card_content_top,
										post_card_address_left,
										post_card_address_top,
										post_card_color);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}

				}

				break;
			case R.id.send:
				// Sending is only for new drafts. With an order present, this case does nothing.
				if (order == null) {
					// These arrays are locals that shadow the fields, so the fields update may
					// delete stay untouched.
					File[] files = new File[backFiles.size()];
					for (int i = 0; i < backFiles.size(); i++) {
						files[i] = backFiles.get(i);
					}
					File[] blankFiles = getBlankBackFiles(mReceiver);
					for (File f : files) {
						f.delete();
					}
					for (File f : blankFiles) {
						f.delete();
					}
					Intent intent = new Intent(PostcardPreviewActivity.this,
							PostcardSendActivity.class);
					// Every draft extra received here is forwarded, so the send screen can rebuild
					// the same postcard.
					intent.putExtra("post_card_address", post_card_address);
					intent.putExtra("post_card_content", post_card_content);
					intent.putExtra("post_card_time", post_card_time);
					intent.putExtra("post_card_time_left", post_card_time_left);
					intent.putExtra("post_card_time_top", post_card_time_top);
					intent.putExtra("post_card_address_left",
							post_card_address_left);
					intent.putExtra("post_card_address_top",
							post_card_address_top);
					intent.putExtra("post_card_content_left",
							post_card_content_left);
					intent.putExtra("post_card_content_top",
							post_card_content_top);
					intent.putExtra("post_card_color", post_card_color);
					intent.putExtra("f.getpath", filegetpath);
					intent.putExtra("nickNamestr", nickNamestr);
					intent.putExtra("doneBlessing", doneBlessing);
					intent.putExtra("user_id", user_id);
					intent.putExtra("templateId", templateId);
					intent.putExtra("order_id", order_id);
					intent.putExtra("mUrl", mUrl);
					intent.setData(mIntent.getData());
					intent.putExtra("mReceiver", mReceiver);
					startActivity(intent);
					// Its composed files are gone, so the preview is not returned to.
					finish();
					break;
				}
			}
		}
	};

	/**
	 * Fills screenWidth and screenHeight in physical pixels from the default display.
	 */
	private void getScreenWH() {
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		screenWidth = metric.widthPixels;
		screenHeight = metric.heightPixels;
	}

	/**
	 * Applies the card size computed in initWidget to the pager's layout params.
	 */
	private void resetViewPagerWH() {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mPager
				.getLayoutParams();
		lp.width = itemWidth;
		lp.height = itemHeight;
		mPager.setLayoutParams(lp);
	}

	/**
	 * Decodes the full image behind a content Uri. Any exception is logged and yields null.
	 */
	private Bitmap getBitmapFromUri(Uri uri) {
		Bitmap bitmap;
		try {
			bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(),
					uri);
		} catch (Exception e) {
			Log.e("[Android]", e.getMessage());
			Log.e("[Android]", "目录为：" + uri);
			e.printStackTrace();
			bitmap = null;
		}
		return bitmap;
	}

	/**
	 * The Uri that insertImage returned, or null when it stored nothing.
	 */
	private Uri toUri(String inserted) {
		return inserted == null ? null : Uri.parse(inserted);
	}

	/**
	 * Returns the DATA column of the first row, or null for no Uri, no cursor or no rows.
	 */
	public String getRealPathFromURI(Uri contentUri) {
		String res = null;
		if (contentUri == null) {
			return res;
		}
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = getContentResolver().query(contentUri, proj, null,
				null, null);
		if (cursor == null) {
			return res;
		}
		if (cursor.moveToFirst()) {
			int column_index = cursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			res = cursor.getString(column_index);
		}
		// The cursor is closed whether or not a row was found.
		cursor.close();
		return res;
	}

	/**
	 * order_success carries the created order. With sharePending set by sharing, the new id is
	 * shared. Otherwise the temporary back files and the front file are deleted, because the upload
	 * has finished.
	 */
	@Override
	public void update(Object obj, int requestState) {
		switch (requestState) {
		case HandleConfig.order_success:
			GetOrder getOrder = (GetOrder) obj;
			// The new order's id comes from getData and is stored as text for later shares and
			// saves.
			order_id = String.valueOf(getOrder.getData());
			if (sharePending) {
				UmengLogin.ShareQQ(PostcardPreviewActivity.this, filegetpath,
						null, order_id, SMApplication.getUser_2().getRealname());
			} else {
				if (files != null) {
					for (File f : files) {
						f.delete();
					}
				}
				if (blankFiles != null) {
					for (File f : blankFiles) {
						f.delete();
					}
				}
				// The front image file is deleted only when its path is non-empty.
				if (filegetpath != null && !"".equals(filegetpath)) {
					new File(filegetpath).delete();
				}
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Draws each receiver onto the white template in receiver order, so position i belongs to
	 * receiver i. Unlike the composed backs, every receiver here uses the activity-wide
	 * doneBlessing.
	 */
	public File[] getBlankBackFiles(ArrayList<ReceiverInfo> mReceiver) {
		if (mReceiver == null) {
			return null;
		}

		// As in the background task, these digits are reset for each receiver.
		String zipcode1 = null, zipcode2 = null, zipcode3 = null, zipcode4 = null, zipcode5 = null, zipcode6 = null;
		File[] bitmaps = new File[mReceiver.size()];
		// The white template is loaded once and reused for every receiver.
		Bitmap templateBitmap = new CanvasBitmap().getMobanBitmap_White(this);
		for (int i = 0; i < mReceiver.size(); i++) {
			ReceiverInfo r = mReceiver.get(i);
			zipcode1 = zipcode2 = zipcode3 = zipcode4 = zipcode5 = zipcode6 = null;
			if (r.zipcode != null && r.zipcode.length() >= 6) {
				zipcode1 = String.valueOf(r.zipcode.charAt(0));
				zipcode2 = String.valueOf(r.zipcode.charAt(1));
				zipcode3 = String.valueOf(r.zipcode.charAt(2));
				zipcode4 = String.valueOf(r.zipcode.charAt(3));
				zipcode5 = String.valueOf(r.zipcode.charAt(4));
				zipcode6 = String.valueOf(r.zipcode.charAt(5));
			}
			Bitmap bm = new CanvasBitmap().toConformBlankBitmap(this,
					r.address, r.name,
					SMApplication.getUser_2().getRealname(),
					SMApplication.getUser_2().getProvince()
					+ SMApplication.getUser_2().getCity()
					+ SMApplication.getUser_2().getArea()
					+ SMApplication.getUser_2().getAddress(),
					SMApplication.getUser_2().getZipcode(), doneBlessing,
					zipcode1, zipcode2, zipcode3, zipcode4, zipcode5, zipcode6,
					r.company, templateBitmap, r.nickName);
			File file = new FileUtil().getFile(bm);
			// 让系统马上释放掉bm
			bm.recycle();
			bitmaps[i] = file;
		}
		return bitmaps;
	}
}
