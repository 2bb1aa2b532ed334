/*
 * Covers the smart keys list from drawer row 1: rows drawn from the backend's keys, logout when
 * the token is refused, and caching of keys that arrive after the screen is closed. Each test
 * changes backend.data or Preferences before opening the row, so the app's request sees the
 * change.
 */
package com.gallabex.accessbox.fragments.smartkeys;

import android.widget.ListView;
import android.widget.TextView;

import com.gallabex.accessbox.MainScreenFlow;
import com.gallabex.accessbox.R;
import com.gallabex.accessbox.activities.authentication.LoginActivity;
import com.gallabex.accessbox.activities.bluetooth.MainActivity;
import com.gallabex.accessbox.activities.drawercontentitem.DrawerContentItemActivity;
import com.gallabex.accessbox.util.Preferences;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Locale;

import stubs.backend.Data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** "My smart keys" (drawer row 1). */
public class SmartKeysTest extends MainScreenFlow {

    @Test
    public void listsTheDriversKeysFromTheServer() {
        MainActivity main = openMainScreen();
        Data.SmartKey key;
        // Setting a description on key 203 before opening lets the wait below tell the server's
        // current data apart from anything shown earlier.
        synchronized (backend.data) {
            key = backend.data.smartKey(203);
            key.description = "Long weekend";
        }
        DrawerContentItemActivity screen = openDrawerRow(main, 1, DrawerContentItemActivity.class);
        ListView list = screen.findViewById(R.id.smartKeysListView);
        // Four rows alone are not enough; row 2 must also carry the new description before the
        // fields are compared.
        waitFor(() -> list.getAdapter().getCount() == 4
                && "Long weekend".equals(text(list, 2, R.id.description)));

        // Dates use the same pattern and default locale as the rows, so the expected strings match
        // under any device locale.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MMM-dd HH:mm", Locale.getDefault());
        assertEquals("North Station Lot", text(list, 2, R.id.parkingName));
        assertEquals(format.format(key.startTime), text(list, 2, R.id.startTime));
        assertEquals(format.format(key.endTime), text(list, 2, R.id.endTime));
        assertEquals("Central Plaza Garage", text(list, 0, R.id.parkingName));
    }

    @Test
    public void aRejectedTokenLogsOut() {
        MainActivity main = openMainScreen();
        synchronized (backend.data) {
            // With no accepted tokens, the keys request is refused.
            backend.data.tokens.clear();
        }
        DrawerContentItemActivity screen = openDrawerRow(main, 1, DrawerContentItemActivity.class);
        // Logout clears both the token and the stored account, and LoginActivity is then started
        // from the screen.
        waitFor(() -> Preferences.getInstance().getString("newOauthToken") == null);
        assertNull(Preferences.getInstance().getString("userAccount"));
        next(screen, LoginActivity.class);
    }

    /** Keys arriving after the screen is gone are still cached, and nothing is drawn on it. */
    @Test
    public void keysArrivingAfterLeavingAreCached() {
        MainActivity main = openMainScreen();
        // Clearing the cached keys first means a non-null value later can only come from the late
        // answer.
        Preferences.getInstance().putString("smartKeys", null);
        ListView drawer = main.findViewById(R.id.list_view);
        // Clicking the drawer row by hand instead of using openDrawerRow lets the test hold the
        // controller and destroy it while the lock is held.
        drawer.performItemClick(row(drawer, 1), 1, 1);
        synchronized (backend.data) {
            // The backend answers once the screen is gone.
            start(main, DrawerContentItemActivity.class).pause().stop().destroy();
        }
        waitFor(() -> Preferences.getInstance().getString("smartKeys") != null);
    }

    /**
     * Text of the view with that id inside the row at that position.
     */
    private static String text(ListView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }
}
