/*
 * Shows the user's postcard orders in two swipeable lists, sent and unsent, with a
 * select-and-delete edit mode and a per-row option menu for unsent cards. setRootView starts with
 * empty lists and asks MyOrderBo for the orders. The response arrives in update, and initwidget
 * sorts the orders by status into PostcardInfo rows. Only then does initComponents build the pager
 * and list views, so no list UI exists before that callback. Each MyPostcardsAdapter keeps the
 * list object it was given, so a list field that is replaced needs a new adapter. The shared flag
 * mIsEditMode controls checkbox visibility, row offset and tap behaviour in every row.
 */
package com.lordator.postcard.activity;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lordator.base.MoheActivity;
import com.lordator.base.utils.DensityUtils;
import com.lordator.postcard.R;
import com.lordator.postcard.SMApplication;
import com.lordator.postcard.config.HandleConfig;
import com.lordator.postcard.login.util.UmengLogin;
import com.lordator.postcard.myorder.entity.AddresseeList;
import com.lordator.postcard.myorder.entity.GetOrderList;
import com.lordator.postcard.myorder.entity.OrderList;
import com.lordator.postcard.mypostcard.bo.MyOrderBo;
import com.lordator.postcard.widget.ExpandableLayout;
import com.lordator.postcard.widget.PostcardView;
import com.lordator.postcard.widget.PostcardViewPager;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 
 * <pre>
 * 我的明信片列表界面
 * </pre>
 */
@SuppressLint("SimpleDateFormat") public class MyPostcardsActivity extends MoheActivity implements OnClickListener, OnPageChangeListener {

	/**
	 * Duration in milliseconds of both the checkbox slide-in and the row shift in
	 * expandListItemCheckbox. Both move 40dp, so they finish together.
	 */
	private static final int ANIM_TIME_ITEM_CHECKBOX = 120;

	/**
	 * 删除按钮
	 */
	private View mDeleteButton;

	/**
	 * 选择按钮
	 */
	private View mSelectButton;

	/**
	 * 返回按钮
	 */
	private View mBackButton;

	/**
	 * 已押明信片标签控件
	 */
	private View mSentPostcardsTab;

	/**
	 * 未押明信片标签控件
	 */
	private View mUnsentPostcardsTab;

	/**
	 * 已押明信片标签下划线控件
	 */
	private View mSentPostcardsTabLine;

	/**
	 * 未押明信片标签下划线控件
	 */
	private View mUnsentPostcardsTabLine;

	/**
	 * 是否是编辑模式
	 */
	private boolean mIsEditMode = false;

	/**
	 * Holds the two list views. updatePageMode turns its scrolling off in edit mode and back on
	 * afterwards.
	 */
	private PostcardViewPager mViewPager;
	private ListView mSentPostcardListView;
	private ListView mUnsentPostcardListView;
	/**
	 * Page views in order: index 0 is the sent list and index 1 the unsent list. updatePageStatus
	 * and onSelectButtonClicked use the page index as the tab index.
	 */
	private List<View> mViewList;

	/**
	 * Each adapter is created the first time its page is shown in updatePageStatus. It is rebuilt
	 * after a delete because it holds the list object it was constructed with.
	 */
	private MyPostcardsAdapter mSentPostcardsAdapter;
	private MyPostcardsAdapter mUnsentPostcardAdapter;

	/**
	 * Row models for each tab, filled by initwidget according to order status and read by the
	 * adapters, the delete logic and the option menus.
	 */
	private List<PostcardInfo> mSentPostcardList;
	private List<PostcardInfo> mUnsentPostcardList;

	/**
	 * Width forced onto every inflated row, set in initComponents. For example, if getScreenW
	 * returns 1080 and dip2px returns 60 for 20dp, each row is 1020 px wide.
	 */
	private int mItemWidth;

	/**
	 * Given to every unsent row's ExpandableLayout in setExpandableMenuVisibility. The layout's
	 * tag holds the PostcardInfo currently bound to it.
	 */
	private ExpandableLayout.OnExpandListener mOnExpandListener = new ExpandableLayout.OnExpandListener() {
		@Override
		public void onToggle(ExpandableLayout expandableLayout, View containerView, boolean isExpand) {
		}

		@Override
		public void onExpandOffset(ExpandableLayout expandableLayout, View containerView, float offset, boolean isAnimUp) {
			// 滚动到最后一个Item，以保证菜单项能够全部显示
			PostcardInfo data = (PostcardInfo) expandableLayout.getTag();
			// Identity check against the last element of the unsent list. Only a growing menu on
			// the last row scrolls the list to that row, so its menu buttons come into view.
			if (mUnsentPostcardList.get(mUnsentPostcardList.size() - 1) == data) {
				mUnsentPostcardListView.setSelection(mUnsentPostcardList.size() - 1);
			}
		}
	};

