/*
 * Click handler bound to a ConfigBoxFragment. Every click on its view, whichever view it is,
 * starts loading and then submits the module info.
 */
package com.gallabex.accessbox.fragments;

import android.view.View;

/**
 * Shows loading before submitting the module info, the same order as the set-F-key listener.
 */
class SetModuleInfoClickListener implements View.OnClickListener {
	final ConfigBoxFragment owner;
	
	SetModuleInfoClickListener(ConfigBoxFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.showLoading();
		owner.submitModuleInfo();
	}
}
