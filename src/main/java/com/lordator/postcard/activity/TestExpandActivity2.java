/*
 * A demo list of 20 rows, each containing an ExpandableLayout, where rows 2 and 10 start expanded.
 * Info keeps each row's expanded flag, and onBindViewHolder applies it with setExpand so that
 * recycled views show their own row's state. A row's button toggles the layout and records the new
 * state in the model.
 */
package com.lordator.postcard.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.lordator.base.ui.MoheActivityStack;
import com.lordator.postcard.R;
import com.lordator.postcard.util.Utils;
import com.lordator.postcard.widget.DividerItemDecoration;
import com.lordator.postcard.widget.ExpandableLayout;

import java.util.ArrayList;
import java.util.List;

public class TestExpandActivity2 extends FragmentActivity {
	private static final String TAG = "TestExpandActivity2";
	private RecyclerView mRecyclerView;
	private List<Info> mDatas;
	private MyAdapter mMyAdapter;

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.done:
				Toast.makeText(getApplicationContext(), R.string.done, Toast.LENGTH_SHORT).show();
				break;
			case R.id.back:
				finish();
			default:
				break;
			}
		}
	};

	private View.OnClickListener mOnItemClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The holder is read from the tag that onBindViewHolder puts on the button.
			MyViewHolder holder = (MyViewHolder) v.getTag();
			Info info = mDatas.get(holder.getAdapterPosition());
			// The flag flips only when toggle returns true, which keeps the model in step with
			// what the layout actually did.
			info.isExpand = holder.expandLayout.toggle() ? !info.isExpand : info.isExpand;
		}
	};

	public static Intent createIntent(Context context) {
		Intent intent = new Intent(context, TestExpandActivity2.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP |
				Intent.FLAG_ACTIVITY_CLEAR_TOP);
		return intent;
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_test_expand2);
		MoheActivityStack.create().addFragmentActivity(this);

		mDatas = new ArrayList<Info>();
		// The rows are fixed demo data; only indices 2 and 10 start with isExpand set.
		for (int i = 0; i < 20; i++) {
			Info info = new Info();
			if (i == 2 || i == 10) {
				info.isExpand = true;
			}
			mDatas.add(info);
		}

		mRecyclerView = findViewById(R.id.recyclerView);
		mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

		Drawable divider = getResources().getDrawable(
				R.drawable.divider_line_transparent);
		int margin = Utils.dip2px(this, 8);
		DividerItemDecoration itemDecoration = new DividerItemDecoration(this,
				LinearLayoutManager.VERTICAL, divider, margin, margin);
		mRecyclerView.addItemDecoration(itemDecoration);

		mMyAdapter = new MyAdapter();
		mRecyclerView.setAdapter(mMyAdapter);

	}

	private static class Info {
		boolean isExpand;
	}

	// ===========================================================================
	// adapter
	// ===========================================================================
	private class MyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

		@Override
		public int getItemCount() {
			return mDatas.size();
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
			MyViewHolder holder = (MyViewHolder) viewHolder;
			Info info = mDatas.get(position);
			// The tag is refreshed on every bind, so after recycling the button resolves to the
			// holder at its current position.
			holder.button.setTag(holder);
			// Restores the stored state on each bind, so a recycled layout does not carry over
			// another row's expansion.
			holder.expandLayout.setExpand(info.isExpand);
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View itemView = getLayoutInflater().inflate(
					R.layout.item_test_expand, parent, false);
			MyViewHolder holder = new MyViewHolder(itemView);
			holder.button.setOnClickListener(mOnItemClickListener);
			return new MyViewHolder(itemView);
		}
	}

	static class MyViewHolder extends RecyclerView.ViewHolder {
		ExpandableLayout expandLayout;
		View button;

		public MyViewHolder(View itemView) {
			super(itemView);
			button = itemView.findViewById(R.id.button);
			expandLayout = itemView.findViewById(R.id.expandLayout);
		}
	}

}
