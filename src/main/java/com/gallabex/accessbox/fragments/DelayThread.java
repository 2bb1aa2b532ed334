package com.gallabex.accessbox.fragments;

/**
 * Waits about 500 ms, then calls owner.requestTimeCommand on this background thread.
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
				// An interrupt only ends the wait early. requestTimeCommand still runs once.
				wait(500);
			}
		} catch (InterruptedException e) {}
		
		owner.requestTimeCommand();
	}
}
