/*
 * Opens the app-private preferences file named postcard from the stored Context; each getConfig
 * call asks the Context again.
 */
package com.lordator.postcard.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用的 SharedPreferences
 */
public class SharedConfig {

	private Context context;

	public SharedConfig(Context context) {
		this.context = context;
	}

	public SharedPreferences getConfig() {
		return context.getSharedPreferences("postcard", Context.MODE_PRIVATE);
	}

}
