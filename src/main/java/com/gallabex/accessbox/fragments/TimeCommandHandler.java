package com.gallabex.accessbox.fragments;

import com.android.volley.Response;

import ro.gallabex.accessbox.sdk.models.BluetoothCommands;

/**
 * Sends the time command only when the reply contains one. Otherwise nothing is stored or sent.
 */
class TimeCommandHandler implements Response.Listener<BluetoothCommands> {
	final BoxInfoFragment owner;
	
	TimeCommandHandler(BoxInfoFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onResponse(BluetoothCommands commands) {
		if (commands.getTimeCommand() != null) {
			// Stored on the owner before sending, so owner.commands already holds it when
			// dispatchCommand runs.
			owner.commands.setTimeCommand(commands.getTimeCommand());
			owner.dispatchCommand(commands.getTimeCommand());
		}
	}
}
