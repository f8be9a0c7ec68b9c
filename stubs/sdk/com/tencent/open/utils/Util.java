/*
 * Stand-in for the QQ open SDK's Util: only the empty-string check the app calls.
 */
package com.tencent.open.utils;

public class Util {
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
