package com.gallabex.accessbox.widget.favorites;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.gallabex.accessbox.R;
import com.gallabex.accessbox.activities.bluetooth.SendDataActivity;
import com.gallabex.accessbox.models.DeviceKey;
import com.gallabex.accessbox.models.UserAccount;
import com.gallabex.accessbox.util.FormUtils;
import com.gallabex.accessbox.util.Preferences;

import java.util.ArrayList;

/**
 * Factory that will fill out the RemoteViews, and will determine what to display at certain positions.
 */
public class FavoritesRemoteViewsFactory implements RemoteViewsService.RemoteViewsFactory {

	// max length of names in characters
	public static int maxTitleLength = 15;

    /**
     * Holds DeviceKey objects. It is empty until onDataSetChanged runs, so getCount is 0 and the
     * empty view shows before the first load.
     */
    public ArrayList<DeviceKey> deviceKeys = new ArrayList<>();

    private Context context = null;
    private RemoteViews currentRow;

    public FavoritesRemoteViewsFactory(Context context, Intent intent) {
        this.context = context;
        this.deviceKeys = new ArrayList<>();
    }

    @Override
    public void onCreate() {
    	
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public int getCount() {
        return deviceKeys.size();
    }

    @Override
    public RemoteViews getViewAt(int position) {
    	DeviceKey deviceKey = deviceKeys.get(position);
    	// Ids of 1 or more are real keys; anything lower marks an empty slot.
    	if (deviceKey.getSmartKeyId() >= 1) {
    		buildKeyRow(deviceKey, position);
    	} else {
    		buildPlaceholderRow(position);
    	}
            
        return currentRow;
    }

    @Override
    public RemoteViews getLoadingView() {
        return null;
    }

    @Override
    public int getViewTypeCount() {
        // Key rows and placeholder rows both inflate widget_box but are counted as two view types.
        return 2;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public void onDataSetChanged() {
		deviceKeys = FavoritesListViewService.loadFavoriteKeys();
		// Logged out or with Bluetooth off the grid stays empty, so the widget's empty view shows
		// its message, as FavoritesUpdateWidgetService sets it.
		BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		if (Preferences.getInstance().getObject("userAccount", UserAccount.class) == null
				|| bluetoothAdapter == null || !bluetoothAdapter.isEnabled()) {
			deviceKeys.clear();
		}
		// A list of one or two keys gets one placeholder appended; an empty list stays empty so
		// the widget's empty view shows.
		if (deviceKeys.size() > 0 && deviceKeys.size() < 3) {
			deviceKeys.add(new DeviceKey());
		}
    }
    
    /**
     * Build a row according to the passed DeviceKey
     * @param deviceKey
     * @param position Position in the grid
     */
	private void buildKeyRow(DeviceKey deviceKey, int position) {
		currentRow = new RemoteViews(context.getPackageName(), R.layout.widget_box);
		setTextColorFromResource(R.id.parking_name, R.color.white);
		setTextColorFromResource(R.id.device_name, R.color.white);

		if (deviceKey.getDeviceName() != null) {
			// The name is cut by FormUtils.truncate(…, 10) before setTruncatedText applies its own
			// 15-character limit.
			setTruncatedText(R.id.device_name, (FormUtils.truncate(deviceKey.getDeviceName(), 10)));
		} else {
			setTruncatedText(R.id.device_name, (context.getString(R.string.default_device_name)));
		}

		if (deviceKey.getName() != null && deviceKey.getName().length() > 0) {
			setTruncatedText(R.id.parking_name, (FormUtils.truncate(deviceKey.getName(), 10)));
		} else {
			setTruncatedText(R.id.parking_name, (context.getString(R.string.default_parking_name)));
		}

		// Check if the row is the last, if it is, hide the separator
		if (position == (deviceKeys.size() - 1)) {
			currentRow.setViewVisibility(R.id.widget_item_separator, View.GONE);
		}
		
		// If the device is available to be used, the key will be useable
		if (deviceKey.getBluetoothDevice() != null) {
			bindOpenAction(position, deviceKey);
		}
	}

	/**
	 * Build a row with placeholder data (used to match the grid)
	 * @param position 
	 */
	private void buildPlaceholderRow(int position) {
		currentRow = new RemoteViews(context.getPackageName(), R.layout.widget_box);
		setTextColorFromResource(R.id.parking_name, R.color.separator_dark_grey);
		setTextColorFromResource(R.id.device_name, R.color.separator_dark_grey);

		setTruncatedText(R.id.parking_name, (context.getString(R.string.widget_settings_missing_parking_name)));
		// Numbering is 1-based: position 0 shows the missing-device text followed by " 1".
		setTruncatedText(R.id.device_name, (context.getString(R.string.widget_settings_missing_device_name) + " " + (position + 1)));

		// Check if the row is the last, if it is, hide the separator
		if (position == (deviceKeys.size() - 1)) {
			currentRow.setViewVisibility(R.id.widget_item_separator, View.GONE);
		}
		
		bindAddFavoriteAction();
	}

    /** Sets the fill-in intent that asks the widget provider to open the widget settings screen */
    private void bindAddFavoriteAction() {
        Bundle extras = new Bundle();
        extras.putString("item_action", "set_favorite");

        Intent intent = new Intent(context, FavoritesWidgetProvider.class);
        intent.putExtras(extras);
        currentRow.setOnClickFillInIntent(R.id.open_box, intent);
    }


    /** Sets the fill-in intent that asks the widget provider to open the box with this key */
    private void bindOpenAction(int position, DeviceKey deviceKey) {
		Bundle extras = new Bundle();
		extras.putInt("item_position", position);
		// Sent back so onReceive can attach the device to the SmartKey it looks up by id.
		extras.putParcelable("device_extra", deviceKey.getBluetoothDevice());
		extras.putInt("smart_key_id_extra", deviceKey.getSmartKeyId());
		extras.putString("item_action", "open");

		// Only the extras are used here. The click still reaches the template's target,
		// FavoritesWidgetProvider, which acts on item_action "open".
		Intent intent = new Intent(context, SendDataActivity.class);
		intent.putExtras(extras);
		currentRow.setOnClickFillInIntent(R.id.open_box, intent);
	}

	/** Sets the text and truncates it if it's too long, adds '...' to truncated strings */
	private void setTruncatedText(int resourceId, String text) {
		if (text != null && text.length() > maxTitleLength) {
			// The result is never longer than maxTitleLength. With 15, a 20-character name becomes
			// its first 12 characters plus "...".
			text = text.substring(0, maxTitleLength - 3) + "...";
		}
		currentRow.setTextViewText(resourceId, text);
	}

	/** Sets the text color of the given view from a color resource */
	private void setTextColorFromResource(int resourceId, int colorId) {
		currentRow.setTextColor(resourceId, context.getResources().getColor(colorId));
	}
}
