/*
 * Callbacks through which checks report received data, recommended apps, a found update or none.
 */
package com.sdk.common;

import java.util.List;

import org.json.JSONObject;

public interface CheckerEventListener {

	void onDataReceived(JSONObject data);

	void onAppRecommended(RecommendApp recommendApp);

	void onAppsRecommended(List<RecommendApp> recommendApps);

	void onUpdateFound(JSONObject data);

	void onNoUpdate();
}
