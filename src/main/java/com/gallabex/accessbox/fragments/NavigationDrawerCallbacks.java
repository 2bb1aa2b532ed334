/*
 * Single-method callback interface. position identifies the chosen drawer row.
 */
package com.gallabex.accessbox.fragments;

/**
 * Implemented by the activity that hosts the navigation drawer, to open the item chosen in it.
 */
public interface NavigationDrawerCallbacks {
	void onNavigationDrawerItemSelected(int position);
}
