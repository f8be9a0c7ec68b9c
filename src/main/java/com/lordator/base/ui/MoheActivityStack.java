package com.lordator.base.ui;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;

import java.util.Stack;

/**
 * 存活 Activity 的栈（单例），网络回调把结果交给栈顶的 Activity。
 */
public class MoheActivityStack {

    private static final MoheActivityStack instance = new MoheActivityStack();

    private final Stack<Activity> activityStack = new Stack<Activity>();

    private MoheActivityStack() {
    }

    public static MoheActivityStack create() {
        return instance;
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    /** FragmentActivity 不继承 MoheActivity，由它们自己登记。 */
    public void addFragmentActivity(FragmentActivity activity) {
        activityStack.add(activity);
    }

    public void removeActivity(Activity activity) {
        activityStack.remove(activity);
    }

    /**
     * The newest live activity; destroyed ones (e.g. FragmentActivities, which never remove
     * themselves) are dropped on the way.
     */
    public Activity topActivity() {
        while (!activityStack.isEmpty() && activityStack.lastElement().isDestroyed()) {
            activityStack.pop();
        }
        return activityStack.isEmpty() ? null : activityStack.lastElement();
    }
}
