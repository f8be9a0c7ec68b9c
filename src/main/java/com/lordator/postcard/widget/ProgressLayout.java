/*
 * FrameLayout that, while display is on, draws a download-progress overlay above its children: a
 * translucent black shade over the part not yet done, and the percentage centred in white.
 */
package com.lordator.postcard.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 在子 View（模板缩略图）上盖一层下载进度：未完成的部分变暗，中间显示百分比
 */
public class ProgressLayout extends FrameLayout {

	/** 可接收下载进度（0~100）的对象 */
	public interface Porgressable {
		void setProgress(int progress);
	}

	private boolean mDisplayProgress;
	private int mProgress;
	private final Paint mShadePaint = new Paint();
	private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public ProgressLayout(Context context) {
		this(context, null);
	}

	public ProgressLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Alpha 0x99 is 153 of 255, about 60% opaque.
		mShadePaint.setColor(Color.argb(0x99, 0, 0, 0));
		mTextPaint.setColor(Color.WHITE);
		mTextPaint.setTextAlign(Paint.Align.CENTER);
		mTextPaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
	}

	public void setDisplayProgress(boolean display) {
		mDisplayProgress = display;
		invalidate();
	}

	public void setProgress(int progress) {
		// Clamped to 0..100, e.g. 130 shows as 100%.
		mProgress = Math.max(0, Math.min(progress, 100));
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Children draw first, so the overlay lies above them.
		super.dispatchDraw(canvas);
		// At progress 25 the shade covers the top 75% of the height and the label reads 25%.
		if (mDisplayProgress) {
			// 自下而上逐渐露出
			canvas.drawRect(0, 0, getWidth(), getHeight() * (100 - mProgress) / 100f, mShadePaint);
			// A baseline at half of height minus ascent plus descent centres the text vertically.
			canvas.drawText(mProgress + "%", getWidth() / 2f,
					(getHeight() - mTextPaint.ascent() - mTextPaint.descent()) / 2f, mTextPaint);
		}
	}

}
