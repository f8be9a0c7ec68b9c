/*
 * Shows a short or long toast on the activity that MoheActivityStack reports as top, so callers
 * need no Context of their own.
 */
package com.lordator.base.ui;

import android.widget.Toast;

/**
 * 在栈顶 Activity 上显示提示。
 */
public class ViewInject {

    public static void toast(String msg) {
        Toast.makeText(MoheActivityStack.create().topActivity(), msg, Toast.LENGTH_SHORT).show();
    }

    public static void longToast(String msg) {
        Toast.makeText(MoheActivityStack.create().topActivity(), msg, Toast.LENGTH_LONG).show();
    }
}
