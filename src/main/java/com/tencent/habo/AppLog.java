/*
 * Static helpers that write messages to the Android log at debug, info or error level, all under
 * the single tag AppLog.
 */
package com.tencent.habo;

import android.util.Log;

/**
 *  日志输出工具
 */
public class AppLog {

	private static long lastLogTime = 0;

	// 打印debug的日志信息
	public static void logDebug(String msg) {
		Log.d("AppLog", msg);
	}

	// 打印异常日志信息
	public static void logException(String info, Exception e) {
		Log.e("AppLog", info, e);
	}

	// 打印错误日志信息
	public static void logError(String info) {
		Log.e("AppLog", info);
	}

	// 打印提示日志信息
	public static void logInfo(String msg) {
		Log.i("AppLog", msg);
	}
}
