/*
 * A SwipeRefreshLayout that stops taking part in touch handling while disabled, so calling
 * setEnabled(false) turns off the pull gesture.
 */
package com.lordator.base.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 自定义SwipeRefreshLayout可以通过设置，禁用上拉下拉
 */
public class MoheSwipeRefreshLayout extends SwipeRefreshLayout {

    public MoheSwipeRefreshLayout(Context context) {
        super(context);
    }

    public MoheSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false means a disabled layout never claims the gesture, so the events keep
        // going to its child views.
        if (!isEnabled()) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled()) {
            return false;
        }
        return super.onTouchEvent(ev);
    }
}
