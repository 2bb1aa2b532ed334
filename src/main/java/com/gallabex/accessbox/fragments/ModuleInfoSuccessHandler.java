/*
 * Volley success listener for module info: stores the result in the owner's moduleInfo, the same
 * field the error path fills with an empty ModuleInfo, then displays it.
 */
package com.gallabex.accessbox.fragments;

import com.android.volley.Response;

import ro.gallabex.accessbox.sdk.models.ModuleInfo;

class ModuleInfoSuccessHandler implements Response.Listener<ModuleInfo> {
	final ConfigBoxFragment owner;
	
	ModuleInfoSuccessHandler(ConfigBoxFragment owner) {
		this.owner = owner;
	}
	
	@Override
	public void onResponse(ModuleInfo moduleInfo) {
		owner.moduleInfo = moduleInfo;
		owner.showModuleInfo(moduleInfo);
	}
}
