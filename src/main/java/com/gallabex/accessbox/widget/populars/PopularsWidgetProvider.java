/*
 * Receives the popular-keys widget's broadcasts and turns them into activity launches or list
 * refreshes. onUpdate hands the ids of all instances to PopularsUpdateWidgetService, which builds
 * the layouts. Row taps arrive as list_items_action: open starts SendDataActivity with a DeviceKey
 * rebuilt from the stored smart keys, while update taps and plain update broadcasts go through
 * handleWidgetUpdate. The static widgetJustEnabled flag, set in onEnabled and cleared by the next
 * update handled, keeps that first update from launching any screen.
 */
package com.gallabex.accessbox.widget.populars;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.gallabex.accessbox.R;
import com.gallabex.accessbox.activities.authentication.LoginActivity;
import com.gallabex.accessbox.activities.bluetooth.MainActivity;
import com.gallabex.accessbox.activities.bluetooth.SendDataActivity;
import com.gallabex.accessbox.models.DeviceKey;
import com.gallabex.accessbox.models.UserAccount;
import com.gallabex.accessbox.util.LocationLogger;
import com.gallabex.accessbox.util.Preferences;

import java.util.List;

import ro.gallabex.accessbox.sdk.models.SmartKey;
import ro.gallabex.accessbox.sdk.models.SmartKeyRoot;
import ro.gallabex.accessbox.sdk.models.SmartKeys;

public class PopularsWidgetProvider extends AppWidgetProvider
{
    /**
     * Static, so it survives between broadcasts while the process lives; a fresh process starts it
     * as false.
     */
    public static boolean widgetJustEnabled = false;

    private SmartKey findSmartKeyById(int smartKeyId)
    {
        // Linear search over the smart keys stored in preferences; returns null when no id
        // matches.
        SmartKeys smartKeysList = Preferences.getInstance().getObject("smartKeys", SmartKeys.class);
        List<SmartKeyRoot> smartKeys = smartKeysList.getSmartKeys();
        for (SmartKeyRoot smartKeyRoot : smartKeys)
        {
            SmartKey smartKey = smartKeyRoot.getSmartKey();
            if (smartKey.getId() == smartKeyId)
            {
                return smartKey;
            }
        }
        return null;
    }

    @Override
    public void onEnabled(Context context)
    {
        widgetJustEnabled = true;
        super.onEnabled(context);
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        if (intent.getAction().equals("list_items_action"))
        {
            Bundle extras = intent.getExtras();

            // A missing item_action defaults to an empty string, which matches neither branch.
            if (extras.getString("item_action", "").equals("open"))
            {
                Intent i = new Intent(context, SendDataActivity.class);

                // smart_key_id_extra and device_extra come from the factory's open fill-in intent.
                SmartKey smartKey = findSmartKeyById(extras.getInt("smart_key_id_extra"));

                // With no matching key, no box log is attached and the DeviceKey is built from
                // null.
                if (smartKey != null)
                {
                    smartKey.setBluetoothDevice((BluetoothDevice) extras.getParcelable("device_extra"));
                    i.putExtra("box_log_extra", LocationLogger.createLog(smartKey, "in"));
                }

                DeviceKey deviceKey = new DeviceKey(smartKey);

                i.putExtra("device_key", deviceKey);
                // Preference flags mark this launch as coming from the widget and reset keyOpened
                // to false before the activity starts.
                Preferences.getInstance().putString("from_widget", "true");
                // NEW_TASK is required because a receiver's context is not an activity.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Preferences.getInstance().putString("keyOpened", "false");
                context.startActivity(i);
            }
            else if (extras.getString("item_action", "").equals("update"))
            {
                handleWidgetUpdate(context, intent);
            }
        }
        else if (intent.getAction().equals(AppWidgetManager.ACTION_APPWIDGET_UPDATE))
        {
            handleWidgetUpdate(context, intent);
        }
        else
        {
            Log.w("PopularsWidgetProvider", intent.getAction() + " action will be handled by super (if it's a predefined action)");
        }

        // super always runs, so standard broadcasts still reach onEnabled and onUpdate; an update
        // carrying widget ids therefore both runs handleWidgetUpdate and restarts the update
        // service.
        super.onReceive(context, intent);
    }

    private void handleWidgetUpdate(Context context, Intent intent)
    {
        Bundle bundle = intent.getExtras();

        // logged in, not sent by the application and not right after the widget was enabled
        if (isUserLoggedIn() && !bundle.getBoolean("from_application", false) && !widgetJustEnabled)
        {
            // Without open_app this branch does nothing, not even a list refresh.
            if (bundle.getBoolean("open_app", false))
            {
                Intent i = new Intent(context, MainActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                // item_action is set to update so MainActivity sees the same marker from a grid
                // row and from the empty-view button.
                bundle.putString("item_action", "update");

                Preferences.getInstance().putString("from_widget", "true");

                i.putExtras(bundle);

                context.startActivity(i);
            }
        }
        else if (!isUserLoggedIn() && !widgetJustEnabled)
        {
            // notifyAppWidgetViewDataChanged makes the host call the factory's onDataSetChanged,
            // which reloads the top keys.
            AppWidgetManager.getInstance(context).notifyAppWidgetViewDataChanged(intent.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS), R.id.widget_grid);

            Intent i = new Intent(context, LoginActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        }
        else
        {
            AppWidgetManager.getInstance(context).notifyAppWidgetViewDataChanged(intent.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS), R.id.widget_grid);

            // The first update after onEnabled lands here and clears the flag, so later taps take
            // the branches above.
            if (widgetJustEnabled)
            {
                widgetJustEnabled = false;
            }
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds)
    {
        ComponentName thisWidget = new ComponentName(context, PopularsWidgetProvider.class);

        // Every instance is refreshed, not only the appWidgetIds the system passed in.
        int[] allWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);

        Intent intent = new Intent(context.getApplicationContext(), PopularsUpdateWidgetService.class);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, allWidgetIds);

        context.startService(intent);
    }


    private boolean isUserLoggedIn()
    {
        UserAccount userAccount = Preferences.getInstance().getObject("userAccount", UserAccount.class);
        if (userAccount != null)
        {
            return true;
        }

        return false;
    }
}
