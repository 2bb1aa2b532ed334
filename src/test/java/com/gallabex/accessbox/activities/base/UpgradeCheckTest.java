/*
 * Checks that the app compares the minimum Android version in the backend's app settings with its
 * own version, and blocks the app with an upgrade dialog when the minimum is higher. Each test
 * first sets the backend's minimum while holding the lock on backend.data. It then starts a screen
 * with Robolectric and waits for the fetched settings to be stored in Preferences under
 * "appSettings". The main-screen test stores a freshly dated copy itself so the gate applies
 * before any request. It then back-dates that copy so a new fetch replaces it with the server's
 * value.
 */
package com.gallabex.accessbox.activities.base;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.gallabex.accessbox.AppTest;
import com.gallabex.accessbox.R;
import com.gallabex.accessbox.activities.authentication.LoginActivity;
import com.gallabex.accessbox.activities.bluetooth.MainActivity;
import com.gallabex.accessbox.models.AppSettings;
import com.gallabex.accessbox.util.Preferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app settings' minimum version against the app's own, on every screen. */
public class UpgradeCheckTest extends AppTest {

    /** The login screen, except that closing the app ends only the activities: System.exit would end the test run. */
    public static class LoginScreen extends LoginActivity {
        @Override
        void finishApp() {
            // finishAffinity finishes this activity and those below it in its task, so isFinishing
            // becomes true while the test process keeps running.
            finishAffinity();
        }
    }

    private void serverMinimum(String version) {
        // Writes to backend.data hold its lock, as every read in these tests does, so the backend
        // never sees a half-written change.
        synchronized (backend.data) {
            backend.data.minSaboxAndroidVersion = version;
        }
    }

    @Test
    public void newerMinimumShowsUpgradeDialogThatOpensTheStore() {
        // "70" has to compare above the app's own version, because the test below expects the
        // upgrade dialog.
        serverMinimum("70");
        LoginScreen screen = Robolectric.buildActivity(LoginScreen.class).setup().get();

        // The dialog appears only after the settings request returns, so the test polls instead of
        // checking right after setup.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(screen.getString(R.string.upgrade_dialog_title), shadowOf(dialog).getTitle().toString());
        // A dialog that is not cancelable cannot be dismissed with back, so the only way on is the
        // store button.
        assertFalse(shadowOf(dialog).isCancelable());
        // The fetched settings are stored under "appSettings" with the server's minimum kept as
        // the string it was sent as.
        assertEquals("70", Preferences.getInstance().getObject("appSettings", AppSettings.class).getMinSaboxAndroidVersion());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work posted by the click before the next started intent
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + screen.getPackageName(), store.getDataString());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void olderMinimumShowsNoDialog() {
        serverMinimum("1");
        // The plain LoginActivity is enough here, because this test never reaches the store button
        // and so never closes the app.
        Robolectric.buildActivity(LoginActivity.class).setup();

        // Waiting until the settings are stored makes the missing dialog a result of the version
        // check, not of checking too early.
        waitFor(() -> Preferences.getInstance().getString("appSettings") != null);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void freshStoredMinimumGatesMainScreenWithoutAsking() {
        signIn();
        AppSettings settings = new AppSettings();
        settings.setMinSaboxAndroidVersion("70");
        // A stored copy dated now counts as fresh, so MainActivity gates on its "70" even though
        // the server already says "1".
        settings.setUpdatedAt(new Date());
        Preferences.getInstance().putObject("appSettings", settings);
        serverMinimum("1");

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        // A pager without an adapter shows that the tabs were never built while the dialog blocks
        // the screen.
        assertNull(((ViewPager) main.findViewById(R.id.viewpager)).getAdapter());

        // An hour later the stored copy has expired and the server's answer lifts the gate.
        settings.setUpdatedAt(new Date(System.currentTimeMillis() - 2 * 3600 * 1000L));
        // Storing the back-dated copy makes the next screen ask the server again instead of
        // trusting the stored minimum.
        Preferences.getInstance().putObject("appSettings", settings);
        Robolectric.buildActivity(LoginActivity.class).setup();
        // The wait ends only once the login screen's fetch has overwritten the stored minimum with
        // the server's "1".
        waitFor(() -> "1".equals(Preferences.getInstance().getObject("appSettings", AppSettings.class).getMinSaboxAndroidVersion()));
    }
}
