/*
 * Handles the upgrade dialog's positive button. It builds a store URI from the running package
 * name, falls back to a web address when no app handles that URI, and then calls
 * BaseActivity.finishApp.
 */
package com.gallabex.accessbox.activities.base;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * Positive button of the upgrade dialog. Opens the app's store page, then closes the whole app
 * like the negative button does.
 */
class UpgradeDialogListener implements DialogInterface.OnClickListener {
    final BaseActivity activity;

    UpgradeDialogListener(BaseActivity activity) {
        this.activity = activity;
    }

    /**
     * Without a store app on the device, the store page opens in the browser instead.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The installed package name is used as the id query value, so the store page always
        // matches the running app's package.
        String packageName = activity.getPackageName();
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
        // Reached after either branch has started its intent, so the store screen opens while the
        // app is closing.
        activity.finishApp();
    }
}
