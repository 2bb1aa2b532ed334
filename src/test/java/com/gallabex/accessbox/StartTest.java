package com.gallabex.accessbox;

import android.app.Activity;

import com.gallabex.accessbox.activities.SplashScreenActivity;
import com.gallabex.accessbox.activities.authentication.LoginActivity;
import com.gallabex.accessbox.activities.bluetooth.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTest {

    private String launch() {
        Activity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(splash);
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
        Robolectric.buildActivity(MainActivity.class).setup();
    }
}
