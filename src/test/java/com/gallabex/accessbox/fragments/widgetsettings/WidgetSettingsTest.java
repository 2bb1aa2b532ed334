/*
 * Checks the widget settings screen from drawer row 3. A slot picks a favourite from the device
 * keys stored for widgets, the choice is saved and broadcast to FavoritesWidgetProvider, and
 * deleting it empties the slot. The keys are put into Preferences before the screen opens, which
 * is where the list is filled from.
 */
package com.gallabex.accessbox.fragments.widgetsettings;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.gallabex.accessbox.MainScreenFlow;
import com.gallabex.accessbox.R;
import com.gallabex.accessbox.activities.drawercontentitem.DrawerContentItemActivity;
import com.gallabex.accessbox.models.DeviceKey;
import com.gallabex.accessbox.models.DeviceKeys;
import com.gallabex.accessbox.util.Preferences;
import com.gallabex.accessbox.widget.favorites.FavoritesWidgetProvider;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Drawer row 3: choose a favourite for a widget slot, then delete it. */
public class WidgetSettingsTest extends MainScreenFlow {

    /**
     * Builds a DeviceKey with only the fields the list and the slot show: smart key id, parking
     * name and device name.
     */
    private static DeviceKey key(int id, String parking, String device) {
        DeviceKey key = new DeviceKey();
        key.setSmartKeyId(id);
        key.setName(parking);
        key.setDeviceName(device);
        return key;
    }

    @Test
    public void choosesAndDeletesAFavorite() {
        // The keys the In Range scan keeps for the widgets.
        DeviceKeys keys = new DeviceKeys();
        keys.setDeviceKeys(new ArrayList<>(Arrays.asList(
                key(201, "Central Plaza Garage", "Central In"), key(202, "Riverside Residence", "Riverside Gate"))));
        // The keys must be stored under deviceKeysForWidget before the screen opens, because the
        // choice list is filled from there.
        Preferences.getInstance().putObject("deviceKeysForWidget", keys);
        Activity a = openDrawerRow(openMainScreenWithoutKeys(), 3, DrawerContentItemActivity.class);

        // Child 1 of the clone layout is the second slot, which is why its empty label ends in "
        // 2" and its favourite is saved under favoriteDeviceKey1.
        View slot = ((ViewGroup) a.findViewById(R.id.widget_clone_layout)).getChildAt(1);
        TextView device = slot.findViewById(R.id.device_name);
        assertEquals(a.getString(R.string.widget_settings_missing_device_name) + " 2", device.getText().toString());
        slot.performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.listViewContainer).getVisibility());
        ListView list = a.findViewById(R.id.deviceKeysListView);
        // populateItems lays out the list's rows so that getChildAt can return them for clicking.
        shadowOf(list).populateItems();
        // Child 1 is the second key built above, id 202.
        list.getChildAt(1).performClick();
        // Idling the main looper runs posted work so the slot text and list visibility are updated
        // before the checks.
        shadowOf(a.getMainLooper()).idle();

        assertEquals(202, Preferences.getInstance().getObject("favoriteDeviceKey1", DeviceKey.class).getSmartKeyId());
        assertEquals("Riverside Gate", device.getText().toString());
        assertEquals(View.GONE, a.findViewById(R.id.listViewContainer).getVisibility());
        // The choice must send an APPWIDGET_UPDATE broadcast aimed at FavoritesWidgetProvider.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream().anyMatch(i ->
                AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(i.getAction())
                        && i.getComponent().getClassName().equals(FavoritesWidgetProvider.class.getName())));

        slot.performClick();
        // Tapping the filled slot again shows the delete button, which removes the saved favourite
        // and brings back the empty label.
        a.findViewById(R.id.deleteFavoriteButton).performClick();
        shadowOf(a.getMainLooper()).idle();
        assertNull(Preferences.getInstance().getString("favoriteDeviceKey1"));
        assertEquals(a.getString(R.string.widget_settings_missing_device_name) + " 2", device.getText().toString());
    }
}
