/*
 * Fetches the list of blessing texts, shows them with checkboxes allowing at most one choice, and
 * returns the chosen text to BackEditActivity as the "Blessing" extra. setRootView sends the
 * request, and update with request state 15 turns the reply into mDatas and attaches the adapter.
 * The row listener keeps both the model flags and the visible checkboxes to a single selection.
 * When done is pressed, getBlessing reads that selection.
 */
package com.lordator.postcard.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lordator.base.MoheActivity;
import com.lordator.postcard.R;
import com.lordator.postcard.backedit.bo.BackEditBo;
import com.lordator.postcard.backedit.entity.BlessingLanguage;
import com.lordator.postcard.backedit.entity.GetBlessingLanguage;
import com.lordator.postcard.config.HandleConfig;
import com.lordator.postcard.util.Utils;
import com.lordator.postcard.widget.DividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class SelectBlessingActivity extends MoheActivity {
	private RecyclerView mRecyclerView;
	private List<BlessingInfo> mDatas;
	private MyAdapter mMyAdapter;

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent;
			switch (v.getId()) {
			case R.id.done:
				intent = new Intent(SelectBlessingActivity.this,
						BackEditActivity.class);
				// An empty string means nothing is selected, and the extra is then left out
				// entirely.
				if (!"".equals(getBlessing())) {
					intent.putExtra("Blessing", getBlessing());
				}
				skipActivity(SelectBlessingActivity.this, intent);
				break;
			case R.id.back:
				intent = new Intent(SelectBlessingActivity.this,
						BackEditActivity.class);
				skipActivity(SelectBlessingActivity.this, intent);
			default:
				break;
			}
		}
	};

	private View.OnClickListener mOnItemClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The holder comes from the tag that the BlessingHolder constructor sets on its item
			// view.
			BlessingHolder holder = (BlessingHolder) v.getTag();
			BlessingInfo info = mDatas.get(holder.getAdapterPosition());
			if (!info.isSelected) {
				// Only attached children can be unchecked directly; rows scrolled off screen pick
				// up the right state from the model reset below when they are bound again.
				int count = mRecyclerView.getChildCount();
				for (int i = 0; i < count; i++) {
					BlessingHolder temp = (BlessingHolder) mRecyclerView
							.getChildViewHolder(mRecyclerView.getChildAt(i));
					if (temp != holder) {
						temp.checkBox.setChecked(false);
					}
				}
				for (int i = 0; i < mDatas.size(); i++) {
					mDatas.get(i).isSelected = false;
				}
				info.isSelected = true;
				holder.checkBox.setChecked(true);
			} else {
				// Tapping the selected row again clears it, so having no selection at all is
				// allowed.
				info.isSelected = false;
				holder.checkBox.setChecked(false);
			}
		}
	};

	public static Intent createIntent(Context context) {
		Intent intent = new Intent(context, SelectBlessingActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		return intent;
	}

	@Override
	public void update(Object obj, int requestState) {
		switch (requestState) {
		case HandleConfig.blessingLanguage_success:
			GetBlessingLanguage blessing = (GetBlessingLanguage) obj;
			// On a failed result initWidget is skipped, so mDatas stays null and no adapter is
			// ever attached.
			if (blessing.isResult()) {
				List<BlessingLanguage> list = blessing.getData();
				initWidget(list);
			}
			break;
		}
	}

	private void initWidget(List<BlessingLanguage> list) {
		mDatas = new ArrayList<SelectBlessingActivity.BlessingInfo>();
		for (int i = 0; i < list.size(); i++) {
			BlessingInfo info = new BlessingInfo();
			info.text = list.get(i).getContent();
			mDatas.add(info);
		}
		Drawable divider = getResources().getDrawable(
				R.drawable.divider_line_transparent);
		int margin = Utils.dip2px(this, 8);
		DividerItemDecoration itemDecoration = new DividerItemDecoration(this,
				LinearLayoutManager.VERTICAL, divider, margin, margin);
		mRecyclerView.addItemDecoration(itemDecoration);

		mMyAdapter = new MyAdapter();
		mRecyclerView.setAdapter(mMyAdapter);
	}

	@Override
	public void setRootView() {
		setContentView(R.layout.activity_select_blessing);

		BackEditBo bo = new BackEditBo();
		bo.GetBlessinglanguage();

		mRecyclerView = findViewById(R.id.recyclerView);
		mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

		findViewById(R.id.back).setOnClickListener(mOnClickListener);
		findViewById(R.id.done).setOnClickListener(mOnClickListener);
	}

	private static class BlessingInfo {
		boolean isSelected;
		String text;
	}

	/**
	 * Returns the text of the selected row, or an empty string when no row is selected or no data
	 * has loaded yet.
	 */
	public String getBlessing() {
		String str = "";
		if (mDatas != null) {
			for (BlessingInfo inf : mDatas) {
				if (inf.isSelected) {
					str = inf.text;
				}
			}
			return str;
		} else {
			return str;
		}
	}
	// ===========================================================================
	// adapter
	// ===========================================================================
	static class BlessingHolder extends RecyclerView.ViewHolder {
		CheckBox checkBox;
		TextView textView;

		public BlessingHolder(View itemView) {
			super(itemView);
			// The tag lets mOnItemClickListener find the holder from the clicked view.
			itemView.setTag(this);
			checkBox = itemView.findViewById(R.id.checkBox);
			textView = itemView.findViewById(R.id.textView);
		}
	}

	private class MyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

		@Override
		public int getItemCount() {
			// This is only called after initWidget, because that is where the adapter is created
			// and mDatas is filled.
			return mDatas.size();
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
			BlessingHolder holder = (BlessingHolder) viewHolder;
			BlessingInfo info = mDatas.get(position);
			holder.checkBox.setChecked(info.isSelected);
			holder.textView.setText(info.text);
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View itemView = getLayoutInflater().inflate(
					R.layout.item_select_blessing, parent, false);
			itemView.setOnClickListener(mOnItemClickListener);
			return new BlessingHolder(itemView);
		}
	}
}
