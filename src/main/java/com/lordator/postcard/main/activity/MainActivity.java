/*
 * Only provides a static Bitmap field shared between screens.
 */
package com.lordator.postcard.main.activity;

import android.app.Activity;
import android.graphics.Bitmap;

/**
 * 只保留其他页面用到的静态图片
 */
public class MainActivity extends Activity {

    public static Bitmap bm;
}
