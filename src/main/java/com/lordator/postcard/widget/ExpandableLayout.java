/*
 * Vertical LinearLayout whose last child expands and collapses. setExpand records the target
 * state, then either settles at once through finish or animates the child's layout height between
 * its current height and its measured full height over 200 ms. Each frame reports progress to the
 * listener, and finish runs only when the animation reaches its end. finish restores the child's
 * layout height from inflation and makes the child VISIBLE or GONE. toggle refuses to start while
 * an animation is running.
 */
package com.lordator.postcard.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 可折叠布局（竖直 LinearLayout）：最后一个子 View 是折叠部分，前面的子 View 一直显示。
 * 初始状态取自该子 View 在布局中的 visibility（gone 即折叠）。
 */
public class ExpandableLayout extends LinearLayout {

	public interface OnExpandListener {
		/** 展开/折叠完成 */
		void onToggle(ExpandableLayout view, View child, boolean isExpand);

		/** 动画中：offset 为折叠部分当前展开的比例 0~1 */
		void onExpandOffset(ExpandableLayout view, View child, float offset, boolean toExpanding);
	}

	private static final long DURATION = 200;

	private OnExpandListener mListener;
	private boolean mExpand;
	/**
	 * Layout height from inflation, put back after each change so a wrap_content child keeps
	 * wrapping.
	 */
	private int mChildHeight = LayoutParams.WRAP_CONTENT;
	private ValueAnimator mAnimator;

	public ExpandableLayout(Context context) {
		this(context, null);
	}

	public ExpandableLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		View child = getExpandChild();
		if (child != null) {
			// Only the child's visibility at inflation sets the starting state.
			mExpand = child.getVisibility() == VISIBLE;
			mChildHeight = child.getLayoutParams().height;
		}
	}

	private View getExpandChild() {
		return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
	}

	public void setOnExpandListener(OnExpandListener listener) {
		mListener = listener;
	}

	public boolean isRunningAnimation() {
		return mAnimator != null && mAnimator.isStarted();
	}

	/** 动画进行中不切换，返回 false */
	public boolean toggle() {
		if (isRunningAnimation()) {
			return false;
		}
		setExpand(!mExpand, true);
		return true;
	}

	public void setExpand(boolean expand) {
		setExpand(expand, false);
	}

	public void setExpand(final boolean expand, boolean animate) {
		final View child = getExpandChild();
		if (child == null) {
			return;
		}
		// Taken before mExpand is overwritten; it decides whether an instant settle notifies,
		// while a finished animation always notifies.
		boolean changed = expand != mExpand;
		// 正在进行的动画停在当前高度
		if (mAnimator != null) {
			mAnimator.cancel();
		}
		mExpand = expand;
		// When this layout has zero width (e.g. not laid out yet), the child cannot be measured,
		// so the state is applied at once.
		if (!animate || getWidth() == 0) {
			finish(child, changed);
			return;
		}
		LayoutParams lp = (LayoutParams) child.getLayoutParams();
		// Starts at 0 if the child is hidden; otherwise at an explicit pixel height, as left by an
		// interrupted animation, or else at the laid-out height.
		int from = child.getVisibility() != VISIBLE ? 0 : lp.height >= 0 ? lp.height : child.getHeight();
		// 量出完全展开的高度
		lp.height = mChildHeight;
		// Width exact, height unbounded, so a wrap_content child reports its whole content height.
		measureChildWithMargins(child, MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY), 0,
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0);
		final int full = child.getMeasuredHeight();
		int to = expand ? full : 0;
		// For example, collapsing a child that is already hidden gives from 0 and to 0, so there
		// is no animation.
		if (from == to) {
			finish(child, changed);
			return;
		}
		// Resuming from the current height lets a reversed toggle continue smoothly.
		lp.height = from;
		// Made visible even when collapsing, so the shrinking shows; finish hides it at the end.
		child.setVisibility(VISIBLE);
		mAnimator = ValueAnimator.ofInt(from, to).setDuration(DURATION);
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				int height = (Integer) animation.getAnimatedValue();
				child.getLayoutParams().height = height;
				child.requestLayout();
				if (mListener != null) {
					// Fraction of the full height, e.g. 150 of 300 gives 0.5; it is 1 when the
					// full height is 0.
					mListener.onExpandOffset(ExpandableLayout.this, child, full == 0 ? 1f : (float) height / full, expand);
				}
			}
		});
		mAnimator.addListener(new AnimatorListenerAdapter() {
			// Android calls onAnimationEnd after a cancel as well; this flag keeps a cancelled run
			// from settling the state, because the call that cancelled it takes over.
			private boolean mCancelled;

			@Override
			public void onAnimationCancel(Animator animation) {
				mCancelled = true;
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				if (!mCancelled) {
					finish(child, true);
				}
			}
		});
		mAnimator.start();
	}

	// 落定到 mExpand 状态
	private void finish(View child, boolean notify) {
		child.getLayoutParams().height = mChildHeight;
		child.setVisibility(mExpand ? VISIBLE : GONE);
		child.requestLayout();
		if (notify && mListener != null) {
			mListener.onToggle(this, child, mExpand);
		}
	}

}
