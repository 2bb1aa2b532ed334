/*
 * Volley error listener for a config form submit: hides loading, then shows server validation
 * errors beside matching form fields, or the no internet notice when the request never connected.
 */
package com.gallabex.accessbox.fragments;

import android.support.v4.util.ArrayMap;

import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.gallabex.accessbox.util.FormUtils;

import java.util.ArrayList;
import java.util.Map;

class ValidationErrorHandler implements Response.ErrorListener {
	final ConfigBoxFragment owner;
	
	ValidationErrorHandler(ConfigBoxFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		owner.hideLoading();
		
		if (error.networkResponse != null && error.networkResponse.data != null) {
			ArrayMap<String, ArrayList<String>> errorsMap =
					FormUtils.parseServerError(error.networkResponse).getErrorsAsMap();
			
			if (errorsMap != null) {
				for (Map.Entry<String, ArrayList<String>> field : errorsMap.entrySet()) {
					// Skips fields with no messages and keys not in the owner's fieldNames, so
					// server errors for fields absent from the form are dropped.
					if (field.getValue().size() > 0 && owner.fieldNames.contains(field.getKey())) {
						owner.createErrorHelper(field.getKey()).showErrors(field);
					}
				}
			}
		} else if (error instanceof NoConnectionError) {
			owner.showNoInternet();
		}
	}
}
