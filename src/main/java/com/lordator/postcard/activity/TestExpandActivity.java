/*
 * A demo screen where a button toggles an ExpandableLayout and a listener logs each toggle result
 * and every animation offset. The activity registers itself with MoheActivityStack at creation.
 */
package com.lordator.postcard.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;

import com.lordator.base.ui.MoheActivityStack;
import com.lordator.postcard.R;
import com.lordator.postcard.widget.ExpandableLayout;

public class TestExpandActivity extends FragmentActivity {
	private static final String TAG = "TestExpandActivity";

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_test_expand);
		MoheActivityStack.create().addFragmentActivity(this);

		final ExpandableLayout expandLayout = findViewById(R.id.expandLayout);
		View expand = findViewById(R.id.expand);
		findViewById(R.id.button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				expandLayout.toggle();
			}
		});

		// onToggle reports the final state, and onExpandOffset reports progress together with its
		// direction while the layout moves.
		expandLayout.setOnExpandListener(new ExpandableLayout.OnExpandListener() {
			@Override
			public void onToggle(ExpandableLayout view, View child, boolean isExpand) {
				Log.i(TAG, "isExpand:" + isExpand);
			}

			@Override
			public void onExpandOffset(ExpandableLayout view, View child, float offset, boolean toExpanding) {
				Log.i(TAG, "toExpanding:" + toExpanding + ", offset:" + offset);
			}
		});

	}

}
