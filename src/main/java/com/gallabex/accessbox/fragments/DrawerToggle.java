/*
 * ActionBarDrawerToggle tied to a DrawerLayout and Toolbar that also forwards drawer open and
 * close events to the owning NavigationDrawerFragment. The two content description arguments are
 * string resource ids, passed unchanged to the base class for its accessibility descriptions.
 */
package com.gallabex.accessbox.fragments;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.View;

class DrawerToggle extends ActionBarDrawerToggle {
	final NavigationDrawerFragment fragment;

	DrawerToggle(NavigationDrawerFragment fragment, Activity activity, DrawerLayout drawerLayout,
				 Toolbar toolbar, int openDrawerContentDescRes, int closeDrawerContentDescRes) {
		super(activity, drawerLayout, toolbar, openDrawerContentDescRes, closeDrawerContentDescRes);
		
		this.fragment = fragment;
	}
	
	@Override
	public void onDrawerOpened(View drawerView) {
		// super runs first, then the fragment's onDrawerOpened. onDrawerClosed does the same.
		super.onDrawerOpened(drawerView);
		fragment.onDrawerOpened();
	}
	
	@Override
	public void onDrawerClosed(View drawerView) {
		super.onDrawerClosed(drawerView);
		fragment.onDrawerClosed();
	}
}
