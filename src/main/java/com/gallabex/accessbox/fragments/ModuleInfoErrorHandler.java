package com.gallabex.accessbox.fragments;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.gallabex.accessbox.AccessBoxApplication;

import ro.gallabex.accessbox.sdk.models.ModuleInfo;

/**
 * After a failure, owner.moduleInfo holds an empty object instead of keeping its old value.
 */
class ModuleInfoErrorHandler implements Response.ErrorListener {
	final ConfigBoxFragment owner;
	
	ModuleInfoErrorHandler(ConfigBoxFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onErrorResponse(VolleyError volleyError) {
		// Set empty module info
		owner.moduleInfo = new ModuleInfo();
		
		// Only an AuthFailureError logs the user out. Any other error just keeps the empty
		// info.
		if (volleyError instanceof AuthFailureError)
			AccessBoxApplication.logout(owner.getActivity());
	}
}
