/*
 * ImageView that, once a positive ratio is set, sizes itself from that width/height ratio and
 * otherwise measures like a normal ImageView.
 */
package com.lordator.postcard.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 按宽高比测量的明信片图片：高 = 宽 / 比例（只有高度固定时，宽 = 高 * 比例）
 */
public class PostcardView extends ImageView {

	private float mRatio = 0;

	public PostcardView(Context context) {
		super(context);
	}

	public PostcardView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setWidthHeightRatio(float ratio) {
		// Layout is requested only when the ratio actually changes.
		if (ratio != mRatio) {
			mRatio = ratio;
			requestLayout();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (mRatio <= 0) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		// Width follows height only when height is exact and width is not; every other case
		// derives height from width, e.g. width 600 with ratio 1.5 gives 400.
		if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY
				&& MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
			width = Math.round(height * mRatio);
		} else {
			height = Math.round(width / mRatio);
		}
		setMeasuredDimension(width, height);
	}

}
