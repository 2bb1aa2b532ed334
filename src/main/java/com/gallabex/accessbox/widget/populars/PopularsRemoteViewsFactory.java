/*
 * Builds the rows of the popular-keys widget grid. onDataSetChanged reloads the top keys and
 * appends a new DeviceKey when there are one or two of them. getViewAt then renders keys with a
 * smart key id of at least 1 as device rows and any other key as a refresh row. Both builders
 * replace the shared views field, and the click helpers write into it, so each helper must run
 * after its builder. Clicks are fill-in intents merged with the grid's PendingIntent template,
 * which the update service sets.
 */
package com.gallabex.accessbox.widget.populars;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.gallabex.accessbox.R;
import com.gallabex.accessbox.activities.bluetooth.SendDataActivity;
import com.gallabex.accessbox.models.DeviceKey;
import com.gallabex.accessbox.util.FormUtils;

import java.util.ArrayList;

public class PopularsRemoteViewsFactory implements RemoteViewsService.RemoteViewsFactory
{
    /**
     * Longest label shown in full; anything longer becomes 12 characters plus an ellipsis, 15 in
     * all.
     */
    public static int maxTextLength = 15;

    private Context context = null;

    public ArrayList<DeviceKey> deviceKeys = new ArrayList<>();

    /**
     * RemoteViews for the row being built; getViewAt returns it, so every call replaces the
     * previous row's object.
     */
    private RemoteViews views;


    public PopularsRemoteViewsFactory(Context context, Intent intent)
    {
        this.context = context;

        deviceKeys = new ArrayList<>();
    }

    @Override
    public void onCreate()
    {

    }


    private void setRefreshClickIntent()
    {
        Bundle extras = new Bundle();
        // The update action routes the tap to the provider's handleWidgetUpdate, where open_app
        // lets a logged-in user reach the main activity.
        extras.putString("item_action", "update");

        extras.putBoolean("open_app", true);

        Intent fillInIntent = new Intent(context, PopularsWidgetProvider.class);
        fillInIntent.putExtras(extras);
        views.setOnClickFillInIntent(R.id.widget_refresh_btn, fillInIntent);
    }

    private void buildRefreshView(int position)
    {
        views = new RemoteViews(context.getPackageName(), R.layout.widget_refresh_box);

        setRefreshClickIntent();
    }

    private void setOpenClickIntent(int position, DeviceKey deviceKey)
    {
        Bundle extras = new Bundle();
        // Action open makes the provider start SendDataActivity with a key rebuilt from
        // smart_key_id_extra and device_extra.
        extras.putInt("item_position", position);
        extras.putString("item_action", "open");

        extras.putParcelable("device_extra", deviceKey.getBluetoothDevice());
        extras.putInt("smart_key_id_extra", deviceKey.getSmartKeyId());

        Intent fillInIntent = new Intent(context, SendDataActivity.class);
        fillInIntent.putExtras(extras);
        views.setOnClickFillInIntent(R.id.open_box, fillInIntent);
    }

    private void setTruncatedText(int textViewId, String text)
    {
        if (text != null && text.length() > maxTextLength)
        {
            // A 20-character name keeps its first 12 characters followed by "...", exactly
            // maxTextLength long.
            text = text.substring(0, (maxTextLength - 3)) + "...";
        }
        views.setTextViewText(textViewId, text);
    }

    private void buildDeviceView(DeviceKey deviceKey, int position)
    {
        views = new RemoteViews(context.getPackageName(), R.layout.widget_box);

        if (deviceKey.getBluetoothDevice() != null)
        {
            setTruncatedText(R.id.device_name, FormUtils.truncate(deviceKey.getDeviceName(), 10));
        }
        else
        {
            setTruncatedText(R.id.device_name, context.getString(R.string.default_device_name));
        }

        if (deviceKey.getName() != null && deviceKey.getName().length() > 0)
        {
            setTruncatedText(R.id.parking_name, FormUtils.truncate(deviceKey.getName(), 10));
        }
        else
        {
            setTruncatedText(R.id.parking_name, context.getString(R.string.default_parking_name));
        }

        // The row at the final index, counted over the list including any appended entry, hides
        // its separator.
        if (position == (deviceKeys.size() - 1))
        {
            views.setViewVisibility(R.id.widget_item_separator, View.GONE);
        }

        // Only rows with a Bluetooth device get an open fill-in intent.
        if (deviceKey.getBluetoothDevice() != null)
        {
            setOpenClickIntent(position, deviceKey);
        }
    }


    @Override
    public void onDestroy()
    {

    }

    @Override
    public int getCount()
    {
        return deviceKeys.size();
    }

    @Override
    public long getItemId(int position)
    {
        // Positions double as ids; the list is replaced on each data change, so hasStableIds
        // reports false.
        return position;
    }

    @Override
    public RemoteViews getLoadingView()
    {
        // Returning null lets the host show its default loading view.
        return null;
    }

    @Override
    public RemoteViews getViewAt(int position)
    {
        DeviceKey deviceKey = deviceKeys.get(position);

        if (deviceKey.getSmartKeyId() >= 1)
        {
            buildDeviceView(deviceKey, position);
        }
        else
        {
            buildRefreshView(position);
        }

        return views;
    }

    @Override
    public int getViewTypeCount()
    {
        // Two layouts are used: widget_box for device rows and widget_refresh_box for the refresh
        // row.
        return 2;
    }

    @Override
    public boolean hasStableIds()
    {
        return false;
    }

    @Override
    public void onDataSetChanged()
    {
        deviceKeys = PopularsListViewService.getTopDeviceKeys();

        // An empty list stays empty so the grid's empty view shows, and a list of three gets no
        // extra row; for example, two keys become three entries, the third a new DeviceKey.
        if (deviceKeys.size() > 0 && deviceKeys.size() < 3)
        {
            deviceKeys.add(new DeviceKey());
        }
    }
}
