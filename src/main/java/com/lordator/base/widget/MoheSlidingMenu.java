/*
 * Horizontally scrolling side menu. onMeasure finds the menu and content views inside the single
 * wrapper child and sizes them. onLayout starts it closed by scrolling past the menu, and
 * onTouchEvent snaps it open or closed on release. Every scroll change calls applyEffect to update
 * scale and fade. Scroll position mMenuWidth means closed and 0 means open.
 */
package com.lordator.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

/**
 * 侧滑菜单：唯一子 View 是横向 LinearLayout，其第一个子 View 为菜单（屏宽的 4/5），第二个为内容（屏宽）。
 * 松手时按滑过的距离吸附到打开或关闭；showAnim 打开时滑动带伪3D（缩放、渐隐）效果。
 */
public class MoheSlidingMenu extends HorizontalScrollView {

    private View mMenu;
    private View mContent;
    private int mMenuWidth;
    private boolean mShowAnim = false;

    public MoheSlidingMenu(Context context) {
        this(context, null);
    }

    public MoheSlidingMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    public boolean isShowAnim() {
        return mShowAnim;
    }

    public void setShowAnim(boolean showAnim) {
        mShowAnim = showAnim;
        applyEffect(getScrollX());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The views are resolved once, on the first measure pass that has a child; the wrapper
        // must hold the menu at index 0 and the content at index 1.
        if (mMenu == null && getChildCount() > 0) {
            ViewGroup wrapper = (ViewGroup) getChildAt(0);
            mMenu = wrapper.getChildAt(0);
            mContent = wrapper.getChildAt(1);
        }
        if (mMenu != null) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // Example: a 1080 px wide view gives an 864 px menu; the content takes the full width,
            // so the scroll range equals the menu width.
            mMenuWidth = width * 4 / 5;
            mMenu.getLayoutParams().width = mMenuWidth;
            mContent.getLayoutParams().width = width;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // 初始为关闭：菜单移出屏幕
        if (changed) {
            scrollTo(mMenuWidth, 0);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // Snaps to the nearer end: with an 864 px menu, releasing at scrollX 500 (past 432)
            // closes it and releasing at 300 opens it. Returning true here skips the base class's
            // own release handling, so no fling follows.
            smoothScrollTo(getScrollX() > mMenuWidth / 2 ? mMenuWidth : 0, 0);
            return true;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        applyEffect(l);
    }

    // t：1 关闭，0 打开；关闭伪3D时菜单和内容都恢复原样
    private void applyEffect(int scrollX) {
        // Does nothing until onMeasure has found the views and a nonzero width, so calling
        // setShowAnim before layout is a no-op.
        if (mMenu == null || mMenuWidth == 0) {
            return;
        }
        // t runs from 0 when open to 1 when closed, clamped at 1, and c is its inverse. With the
        // effect off both are 0, which resets the menu and the content to scale 1, alpha 1 and no
        // shift. Half open (432 of 864) gives menu scale 0.85 and alpha 0.8, and content scale
        // 0.9.
        float t = mShowAnim ? Math.min(1f, (float) scrollX / mMenuWidth) : 0;
        float c = mShowAnim ? 1 - t : 0;
        mMenu.setTranslationX(mMenuWidth * t * 0.7f);
        mMenu.setScaleX(1 - 0.3f * t);
        mMenu.setScaleY(1 - 0.3f * t);
        mMenu.setAlpha(1 - 0.4f * t);
        // The content shrinks toward its left edge at mid-height, the side next to the menu.
        mContent.setPivotX(0);
        mContent.setPivotY(mContent.getHeight() / 2f);
        mContent.setScaleX(1 - 0.2f * c);
        mContent.setScaleY(1 - 0.2f * c);
    }

}
