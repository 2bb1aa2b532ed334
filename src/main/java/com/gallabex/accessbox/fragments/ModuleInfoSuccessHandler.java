package com.gallabex.accessbox.fragments;

import com.a.a.x;

import ro.gallabex.accessbox.sdk.models.ModuleInfo;

/**
 * Stores the module info on the owner before displaying it.
 */
class ModuleInfoSuccessHandler implements x<ModuleInfo> {
	final ConfigBoxFragment owner;
	
	ModuleInfoSuccessHandler(ConfigBoxFragment owner) {
		this.owner = owner;
	}
	
	@Override
	public void a(ModuleInfo moduleInfo) {
		owner.moduleInfo = moduleInfo;
		ConfigBoxFragment.showModuleInfoOn(owner, moduleInfo);
	}
}
