/*
 * Wraps android.util.Log at debug and error levels; callers either keep an instance bound to one
 * tag or use the static forms, which share the app-wide tag.
 */
package com.torretec.spellbook.util;

import android.util.Log;

import com.torretec.spellbook.Spellbook;

/**
 * Logs through android.util.Log: instances under their own tag, the static methods under
 * Spellbook.TAG.
 */
public class LogUtil {

	private final String mTag;

	public LogUtil(String tag) {
		mTag = tag;
	}

	public void d(String msg) {
		Log.d(mTag, msg);
	}

	public void e(String msg) {
		Log.e(mTag, msg);
	}

	public static void log(String msg) {
		Log.d(Spellbook.TAG, msg);
	}

	public static void logE(String msg) {
		Log.e(Spellbook.TAG, msg);
	}
}
