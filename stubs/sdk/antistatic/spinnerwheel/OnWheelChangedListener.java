/*
 * Stand-in for the spinnerwheel library's listener for changes of the current item.
 */
package antistatic.spinnerwheel;

public interface OnWheelChangedListener {
    void onChanged(AbstractWheel wheel, int oldValue, int newValue);
}
