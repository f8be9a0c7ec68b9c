/*
 * Stand-in for the spinnerwheel library's wheel view. It shows VISIBLE_ITEMS rows drawn from the
 * adapter's item views with the current item in the middle, scrolls by vertical drag and fling,
 * snaps to an item, and tells its scrolling and changing listeners.
 */
package antistatic.spinnerwheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import antistatic.spinnerwheel.adapters.AbstractWheelTextAdapter;

public abstract class AbstractWheel extends View {
    /**
     * Fixed at five rows in this stub, unlike the spinnerwheel library, where the number of
     * visible items can be set.
     */
    private static final int VISIBLE_ITEMS = 5;

    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<>();
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private final Map<Integer, View> itemViews = new HashMap<>();
    private final Paint linePaint = new Paint();
    private final Scroller scroller;
    private final int touchSlop;
    private final int minFlingVelocity;
    private AbstractWheelTextAdapter viewAdapter;
    private int currentItem;
    /** Scroll position in pixels; item i sits in the middle at position i * itemHeight. */
    private int position;
    private int itemHeight;
    private VelocityTracker velocityTracker;
    private float downY;
    private int downPosition;
    private boolean dragging;
    private boolean scrolling;

    public AbstractWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        ViewConfiguration config = ViewConfiguration.get(context);
        touchSlop = config.getScaledTouchSlop();
        minFlingVelocity = config.getScaledMinimumFlingVelocity();
        linePaint.setColor(Color.LTGRAY);
        linePaint.setStrokeWidth(2);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public AbstractWheelTextAdapter getViewAdapter() {
        return viewAdapter;
    }

    /**
     * Accepts only an AbstractWheelTextAdapter in this stub, unlike the library, whose
     * setViewAdapter takes any WheelViewAdapter.
     */
    public void setViewAdapter(AbstractWheelTextAdapter adapter) {
        viewAdapter = adapter;
        itemViews.clear();
        itemHeight = 0;
        position = currentItem * itemHeight();
        requestLayout();
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        int count = itemsCount();
        if (count == 0) {
            return;
        }
        index = Math.max(0, Math.min(index, count - 1));
        scroller.forceFinished(true);
        position = index * itemHeight();
        changeCurrentItem(index);
        invalidate();
    }

    private int itemsCount() {
        return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
    }

    private int maxPosition() {
        return Math.max(0, itemsCount() - 1) * itemHeight();
    }

    private View itemView(int index) {
        View view = itemViews.get(index);
        if (view == null) {
            ViewGroup parent = getParent() instanceof ViewGroup ? (ViewGroup) getParent() : null;
            view = viewAdapter.getItem(index, null, parent);
            itemViews.put(index, view);
        }
        return view;
    }

    /** Height of one row: the item layout's own height, else its measured height, else 40dp. */
    private int itemHeight() {
        if (itemHeight == 0) {
            int height = 0;
            if (itemsCount() > 0) {
                View view = itemView(0);
                ViewGroup.LayoutParams lp = view.getLayoutParams();
                int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
                view.measure(unspecified, lp != null && lp.height > 0
                        ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY) : unspecified);
                height = view.getMeasuredHeight();
            }
            itemHeight = height > 0 ? height : (int) (40 * getResources().getDisplayMetrics().density);
        }
        return itemHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(itemHeight() * VISIBLE_ITEMS, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int height = itemHeight();
        int middleTop = (getHeight() - height) / 2;
        for (int i = 0; i < itemsCount(); i++) {
            int top = middleTop + i * height - position;
            if (top + height < 0 || top > getHeight()) {
                continue;
            }
            View view = itemView(i);
            view.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            view.layout(0, 0, getWidth(), height);
            canvas.save();
            canvas.translate(0, top);
            view.draw(canvas);
            canvas.restore();
        }
        canvas.drawLine(0, middleTop, getWidth(), middleTop, linePaint);
        canvas.drawLine(0, middleTop + height, getWidth(), middleTop + height, linePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                scroller.forceFinished(true);
                dragging = true;
                downY = event.getY();
                downPosition = position;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!scrolling && Math.abs(event.getY() - downY) > touchSlop) {
                    scrolling = true;
                    for (OnWheelScrollListener listener : new ArrayList<>(scrollingListeners)) {
                        listener.onScrollingStarted(this);
                    }
                }
                if (scrolling) {
                    setPosition(downPosition - (int) (event.getY() - downY));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (scrolling) {
                    velocityTracker.computeCurrentVelocity(1000);
                    int velocity = (int) velocityTracker.getYVelocity();
                    if (Math.abs(velocity) > minFlingVelocity) {
                        scroller.fling(0, position, 0, -velocity, 0, 0, 0, maxPosition());
                    }
                    removeCallbacks(animator);
                    post(animator);
                }
                velocityTracker.recycle();
                velocityTracker = null;
                break;
        }
        return true;
    }

    /** Runs the fling, then the snap to the nearest item, then tells the wheel has settled. */
    private final Runnable animator = new Runnable() {
        @Override
        public void run() {
            if (dragging || !scrolling) {
                return;
            }
            if (scroller.computeScrollOffset()) {
                setPosition(scroller.getCurrY());
                postDelayed(this, 16);
                return;
            }
            int target = currentItem * itemHeight();
            if (position != target) {
                scroller.startScroll(0, position, 0, target - position, 200);
                postDelayed(this, 16);
                return;
            }
            scrolling = false;
            for (OnWheelScrollListener listener : new ArrayList<>(scrollingListeners)) {
                listener.onScrollingFinished(AbstractWheel.this);
            }
        }
    };

    private void setPosition(int newPosition) {
        int height = itemHeight();
        position = Math.max(0, Math.min(newPosition, maxPosition()));
        changeCurrentItem((position + height / 2) / height);
        invalidate();
    }

    private void changeCurrentItem(int item) {
        if (item != currentItem) {
            int old = currentItem;
            currentItem = item;
            for (OnWheelChangedListener listener : new ArrayList<>(changingListeners)) {
                listener.onChanged(this, old, item);
            }
        }
    }
}
