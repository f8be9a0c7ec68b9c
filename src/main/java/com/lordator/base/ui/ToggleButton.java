/*
 * Custom switch drawn entirely in onDraw from one value, spot, which runs from 0 for off to 1 for
 * on. Colors, border width and the animation flag come from XML attributes with defaults. A click
 * flips toggleOn, animates spot when animation is enabled and notifies the listener, while the
 * setters move spot directly.
 */
package com.lordator.base.ui;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.lordator.base.R;

/**
 * 开关控件：点击切换并回调 OnToggleChanged；setToggleOn/setToggleOff 只改状态，不回调。
 */
public class ToggleButton extends View {

    public interface OnToggleChanged {
        void onToggle(boolean on);
    }

    private int onColor;
    private int offColor;
    private int spotColor;
    private int offBorderColor;
    private int borderWidth;
    private boolean animate;

    private boolean toggleOn = false;
    // 圆点位置：0 关，1 开
    private float spot = 0;
    /**
     * When null, clicks still toggle the switch but no one is notified.
     */
    private OnToggleChanged listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final ArgbEvaluator evaluator = new ArgbEvaluator();

    public ToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ToggleButton);
        onColor = a.getColor(R.styleable.ToggleButton_onColor, Color.parseColor("#FF4EBB7F"));
        offColor = a.getColor(R.styleable.ToggleButton_offColor, Color.WHITE);
        spotColor = a.getColor(R.styleable.ToggleButton_spotColor, Color.WHITE);
        offBorderColor = a.getColor(R.styleable.ToggleButton_offBorderColor, Color.parseColor("#FFDADBDA"));
        // The default border is 2dp converted to pixels, which is 4 px at density 2.
        borderWidth = a.getDimensionPixelSize(R.styleable.ToggleButton_myBorderWidth, (int) (2 * density));
        animate = a.getBoolean(R.styleable.ToggleButton_animate, true);
        a.recycle();
        setClickable(true);
    }

    public void setOnToggleChanged(OnToggleChanged onToggleChanged) {
        listener = onToggleChanged;
    }

    public void setToggleOn() {
        setToggle(true, false);
    }

    public void setToggleOff() {
        setToggle(false, false);
    }

    @Override
    public boolean performClick() {
        // The listener receives the new state at once, before any animation ends;
        // super.performClick then runs the normal click handling, such as an attached
        // OnClickListener.
        setToggle(!toggleOn, animate);
        if (listener != null) {
            listener.onToggle(toggleOn);
        }
        return super.performClick();
    }

    private void setToggle(boolean on, boolean anim) {
        toggleOn = on;
        float to = on ? 1 : 0;
        if (!anim) {
            spot = to;
            invalidate();
            return;
        }
        // Animates from the current spot rather than from 0 or 1, so a click during a running
        // animation continues from where the spot is.
        ValueAnimator animator = ValueAnimator.ofFloat(spot, to).setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                spot = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // wrap_content 时默认 50dp x 30dp
        float density = getResources().getDisplayMetrics().density;
        // resolveSize keeps the default for wrap_content and obeys exact or at-most limits; at
        // density 2 the default is 100 by 60 pixels.
        setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
                resolveSize((int) (30 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        float r = h / 2;
        // 底色由边框色渐变到开启色
        int trackColor = (Integer) evaluator.evaluate(spot, offBorderColor, onColor);
        paint.setColor(trackColor);
        rect.set(0, 0, w, h);
        canvas.drawRoundRect(rect, r, r, paint);
        // 关闭时的内底，开启过程中缩小消失
        float inset = borderWidth + (r - borderWidth) * spot;
        if (inset < r) {
            paint.setColor(offColor);
            rect.set(inset, inset, w - inset, h - inset);
            canvas.drawRoundRect(rect, r - inset, r - inset, paint);
        }
        // 圆点外加一圈底色，与关闭时的内底分开
        float cx = r + (w - 2 * r) * spot;
        paint.setColor(trackColor);
        // A track-colored circle half a border wider sits under the spot and gives it a visible
        // edge.
        canvas.drawCircle(cx, r, r - borderWidth / 2f, paint);
        paint.setColor(spotColor);
        canvas.drawCircle(cx, r, r - borderWidth, paint);
    }

}
