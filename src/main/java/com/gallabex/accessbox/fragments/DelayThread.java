package com.gallabex.accessbox.fragments;

/**
 * Waits about 500 ms, then calls owner.fetchBoxTime on this background thread.
 */
class DelayThread extends Thread {
	final BoxInfoFragment owner;
	
	DelayThread(BoxInfoFragment owner) {
		this.owner = owner;
	}
	
	@Override
	public void run() {
		try {
			synchronized (this) {
				// An interrupt only ends the wait early. fetchBoxTime still runs once.
				wait(500);
			}
		} catch (InterruptedException e) {}
		
		owner.fetchBoxTime();
	}
}
