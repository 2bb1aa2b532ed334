package com.gallabex.accessbox.widget.favorites;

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

/**
 * Update service for the widget. Shows the list view or a placeholder.
 */
public class FavoritesUpdateWidgetService extends Service implements BluetoothListener {
	
	BluetoothConnection bluetoothManager;
	
	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		// Used here only to ask whether Bluetooth is enabled; the listener callbacks below are
		// empty.
		bluetoothManager = new BluetoothConnection(getApplicationContext(), this, false);
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(getApplicationContext());
		int[] appWidgetIds = intent.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS);

		final int N = appWidgetIds.length;

		for (int i = 0; i < N; i++) {
			int appWidgetId = appWidgetIds[i];

			// Intent for the service that fills the grid
			Intent listIntent = new Intent(getApplicationContext(), FavoritesListViewService.class);
			// Get the layout for the App Widget
			RemoteViews views = new RemoteViews(getApplicationContext().getPackageName(), R.layout.widget_layout);
			// Rows come from FavoritesListViewService; the empty view set below shows whenever its
			// factory reports zero items.
			views.setRemoteAdapter(R.id.widget_grid, listIntent);

			// Empty-view message order: not logged in first, then Bluetooth off, then no keys.
			if (isUserLoggedIn()) {
				if (bluetoothManager.isBluetoothEnabled()) {
					views.setTextViewText(R.id.widget_empty_text, getString(R.string.no_keys_message));
				} else {
					views.setTextViewText(R.id.widget_empty_text, getString(R.string.enable_bluetooth_message));
				}
			} else {
				views.setTextViewText(R.id.widget_empty_text, getString(R.string.not_logged_in_message));
			}
			
			views.setEmptyView(R.id.widget_grid, R.id.widget_empty);

			// Each row's fill-in intent is merged into this template, so every item click reaches
			// FavoritesWidgetProvider with the "list_items_action" action.
			attachItemClickTemplate(intent, appWidgetId, views);

			// Update the widgets via the service
			appWidgetManager.updateAppWidget(appWidgetId, views);
		}
		// One pass over the given ids, then the service stops itself; nothing stays running
		// between updates.
		stopSelf();

		super.onStart(intent, startId);
	}
	
	/**
	 * Check if user is logged in (if a user account is stored)
	 */
	private boolean isUserLoggedIn() {
		// Logged in means a "userAccount" object is stored, the same check as
		// FavoritesWidgetProvider.isLoggedIn.
		UserAccount userAccount = Preferences.getInstance().getObject("userAccount", UserAccount.class);
		if (userAccount != null) {
			return true;
		}
		return false;
	}
	
	/** Add an onclick event for the items in the listview */
	private void attachItemClickTemplate(Intent intent, int appWidgetId, RemoteViews views) {
		Intent listViewIntent = new Intent(getApplicationContext(), FavoritesWidgetProvider.class);
        listViewIntent.setAction("list_items_action");
        listViewIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
		intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
		// PendingIntent matching ignores extras, so the widget id is the request code: each widget
		// keeps a PendingIntent that carries its own id.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), appWidgetId, listViewIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		views.setPendingIntentTemplate(R.id.widget_grid, pendingIntent);
	}

	@Override
	public void onTimeout() {
		
	}

	@Override
	public void onDataReceived(String command, String response) {
		
	}

	@Override
	public void onDeviceFound(BluetoothDevice device) {
		
	}

	@Override
	public void onScanStopped() {
		
	}

	@Override
	public void onDisconnected(String command) {
		
	}

}
