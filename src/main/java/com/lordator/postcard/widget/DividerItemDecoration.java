/*
 * RecyclerView decoration that leaves room after every item but the last and paints the divider
 * drawable into that gap. getItemOffsets adds the divider's thickness below the item (vertical) or
 * to its right (horizontal). onDraw places the drawable in that space, following the child's
 * translation and spanning the list's padded extent minus the start and end margins. Only
 * LinearLayoutManager.VERTICAL counts as vertical; any other orientation value is drawn
 * horizontally.
 */
package com.lordator.postcard.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * RecyclerView 分割线：画在相邻两项之间，两端按 marginStart / marginEnd 缩进
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

	private final int mOrientation;
	private final Drawable mDivider;
	private final int mMarginStart;
	private final int mMarginEnd;

	public DividerItemDecoration(Context context, int orientation, Drawable divider, int marginStart,
			int marginEnd) {
		mOrientation = orientation;
		mDivider = divider;
		mMarginStart = marginStart;
		mMarginEnd = marginEnd;
	}

	private boolean isVertical() {
		return mOrientation == LinearLayoutManager.VERTICAL;
	}

	// 分割线厚度，无固有尺寸时为 0
	private int size() {
		// A drawable with no intrinsic size, such as a ColorDrawable, reports -1, which becomes 0.
		return Math.max(0, isVertical() ? mDivider.getIntrinsicHeight() : mDivider.getIntrinsicWidth());
	}

	@Override
	public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
		int count = parent.getChildCount();
		for (int i = 0; i < count; i++) {
			View child = parent.getChildAt(i);
			if (isLast(child, parent, state)) {
				continue;
			}
			RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
			if (isVertical()) {
				// Starts below the child's bottom margin and moves with its translationY, so
				// dividers follow item animations.
				int top = child.getBottom() + lp.bottomMargin + Math.round(child.getTranslationY());
				mDivider.setBounds(parent.getPaddingLeft() + mMarginStart, top,
						parent.getWidth() - parent.getPaddingRight() - mMarginEnd,
						top + size());
			} else {
				int left = child.getRight() + lp.rightMargin + Math.round(child.getTranslationX());
				mDivider.setBounds(left, parent.getPaddingTop() + mMarginStart,
						left + size(),
						parent.getHeight() - parent.getPaddingBottom() - mMarginEnd);
			}
			mDivider.draw(c);
		}
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		if (isLast(view, parent, state)) {
			outRect.set(0, 0, 0, 0);
		} else if (isVertical()) {
			outRect.set(0, 0, 0, size());
		} else {
			outRect.set(0, 0, size(), 0);
		}
	}

	private boolean isLast(View view, RecyclerView parent, RecyclerView.State state) {
		// A child with no adapter position gets -1, which counts as last only when the state's
		// item count is 0.
		return parent.getChildAdapterPosition(view) == state.getItemCount() - 1;
	}

}
