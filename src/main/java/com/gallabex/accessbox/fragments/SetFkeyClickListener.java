/*
 * Click handler bound to a ConfigBoxFragment. It ignores which view was clicked and always starts
 * the same set-F-key flow on its owner.
 */
package com.gallabex.accessbox.fragments;

import android.view.View;

class SetFkeyClickListener implements View.OnClickListener {
	final ConfigBoxFragment owner;
	
	SetFkeyClickListener(ConfigBoxFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		// Shows loading first, then fetches the set-F-key command.
		owner.showLoading();
		owner.requestSetFkeyCommand();
	}
}
