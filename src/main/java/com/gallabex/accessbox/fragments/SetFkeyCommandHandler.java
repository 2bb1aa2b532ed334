/*
 * Receives box commands and, only if a set Fkey command is present, stores it in the owner's
 * commands and passes it to onCommandReceived; otherwise nothing happens.
 */
package com.gallabex.accessbox.fragments;

import com.android.volley.Response;

import ro.gallabex.accessbox.sdk.models.BluetoothCommands;

class SetFkeyCommandHandler implements Response.Listener<BluetoothCommands> {
	final ConfigBoxFragment owner;
	
	SetFkeyCommandHandler(ConfigBoxFragment owner) {
		this.owner = owner;
	}
	
	@Override
	public void onResponse(BluetoothCommands commands) {
		if (commands.getSetFkeyCommand() != null) {
			owner.commands.setSetFkeyCommand(commands.getSetFkeyCommand());
			
			owner.onCommandReceived(commands.getSetFkeyCommand());
		}
	}
}
