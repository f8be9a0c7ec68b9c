/*
 * ViewPager whose paging can be switched off: with mCanScroll false it neither intercepts nor
 * handles touches, so children still get them but swipes do not turn the page.
 */
package com.lordator.postcard.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可禁止左右滑动的 ViewPager
 */
public class PostcardViewPager extends ViewPager {

	private boolean mCanScroll = true;

	public PostcardViewPager(Context context) {
		super(context);
	}

	public PostcardViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCanScroll(boolean canScroll) {
		mCanScroll = canScroll;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// && short-circuits, so while paging is off the ViewPager's own handling never sees the
		// event.
		return mCanScroll && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return mCanScroll && super.onTouchEvent(ev);
	}

}
