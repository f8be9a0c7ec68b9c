/*
 * Feeds a ListView with coupon rows from a list of DiscountEntity. getView inflates the row layout
 * only when no recycled view is supplied, caches its five widgets in a ViewHodler stored as the
 * view's tag, then fills them from the entity at that position. The entity's integer selection
 * state picks the choice button's drawable.
 */
package com.lordator.postcard.mydiscount.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.lordator.postcard.R;
import com.lordator.postcard.mydiscount.entity.DiscountEntity;

import java.util.List;

public class MyDiscountAdapter extends BaseAdapter {
	private Context context;
	private List<DiscountEntity> list;

	private LayoutInflater inflater;

	public MyDiscountAdapter(Context context, List<DiscountEntity> list) {
		this.context = context;
		// The list is kept by reference, not copied, so changes the caller makes show up after
		// notifyDataSetChanged.
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the row id, so ids do not follow an item when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHodler viewHodler = null;
		// A recycled row already carries its ViewHodler tag, so findViewById runs only once per
		// inflated row.
		if (convertView == null) {
			viewHodler = new ViewHodler();
			convertView = inflater.inflate(R.layout.mydiscount_list_item, null);
			viewHodler.choice_btn = convertView.findViewById(R.id.choice_btn);
			viewHodler.money_tview = convertView.findViewById(R.id.money_tview);
			viewHodler.money_str_tview = convertView.findViewById(R.id.money_str_tview);
			viewHodler.use_situation_tview = convertView.findViewById(R.id.use_situation_tview);
			viewHodler.time_tview = convertView.findViewById(R.id.time_tview);
			convertView.setTag(viewHodler);
		} else {
			viewHodler = (ViewHodler) convertView.getTag();
		}
		DiscountEntity dis = list.get(position);
		// State 1 and state 2 each make the button visible, with a different background drawable.
		if (dis.isSelected() == 1) {
			viewHodler.choice_btn.setVisibility(View.VISIBLE);
			viewHodler.choice_btn.setBackgroundResource(R.drawable.xuanze_06);
		} else if (dis.isSelected() == 2) {
			viewHodler.choice_btn.setVisibility(View.VISIBLE);
			viewHodler.choice_btn.setBackgroundResource(R.drawable.xuanze_03);
		} 

		viewHodler.money_tview.setText(dis.getMoney_str()); 
		viewHodler.money_str_tview.setText(dis.getDuoduo_name());
		viewHodler.use_situation_tview.setText(dis.getIsUse());
		viewHodler.time_tview.setText(dis.getDatatime());
		return convertView;
	}

	class ViewHodler {
		Button choice_btn;
		TextView money_tview, money_str_tview, use_situation_tview, time_tview;
	}

}
