/*
 * Negative-button handler of the upgrade dialog. Any press ends the whole app through the
 * package-private BaseActivity.finishApp.
 */
package com.gallabex.accessbox.activities.base;

import android.content.DialogInterface;

class ExitDialogListener implements DialogInterface.OnClickListener {
    final BaseActivity activity;

    ExitDialogListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finishApp();
    }
}
