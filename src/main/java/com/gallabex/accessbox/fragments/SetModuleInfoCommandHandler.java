package com.gallabex.accessbox.fragments;

import com.a.a.x;

import ro.gallabex.accessbox.sdk.models.BluetoothCommands;

class SetModuleInfoCommandHandler implements x<BluetoothCommands> {
	final ConfigBoxFragment owner;

	SetModuleInfoCommandHandler(ConfigBoxFragment owner) {
		this.owner = owner;
	}

	@Override
	public void a(BluetoothCommands commands) {
		if (commands.getSetModuleInfoCommand() != null) {
			owner.commands.setSetModuleInfoCommand(commands.getSetModuleInfoCommand());
			
			ConfigBoxFragment.sendCommandOn(owner, commands.getSetModuleInfoCommand());
		}
	}
}
