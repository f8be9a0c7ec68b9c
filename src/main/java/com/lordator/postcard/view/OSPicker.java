/*
 * Vertical wheel picker that draws rows of equal height, with the selected item in the middle band
 * between two grey lines. Touch moves feed scrollBy, which keeps the drag offset within half a row
 * by stepping the selected index. Release or cancel runs snap, which animates the offset back to 0
 * and reports the new value only when the index differs from the one at touch-down. Rows shrink,
 * fade, tilt and shift sideways the farther they sit from the centre.
 */
package com.lordator.postcard.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * 滚轮式选择器：选中项居中，上下拖动滚动，松手吸附到最近一项并回调选中值。
 * variable：每偏离中心一行文字旋转的角度；incline：边缘行水平偏移的像素，两者让左右两个滚轮像向中间倾斜。
 */
public class OSPicker extends View {

	public interface OnItemSelectListener {
		void onItemSelect(String value);
	}

	/**
	 * Rows that fit the view's height; itemHeight is the height divided by 5.
	 */
	private static final int VISIBLE_ITEMS = 5;

	private ArrayList<String> mData = new ArrayList<String>();
	private int mSelected = 0;
	/**
	 * Index at ACTION_DOWN, compared in snap to decide whether to notify.
	 */
	private int mDownSelected = 0;
	// 拖动偏移（px），向下为正
	private float mOffset = 0;
	private float mLastY;
	private int mVariable = 0;
	private int mIncline = 0;
	private OnItemSelectListener mListener;
	private ValueAnimator mSnapAnimator;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mLinePaint = new Paint();

	public OSPicker(Context context) {
		this(context, null);
	}

	public OSPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setTextAlign(Paint.Align.CENTER);
		mLinePaint.setColor(Color.parseColor("#FFDDDDDD"));
	}

	/** 设置数据，选中第一项 */
	public void setData(ArrayList<String> data) {
		// A copy is made, so later changes to the caller's list do not reach the picker.
		mData = new ArrayList<String>(data);
		mSelected = 0;
		mOffset = 0;
		invalidate();
	}

	public void setVariable(int variable) {
		mVariable = variable;
		invalidate();
	}

	public void setIncline(int incline) {
		mIncline = incline;
		invalidate();
	}

	public void setSelectedListener(OnItemSelectListener listener) {
		mListener = listener;
	}

	private float itemHeight() {
		return getHeight() / (float) VISIBLE_ITEMS;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float itemHeight = itemHeight();
		// Nothing is drawn before layout gives a height, or when there is no data.
		if (mData.isEmpty() || itemHeight <= 0) {
			return;
		}
		float centerY = getHeight() / 2f;
		canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, mLinePaint);
		canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, mLinePaint);
		float maxText = 18 * getResources().getDisplayMetrics().scaledDensity;
		float half = VISIBLE_ITEMS / 2f;
		// Runs from -3 to 3: one extra row past each edge, so a row sliding in during a drag is
		// drawn; indexes outside the data are skipped.
		for (int i = -VISIBLE_ITEMS / 2 - 1; i <= VISIBLE_ITEMS / 2 + 1; i++) {
			int index = mSelected + i;
			if (index < 0 || index >= mData.size()) {
				continue;
			}
			// d：离中心几行；k：0 在中心，1 在边缘
			float d = i + mOffset / itemHeight;
			// half is 2.5, so k reaches 1 at 2.5 rows out; d=1 gives k=0.4 and a text size factor
			// of 0.88.
			float k = Math.min(1f, Math.abs(d) / half);
			mPaint.setTextSize(Math.min(itemHeight * 0.5f, maxText) * (1 - 0.3f * k));
			// Alpha falls from 255 at the centre to 76 at k=1; at k=0.4 it is 183.
			mPaint.setColor(Color.argb((int) (255 * (1 - 0.7f * k)), 0x33, 0x33, 0x33));
			canvas.save();
			// The sideways shift grows with k squared, so rows near the centre barely move:
			// incline 40 shifts a row at d=1 by 6.4 px.
			canvas.translate(getWidth() / 2f + mIncline * k * k, centerY + d * itemHeight);
			// Rotation is linear in d: with variable 5, the row one step below the centre turns -5
			// degrees.
			canvas.rotate(-mVariable * d);
			// Moving the baseline by half of ascent plus descent centres the glyphs on the row's
			// middle.
			canvas.drawText(mData.get(index), 0, -(mPaint.ascent() + mPaint.descent()) / 2, mPaint);
			canvas.restore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mData.isEmpty()) {
			// With no data, false lets the touch go to other views.
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			if (mSnapAnimator != null) {
				// A new touch stops a running snap wherever the offset has got to.
				mSnapAnimator.cancel();
			}
			// Stops the parent from taking the drag over, e.g. a scrolling container.
			getParent().requestDisallowInterceptTouchEvent(true);
			mDownSelected = mSelected;
			mLastY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			scrollBy(event.getY() - mLastY);
			mLastY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			snap();
			break;
		}
		return true;
	}

	// 偏移过半行就换选中项，两端不越界
	private void scrollBy(float dy) {
		float itemHeight = itemHeight();
		mOffset += dy;
		// Dragging down moves toward earlier items: with 100 px rows an offset of 130 becomes
		// index-1 with offset 30.
		while (mOffset > itemHeight / 2 && mSelected > 0) {
			mSelected--;
			mOffset -= itemHeight;
		}
		while (mOffset < -itemHeight / 2 && mSelected < mData.size() - 1) {
			mSelected++;
			mOffset += itemHeight;
		}
		// At either end the index cannot step, so the offset is held within half a row.
		mOffset = Math.max(-itemHeight / 2, Math.min(mOffset, itemHeight / 2));
		invalidate();
	}

	// 回到选中项居中，选中项变了才回调
	private void snap() {
		// The listener below is called at once, not when this 150 ms animation ends.
		mSnapAnimator = ValueAnimator.ofFloat(mOffset, 0).setDuration(150);
		mSnapAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				mOffset = (Float) animation.getAnimatedValue();
				invalidate();
			}
		});
		mSnapAnimator.start();
		// ACTION_CANCEL also reaches here, so a cancelled drag that changed the index still
		// notifies.
		if (mSelected != mDownSelected && mListener != null) {
			mListener.onItemSelect(mData.get(mSelected));
		}
	}

}
