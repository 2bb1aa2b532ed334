/*
 * Routes every broadcast the favorites widget receives. Grid taps arrive as "list_items_action"
 * carrying the "item_action" extra set by the row fill-in intents: "open" launches
 * SendDataActivity for that key, "update" refreshes the grid, and "set_favorite" opens settings or
 * login. Update broadcasts are refreshed through handleWidgetIntent, and onUpdate then starts
 * FavoritesUpdateWidgetService to rebuild every widget's layout. The static justEnabled flag is
 * set in onEnabled and cleared by the next refresh that sees it.
 */
package com.gallabex.accessbox.widget.favorites;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.gallabex.accessbox.R;
import com.gallabex.accessbox.activities.WidgetSettingsActivity;
import com.gallabex.accessbox.activities.authentication.LoginActivity;
import com.gallabex.accessbox.activities.bluetooth.MainActivity;
import com.gallabex.accessbox.activities.bluetooth.SendDataActivity;
import com.gallabex.accessbox.models.DeviceKey;
import com.gallabex.accessbox.models.UserAccount;
import com.gallabex.accessbox.util.LocationLogger;
import com.gallabex.accessbox.util.Preferences;

import ro.gallabex.accessbox.sdk.models.SmartKey;
import ro.gallabex.accessbox.sdk.models.SmartKeyRoot;
import ro.gallabex.accessbox.sdk.models.SmartKeys;

/**
 * Reacts to all widget actions and sends handling to their respective classes.
 */
public class FavoritesWidgetProvider extends AppWidgetProvider {

	// used to disallow opening the application activity after onEnabled
	public static boolean justEnabled = false;

	/**
	 * Gets a SmartKey for a given id.
	 */
	private SmartKey findSmartKey(int smartKeyId) {
		// Returns the first stored entry whose id matches, or null when no stored key has that id.
		for (SmartKeyRoot smartKeyRoot : Preferences.getInstance().getObject("smartKeys",
				SmartKeys.class).getSmartKeys()) {
			if (smartKeyRoot.getSmartKey().getId() == smartKeyId) {
				return smartKeyRoot.getSmartKey();
			}
		}

		return null;
	}

	/**
	 * Opens the settings activity for the widget or the log in activity.
	 */
	private void openLoginOrSettings(Context context) {

		Intent intent = null;
		if (isLoggedIn()) {
			intent = new Intent(context, WidgetSettingsActivity.class);
		} else {
			intent = new Intent(context, LoginActivity.class);
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * Handles the refreshing of the widget list.
	 */
	private void handleWidgetIntent(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		// Logged out, launched from the app, or just enabled: refresh the grid. Otherwise the
		// broadcast may only open the main screen.
		if (!isLoggedIn() || bundle.getBoolean("from_application", false) || justEnabled) {
			// Logged out with no recent enable, so the refresh empties the grid and the login
			// screen is shown.
			if (!isLoggedIn() && !justEnabled) {
				AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
				int[] appWidgetIds = intent.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS);
				appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetIds, R.id.widget_grid);
				Intent i = new Intent(context, LoginActivity.class);
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(i);
			} else {
				
				// Covers a logged-in refresh from the app, or the first refresh after onEnabled
				// whatever the login state. The flag is cleared so later refreshes act normally.
				AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
				int[] appWidgetIds = intent.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS);
				appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetIds, R.id.widget_grid);
				if (justEnabled) {
					justEnabled = false;
				}
			}
		} else {
			// Logged in, not from the app and not just enabled: the app opens only when "open_app"
			// is true, and nothing happens otherwise.
			if (bundle.getBoolean("open_app", false)) {
				Intent i = new Intent(context, MainActivity.class);
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// The forwarded extras are tagged as an update, and "from_widget" records that the
				// launch came from the widget.
				bundle.putString("item_action", "update");
				Preferences.getInstance().putString("from_widget", "true");
				i.putExtras(bundle);
				context.startActivity(i);
			}
		}
	}

	/**
	 * Checks if the user is logged in.
	 */
	private boolean isLoggedIn() {
		UserAccount userAccount = Preferences.getInstance().getObject("userAccount", UserAccount.class);
		if (userAccount != null) {
			return true;
		}
		return false;
	}

	@Override
	public void onEnabled(Context context) {
		// Makes the next refresh only reload the grid, without opening an activity.
		justEnabled = true;
		super.onEnabled(context);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("list_items_action")) {
			Bundle bundle = intent.getExtras();
			// Defaulting to "" lets a tap without an action fall through every branch.
			if (bundle.getString("item_action", "").equals("open")) {
				Intent sendDataIntent = new Intent(context, SendDataActivity.class);
				// The tapped row supplied the key id and the Bluetooth device. The device is
				// attached to the stored key before the log is built.
				SmartKey smartKey = findSmartKey(bundle.getInt("smart_key_id_extra"));
				if (smartKey != null) {
					smartKey.setBluetoothDevice((BluetoothDevice) bundle.getParcelable("device_extra"));
					sendDataIntent.putExtra("box_log_extra", LocationLogger.createLog(smartKey, "in"));
				}
				sendDataIntent.putExtra("device_key", new DeviceKey(smartKey));
				Preferences.getInstance().putString("from_widget", "true");
				sendDataIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// Both flags are written before the activity starts, so SendDataActivity can read
				// them.
				Preferences.getInstance().putString("keyOpened", "false");
				context.startActivity(sendDataIntent);
			} else if (bundle.getString("item_action", "").equals("update")) {
				handleWidgetIntent(context, intent);
			} else if (bundle.getString("item_action", "").equals("set_favorite")) {
				openLoginOrSettings(context);
			}
		} else if (intent.getAction().equals(AppWidgetManager.ACTION_APPWIDGET_UPDATE)) {
			handleWidgetIntent(context, intent);
		} else {
			Log.w("FavoritesWidgetProvider",
					intent.getAction() + " action will be handled by super (if it's a predefined action)");
		}
		// For ACTION_APPWIDGET_UPDATE the base class goes on to call onUpdate, so the grid refresh
		// above runs before the update service is started.
		super.onReceive(context, intent);
	}

	/** Starts the update service for all widget ids */
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		// Get all ids
		int[] allWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, FavoritesWidgetProvider.class));

		// Every instance of this widget is passed, not only the ids in the broadcast, so all of
		// them get rebuilt together.
		Intent intent = new Intent(context.getApplicationContext(), FavoritesUpdateWidgetService.class);
		intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, allWidgetIds);
		context.startService(intent);
	}
}
