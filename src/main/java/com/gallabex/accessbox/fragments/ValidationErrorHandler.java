package com.gallabex.accessbox.fragments;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.gallabex.accessbox.util.FormUtils;

import java.util.ArrayList;
import java.util.Map;

/**
 * Maps server validation errors onto form fields. The loading state is always hidden first.
 */
class ValidationErrorHandler implements Response.ErrorListener {
	final ConfigBoxFragment owner;
	
	ValidationErrorHandler(ConfigBoxFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		owner.hideLoading2();
		
		if (error.networkResponse != null && error.networkResponse.data != null) {
			android.support.v4.util.ArrayMap<String, ArrayList<String>> errorsMap =
					FormUtils.parseServerError(error.networkResponse).getErrorsAsMap();
			
			if (errorsMap != null) {
				for (Map.Entry<String, ArrayList<String>> field : errorsMap.entrySet()) {
					// Fields with no messages, or whose keys are not in owner.fieldNames, are
					// dropped silently.
					if (field.getValue().size() > 0 && owner.fieldNames.contains(field.getKey())) {
						owner.createDialog(field.getKey().toString()).showErrors(field);
					}
				}
			}
		} else if (error instanceof com.android.volley.NoConnectionError) {
			// Only when there is no error body. Other errors without a body show nothing beyond
			// hiding the loading state.
			owner.showNoInternet();
		}
	}
}
