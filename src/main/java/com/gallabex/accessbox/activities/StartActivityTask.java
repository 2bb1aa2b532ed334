/*
 * Runnable posted by the splash screen. It starts the chosen screen and then finishes the splash,
 * so back does not return there.
 */
package com.gallabex.accessbox.activities;

import android.content.Intent;

class StartActivityTask implements Runnable {
    final SplashScreenActivity activity;
    final Intent intent;

    StartActivityTask(SplashScreenActivity activity, Intent intent) {
        this.activity = activity;
        this.intent = intent;
    }

    @Override
    public void run() {
        activity.startActivity(intent);
        activity.finish();
    }
}
