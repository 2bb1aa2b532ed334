package com.gallabex.accessbox.fragments;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.a.e;
import android.support.v7.widget.Toolbar;
import android.view.View;

/**
 * Runs the base drawer behaviour before notifying the fragment.
 */
class DrawerToggle extends e {
	final NavigationDrawerFragment fragment;

	DrawerToggle(NavigationDrawerFragment fragment, Activity activity, DrawerLayout drawerLayout,
				 Toolbar toolbar, int openDrawerContentDescRes, int closeDrawerContentDescRes) {
		super(activity, drawerLayout, toolbar, openDrawerContentDescRes, closeDrawerContentDescRes);
		
		this.fragment = fragment;
	}
	
	@Override
	public void a(View drawerView) {
		// super runs first, then onDrawerOpened. b does the same for onDrawerClosed.
		super.a(drawerView);
		fragment.onDrawerOpened();
	}
	
	@Override
	public void b(View drawerView) {
		super.b(drawerView);
		fragment.onDrawerClosed();
	}
}
