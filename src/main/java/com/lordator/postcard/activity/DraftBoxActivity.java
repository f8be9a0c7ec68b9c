/*
 * Shows the user's draft postcard orders as a list. A card can be expanded to show its front and
 * back images, and drafts can be deleted one at a time or in bulk, or opened for editing. onCreate
 * requests the order list through MyOrderBo, and the reply arrives in update with request state 9,
 * which passes the orders to initwidget to build CardInfo rows and attach a new MyAdapter. mDatas
 * is the shared row list: the adapter reads it, while the click listeners and deleteItem change it
 * by adapter position. mIsEditMode, switched by the select button, decides whether tapping a card
 * toggles its selection or expands it, and whether rows are drawn shifted to show their checkbox.
 */
package com.lordator.postcard.activity;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.lordator.base.MoheActivity;
import com.lordator.base.utils.DensityUtils;
import com.lordator.postcard.R;
import com.lordator.postcard.SMApplication;
import com.lordator.postcard.config.HandleConfig;
import com.lordator.postcard.myorder.entity.AddresseeList;
import com.lordator.postcard.myorder.entity.GetOrderList;
import com.lordator.postcard.myorder.entity.OrderList;
import com.lordator.postcard.mypostcard.bo.MyOrderBo;
import com.lordator.postcard.util.CropSquareTransformation;
import com.lordator.postcard.util.Utils;
import com.lordator.postcard.widget.DividerItemDecoration;
import com.lordator.postcard.widget.ExpandableLayout;
import com.lordator.postcard.widget.PostcardView;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * The lint suppression covers the SimpleDateFormat that initwidget builds without a Locale.
 */
@SuppressLint("SimpleDateFormat")
public class DraftBoxActivity extends MoheActivity {
	private static final String TAG = "DraftBoxActivity";

	/** Item选择动画执行时长 */
	private static final int ANIM_TIME_ITEM_CHECKBOX = 120;

	private RecyclerView mRecyclerView;

	private MyAdapter mMyAdapter;

	/**
	 * Null until the first initwidget call; index i always matches adapter position i, because
	 * every removal also notifies the adapter.
	 */
	private List<CardInfo> mDatas;

	/** 是否是编辑模式 */
	private boolean mIsEditMode;

	/**
	 * Replaced by a new MyOrderBo for every delete request; the list request in onCreate uses a
	 * local instance instead.
	 */
	private MyOrderBo bo;
	private String company;
	private String toAddress;
	private String toRealname;
	private String toZipcode1;
	private String toZipcode2;
	private String toZipcode3;
	private String toZipcode4;
	private String toZipcode5;
	private String toZipcode6;
	/**
	 * Builds an intent for SelectBlessingActivity with CLEAR_TOP and SINGLE_TOP, so an instance
	 * already in the task is brought forward and the activities above it are cleared.
	 */
	public static Intent createIntent(Context context) {
		Intent intent = new Intent(context, SelectBlessingActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		return intent;
	}

	@Override
	public void update(Object obj, int requestState) {
		// Only request state 9 (the order list reply) is handled; every other state is ignored.
		switch (requestState) {
		case HandleConfig.getOrderList_success:
			GetOrderList response = (GetOrderList) obj;
			if (response.isResult()) {
				// On a failed result, list keeps its earlier contents (empty at first), and
				// initwidget still runs, so the user sees the no-drafts toast and an empty list.
				list = response.getData();
			}
			initwidget(list);
			break;
		}
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_draft_box);
		MyOrderBo bo = new MyOrderBo();
		mRecyclerView = findViewById(R.id.recyclerView);
		mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
		findViewById(R.id.back).setOnClickListener(mOnClickListener);
		// Sends the string "0" and null with the current user's id; the result comes back
		// asynchronously through update.
		bo.getOrderList(SMApplication.getUser_2().getId(),0 + "",null);
	}

	@Override
	public void setRootView() {

	}

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
				case R.id.back:
					finish();
					break;

