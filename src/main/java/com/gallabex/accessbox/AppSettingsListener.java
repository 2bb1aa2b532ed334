/*
 * Handles a successful settings response. It stamps the settings with the current time and
 * replaces the cached copy under appSettings. It then calls back into checkSettingsAndNavigate,
 * which rereads that copy and shows or hides the upgrade dialog.
 */
package com.gallabex.accessbox;

import android.content.Context;

import com.android.volley.Response;
import com.gallabex.accessbox.models.AppSettings;
import com.gallabex.accessbox.util.Preferences;

import java.util.GregorianCalendar;

class AppSettingsListener implements Response.Listener<AppSettings> {

    final AccessBoxApplication application;
    final Context context;

    AppSettingsListener(final AccessBoxApplication application, final Context context) {
        this.application = application;
        this.context = context;
    }

    @Override
    public void onResponse(AppSettings response) {
        response.setUpdatedAt(new GregorianCalendar().getTime());
        Preferences.getInstance().putObject("appSettings", response);
        application.checkSettingsAndNavigate(context);
    }
}
