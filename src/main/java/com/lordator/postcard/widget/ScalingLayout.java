/*
 * FrameLayout that lays out its first child at its own measured size from the top-left corner and
 * then scales it uniformly about 0,0, so it fits inside this layout's bounds. getChildScale
 * exposes that factor.
 */
package com.lordator.postcard.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 子 View 按自身（原图像素）大小布局，再整体缩放到刚好放进本布局，左上角对齐
 */
public class ScalingLayout extends FrameLayout {

	private float mChildScale = 1f;

	public ScalingLayout(Context context) {
		super(context);
	}

	public ScalingLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 子 View 的缩放比例：屏幕像素 / 子 View 像素 */
	public float getChildScale() {
		return mChildScale;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		if (getChildCount() == 0) {
			return;
		}
		View child = getChildAt(0);
		int width = child.getMeasuredWidth();
		int height = child.getMeasuredHeight();
		child.layout(0, 0, width, height);
		// A child of zero width or height keeps the previous scale, 1 at first.
		if (width > 0 && height > 0) {
			// The smaller ratio wins: a 2000x1000 child in 1000x800 gives min(0.5, 0.8) = 0.5.
			mChildScale = Math.min((float) (right - left) / width, (float) (bottom - top) / height);
		}
		child.setPivotX(0);
		child.setPivotY(0);
		child.setScaleX(mChildScale);
		child.setScaleY(mChildScale);
	}

}
