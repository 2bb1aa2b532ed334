package com.gallabex.accessbox.fragments;

import com.a.a.x;

import ro.gallabex.accessbox.sdk.models.BluetoothCommands;

/**
 * Sends the set-F-key command only when the reply contains one. A null command does nothing.
 */
class SetFkeyCommandHandler implements x<BluetoothCommands> {
	final ConfigBoxFragment owner;
	
	SetFkeyCommandHandler(ConfigBoxFragment owner) {
		this.owner = owner;
	}
	
	@Override
	public void a(BluetoothCommands commands) {
		if (commands.getSetFkeyCommand() != null) {
			// Stored on owner.commands before the command is sent.
			owner.commands.setSetFkeyCommand(commands.getSetFkeyCommand());
			
			ConfigBoxFragment.sendCommandOn(owner, commands.getSetFkeyCommand());
		}
	}
}
