/*
 * Rebuilds each popular-keys widget as a one-shot service. For every id it is given, it binds the
 * grid to PopularsListViewService and picks the empty-view message from the login state and
 * whether Bluetooth is on. It then wires the empty-view refresh button and the grid's click
 * template, pushes the layout, and stops itself. The Bluetooth connection is read only for its
 * enabled state, and its listener callbacks do nothing.
 */
package com.gallabex.accessbox.widget.populars;

import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.widget.RemoteViews;

import com.gallabex.accessbox.R;
import com.gallabex.accessbox.models.UserAccount;
import com.gallabex.accessbox.util.Preferences;

import ro.gallabex.accessbox.sdk.BluetoothConnection;
import ro.gallabex.accessbox.sdk.BluetoothListener;

public class PopularsUpdateWidgetService extends Service implements BluetoothListener
{
    /**
     * Created again on each start, with this service as its listener; here only isBluetoothEnabled
     * is read from it.
     */
    BluetoothConnection connection;

    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }

    @Override
    public void onStart(Intent intent, int startId)
    {
        connection = new BluetoothConnection(getApplicationContext(), this, false);

        AppWidgetManager widgetManager = AppWidgetManager.getInstance(getApplicationContext());
        // The provider's onUpdate fills this with every instance of the widget class, not just
        // those the system asked to update.
        int[] appWidgetIds = intent.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS);

        for (int appWidgetId : appWidgetIds)
        {
            Intent svcIntent = new Intent(getApplicationContext(), PopularsListViewService.class);

            RemoteViews widget = new RemoteViews(getApplicationContext().getPackageName(), R.layout.widget_layout);
            widget.setRemoteAdapter(R.id.widget_grid, svcIntent);

            // This message shows only when the grid is empty: not logged in wins over Bluetooth
            // off, which wins over having no keys.
            if (isUserLoggedIn())
            {
                if (connection.isBluetoothEnabled())
                {
                    widget.setTextViewText(R.id.widget_empty_text, getString(R.string.no_keys_message));
                }
                else
                {
                    widget.setTextViewText(R.id.widget_empty_text, getString(R.string.enable_bluetooth_message));
                }
            }
            else
            {
                widget.setTextViewText(R.id.widget_empty_text, getString(R.string.not_logged_in_message));
            }

            // Whenever the adapter reports zero items, the host shows widget_empty in place of the
            // grid.
            widget.setEmptyView(R.id.widget_grid, R.id.widget_empty);

            // Every instance's refresh button carries the full id array, so one tap refreshes all
            // of them.
            setRefreshClickIntent(appWidgetIds, widget);
            setGridItemTemplate(intent, appWidgetId, widget);

            widgetManager.updateAppWidget(appWidgetId, widget);
        }

        // stopSelf comes after the loop so that every widget is pushed first; the host later
        // fetches the rows itself through the factory.
        stopSelf();

        super.onStart(intent, startId);
    }

    private void setGridItemTemplate(Intent intent, int appWidgetId, RemoteViews widget)
    {
        Intent service = new Intent(getApplicationContext(), PopularsWidgetProvider.class);
        service.setAction("list_items_action");
        service.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
        // The widget id is the request code, so each widget keeps a template PendingIntent that
        // carries its own id. Per-item data comes from the factory's fill-in intents.
        PendingIntent pending = PendingIntent.getBroadcast(getApplicationContext(), appWidgetId, service, PendingIntent.FLAG_UPDATE_CURRENT);

        widget.setPendingIntentTemplate(R.id.widget_grid, pending);
    }

    private void setRefreshClickIntent(int[] appWidgetIds, RemoteViews widget)
    {
        Intent intent = new Intent(getApplicationContext(), PopularsWidgetProvider.class);
        // An update action with open_app sends the tap to the provider's handleWidgetUpdate, which
        // can open the main screen for a logged-in user.
        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
        intent.putExtra("open_app", true);
        // This does not collide with the grid templates, whatever their request code, because the
        // action differs.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        widget.setOnClickPendingIntent(R.id.widget_empty_refresh_btn, pendingIntent);
    }

    /**
     * Logged in means a UserAccount is stored under userAccount; the provider repeats the same
     * check.
     */
    private boolean isUserLoggedIn()
    {
        UserAccount userAccount = Preferences.getInstance().getObject("userAccount", UserAccount.class);
        if (userAccount != null)
        {
            return true;
        }

        return false;
    }


    /**
     * The listener callbacks are empty because this service only reads the Bluetooth state and
     * starts no scan or connection.
     */
    @Override
    public void onDeviceFound(BluetoothDevice device)
    {
        // no-op
    }

    @Override
    public void onDisconnected(String command)
    {
        // no-op
    }

    @Override
    public void onDataReceived(String command, String response)
    {
        // no-op
    }

    @Override
    public void onTimeout()
    {
        // no-op
    }

    @Override
    public void onScanStopped()
    {
        // no-op
    }
}
