/*
 * Checks where the launcher entry leads: the splash screen must send a signed-out user to
 * LoginActivity and a signed-in user to MainActivity.
 */
package com.gallabex.accessbox;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import com.gallabex.accessbox.activities.SplashScreenActivity;
import com.gallabex.accessbox.activities.authentication.LoginActivity;
import com.gallabex.accessbox.activities.bluetooth.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTest {

    /** Starts what the manifest declares as the launcher, as the home screen does. */
    private String launch() {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Makes sure the manifest launcher is the splash screen, so the rest of the test exercises
        // the real entry point.
        assertEquals(SplashScreenActivity.class.getName(), intent.getComponent().getClassName());
        Activity splash = Robolectric.buildActivity(SplashScreenActivity.class, intent).setup().get();
        ShadowActivity shadow = shadowOf(splash);
        // The splash may start its next screen only after a delay or a request, so the test polls
        // before reading the intent.
        waitFor(() -> shadow.peekNextStartedActivity() != null);
        return shadow.getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void opensLoginWithoutToken() {
        assertEquals(LoginActivity.class.getName(), launch());
    }

    @Test
    public void opensMainScreenWithToken() {
        signIn();
        String next = launch();
        assertEquals(MainActivity.class.getName(), next);
        // Also builds MainActivity, to check that it sets up without error with the stored
        // session.
        Robolectric.buildActivity(MainActivity.class).setup();
    }
}
