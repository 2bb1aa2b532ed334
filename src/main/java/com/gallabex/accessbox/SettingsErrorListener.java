package com.gallabex.accessbox;

import android.content.Context;
import android.util.Log;

import com.a.a.ac;
import com.a.a.w;
import com.gallabex.accessbox.activities.base.BaseActivity;

/**
 * On fetch failure, appSettings still holds whatever the last check read, possibly null or
 * expired. The dialog shows only if that copy demands it.
 */
class SettingsErrorListener implements w {

    final AccessBoxApplication application;
    final Context context;

    SettingsErrorListener(final AccessBoxApplication application, final Context context) {
        this.application = application;
        this.context = context;
    }

    @Override
    public void a(ac error) {
        if (application.requiresSaboxUpdate()) {
            ((BaseActivity) context).showUpgradeDialog();
        }

        Log.v("TAGG", "Nothing is something");
    }
}
