/*
 * Checks both ways a session ends: choosing the logout row in the drawer, and the backend
 * rejecting the stored token while a screen loads. Each test ends in assertLoggedOut. That method
 * drains every activity the screen started, looking for the login screen with exactly the NEW_TASK
 * and CLEAR_TASK flags. It then checks that all the session keys in Preferences are null.
 */
package com.gallabex.accessbox;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.widget.ListView;

import com.gallabex.accessbox.activities.authentication.LoginActivity;
import com.gallabex.accessbox.activities.bluetooth.MainActivity;
import com.gallabex.accessbox.activities.drawercontentitem.DrawerContentItemActivity;
import com.gallabex.accessbox.util.Preferences;
import com.gallabex.accessbox.widget.favorites.FavoritesWidgetProvider;
import com.gallabex.accessbox.widget.populars.PopularsWidgetProvider;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Logging out from the drawer, and being logged out when the backend refuses the token. */
public class LogoutTest extends AppTest {

    /** The login screen starts a cleared task, with none of the signed-in screens under it, and the stored session is gone. */
    private void assertLoggedOut(Activity from) {
        // The refreshed widgets, finding no account, open the login screen too (with NEW_TASK alone).
        boolean opened = false;
        for (Intent next; (next = shadowOf(from).getNextStartedActivity()) != null; ) {
            // Flags are compared for equality, so an intent with NEW_TASK alone, as the widgets
            // send, does not count. Any number of other intents may come before or after the
            // matching one.
            opened |= next.getComponent() != null && next.getComponent().getClassName().equals(LoginActivity.class.getName())
                    && next.getFlags() == (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        assertTrue(opened);
        // These keys cover the token, the account, the cached keys, the widget data and the first
        // favourite slot that the drawer test seeds.
        for (String key : new String[]{"newOauthToken", "userAccount", "smartKeys", "deviceKeysForWidget", "favoriteDeviceKey0"}) {
            assertNull(key, Preferences.getInstance().getString(key));
        }
    }

    @Test
    public void drawerLogoutClearsSessionAndOpensLogin() {
        signIn();
        // Seeds a favourite so the test can show that logout removes it.
        Preferences.getInstance().putString("favoriteDeviceKey0", "{}");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Opening the main screen must already have stored widget keys; otherwise the later null
        // check would pass without proving anything.
        assertNotNull(Preferences.getInstance().getString("deviceKeysForWidget"));

        ((ListView) main.findViewById(R.id.list_view)).performItemClick(null, 6, 6);
        // Drawer row 6 is expected to start DrawerContentItemActivity with fragment_index 6, and
        // building that screen is what logs out.
        Intent row = shadowOf(main).getNextStartedActivity();
        assertEquals(6, row.getIntExtra("fragment_index", -1));
        DrawerContentItemActivity screen = Robolectric.buildActivity(DrawerContentItemActivity.class, row).setup().get();

        assertLoggedOut(screen);
        List<String> refreshed = new ArrayList<>();
        // Collects the class names of all widget update broadcasts, so the test can check that
        // both widget providers were told to refresh.
        for (Intent broadcast : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(broadcast.getAction())) {
                refreshed.add(broadcast.getComponent().getClassName());
            }
        }
        assertTrue(refreshed.contains(FavoritesWidgetProvider.class.getName()));
        assertTrue(refreshed.contains(PopularsWidgetProvider.class.getName()));
    }

    @Test
    public void unknownTokenLogsOut() {
        signIn();
        synchronized (backend.data) {
            // Emptying the backend's token map under its lock makes the token that signIn stored
            // unknown, without touching what the app saved.
            backend.data.tokens.clear();
        }
        Intent smartKeys = new Intent(RuntimeEnvironment.getApplication(), DrawerContentItemActivity.class)
                .putExtra("fragment_index", 1);
        DrawerContentItemActivity screen = Robolectric.buildActivity(DrawerContentItemActivity.class, smartKeys).setup().get();

        // Peeks without consuming, so assertLoggedOut still sees the intent.
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        assertLoggedOut(screen);
    }
}
