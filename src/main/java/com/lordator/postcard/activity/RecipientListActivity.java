/*
 * Shows the user's saved addresses as a checkable recipient list and sends the chosen ones back to
 * BackEditActivity. setRootView reads the launch type and any preselected receivers into the
 * static mReceiverList, then requests the friend list. The reply comes through update with request
 * state 5, where initWidget builds mDatas, pre-checks rows whose id is already in mReceiverList,
 * and attaches the adapter. Tapping a row toggles its selection, except in "setup" mode, where it
 * opens an edit screen for that address. Because mReceiverList and type are static, they outlive
 * each activity instance and are visible to the static view holder.
 */
package com.lordator.postcard.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lordator.base.MoheActivity;
import com.lordator.postcard.R;
import com.lordator.postcard.SMApplication;
import com.lordator.postcard.config.HandleConfig;
import com.lordator.postcard.friendlist.activity.AddAddressee;
import com.lordator.postcard.friendlist.bo.FriendListBo;
import com.lordator.postcard.friendlist.entity.GetUserAddress;
import com.lordator.postcard.friendlist.entity.UserAddress;
import com.lordator.postcard.util.Utils;
import com.lordator.postcard.widget.DividerItemDecoration;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RecipientListActivity extends MoheActivity {
	private RecyclerView mRecyclerView;
	/**
	 * Static, so the last confirmed selection survives into the next instance and is used by
	 * initWidget to pre-check matching rows.
	 */
	public static ArrayList<Contacts> mReceiverList;
	public List<Contacts> mDatas;
	private MyAdapter mMyAdapter;
	/**
	 * Static because ContactHolder is a static nested class and reads it to decide whether to hide
	 * the checkbox.
	 */
	private static String type;
	private List<BackEditActivity.ReceiverInfo> mReceiver;
	/**
	 * Raw server addresses in the same order as mDatas, so one adapter position indexes both
	 * lists.
	 */
	private ArrayList<UserAddress> list;
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = null;
			switch (v.getId()) {
			case R.id.done:
				// Rebuilds mReceiverList from the currently checked rows before it is passed on as
				// the "mReceiver" extra.
				getList();
				intent = new Intent(RecipientListActivity.this,
						BackEditActivity.class);
				intent.putExtra("mReceiver", mReceiverList);
				skipActivity(RecipientListActivity.this, intent);
				break;
			case R.id.back:
				// In "setup" mode the screen just closes; otherwise it moves to BackEditActivity
				// without passing any receivers.
				if ("setup".equals(type)) {
					finish();
				} else {
					intent = new Intent(RecipientListActivity.this,
							BackEditActivity.class);
					skipActivity(RecipientListActivity.this, intent);
				}
				break;
			// This button sits in the adapter's footer row, which gets this listener instead of
			// the row listener; the type is forwarded.
			case R.id.new_contacts:
				Intent iIntent = new Intent(RecipientListActivity.this,
						AddAddressee.class);
				iIntent.putExtra("type", type);
				skipActivity(RecipientListActivity.this, iIntent);
				break;
			default:
				break;
			}
		}
	};

	private View.OnClickListener mOnItemClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Only contact rows carry this listener, so the position always falls inside mDatas
			// and never on the footer.
			int position = mRecyclerView.getChildAdapterPosition(v);
			Contacts info = mDatas.get(position);
			if ("setup".equals(type)) {
				Intent intent = new Intent(RecipientListActivity.this,
						EditFriendInfoActivity.class);
				Bundle bundle = new Bundle();
				// Relies on list and mDatas having the same order and length, which initWidget
				// guarantees.
				bundle.putSerializable("UserAddress", list.get(position));
				intent.putExtras(bundle);
				intent.putExtra("type", type);
				startActivity(intent);
				finish();
			} else {
				ContactHolder holder = (ContactHolder) mRecyclerView
						.getChildViewHolder(v);
				// Flips the model flag and the visible checkbox together, so no rebind is needed
				// and a later rebind shows the same state.
				info.isSelected = !info.isSelected;
				holder.checkBox.setChecked(info.isSelected);
			}
		}
	};

	public static Intent createIntent(Context context) {
		Intent intent = new Intent(context, RecipientListActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		return intent;
	}

	@Override
	public void update(Object obj, int requestState) {
		switch (requestState) {
		case HandleConfig.getUserAddress_success:
			// If the result flag is false, list stays empty and the screen shows only the footer
			// row.
			GetUserAddress userAddress = (GetUserAddress) obj;
			list = new ArrayList<UserAddress>();
			if (userAddress.isResult()) {
				list.addAll(userAddress.getData());
			}
			initWidget(list);
			break;
		}
	}

	/**
	 * Matches each address against mReceiverList by id, so rows chosen earlier start checked; for
	 * example, if mReceiverList holds ids "3" and "7", only those two rows open checked.
	 */
	private void initWidget(List<UserAddress> list) {
		mDatas = new ArrayList<RecipientListActivity.Contacts>();
		for (int i = 0; i < list.size(); i++) {
			Contacts info = new Contacts();
			if (mReceiverList != null) {
				for (Contacts con : mReceiverList) {
					if (list.get(i).getId().equals(con.id)) {
						info.isSelected = true;
						break;
					}
				}
			}
			info.id = list.get(i).getId();
			info.name = list.get(i).getRealname();
			// Joins the parts with no separator, so a province, city, area and street become one
			// continuous string.
			info.address = list.get(i).getProvince() + list.get(i).getCity()
					+ list.get(i).getArea() + list.get(i).getAddress();
			info.zipcode = list.get(i).getZipcode();
			info.company = list.get(i).getDanwei();
			mDatas.add(info);
		}

		Drawable divider = getResources().getDrawable(
				R.drawable.divider_line_transparent_2dp);
		int margin = Utils.dip2px(this, 2);
		DividerItemDecoration itemDecoration = new DividerItemDecoration(this,
				LinearLayoutManager.VERTICAL, divider, margin, margin);
		mRecyclerView.addItemDecoration(itemDecoration);

		mMyAdapter = new MyAdapter();
		mRecyclerView.setAdapter(mMyAdapter);
		Intent intent = getIntent();
		if (intent != null) {
			// With the "empty_test" extra the rows are cleared after the adapter is attached,
			// leaving only the footer row.
			if (intent.getBooleanExtra("empty_test", false)) {
				mDatas.clear();
				mMyAdapter.notifyDataSetChanged();
			}
		}

		List<Contacts> list1 = getFriendList();
		int size = list1.size();
	}

	@Override
	public void setRootView() {
		setContentView(R.layout.activity_recipient_list);

		mRecyclerView = findViewById(R.id.recyclerView);
		mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
		type = getIntent().getStringExtra("type");
		mReceiver = (List<BackEditActivity.ReceiverInfo>) getIntent().getSerializableExtra(
				"mReceiverList");
		// For this type value and for "setup", the old static selection is dropped so that no rows
		// are pre-checked.
		if ("10010".equals(type)) {
			if (mReceiverList != null) {
				mReceiverList.clear();
			}
		}
		if ("setup".equals(type)) {
			if (mReceiverList != null) {
				mReceiverList.clear();
			}
			findViewById(R.id.done).setVisibility(View.INVISIBLE);
		}

		// Receivers passed in the intent replace the static list and are all marked selected; this
		// runs after the clearing above, so passed receivers always win.
		if (mReceiver != null) {
			mReceiverList = new ArrayList<Contacts>();
			for (BackEditActivity.ReceiverInfo receiver : mReceiver) {
				Contacts con = new Contacts();
				con.address = receiver.address;
				con.id = receiver.id;
				con.isSelected = true;
				con.name = receiver.name;
				con.zipcode = receiver.zipcode;
				con.company = receiver.company;
				mReceiverList.add(con);
			}
		}

		FriendListBo bo = new FriendListBo();
		// The reply is handled in update under request state 5.
		bo.getFriendList(SMApplication.getUser_2().getId());
		findViewById(R.id.back).setOnClickListener(mOnClickListener);
		findViewById(R.id.done).setOnClickListener(mOnClickListener);
	}

	/**
	 * Returns only the checked rows; the list is empty before initWidget has run, because mDatas
	 * is still null then.
	 */
	public List<Contacts> getFriendList() {
		List<Contacts> mData = new ArrayList<Contacts>();
		if (mDatas != null) {
			for (Contacts inf : mDatas) {
				if (inf.isSelected) {
					mData.add(inf);
				}
			}
			return mData;
		} else {
			return mData;
		}
	}

	/**
	 * Serializable so that an ArrayList of these can be put into an intent extra.
	 */
	public static class Contacts implements Serializable {
		private static final long serialVersionUID = 6991199478380610306L;
		String id;
		boolean isSelected;
		String name;
		String address;
		String zipcode;
		String company;
	}

	/**
	 * Replaces mReceiverList instead of adding to it, so rows that were unchecked drop out.
	 */
	public void getList() {
		mReceiverList = new ArrayList<Contacts>();
		if (mDatas != null) {
			for (Contacts contact : mDatas) {
				if (contact.isSelected) {
					mReceiverList.add(contact);
				}
			}
		}
	}

	// ===========================================================================
	// adapter
	// ===========================================================================
	private static class ContactHolder extends RecyclerView.ViewHolder {
		CheckBox checkBox;
		TextView name;
		TextView address;

		/**
		 * In "setup" mode the checkbox is hidden, because tapping a row opens the edit screen
		 * instead of toggling it.
		 */
		public ContactHolder(View itemView) {
			super(itemView);
			if ("setup".equals(type)) {
				checkBox = itemView.findViewById(R.id.checkBox);
				name = itemView.findViewById(R.id.name);
				address = itemView.findViewById(R.id.address);
				checkBox.setVisibility(View.GONE);
			} else {
				checkBox = itemView.findViewById(R.id.checkBox);
				name = itemView.findViewById(R.id.name);
				address = itemView.findViewById(R.id.address);
			}
		}
	}

	private static class NewContactHolder extends RecyclerView.ViewHolder {
		Button newContacts;

		public NewContactHolder(View itemView, View.OnClickListener listener) {
			super(itemView);
			newContacts = itemView.findViewById(R.id.new_contacts);
			newContacts.setOnClickListener(listener);
		}
	}

	/**
	 * Adds one footer row after the contacts; for example, 3 addresses give a count of 4, with
	 * positions 0 to 2 as contacts and position 3 as the new-contact button.
	 */
	private class MyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
		private static final int TYPE_ITEM = 0;
		private static final int TYPE_NEW = 1;

		@Override
		public int getItemCount() {
			return mDatas.size() + 1;
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
			// The footer holder has nothing to bind.
			if (viewHolder instanceof ContactHolder) {
				ContactHolder holder = (ContactHolder) viewHolder;
				Contacts info = mDatas.get(position);
				holder.checkBox.setChecked(info.isSelected);
				holder.name.setText(info.name);
				holder.address.setText(info.address);
			}
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			RecyclerView.ViewHolder holder;
			if (viewType == TYPE_ITEM) {
				View itemView = getLayoutInflater().inflate(
						R.layout.item_select_recipient, parent, false);
				// Only contact rows get the row listener; the footer button is wired inside
				// NewContactHolder.
				itemView.setOnClickListener(mOnItemClickListener);
				holder = new ContactHolder(itemView);
			} else {
				View itemView = getLayoutInflater().inflate(
						R.layout.item_new_contacts, parent, false);
				holder = new NewContactHolder(itemView, mOnClickListener);
			}
			return holder;
		}

		@Override
		public int getItemViewType(int position) {
			return position == (getItemCount() - 1) ? TYPE_NEW : TYPE_ITEM;
		}
	}

}
