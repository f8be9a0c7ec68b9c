/*
 * Feeds a list view with saved drafts. The caller hands over a DraftData list through setList,
 * getCount reports its size (zero while none is set), and getView builds each row from the item at
 * that position. It picks one of two row layouts by whether the draft has a panorama bitmap, then
 * fills the row's image and text views through a ViewHolder.
 */
package com.lordator.postcard.mydraftbox.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordator.postcard.R;
import com.lordator.postcard.mydraftbox.entity.DraftData;

import java.util.List;

public class MyDraftBoxAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Held by reference only; setList does not refresh the view, so the caller triggers that after
	 * replacing the list.
	 */
	private List<DraftData> draftList;

	private LayoutInflater inflater;

	public MyDraftBoxAdapter(Context context) {
		this.context = context;
	}

	public void setList(List<DraftData> draftList) {
		this.draftList = draftList;
	}

	public int getCount() {
		return draftList == null ? 0 : draftList.size();
	}

	public Object getItem(int position) {
		return draftList.get(position);
	}

	public long getItemId(int position) {
		// The position doubles as the id, so an id names a slot rather than a particular draft
		// once the list changes.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View row = null;
		inflater = LayoutInflater.from(context);
		// Drafts with a panorama image use the two-image layout
		if (draftList.get(position).getPanorama() == null) {
			row = inflater
					.inflate(R.layout.mydraft_list_item, null);
		} else {
			row = inflater
					.inflate(R.layout.mydraft_list_item_two, null);
		}

		ViewHolder holder = new ViewHolder();

		holder.positive_image = row
				.findViewById(R.id.positive_image);
		holder.username_tview = row
				.findViewById(R.id.username_tview);
		holder.time_tview = row
				.findViewById(R.id.time_tview);
		holder.all_image = row
				.findViewById(R.id.all_image);

		row.setTag(holder);
		if (draftList != null) {

			holder.positive_image.setImageBitmap(draftList
					.get(position).getPositive());
			holder.username_tview.setText(draftList.get(position)
					.getUserName());
			String str = context.getResources().getString(R.string.last_edit_draftbox);
			// The time view shows the last-edit label and the draft's date on two lines, the label
			// first, then a newline, then the date.
			holder.time_tview.setText(str + "\n" + draftList.get(position).getLastDate());
			if (draftList.get(position).getPanorama() != null) {
				holder.all_image.setImageBitmap(draftList
						.get(position).getPanorama());
			}
		}

		return row;
	}

	class ViewHolder {
		ImageView positive_image;
		TextView username_tview;
		TextView time_tview;
		ImageView all_image;
	}
}
