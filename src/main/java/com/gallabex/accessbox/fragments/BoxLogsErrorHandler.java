package com.gallabex.accessbox.fragments;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.gallabex.accessbox.util.LocationLogger;

/**
 * Keeps the local location logs after a failed upload.
 */
class BoxLogsErrorHandler implements Response.ErrorListener {
	final ConfigBoxFragment owner;
	final LocationLogger locationLogger;

	BoxLogsErrorHandler(ConfigBoxFragment owner, LocationLogger locationLogger) {
		this.owner = owner;
		this.locationLogger = locationLogger;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		// Save the logs
		locationLogger.saveLogs();
		
		// Logs are already saved before this point. Only status 422 with a non-null networkResponse
		// and data means invalid logs, which are cleared again. Every other failure keeps them.
		if (error.networkResponse != null && error.networkResponse.data != null && error.networkResponse.statusCode == 422)
			locationLogger.clearLogs();
	}
}
