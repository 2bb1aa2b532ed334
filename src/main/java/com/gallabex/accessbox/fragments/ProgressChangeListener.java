/*
 * Seek bar listener that records the latest value in progress, which is 0 before any change.
 * Whether the user made the change, and touch start and stop, are ignored.
 */
package com.gallabex.accessbox.fragments;

import android.widget.SeekBar;

class ProgressChangeListener implements SeekBar.OnSeekBarChangeListener {
	final ConfigBoxFragment owner;
	int progress;

	ProgressChangeListener(ConfigBoxFragment owner) {
		this.owner = owner;
		this.progress = 0;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		this.progress = progress;
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {}
}
