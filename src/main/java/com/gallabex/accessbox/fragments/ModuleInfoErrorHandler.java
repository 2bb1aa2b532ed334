package com.gallabex.accessbox.fragments;

import com.a.a.ac;
import com.a.a.w;
import com.gallabex.accessbox.AccessBoxApplication;

import ro.gallabex.accessbox.sdk.models.ModuleInfo;

/**
 * After a failure, owner.moduleInfo holds an empty object instead of keeping its old value.
 */
class ModuleInfoErrorHandler implements w {
	final ConfigBoxFragment owner;
	
	ModuleInfoErrorHandler(ConfigBoxFragment owner) {
		this.owner = owner;
	}

	@Override
	public void a(ac volleyError) {
		// Set empty module info
		owner.moduleInfo = new ModuleInfo();
		
		// Only errors of type com.a.a.a_2 log the user out. Any other error just keeps the empty
		// info.
		if (volleyError instanceof com.a.a.a_2)
			AccessBoxApplication.logout(owner.h());
	}
}
