/*
 * Handles a failed settings request by falling back on whatever settings the application last
 * read, which may be an expired copy. It shows the upgrade dialog when those settings demand a
 * newer version; with no settings at all, nothing is shown.
 */
package com.gallabex.accessbox;

import android.content.Context;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.gallabex.accessbox.activities.base.BaseActivity;

class SettingsErrorListener implements Response.ErrorListener {

    final AccessBoxApplication application;
    final Context context;

    SettingsErrorListener(final AccessBoxApplication application, final Context context) {
        this.application = application;
        this.context = context;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        if (application.requiresSaboxUpdate()) {
            ((BaseActivity) context).showUpgradeDialog();
        }

        Log.v("TAGG", "Nothing is something");
    }
}
