package com.torsavo.syjxv2.android.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesUtils {
	public static final String PREFERENCE_NAME = "syjxv2";

	/**
	 * Returns the stored value, or -1 when the key was never put.
	 */
	public static long getLong(Context context, String key) {
		SharedPreferences settings = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
		return settings.getLong(key, -1);
	}

	public static boolean putLong(Context context, String key, long value) {
		SharedPreferences settings = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
		return settings.edit().putLong(key, value).commit();
	}
}
