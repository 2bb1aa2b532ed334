/*
 * Holds a BaseActivity and hands out its support FragmentManager on every call, so helpers that
 * need fragments take this host rather than the activity itself.
 */
package com.gallabex.accessbox.util;

import android.support.v4.app.FragmentManager;

import com.gallabex.accessbox.activities.base.BaseActivity;

/**
 * Gives the activity's support FragmentManager. It is created with the activity, before onCreate,
 * so the manager is looked up only when asked for.
 */
public class FragmentHost {
    private final BaseActivity activity;

    public FragmentHost(BaseActivity activity) {
        this.activity = activity;
    }

    public FragmentManager getFragmentManager() {
        return activity.getSupportFragmentManager();
    }
}
