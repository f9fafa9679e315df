/*
 * Drops the checker's cached response so notifyResult refetches before notifying listeners.
 */
package com.sdk.common;

class CacheResetTask implements Runnable {
	VersionChecker checker;

	@Override
	public void run() {
		checker.cachedData = null;
		checker.notifyResult(checker.context);
	}
}
