/*
 * Two static size helpers: dp to px through DensityUtils, and the status bar height from the
 * platform's resources.
 */
package com.lordator.postcard.util;

import android.content.Context;

import com.lordator.base.utils.DensityUtils;

/**
 * 尺寸工具
 */
public class Utils {

	/**
	 * dp 转 px
	 */
	public static int dip2px(Context context, float dpValue) {
		return DensityUtils.dip2px(context, dpValue);
	}

	/**
	 * 状态栏高度（px），取不到时为 0
	 */
	public static int getStatusBarHeight(Context context) {
		int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen",
				"android");
		// getIdentifier returns 0 when the platform has no such dimen, so that case yields 0.
		if (resourceId > 0) {
			return context.getResources().getDimensionPixelSize(resourceId);
		}
		return 0;
	}

}
