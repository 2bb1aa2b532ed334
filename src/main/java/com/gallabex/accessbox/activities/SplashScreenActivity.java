/*
 * Splash screen that picks the next screen from whether a saved OAuth token exists. It then opens
 * that screen after a fixed delay through a posted StartActivityTask.
 */
package com.gallabex.accessbox.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.gallabex.accessbox.R;
import com.gallabex.accessbox.activities.authentication.LoginActivity;
import com.gallabex.accessbox.activities.base.BaseActivity;
import com.gallabex.accessbox.activities.bluetooth.MainActivity;
import com.gallabex.accessbox.models.OAuthToken;
import com.gallabex.accessbox.util.Preferences;

public class SplashScreenActivity extends BaseActivity {

    private final int delayMillis = 1000;
    private final Handler handler = new Handler();
    private StartActivityTask startActivityTask;

    @Override
    protected String getScreenName() {
        return getString(R.string.screen_splash);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Turned off before super.onCreate, so the flag is already off while BaseActivity.onCreate
        // runs the application's settings check.
        setUpgradeDialogEnabled(false);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash_screen);

        // The lookup uses the key "newOauthToken". A stored token leads to MainActivity, and no
        // token leads to LoginActivity.
        OAuthToken oAuthToken = Preferences.getInstance().getObject("newOauthToken", OAuthToken.class);

        Intent startActivityIntent;
        if (oAuthToken != null) {
            startActivityIntent = new Intent(this, MainActivity.class);
        } else {
            startActivityIntent = new Intent(this, LoginActivity.class);
        }

        startActivityTask = new StartActivityTask(this, startActivityIntent);
        // With delayMillis at 1000, the next screen opens one second after creation unless
        // onDestroy removes the task first.
        handler.postDelayed(startActivityTask, delayMillis);
    }

    @Override
    protected void onDestroy() {
        // Leaving during the delay cancels the next screen.
        handler.removeCallbacks(startActivityTask);
        super.onDestroy();
    }
}