	/**
	 * Display model for one row, built from an OrderList. checked is the edit-mode selection read
	 * by getCheckedPostcards and deletePostcards. isHorizontal starts true and is cleared only
	 * when the model height exceeds its width.
	 */
	static class PostcardInfo {
		String id;
		String date;
		String description;
		String url;
		boolean paid;
		boolean checked;
		boolean isHorizontal = true;
		String title;
		String zipcode;
	}

	/**
	 * Cached views of one row, stored as the row view's tag. id is the position of the last bind,
	 * which the option-menu listeners use to index mUnsentPostcardList. The menu fields stay null
	 * for sent rows because the stub is inflated only in unsent mode.
	 */
	static class ViewHolder {
		int id;
		View item;
		View checkIconContainer;
		ImageView checkIcon;
		TextView titleView;
		TextView dateView;
		TextView descriptionView;
		PostcardView imageView;
		View footer;

		// Option menu
		ExpandableLayout expandableLayout;
		View editBtn;
		View payBtn;
		View shareBtn;
		View deleteBtn;
	}

	/**
	 * Serves the two prebuilt list views from mViewList. A view is added when its page is
	 * instantiated and removed when it is destroyed, but it is never recreated.
	 */
	private class MyPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mViewList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as the key, so a reference comparison
			// identifies the page.
			return view == object;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(mViewList.get(position));
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(mViewList.get(position), 0);
			return mViewList.get(position);
		}
	}

	/**
	 * One adapter class for both tabs. mode selects the backing list, whether the option-menu stub
	 * is inflated, and what a row tap does.
	 */
	private class MyPostcardsAdapter extends BaseAdapter {

		private static final int MODE_SENT = 0;
		private static final int MODE_UNSENT = 1;

		private List<PostcardInfo> dataList;
		private int mode;

		/**
		 * dataList is captured once here. Later reassignment of the activity's list fields does
		 * not reach this adapter. In-place changes, such as the remove in the delete-button
		 * listener, do show after notifyDataSetChanged.
		 */
		public MyPostcardsAdapter(int mode) {
			this.mode = mode;
			if (mode == MODE_SENT) {
				dataList = mSentPostcardList;
			} else {
				dataList = mUnsentPostcardList;
			}
		}

		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public Object getItem(int position) {
			return dataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the id, so ids shift when rows before it are removed.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A recycled view already carries its holder as a tag. Each ListView has its own
			// adapter, so a recycled view always comes from the same mode.
			if (convertView == null) {
				convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_mypostcard, null);
				ViewHolder holder = new ViewHolder();
				holder.item = convertView.findViewById(R.id.postcard_item);
				holder.checkIconContainer = convertView.findViewById(R.id.checkbox_container);
				holder.checkIcon = convertView.findViewById(R.id.check_icon);
				holder.imageView = convertView.findViewById(R.id.postcard_image);
				holder.titleView = convertView.findViewById(R.id.postcard_title_view);
				holder.dateView = convertView.findViewById(R.id.postcard_date_view);
				holder.descriptionView = convertView.findViewById(R.id.postcard_description_view);
				holder.footer = convertView.findViewById(R.id.footer);
				holder.item.getLayoutParams().width = mItemWidth;

				// Only unsent rows get the option menu. Sent rows keep null menu fields, which
				// setExpandableMenuVisibility checks before using them.
				if (mode == MODE_UNSENT) { // 初始化操作菜单的控件
					ViewStub viewStub = convertView.findViewById(R.id.option_menu);
					viewStub.inflate();
					holder.expandableLayout = convertView.findViewById(R.id.expand_menus);
					holder.editBtn = convertView.findViewById(R.id.edit_btn);
					holder.payBtn = convertView.findViewById(R.id.pay_btn);
					holder.shareBtn = convertView.findViewById(R.id.share_btn);
					holder.deleteBtn = convertView.findViewById(R.id.delete_btn);
				}

				convertView.setTag(holder);
			}

			final PostcardInfo data = dataList.get(position);
			final ViewHolder holder = (ViewHolder) convertView.getTag();

			// Stored so the option-menu buttons can look up the card by position when they are
			// clicked, not when they are bound.
			holder.id = position;
			holder.titleView.setText(data.title);
			holder.dateView.setText(data.date);
			// The two leading ideographic spaces indent the first line of the description.
			holder.descriptionView.setText("　　" + data.description);

			// Cards with no url show the placeholder, and a pending load for the recycled view is
			// cancelled.
			if (data.isHorizontal) { // 横向
				// Both orientations load the image the same way; orientation only changes the
				// aspect ratio set in setPostcardImageStatus. The same drawable serves as
				// placeholder and error image.
				if (data.url != null && !"".equals(data.url)) {
					Picasso.with(getApplicationContext()).load(data.url).fit().centerCrop().placeholder(R.drawable.ming1_2x_03).error(R.drawable.ming1_2x_03).into(holder.imageView);
				} else {
					Picasso.with(getApplicationContext()).cancelRequest(holder.imageView);
					holder.imageView.setImageResource(R.drawable.ming1_2x_03);
				}
			} else { // 竖向

				if (data.url != null && !"".equals(data.url)) {
					Picasso.with(getApplicationContext()).load(data.url).fit().centerCrop().placeholder(R.drawable.ming1_2x_03).error(R.drawable.ming1_2x_03).into(holder.imageView);
				} else {
					Picasso.with(getApplicationContext()).cancelRequest(holder.imageView);
					holder.imageView.setImageResource(R.drawable.ming1_2x_03);
				}
			}

			// Every bind resets the footer, menu, checkbox and ratio, so a recycled row never
			// keeps the previous card's state.
			setFooterVisibility(holder, position, dataList.size());
			setExpandableMenuVisibility(holder, data);
			setCheckedStatus(holder, data);
			setPostcardImageStatus(holder, data);

			// Rows bound during edit mode are shifted by the same 40dp that expandListItemCheckbox
			// animates. Rows scrolled into view therefore line up with rows that were already
			// visible.
			if (mIsEditMode) {
				holder.item.setTranslationX(DensityUtils.dip2px(MyPostcardsActivity.this, 40));
			} else {
				holder.item.setTranslationX(0);
			}

			final int pos = position;
			final ImageView checkIcon = holder.checkIcon;
			final ExpandableLayout expandableLayout = holder.expandableLayout;
			// In normal mode, tapping a sent row opens its preview and tapping an unsent row
			// toggles its menu. In edit mode, a tap flips the row's checked flag.
			holder.item.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!mIsEditMode) { // 普通模式
						if (mode == MODE_SENT) {
							OrderList postcard = null;

							// Finds the OrderList in the activity field list, set by update, whose
							// order id equals the row id. If none matches, the tap does nothing.
							for (OrderList tmp : list) {
								if (data.id.equals(tmp.getOrderid())) {
									postcard = tmp;
									break;
								}
							}

							if (postcard == null) {
								return;
							}

							// 跳转到预览界面
							Intent intent = new Intent(MyPostcardsActivity.this, PostcardPreviewActivity.class);
							Bundle bundle = new Bundle();
							// The whole OrderList is passed to the preview as a Serializable extra
							// under the key "order".
							bundle.putSerializable("order", postcard);
							intent.putExtras(bundle);
							startActivity(intent);
						} else {
							// This branch runs only for unsent rows, so the expression always
							// picks mUnsentPostcardListView.
							ListView listView = (mode == MODE_SENT) ? mSentPostcardListView : mUnsentPostcardListView;
							// Counts the attached children. For example, first visible 3 and last
							// visible 7 gives 5 children, read by getChildAt as 0 to 4.
							int itemSize = listView.getLastVisiblePosition() - listView.getFirstVisiblePosition() + 1;

							// 正在动画中不处理点击事件
							for (int i = 0; i < itemSize; i++) {
								View item = listView.getChildAt(i);
								ViewHolder holder = (ViewHolder) item.getTag();
								if (holder.expandableLayout.isRunningAnimation()) {
									return;
								}
							}

							// 折叠当前屏幕可见的其他Item
							for (int i = 0; i < itemSize; i++) {
								View item = listView.getChildAt(i);
								ViewHolder holder = (ViewHolder) item.getTag();
								if (holder.expandableLayout != expandableLayout) {
									holder.expandableLayout.setExpand(false, true);
								}
							}

							expandableLayout.toggle();
						}
					} else { // 编辑模式
						// Rereads the model by pos from the current list field. This is the same
						// object as data unless the field has been replaced since the bind.
						PostcardInfo data;
						if (mode == MODE_SENT) {
							data = mSentPostcardList.get(pos);
						} else {
							data = mUnsentPostcardList.get(pos);
						}

						// Matches the checkbox-container listener in setCheckedStatus, so tapping
						// the row or the box has the same effect.
						data.checked = !data.checked;
						if (data.checked) {
							checkIcon.setImageResource(R.drawable.xuanze_06);
						} else {
							checkIcon.setImageResource(R.drawable.xuanze_03);
						}
					}
				}
			});

			return convertView;
		}
	}

	/** 从左侧展开列表项的checkbox */
	private void expandListItemCheckbox(ListView listView) {
		// Only attached rows are animated. Rows bound later get the edit-mode offset and checkbox
		// visibility from getView.
		int itemSize = listView.getLastVisiblePosition() - listView.getFirstVisiblePosition() + 1;

		for (int i = 0; i < itemSize; i++) {
			View item = listView.getChildAt(i);
			ViewHolder holder = (ViewHolder) item.getTag();

			// The checkbox slides in from 40dp to the left while the row moves 40dp right.
			// TranslateAnimation only moves the drawing, while ObjectAnimator changes translationX
			// itself. The row's offset therefore stays after the animation and matches what
			// getView sets.
			TranslateAnimation anim = new TranslateAnimation(-DensityUtils.dip2px(MyPostcardsActivity.this, 40), 0, 0, 0);
			anim.setDuration(ANIM_TIME_ITEM_CHECKBOX);
			AnimationSet set = new AnimationSet(true);
			set.addAnimation(anim);

			holder.checkIconContainer.setVisibility(View.VISIBLE);
			holder.checkIconContainer.startAnimation(set);
			ObjectAnimator oa = ObjectAnimator.ofFloat(holder.item, "translationX", 0, DensityUtils.dip2px(MyPostcardsActivity.this, 40));
			oa.setDuration(ANIM_TIME_ITEM_CHECKBOX);
			oa.start();
		}
	}

	@Override
	public void setRootView() {
		// Only the back button is wired here. The tabs, select and delete buttons and the pager
		// are set up by initComponents once the order data has been handled.
		setContentView(R.layout.activity_my_postcards);

		mBackButton = findViewById(R.id.back_btn);
		mBackButton.setOnClickListener(this);
		// 初始化-请求网络数据
		mUnsentPostcardList = new ArrayList<MyPostcardsActivity.PostcardInfo>();
		mSentPostcardList = new ArrayList<MyPostcardsActivity.PostcardInfo>();
		bo = new MyOrderBo();
		// The response is handled in update under requestCode HandleConfig.getOrderList_success.
		bo.getOrderList(SMApplication.getUser_2().getId(), null, null);
	}

	/**
	 * 初始化本地示例数据
	 */
	private void initData() {
		// Builds 20 sample sent rows and 10 unsent rows with ids 11 to 20. Odd ids are made
		// vertical, then the UI is built and the sent tab is shown.
		mSentPostcardList = new ArrayList<PostcardInfo>();
		for (int i = 1; i <= 20; i++) {
			PostcardInfo data = new PostcardInfo();
			data.id = String.valueOf(i);
			data.url = "http://www.baidu.com";
			data.paid = true;
			data.title = "标题" + i;
			data.date = "2015-07-11";
			data.description = "明信片是一种不用信封就可以直接投寄的载有信息的卡片，投寄时必须贴有邮票 。其正面为信封的格式，反面具有信笺的作用。优点是不用信封，缺点是篇幅小而无隐密性，亦称为“邮片”。";
			if (i % 2 == 1) {
				data.isHorizontal = false;
			}
			mSentPostcardList.add(data);
		}

		mUnsentPostcardList = new ArrayList<PostcardInfo>();
		for (int i = 11; i <= 20; i++) {
			PostcardInfo data = new PostcardInfo();
			data.id = String.valueOf(i);
			data.url = "http://www.baidu.com";
			data.paid = false;
			data.title = "标题" + i;
			data.date = "2015-07-10";
			data.description = "明信片是一种不用信封就可以直接投寄的载有信息的卡片，投寄时必须贴有邮票 。其正面为信封的格式，反面具有信笺的作用。优点是不用信封，缺点是篇幅小而无隐密性，亦称为“邮片”。";
			if (i % 2 == 1) {
				data.isHorizontal = false;
			}
			mUnsentPostcardList.add(data);
		}

		initComponents();
		onSentPostcardsTabSelected();
	}

	private void initComponents() {
		// Creates two new list views and a new pager adapter on each call. The list adapters are
		// attached later, in updatePageStatus.
		mSelectButton = findViewById(R.id.select_btn);
		mDeleteButton = findViewById(R.id.delete_btn);
		mSentPostcardsTab = findViewById(R.id.sent_list_tab);
		mUnsentPostcardsTab = findViewById(R.id.unsent_list_tab);
		mSentPostcardsTabLine = findViewById(R.id.sent_list_btn_line);
		mUnsentPostcardsTabLine = findViewById(R.id.unsent_list_btn_line);

		mSelectButton.setOnClickListener(this);
		mDeleteButton.setOnClickListener(this);
		mSentPostcardsTab.setOnClickListener(this);
		mUnsentPostcardsTab.setOnClickListener(this);

		mSentPostcardListView = createListView();
		mUnsentPostcardListView = createListView();

		mViewList = new ArrayList<View>();
		mViewList.add(mSentPostcardListView);
		mViewList.add(mUnsentPostcardListView);

		mViewPager = findViewById(R.id.mypostcards_viewpager);
		mViewPager.setAdapter(new MyPagerAdapter());
		mViewPager.addOnPageChangeListener(this);

		mItemWidth = DensityUtils.getScreenW(this) - DensityUtils.dip2px(this, 20);
	}

	private ListView createListView() {
		ListView listView = new ListView(this);
		listView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// Transparent background, no divider and an empty selector, so rows draw without the usual
		// list chrome.
		listView.setBackgroundColor(Color.parseColor("#00000000"));
		listView.setDivider(null);
		listView.setSelector(new ColorDrawable(0));
		return listView;
	}

	@Override
	public void onClick(View v) {
		// Handles the back, tab, select and delete buttons. updatePageMode makes the tabs
		// unclickable during edit mode, so the tab cannot change mid-selection.
		int id = v.getId();
		if (id == R.id.sent_list_tab) { // 已押明信片标签
			onSentPostcardsTabSelected();
		} else if (id == R.id.unsent_list_tab) { // 未押明信片标签
			onUnsentPostcardsTabSelected();
		} else if (id == R.id.back_btn) { // 返回按钮
			finish();
		} else if (id == R.id.select_btn) { // 选择按钮
			onSelectButtonClicked();
		} else if (id == R.id.delete_btn) { // 删除按钮
			onDeleteButtonClicked();
		}
	}

	/**
	 * 已押明信片标签被选中
	 */
	private void onSentPostcardsTabSelected() {
		// If the pager is already on this page, setCurrentItem fires no onPageSelected. The direct
		// call therefore still highlights the tab and attaches the adapter on first display.
		mViewPager.setCurrentItem(0);
		updatePageStatus(0);
	}

	/**
	 * 未押明信片标签被选中
	 */
	private void onUnsentPostcardsTabSelected() {
		mViewPager.setCurrentItem(1);
		updatePageStatus(1);
	}

	/**
	 * Highlights the chosen tab, shows only its underline, and attaches that page's adapter on the
	 * first visit.
	 */
	private void updatePageStatus(int position) {
		if (position == 0) {
			mSentPostcardsTab.setSelected(true);
			mSentPostcardsTabLine.setVisibility(View.VISIBLE);
			mUnsentPostcardsTab.setSelected(false);
			mUnsentPostcardsTabLine.setVisibility(View.GONE);

			if (mSentPostcardsAdapter == null) {
				mSentPostcardsAdapter = new MyPostcardsAdapter(MyPostcardsAdapter.MODE_SENT);
				mSentPostcardListView.setAdapter(mSentPostcardsAdapter);
			}
		} else {
			mSentPostcardsTab.setSelected(false);
			mSentPostcardsTabLine.setVisibility(View.GONE);
			mUnsentPostcardsTab.setSelected(true);
			mUnsentPostcardsTabLine.setVisibility(View.VISIBLE);

			if (mUnsentPostcardAdapter == null) {
				mUnsentPostcardAdapter = new MyPostcardsAdapter(MyPostcardsAdapter.MODE_UNSENT);
				mUnsentPostcardListView.setAdapter(mUnsentPostcardAdapter);
			}
		}
	}

	/**
	 * 选择按钮被点击
	 */
	private void onSelectButtonClicked() {
		// Edit mode starts only when the current tab's list has at least one row. With an empty
		// list, the button does nothing.
		if (mViewPager.getCurrentItem() == 0) {
			if (mSentPostcardList != null && mSentPostcardList.size() > 0) {
				updatePageMode(true);
				expandListItemCheckbox(mSentPostcardListView);
			}
		} else {
			if (mUnsentPostcardList != null && mUnsentPostcardList.size() > 0) {
				updatePageMode(true);
				// Open unsent menus close without animation before the checkboxes appear, so no
				// menu stays open during edit mode.
				collapseAllOperationMenus(mUnsentPostcardListView);
				expandListItemCheckbox(mUnsentPostcardListView);
			}
		}
	}

	/** 全部合拢操作菜单 */
	private void collapseAllOperationMenus(ListView listView) {
		// Called only with the unsent list, whose rows all have an expandableLayout. Rows bound
		// later are collapsed in setExpandableMenuVisibility.
		int itemSize = listView.getLastVisiblePosition() - listView.getFirstVisiblePosition() + 1;

		for (int i = 0; i < itemSize; i++) {
			View item = listView.getChildAt(i);
			ViewHolder holder = (ViewHolder) item.getTag();
			holder.expandableLayout.setExpand(false, false);
		}
	}

	/**
	 * 删除按钮被点击
	 */
	private void onDeleteButtonClicked() {
		// Sends a delete request for each checked card that has an id. It then keeps only the
		// unchecked cards and builds a new adapter, because the old adapter still points at the
		// previous list object.
		if (mViewPager.getCurrentItem() == 0) {
			// 删除目标
			List<PostcardInfo> deleteList = getCheckedPostcards(mSentPostcardList);
			for (PostcardInfo info : deleteList) {
				if (info.id != null) {
					bo.deleteOrder(info.id);
				}
			}
			// 删除
			mSentPostcardList = deletePostcards(mSentPostcardList);

			// 更新UI
			mSentPostcardsAdapter = new MyPostcardsAdapter(MyPostcardsAdapter.MODE_SENT);
			mSentPostcardListView.setAdapter(mSentPostcardsAdapter);
		} else {
			List<PostcardInfo> deleteList = getCheckedPostcards(mUnsentPostcardList);
			for (PostcardInfo info : deleteList) {
				if (info.id != null) {
					bo.deleteOrder(info.id);
				}
			}
			mUnsentPostcardList = deletePostcards(mUnsentPostcardList);

			mUnsentPostcardAdapter = new MyPostcardsAdapter(MyPostcardsAdapter.MODE_UNSENT);
			mUnsentPostcardListView.setAdapter(mUnsentPostcardAdapter);
		}

		// The new adapter rebinds its rows with no offset and hidden checkboxes, since mIsEditMode
		// is now false.
		updatePageMode(false);
	}

	/**
	 * 从指定的list中删除选中的item
	 */
	private List<PostcardInfo> deletePostcards(List<PostcardInfo> list) {
		// Returns a new list of the unchecked cards in their original order and leaves the input
		// unchanged. For example, [A checked, B, C checked] gives [B].
		List<PostcardInfo> newList = new ArrayList<PostcardInfo>();
		for (PostcardInfo data : list) {
			if (!data.checked) {
				newList.add(data);
			}
		}
		return newList;
	}

	/**
	 * The inverse filter of deletePostcards, also keeping the original order.
	 */
	private List<PostcardInfo> getCheckedPostcards(List<PostcardInfo> list) {
		List<PostcardInfo> checkedList = new ArrayList<MyPostcardsActivity.PostcardInfo>();
		for (PostcardInfo data : list) {
			if (data.checked) {
				checkedList.add(data);
			}
		}
		return checkedList;
	}

	/**
	 * Only updates the flag and the controls; it does not rebind rows. When edit mode ends, the
	 * caller must refresh the list so rows drop their offset.
	 */
	private void updatePageMode(boolean isEditMode) {
		mIsEditMode = isEditMode;
		if (isEditMode) {
			mSelectButton.setVisibility(View.GONE);
			mDeleteButton.setVisibility(View.VISIBLE);
			mSentPostcardsTab.setClickable(false);
			mUnsentPostcardsTab.setClickable(false);
			mViewPager.setCanScroll(false);
		} else {
			mSelectButton.setVisibility(View.VISIBLE);
			mDeleteButton.setVisibility(View.GONE);
			mSentPostcardsTab.setClickable(true);
			mUnsentPostcardsTab.setClickable(true);
			mViewPager.setCanScroll(true);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(final int position) {
		// Keeps the tab highlight and the adapter setup in step when the user swipes instead of
		// tapping a tab.
		updatePageStatus(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	private void setFooterVisibility(ViewHolder holder, int position, int totalSize) {
		// The footer shows only on the last row. For example, with 5 rows only position 4 shows
		// it.
		holder.footer.setVisibility((position + 1 == totalSize) ? View.VISIBLE : View.GONE);
	}

	private void setExpandableMenuVisibility(final ViewHolder holder, PostcardInfo data) {
		// Null for sent rows. Each bind collapses the menu without animation, rewires its buttons
		// to this holder, and tags the layout with the current model for mOnExpandListener.
		if (holder.expandableLayout != null) {
			holder.expandableLayout.setOnExpandListener(mOnExpandListener);
			holder.expandableLayout.setExpand(false);
			setOptionMenus(holder);
			holder.expandableLayout.setTag(data);
		}
	}

	private void setCheckedStatus(final ViewHolder holder, final PostcardInfo data) {
		final ImageView checkIcon = holder.checkIcon;

		if (mIsEditMode) {
			holder.checkIconContainer.setVisibility(View.VISIBLE);
		} else {
			holder.checkIconContainer.setVisibility(View.GONE);
		}

		if (data.checked) {
			checkIcon.setImageResource(R.drawable.xuanze_06);
		} else {
			checkIcon.setImageResource(R.drawable.xuanze_03);
		}

		// Rebinding replaces this listener, so the flag toggled is always that of the card
		// currently shown in the row.
		holder.checkIconContainer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				data.checked = !data.checked;
				if (data.checked) {
					checkIcon.setImageResource(R.drawable.xuanze_06);
				} else {
					checkIcon.setImageResource(R.drawable.xuanze_03);
				}
			}
		});

	}

	/**
	 * Each button reads mUnsentPostcardList at holder.id when clicked, which is the position of
	 * the row's most recent bind.
	 */
	private void setOptionMenus(final ViewHolder holder) {
		holder.editBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Edit opens BackEditActivity and pay opens PostcardSendActivity. Each passes the
				// order id under the key "id".
				Intent intent = new Intent(MyPostcardsActivity.this, BackEditActivity.class);
				String id = mUnsentPostcardList.get(holder.id).id;
				intent.putExtra("id", id);
				MyPostcardsActivity.super.skipActivity(MyPostcardsActivity.this, intent);
				Toast.makeText(getApplicationContext(), "编辑", Toast.LENGTH_SHORT).show();
			}
		});

		holder.payBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyPostcardsActivity.this, PostcardSendActivity.class);
				String id = mUnsentPostcardList.get(holder.id).id;
				intent.putExtra("id", id);
				MyPostcardsActivity.super.showActivity(MyPostcardsActivity.this, intent);

				Toast.makeText(getApplicationContext(), "支付", Toast.LENGTH_SHORT).show();
			}
		});

		holder.shareBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// 分享：图片用服务器上正面图的地址
				share(mUnsentPostcardList.get(holder.id).url, mUnsentPostcardList.get(holder.id).id);
			}
		});

		holder.deleteBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 根据id 删除后台数据
				bo.deleteOrder(mUnsentPostcardList.get(holder.id).id);
				mUnsentPostcardList.remove(holder.id);
				mUnsentPostcardAdapter.notifyDataSetChanged();

			}
		});
	}

	/**
	 * Horizontal cards get a width-to-height ratio of 1.48. Vertical cards get the inverse, about
	 * 0.676.
	 */
	private void setPostcardImageStatus(final ViewHolder holder, final PostcardInfo data) {
		if (data.isHorizontal) {
			holder.imageView.setWidthHeightRatio(148f / 100f);
		} else {
			holder.imageView.setWidthHeightRatio(100f / 148f);
		}
	}

	@Override
	public void update(Object data, int requestCode) {
		// Only the order-list success code is handled. If isResult is false, initComponents never
		// runs and the tabs and lists stay unbuilt.
		switch (requestCode) {
		case HandleConfig.getOrderList_success: // 订单列表请求
			GetOrderList order = (GetOrderList) data;
			if (order.isResult()) {
				// Kept in the field list so that sent-row taps can find the full order by id.
				list = order.getData();
				// 请求完毕
				// 进行初始化界面
				initwidget(list);
			}
			break;
		}

	}

	private List<OrderList> list = new ArrayList<OrderList>();

	// 已发送

	@SuppressWarnings("unused") public void addSentPostcards(List<OrderList> list) {
		if (list != null) {
			for (OrderList tmp : list) {
				PostcardInfo info = new PostcardInfo();
				info.id = tmp.getOrderid();
				info.url = tmp.getFinal_front_pic_path();
				info.paid = true;
				String linkman = "";
				if (tmp.getLinkman() != null) {
					for (AddresseeList addressee : tmp.getLinkman()) {
						linkman += addressee.getRealname() + ",";
					}
					if (linkman.length() > 0) {
						linkman = linkman.substring(0, linkman.length() - 1);
					}
				}
				info.title = linkman;
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
				String date = formatter.format(new Date(Integer.parseInt(tmp.getDateline())));
				info.date = date;
				info.description = tmp.getTalkcontent();
				mSentPostcardList.add(info);

			}
		}
	}

	int index = 0;

	// 1 是保存 未支付的 2是支付完成的 0是未完成的
	public void addUnsentPostcards(List<OrderList> list) {

		if (list != null) {
			for (OrderList tmp : list) {

				PostcardInfo info = new PostcardInfo();
				info.id = tmp.getOrderid();
				info.url = tmp.getFinal_front_pic_path();
				info.paid = true;
				String linkman = "";
				if (tmp.getLinkman() != null) {
					for (AddresseeList addressee : tmp.getLinkman()) {
						linkman += addressee.getRealname() + ",";
					}
					if (linkman.length() > 0) {
						linkman = linkman.substring(0, linkman.length() - 1);
					}
				}

				// A card is vertical only when its height is strictly greater than its width. For
				// example, height "148" and width "100" give vertical, while equal sizes stay
				// horizontal. Double.valueOf throws on a non-numeric string.
				if (tmp.getModel_height() != null && tmp.getModel_width() != null) {
					double height = Double.valueOf(tmp.getModel_height());
					double width = Double.valueOf(tmp.getModel_width());
					if (height > width) {// 竖向
						info.isHorizontal = false;
					}
				}
				info.title = linkman;
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
				// Same conversion as addSentPostcards: Integer.parseInt with no seconds-to-milliseconds
				// scaling, and it throws on values above the int range.
				String date = formatter.format(new Date(Integer.parseInt(tmp.getDateline())));
				info.date = date;
				info.description = tmp.getTalkcontent();
				mUnsentPostcardList.add(info);

			}
		}
		initComponents();
		onSentPostcardsTabSelected();
	}

	/**
	 * Created in setRootView and used both to load orders and to delete them.
	 */
	private MyOrderBo bo;

	// 刚开始进入界面 请求的是数据
	private void initwidget(List<OrderList> list) {
		// 界面初始化操作
		for (OrderList tmp : list) {
			// 状态 2 的订单放入已押列表
			if ("2".equals(tmp.getOrder_status())) {

				PostcardInfo info = new PostcardInfo();
				info.id = tmp.getOrderid();
				// The relative picture path is prefixed with the server base. A null or empty path
				// leaves url null, so getView shows the placeholder.
				if (tmp.getFinal_front_pic_path() != null && !"".equals(tmp.getFinal_front_pic_path())) {
					info.url = "http://postcard.example/" + tmp.getFinal_front_pic_path();
				}
				info.paid = true;
				String linkman = "";
				if (tmp.getLinkman() != null) {
					for (AddresseeList addressee : tmp.getLinkman()) {
						linkman += addressee.getRealname() + ",";
					}
					if (linkman.length() > 0) {
						linkman = linkman.substring(0, linkman.length() - 1);
					}
				}
				if (tmp.getModel_height() != null && tmp.getModel_width() != null) {
					double height = Double.valueOf(tmp.getModel_height());
					double width = Double.valueOf(tmp.getModel_width());
					if (height > width) {// 竖向
						info.isHorizontal = false;
					}
				}
				info.title = linkman;
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
				// The dateline is a count of seconds and is multiplied by 1000 for Date. For
				// example, "100" becomes 100000 ms, formatted as yyyy-MM-dd in the device time
				// zone.
				String date = formatter.format(new Date(Long.parseLong(tmp.getDateline()) * 1000));
				info.date = date;
				info.description = tmp.getTalkcontent();
				mSentPostcardList.add(info);
			} else if ("1".equals(tmp.getOrder_status())) {

				// Status "1" orders go to the unsent list; any status other than "1" or "2" is
				// skipped.
				PostcardInfo info = new PostcardInfo();
				info.id = tmp.getOrderid();
				if (tmp.getFinal_front_pic_path() != null && !"".equals(tmp.getFinal_front_pic_path())) {
					info.url = "http://postcard.example/" + tmp.getFinal_front_pic_path();
				}
				info.paid = true;
				String linkman = "";
				if (tmp.getLinkman() != null) {
					for (AddresseeList addressee : tmp.getLinkman()) {
						linkman += addressee.getRealname() + ",";
					}
					if (linkman.length() > 0) {
						linkman = linkman.substring(0, linkman.length() - 1);
					}
				}

				if (tmp.getModel_height() != null && tmp.getModel_width() != null) {
					double height = Double.valueOf(tmp.getModel_height());
					double width = Double.valueOf(tmp.getModel_width());
					if (height > width) {// 竖向
						info.isHorizontal = false;
					}
				}
				info.title = linkman;
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
				String date = formatter.format(new Date(Long.parseLong(tmp.getDateline()) * 1000));
				info.date = date;
				info.description = tmp.getTalkcontent();
				mUnsentPostcardList.add(info);

			}
		}
		// The UI is built only after the orders are sorted, and it opens on the sent tab.
		initComponents();
		onSentPostcardsTabSelected();
	}

	/**
	 * Shares the card's picture address and order id together with the current user's real name.
	 */
	public void share(String imagePath, String postcardID) {
		UmengLogin.ShareQQ(this, imagePath, null, postcardID, SMApplication.getUser_2().getRealname());
	}
}
