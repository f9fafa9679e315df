/*
 * Holds a check's success flag and its JSON payload as public fields.
 */
package com.sdk.common;

import org.json.JSONObject;

public class CheckerResult {
	public CheckerResult(boolean success, JSONObject data) {
		this.success = success;
		this.data = data;
	}

	public boolean success;
	public JSONObject data;
}
