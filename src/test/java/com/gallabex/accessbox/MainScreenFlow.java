/*
 * Base class for tests that reach screens from the main screen after signing in with location
 * permissions granted. openMainScreen first plants a recent GPS last known fix near the seeded
 * parkings, then waits until keys are saved under smartKeys. openMainScreenWithoutKeys skips both
 * of those steps. Drawer rows are tapped through openDrawerRow, and next or start pick the wanted
 * activity out of everything the previous screen started.
 */
package com.gallabex.accessbox;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.ListView;

import com.gallabex.accessbox.activities.bluetooth.MainActivity;
import com.gallabex.accessbox.util.Preferences;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLocationManager;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Reaches screens the way the user does: signed in, near the seeded parkings, from the main screen.
 */
public abstract class MainScreenFlow extends AppTest {

    /** The main screen the last open call started. */
    protected ActivityController<MainActivity> mainScreen;

    /** Signs in, puts the phone at 44.43, 26.09 and opens the main screen (its in-range tab fetches the keys). */
    protected MainActivity openMainScreen() {
        // Set before the screen is built, so the fix is already there when the screen first asks
        // for a location.
        locationManager().setLastKnownLocation(LocationManager.GPS_PROVIDER, here());
        MainActivity main = openMainScreenWithoutKeys();
        waitFor(() -> Preferences.getInstance().getString("smartKeys") != null);
        return main;
    }

    protected MainActivity openMainScreenWithoutKeys() {
        signIn();
        // Permissions are granted before the screen is built, so its location calls do not throw
        // SecurityException.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        mainScreen = Robolectric.buildActivity(MainActivity.class).setup();
        return mainScreen.get();
    }

    /** A fix near the seeded parkings. */
    protected static Location here() {
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(44.43);
        here.setLongitude(26.09);
        // The current time keeps the fix recent; in LocationTracker.updateBestLocation, a fix more
        // than two minutes older than another one loses.
        here.setTime(System.currentTimeMillis());
        return here;
    }

    protected static ShadowLocationManager locationManager() {
        return shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE));
    }

    /** Taps a drawer row and opens the screen it starts. */
    protected <T extends Activity> T openDrawerRow(MainActivity main, int row, Class<T> screen) {
        ListView drawer = main.findViewById(R.id.list_view);
        // Passes the bound row view as the clicked view; the id argument is just the position.
        drawer.performItemClick(row(drawer, row), row, row);
        return next(main, screen);
    }

    /** The list's row view at position, as the adapter binds it. */
    protected static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /** Builds the activity of this class that from started (others, e.g. Bluetooth enable, are skipped). */
    protected static <T extends Activity> T next(Activity from, Class<T> screen) {
        return start(from, screen).get();
    }

    /** As next, keeping the controller (to destroy the screen later). */
    protected static <T extends Activity> ActivityController<T> start(Activity from, Class<T> screen) {
        Intent intent;
        // Consumes started intents in order and discards those for other classes, so a later call
        // on the same activity sees only what is left.
        while ((intent = shadowOf(from).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(screen.getName())) {
                return Robolectric.buildActivity(screen, intent).setup();
            }
        }
        // fail throws, so the return after it never runs; it is there only to satisfy Java's rule
        // that the method must return.
        fail(screen.getSimpleName() + " not started");
        return null;
    }
}
