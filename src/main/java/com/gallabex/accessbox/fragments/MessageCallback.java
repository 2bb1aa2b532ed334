package com.gallabex.accessbox.fragments;

/**
 * Implementers show a message given by a string resource id.
 */
public interface MessageCallback {
	void showMessage(int resId);
}
