/*
 * Keeps one shared instance, built on the first getInstance call.
 */
package com.sdk.common;

public class UUIDManager {
	private static UUIDManager instance = null;

	public static UUIDManager getInstance() {
		if (instance == null) {
			instance = new UUIDManager();
		}
		return instance;
	}

}
