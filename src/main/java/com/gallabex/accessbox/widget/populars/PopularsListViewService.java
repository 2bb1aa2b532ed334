/*
 * Serves the popular-keys widget list by handing the host a row factory bound to the application
 * context. It also supplies the keys stored for the widget, sorted by opened counter and cut to at
 * most three.
 */
package com.gallabex.accessbox.widget.populars;

import android.content.Intent;
import android.widget.RemoteViewsService;

import com.gallabex.accessbox.models.DeviceKey;
import com.gallabex.accessbox.models.DeviceKeys;
import com.gallabex.accessbox.util.Preferences;

import java.util.ArrayList;
import java.util.Collections;

public class PopularsListViewService extends RemoteViewsService
{
    public static ArrayList<DeviceKey> getTopDeviceKeys()
    {
        ArrayList<DeviceKey> deviceKeys = new ArrayList<>();

        DeviceKeys dKeys = Preferences.getInstance().getObject("deviceKeysForWidget", DeviceKeys.class);

        // When nothing is stored under deviceKeysForWidget, an empty list is sorted and returned.
        if (dKeys != null)
        {
            deviceKeys = dKeys.getDeviceKeys();
        }

        Collections.sort(deviceKeys, new OpenedCounterComparator());

        // With five sorted keys, only the first three, the most opened, remain; the sub-list is
        // copied into a new list of its own.
        if (deviceKeys.size() > 3)
        {
            deviceKeys = new ArrayList<>(deviceKeys.subList(0, 3));
        }

        return deviceKeys;
    }

    @Override
    public RemoteViewsService.RemoteViewsFactory onGetViewFactory(Intent intent)
    {
        return new PopularsRemoteViewsFactory(this.getApplicationContext(), intent);
    }
}
