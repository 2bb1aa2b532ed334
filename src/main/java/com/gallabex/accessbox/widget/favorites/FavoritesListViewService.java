package com.gallabex.accessbox.widget.favorites;

import android.content.Intent;
import android.widget.RemoteViewsService;

import com.gallabex.accessbox.models.DeviceKey;
import com.gallabex.accessbox.util.Preferences;

import java.util.ArrayList;

/**
 * Fills the gridview with the data received via the FavoritesRemoteViewsFactory.
 */
public class FavoritesListViewService extends RemoteViewsService {
	
	/**
	 * Loads the favorite keys of the user from preferences
	 * @return List of DeviceKey objects
	 */
	public static ArrayList<DeviceKey> loadFavoriteKeys() {
		// Always returns exactly three entries, one per favorite slot 0..2, so list positions
		// match slot numbers.
		ArrayList<DeviceKey> deviceKeys = new ArrayList<DeviceKey>();
		for (int i = 0; i < 3; i++) {
			DeviceKey deviceKey = Preferences.getInstance()
					.getObject("favoriteDeviceKey" + i, DeviceKey.class);
			if (deviceKey != null) {
				deviceKeys.add(i, deviceKey);
			} else {
				// An empty slot still takes its place and is shown as a placeholder row when its
				// smart key id is below 1.
				deviceKeys.add(i, new DeviceKey());
			}
		}
		return deviceKeys;
	}

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new FavoritesRemoteViewsFactory(getApplicationContext(), intent);
    }
}
