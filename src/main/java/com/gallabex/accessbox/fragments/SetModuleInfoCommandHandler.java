/*
 * Receives box commands and, only if a set module info command is present, stores it in the
 * owner's commands before handing it to onCommandReceived. A missing command is silently ignored.
 */
package com.gallabex.accessbox.fragments;

import com.android.volley.Response;

import ro.gallabex.accessbox.sdk.models.BluetoothCommands;

class SetModuleInfoCommandHandler implements Response.Listener<BluetoothCommands> {
	final ConfigBoxFragment owner;

	SetModuleInfoCommandHandler(ConfigBoxFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onResponse(BluetoothCommands commands) {
		if (commands.getSetModuleInfoCommand() != null) {
			owner.commands.setSetModuleInfoCommand(commands.getSetModuleInfoCommand());
			
			owner.onCommandReceived(commands.getSetModuleInfoCommand());
		}
	}
}
