/*
 * Volley success listener for a box logs upload: any successful reply clears the location logger's
 * stored logs, and the reply body is ignored.
 */
package com.gallabex.accessbox.fragments;

import ro.gallabex.accessbox.sdk.models.BoxLogsRoot;

import com.android.volley.Response;
import com.gallabex.accessbox.util.LocationLogger;

class BoxLogsSuccessHandler implements Response.Listener<BoxLogsRoot> {
	final ConfigBoxFragment owner;
	final LocationLogger locationLogger;
	
	BoxLogsSuccessHandler(ConfigBoxFragment owner, LocationLogger locationLogger) {
		this.owner = owner;
		this.locationLogger = locationLogger;
	}

	@Override
	public void onResponse(BoxLogsRoot root) {
		// Wipe the logs
		locationLogger.clearLogs();
	}
}