				case R.id.select:
					TextView select = findViewById(R.id.select);
					// The second press leaves edit mode and deletes every checked row at once.
					// When there are no rows, the press does nothing, so edit mode never starts on
					// an empty list.
					if (mIsEditMode) {
						mIsEditMode = false;
						select.setText(R.string.select);
						deleteItem();
					} else if (mDatas != null && mDatas.size() > 0) {
						mIsEditMode = true;
						select.setText(R.string.delete);
						showCheckBox();
					}
					break;
			}
		}
	};

	/**
	 *   显示动画效果，并且将CheckBox显示出来。
	 */
	private void showCheckBox() {
		if (mRecyclerView == null) {
			return;
		}

		// 40dp, the same offset onBindViewHolder applies, so animated rows and newly bound rows
		// end up in the same place.
		final float distanceX = DensityUtils.dip2px(this, 40);
		// Only the attached children are animated; rows bound later get the offset in
		// onBindViewHolder with no animation.
		for (int i = 0; i < mRecyclerView.getChildCount(); i++) {
			View childView = mRecyclerView.getChildAt(i);
			CardHolder holder = (CardHolder) childView.getTag();
			// The checkbox container slides in from -40dp to its resting place while the
			// expandable layout moves right by the same distance, both over 120 ms.
			TranslateAnimation ta = new TranslateAnimation(-distanceX, 0, 0, 0);
			ta.setDuration(ANIM_TIME_ITEM_CHECKBOX);
			AnimationSet animationSet = new AnimationSet(true);
			animationSet.addAnimation(ta);
			holder.checkBoxContainer.startAnimation(animationSet);

			ObjectAnimator oa = ObjectAnimator.ofFloat(holder.expandableLayout, "translationX", 0, distanceX);
			oa.setDuration(ANIM_TIME_ITEM_CHECKBOX);
			oa.start();
		}
	}

	/**
	 * 删除选中项
	 */
	private void deleteItem() {
		if (mDatas != null) {
			Iterator<CardInfo> iterator = mDatas.iterator();
			while (iterator.hasNext()) {
				CardInfo info = iterator.next();
				if (info.isSelect) {
					// Removing through the iterator avoids a ConcurrentModificationException
					// during the loop; each selected row sends its own deleteOrder request, and no
					// reply is awaited.
					iterator.remove();
					bo = new MyOrderBo();
					bo.deleteOrder(info.id);
				}
			}
		}

		if (mMyAdapter != null) {
			// A full refresh is used because several positions may have been removed.
			mMyAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Every clickable view in a row is tagged with its CardHolder, so each case finds the row
	 * through getAdapterPosition at click time.
	 */
	private View.OnClickListener mOnItemClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
				case R.id.delete:
					CardHolder holder = (CardHolder) view.getTag();
					int delete = holder.getAdapterPosition();
					// A second tap while the row animates out finds no position.
					if (delete == RecyclerView.NO_POSITION) {
						break;
					}
					bo = new MyOrderBo();
					// The server delete is sent first, then the row is removed locally;
					// notifyItemRemoved animates out only that row.
					bo.deleteOrder(mDatas.get(delete).id);
					mDatas.remove(delete);
					mMyAdapter.notifyItemRemoved(delete);
					break;
				case R.id.edit:
					Toast.makeText(getApplicationContext(), R.string.edit_btn_draftbox, Toast.LENGTH_SHORT).show();
					break;

				case R.id.preview:
					CardHolder previewHolder = (CardHolder) view.getTag();
					int preview = previewHolder.getAdapterPosition();
					String order_id = mDatas.get(preview).id;
					// Opens MarksEditActivity for the draft, passing its order id under the key
					// "order_id".
					Intent intent = new Intent(DraftBoxActivity.this, MarksEditActivity.class);
					intent.putExtra("order_id", order_id);
					skipActivity(DraftBoxActivity.this, intent);
					break;
				case R.id.check_container:
					checkboxCheckOrNoCheck(view);
					break;

				case R.id.cardLayout:
					// In edit mode, tapping the card behaves like tapping its checkbox.
					if (mIsEditMode) {
						checkboxCheckOrNoCheck(view);
					} else {
						CardHolder tappedHolder = (CardHolder) view.getTag();

						// 判断是否有Item的动画正在执行，如果正在执行，那么不做任何事情
						for (int i = 0; i < mRecyclerView.getChildCount(); i++) {
							CardHolder childHolder = (CardHolder) mRecyclerView
									.getChildViewHolder(mRecyclerView.getChildAt(i));
							if (childHolder.expandableLayout.isRunningAnimation()) {
								return;
							}
						}

						// Collapses every other visible row with animation before toggling the
						// tapped one, so at most one visible row stays expanded.
						for (int i = 0; i < mRecyclerView.getChildCount(); i++) {
							CardHolder childHolder = (CardHolder) mRecyclerView
									.getChildViewHolder(mRecyclerView.getChildAt(i));
							if (childHolder != tappedHolder) {
								childHolder.expandableLayout.setExpand(false, true);
							}
						}

						tappedHolder.expandableLayout.toggle();
					}
					break;
			}
		}
	};



	/**
	 *
	 *      这个是根据点击的view，然后找出这个View对应的Position，再讲这个Position对应的checkBox改变状态
	 * @param view 点击的View
	 */
	private void checkboxCheckOrNoCheck(View view) {
		CardHolder holder = (CardHolder) view.getTag();
		int position = holder.getAdapterPosition();
		CardInfo info = mDatas.get(position);
		// The flag in CardInfo is the source of truth, and onBindViewHolder reads it back, so the
		// selection survives scrolling and view recycling.
		info.isSelect = !info.isSelect;
		holder.checkbox.setChecked(info.isSelect);
	}

	private ExpandableLayout.OnExpandListener mOnExpandListener = new ExpandableLayout.OnExpandListener() {
		@Override
		public void onToggle(ExpandableLayout view, View child, boolean isExpand) {

		}

		@Override
		public void onExpandOffset(ExpandableLayout view, View child, float offset, boolean toExpanding) {
			CardHolder holder = (CardHolder) view.getTag();
			// When the last row expands, the list scrolls so the growing row stays visible; with 5
			// drafts this fires for position 4.
			if (holder.getAdapterPosition() == mDatas.size() - 1) {
				// 自动滚动到最后一行
				mRecyclerView.scrollToPosition(mDatas.size() - 1);
			}
		}
	};

	/**
	 * Starts as an empty list, so a failed first response still gives initwidget a non-null list.
	 */
	private List<OrderList> list = new ArrayList<OrderList>();

	public void initwidget(List<OrderList> list) {
		// The rows are rebuilt from scratch on each call, so selection flags from earlier rows are
		// dropped.
		mDatas = new ArrayList<>();

		// The empty case still continues below and attaches an adapter with no rows.
		if (list == null || list.size() == 0) {
			Toast.makeText(this, "您还没有草稿！", Toast.LENGTH_SHORT).show();
		}
		if (list != null) {
			if (mRecyclerView != null) {
				mRecyclerView.setEnabled(true);
			}
			for (int i = 0; i < list.size(); i++) {
				CardInfo info = new CardInfo();
				info.id = list.get(i).getOrderid();
				String contact = "";
				if (list.get(i).getLinkman() != null) {
					// Recipient names are joined with commas and the trailing comma is cut off, so
					// A and B give "A,B," and then "A,B".
					for (AddresseeList addressee : list.get(i).getLinkman()) {
						contact += addressee.getRealname() + ",";

					}
					if (contact.length() > 0) {
						contact = contact.substring(0, contact.length() - 1);
					}
				}

				info.contact = contact;
				// A non-empty front path gets the fixed image host prefix. Otherwise cardFront is
				// "", which onBindViewHolder treats as "show the placeholder".
				if (!"".equals(list.get(i).getFinal_front_pic_path())) {
					info.cardFront = "http://images.example/"
							+ list.get(i).getFinal_front_pic_path();
				} else {
					info.cardFront = "";
				}
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				// dateline holds seconds, so it is multiplied by 1000 to get milliseconds before
				// formatting as year-month-day.
				info.date = sdf.format(new Date(Long.parseLong(list.get(i).getDateline()) * 1000));

				if (!(list.get(i).getFinal_back_pic_path() == null)) {
					if (!(list.get(i).getFinal_back_pic_name() == null)) {
						if (!"".equals(list.get(i).getFinal_back_pic_name())
								&& !"".equals(list.get(i).getFinal_back_pic_path())) {

							// The back image URL is host + path + the first comma-separated name:
							// for the name "a.jpg,b.jpg" only "a.jpg" is used. If any part is null
							// or empty, cardBack stays null.
							info.cardBack = "http://images.example/" + list.get(i)
									.getFinal_back_pic_path().toString()
									+ list.get(i).getFinal_back_pic_name().split(",")[0];
						}
					}
				}

				if (list.get(i).getModel_height() != null && list.get(i).getModel_width() != null) {

					double modelHeight = Double.valueOf(list.get(i).getModel_height());
					double modelWidth = Double.valueOf(list.get(i).getModel_width());
					// isHorizontal defaults to true; a card is marked portrait only when its
					// height is strictly greater than its width, so a square model stays
					// horizontal.
					if (modelHeight > modelWidth) {
						info.isHorizontal = false;
					}
				}

				mDatas.add(info);
			}
		}


		Drawable drawable = getResources().getDrawable(R.drawable.divider_line_transparent_6dp);
		int margin = Utils.dip2px(this, 8);
		// A transparent 6dp divider drawable, with 8dp passed for both margin arguments.
		DividerItemDecoration itemDecoration = new DividerItemDecoration(this,LinearLayoutManager.VERTICAL, drawable,
				margin, margin);



		mRecyclerView.addItemDecoration(itemDecoration);

		mMyAdapter = new MyAdapter();
		mRecyclerView.setAdapter(mMyAdapter);
		mRecyclerView.setEnabled(false);

		// The select button is wired only here, so edit mode cannot start before the data has
		// loaded.
		findViewById(R.id.select).setOnClickListener(mOnClickListener);

	}

	private class MyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

		/**
		 * Theme attributes for the primary and secondary text colours, read once in the
		 * constructor.
		 */
		private final int[] ATTRS = new int[] { android.R.attr.textColorPrimary, android.R.attr.textColorSecondary, };

		private int normalColor;
		private int captionColor;

		public MyAdapter() {
			// Falls back to opaque black and light grey when the theme does not define the
			// colours; recycle releases the TypedArray after the reads.
			TypedArray typedArray = obtainStyledAttributes(ATTRS);
			normalColor = typedArray.getColor(0, Color.parseColor("#FF000000"));
			captionColor = typedArray.getColor(1, Color.parseColor("#FFE0E0E0"));
			typedArray.recycle();
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			LayoutInflater inflater = getLayoutInflater();
			View itemView = inflater.inflate(R.layout.item_draft_box, parent,false);
			return new CardHolder(itemView, mOnItemClickListener, mOnExpandListener);
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
			CardHolder holder = (CardHolder) viewHolder;
			final CardInfo info = mDatas.get(position);

			Picasso.with(getApplicationContext()).load(info.cardBack).fit().centerCrop().error(R.drawable.ming1_2x_03)
					.into(holder.cardBack);

			// Horizontal cards use a 1.48 width/height ratio. Portrait cards use 0.67567567567,
			// which is about 1/1.48, for the main card only; the front and back previews stay at
			// 1.48.
			if (info.isHorizontal) {
				holder.card.setWidthHeightRatio(1.48f);
				holder.cardFront.setWidthHeightRatio(1.48f);
				holder.cardBack.setWidthHeightRatio(1.48f);
				if (info.cardFront != null && !info.cardFront.equals("")) {
					Picasso.with(getApplicationContext()).load(info.cardFront).transform(new CropSquareTransformation())
							.fit().centerCrop().placeholder(R.drawable.ming1_2x_03).error(R.drawable.ming1_2x_03)
							.into(holder.card);
					Picasso.with(getApplicationContext()).load(info.cardFront)
							.transform(new CropSquareTransformation()).fit().centerCrop()
							.placeholder(R.drawable.ming1_2x_03).error(R.drawable.ming1_2x_03).into(holder.cardFront);
				} else {
					Picasso.with(getApplicationContext()).load(R.drawable.ming1_2x_03)
							.transform(new CropSquareTransformation()).fit().centerCrop()
							.placeholder(R.drawable.ming1_2x_03).error(R.drawable.ming1_2x_03).into(holder.card);
					Picasso.with(getApplicationContext()).load(R.drawable.ming1_2x_03)
							.transform(new CropSquareTransformation()).fit().centerCrop()
							.placeholder(R.drawable.ming1_2x_03).error(R.drawable.ming1_2x_03).into(holder.cardFront);
				}
			} else {
				holder.card.setWidthHeightRatio(0.67567567567f);
				holder.cardFront.setWidthHeightRatio(1.48f);
				holder.cardBack.setWidthHeightRatio(1.48f);
				if (info.cardFront != null && !info.cardFront.equals("")) {
					// The portrait front is resized to a fixed 118x175 pixels, about 0.674, close
					// to the portrait ratio set above.
					Picasso.with(getApplicationContext()).load(info.cardFront).resize(118, 175)
							.placeholder(R.drawable.ming1_2x_03).error(R.drawable.ming1_2x_03).into(holder.card);
					Picasso.with(getApplicationContext()).load(info.cardFront)
							.transform(new CropSquareTransformation()).placeholder(R.drawable.ming1_2x_03)
							.error(R.drawable.ming1_2x_03).into(holder.cardFront);
				} else {
					Picasso.with(getApplicationContext()).load(R.drawable.ming1_2x_03).resize(118, 175)
							.placeholder(R.drawable.ming1_2x_03).error(R.drawable.ming1_2x_03).into(holder.card);
					Picasso.with(getApplicationContext()).load(R.drawable.ming1_2x_03)
							.transform(new CropSquareTransformation()).placeholder(R.drawable.ming1_2x_03)
							.error(R.drawable.ming1_2x_03).into(holder.cardFront);
				}
			}

			// The edit-mode offset is set on every bind because recycled views would otherwise
			// keep the translation of their previous row.
			if (mIsEditMode) {
				holder.expandableLayout.setTranslationX(DensityUtils.dip2px(DraftBoxActivity.this, 40));
			} else {
				holder.expandableLayout.setTranslationX(0);
			}

			holder.checkbox.setChecked(info.isSelect);

			// Each bind collapses the row without animation, so a recycled view never appears
			// expanded.
			holder.expandableLayout.setExpand(false);

			// An empty contact shows the not_specified text in the caption colour, set apart from
			// real names in the normal colour.
			if (!TextUtils.isEmpty(info.contact)) {
				holder.contact.setText(info.contact);
				holder.contact.setTextColor(normalColor);
			} else {
				holder.contact.setText(R.string.not_specified);
				holder.contact.setTextColor(captionColor);
			}
			// The remark shows the last-edit label, a line break, then the formatted date.
			holder.remark.setText(getResources().getString(R.string.last_edit_draftbox) + '\n' + info.date);
		}

		@Override
		public int getItemCount() {
			return mDatas.size();
		}
	}

	/**
	 * Looks up the row's views once and tags each clickable view with this holder, so the shared
	 * listeners can find the row and its position.
	 */
	static class CardHolder extends RecyclerView.ViewHolder {

		View checkBoxContainer;

		CheckBox checkbox;

		ExpandableLayout expandableLayout;

		View cardLayout;

		PostcardView card;

		TextView contact;

		TextView remark;

		PostcardView cardFront;

		PostcardView cardBack;

		TextView preview;

		TextView edit;

		TextView delete;

		public CardHolder(View itemView, View.OnClickListener clickListener,
				ExpandableLayout.OnExpandListener expandListener) {
			super(itemView);
			checkBoxContainer = itemView.findViewById(R.id.check_container);
			checkbox = itemView.findViewById(R.id.checkBox);
			expandableLayout = itemView.findViewById(R.id.expandLayout);
			cardLayout = itemView.findViewById(R.id.cardLayout);
			card = itemView.findViewById(R.id.card);
			contact = itemView.findViewById(R.id.contact);
			remark = itemView.findViewById(R.id.remark);
			cardFront = itemView.findViewById(R.id.card_front);
			cardBack = itemView.findViewById(R.id.card_back);
			preview = itemView.findViewById(R.id.preview);
			edit = itemView.findViewById(R.id.edit);
			delete = itemView.findViewById(R.id.delete);

			itemView.setTag(this);
			checkBoxContainer.setTag(this);
			expandableLayout.setTag(this);
			cardLayout.setTag(this);
			preview.setTag(this);
			edit.setTag(this);
			delete.setTag(this);

			checkBoxContainer.setOnClickListener(clickListener);
			cardLayout.setOnClickListener(clickListener);
			preview.setOnClickListener(clickListener);
			edit.setOnClickListener(clickListener);
			delete.setOnClickListener(clickListener);
			expandableLayout.setOnExpandListener(expandListener);
		}
	}

	/**
	 * Row model built by initwidget from one OrderList; cardBack stays null when the back image
	 * data is incomplete.
	 */
	private static class CardInfo {
		String cardFront;
		String cardBack;
		String contact;
		String date;
		String id;
		/**
		 * Toggled by checkboxCheckOrNoCheck and read by deleteItem to pick the rows to delete.
		 */
		boolean isSelect;
		boolean isHorizontal = true;
	}
}
