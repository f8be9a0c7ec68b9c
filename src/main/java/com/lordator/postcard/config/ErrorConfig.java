/*
 * Maps numeric result codes to display messages, with 0 for success and 10000 for a system error.
 */
package com.lordator.postcard.config;

import java.util.HashMap;
import java.util.Map;

public class ErrorConfig {
	public static final int E_FAILED = 10000;

	public static int S_OK = 0;

	public static Map<Integer, String> errorMsg = new HashMap<>();

	static {
		errorMsg.put(S_OK, "成功");
		errorMsg.put(E_FAILED, "系统错误");
	}
}
