/*
 * Static helpers for the pull-to-refresh internals: the package-private LOG_TAG constant and
 * warnDeprecation.
 */
package com.handmark.pulltorefresh.library4qunar.internal;

public class Utils {

	static final String LOG_TAG = "PullToRefresh";

	public static void warnDeprecation(String depreacted, String replacement) {
	}

}
