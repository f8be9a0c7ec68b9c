/*
 * Stand-in for Baidu map SDK's initializer: the map engine cannot be had, so there is nothing to set up.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    public static void initialize(Context context) {
    }
}
