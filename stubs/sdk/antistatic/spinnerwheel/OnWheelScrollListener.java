/*
 * Stand-in for the spinnerwheel library's scrolling listener: told when a drag/fling starts and
 * when the wheel has settled on an item.
 */
package antistatic.spinnerwheel;

public interface OnWheelScrollListener {
    void onScrollingStarted(AbstractWheel wheel);

    void onScrollingFinished(AbstractWheel wheel);
}
