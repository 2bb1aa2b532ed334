package com.gallabex.accessbox.fragments;

import com.a.a.x;

import ro.gallabex.accessbox.sdk.models.BluetoothCommands;

/**
 * Sends the time command only when the reply contains one. Otherwise nothing is stored or sent.
 */
class TimeCommandHandler implements x<BluetoothCommands> {
	final BoxInfoFragment owner;
	
	TimeCommandHandler(BoxInfoFragment owner) {
		this.owner = owner;
	}

	@Override
	public void a(BluetoothCommands commands) {
		if (commands.getTimeCommand() != null) {
			// Stored on the owner before sending, so owner.commands already holds it when
			// sendSetTimeOn runs.
			owner.commands.setTimeCommand(commands.getTimeCommand());
			BoxInfoFragment.sendSetTimeOn(owner, commands.getTimeCommand());
		}
	}
}
