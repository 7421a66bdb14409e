package com.umeng.analytics;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Umeng analytics SDK's MobclickAgent, which no registry reached here serves
 * and whose servers can't be reached: it logs each call with the screen's name and its time on
 * screen, and sends nothing.
 */
public class MobclickAgent {
	private static final String TAG = "MobclickAgent";
	private static final Map<String, Long> resumedAt = new HashMap<String, Long>();

	public static void onError(Context context) {
		Log.i(TAG, "onError " + context.getClass().getSimpleName());
	}

	public static void onResume(Context context) {
		String name = context.getClass().getSimpleName();
		resumedAt.put(name, SystemClock.elapsedRealtime());
		Log.i(TAG, "onResume " + name);
	}

	public static void onPause(Context context) {
		String name = context.getClass().getSimpleName();
		Long start = resumedAt.remove(name);
		long shown = start == null ? 0 : SystemClock.elapsedRealtime() - start;
		Log.i(TAG, "onPause " + name + ", " + shown + " ms on screen");
	}
}
