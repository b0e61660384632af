/*
 * Routes debug output to the Android log, gated by the static bOpenLog switch, which starts false,
 * so nothing is written until a caller sets it to true. Every entry uses the single tag "Ar" and
 * puts the caller's tag in front of the message, joined by "/", so one logcat filter catches all
 * of it.
 */
package com.dalrira.ar.lib.utils;

import android.util.Log;

/**
 * 日志工具类
 * 
 *
 */
public final class ArLog {
	/**
	 * 日志的TAG，集中管理
	 */
	public static final String LOG_TAG = "Ar";
	public static final String LOG_TAG_SUB = "/";//兄弟TAG之间一个分割符，方便过滤，规整。
	public static final String SEND_LOG_KEY = "sendYF";
	public static final String STRING_UDISK_PATH = "/udisk/MmsLog";
	public static boolean bOpenLog = false;
	public static boolean bOpenMmsLog = false;
	/**
	 * Example: with logging on, v("Map", "ready") writes tag "Ar" with message "Map/ready".
	 */
	public static void v(String tag, String msg) {
		if (bOpenLog) {
			Log.v(LOG_TAG, tag + LOG_TAG_SUB + msg);
		}
	}

	public static void v(String tag, String msg, Throwable tr) {
		if (bOpenLog) {
			Log.v(LOG_TAG, tag + LOG_TAG_SUB + msg, tr);
		}
	}

	public static void d(String tag, String msg) {
		if (bOpenLog) {
			Log.d(LOG_TAG, tag + LOG_TAG_SUB + msg);
		}
	}

	public static void d(String tag, String msg, Throwable tr) {
		if (bOpenLog) {
			Log.d(LOG_TAG, tag + LOG_TAG_SUB + msg, tr);
		}
	}

	public static void e(String tag, String msg) {
		if (bOpenLog) {
			Log.e(LOG_TAG, tag + LOG_TAG_SUB + msg);
		}
	}

	public static void e(String tag, String msg, Throwable tr) {
		if (bOpenLog) {
			Log.e(LOG_TAG, tag + LOG_TAG_SUB + msg, tr);
		}
	}

	
}
