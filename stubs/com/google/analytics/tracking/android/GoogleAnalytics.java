/*
 * Stand-in for Google Analytics, which no registry serves: it sends nothing.
 */
package com.google.analytics.tracking.android;

import android.content.Context;

public class GoogleAnalytics {
	private static GoogleAnalytics instance = null;

	/**
	 * Ignores context, unlike the library's.
	 */
	public static GoogleAnalytics getInstance(Context context) {
		if (instance == null) {
			instance = new GoogleAnalytics();
		}
		return instance;
	}
}
