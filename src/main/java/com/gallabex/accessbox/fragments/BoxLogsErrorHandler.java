package com.gallabex.accessbox.fragments;

import com.a.a.ac;
import com.a.a.w;
import com.gallabex.accessbox.util.LocationLogger;

/**
 * Keeps the local location logs after a failed upload.
 */
class BoxLogsErrorHandler implements w {
	final ConfigBoxFragment owner;
	final LocationLogger locationLogger;

	BoxLogsErrorHandler(ConfigBoxFragment owner, LocationLogger locationLogger) {
		this.owner = owner;
		this.locationLogger = locationLogger;
	}

	@Override
	public void a(ac error) {
		// Save the logs
		locationLogger.saveLogs();
		
		// Logs are already saved before this point. Only a status of 422 with a non-null error.a
		// and error.a.b throws. Every other failure returns normally.
		if (error.a != null && error.a.b != null && error.a.a == 422)
			throw new RuntimeException("Box Logs are invalid");
	}
}
