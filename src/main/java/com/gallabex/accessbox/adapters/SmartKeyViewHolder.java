/*
 * Binds a SmartKey to a row and passes taps on the action button to the SmartKeyListener. Whether
 * online keys may be used is fixed when the holder is built.
 */
package com.gallabex.accessbox.adapters;

import android.view.View;
import android.widget.TextView;

import com.gallabex.accessbox.R;
import com.gallabex.accessbox.util.SmartKeyListener;
import com.gallabex.accessbox.views.SButton;

import ro.gallabex.accessbox.sdk.models.SmartKey;

class SmartKeyViewHolder implements View.OnClickListener {

    private final TextView deviceNameView;
    private final TextView parkingNameView;
    private final SButton actionButton;

    private SmartKeyListener listener;
    private SmartKey smartKey;
    private boolean isOnlineAllowed;

    public SmartKeyViewHolder(final TextView deviceNameView, final TextView parkingNameView,
                              final SButton actionButton, final SmartKeyListener listener,
                              final boolean isOnlineAllowed) {
        this.deviceNameView = deviceNameView;
        this.parkingNameView = parkingNameView;
        this.actionButton = actionButton;
        this.actionButton.setOnClickListener(this);
        this.listener = listener;
        this.isOnlineAllowed= isOnlineAllowed;
    }

    public void bindSmartKey(SmartKey smartKey) {
        this.smartKey = smartKey;

        // Named keys start with the button visible, which resets any GONE left on a recycled row.
        if (smartKey.getName() != null) {
            actionButton.setVisibility(View.VISIBLE);

            parkingNameView.setText(smartKey.getName());
            // For a named key: online and not allowed hides the button and shows the online
            // placeholder. Offline, or online while allowed, keeps the button visible with the
            // key's name.
            if(smartKey.isOnline() && !isOnlineAllowed){
                actionButton.setVisibility(View.GONE);
                parkingNameView.setText(R.string.default_online_parking_name);
            }
        } else {
            actionButton.setVisibility(View.GONE);
            parkingNameView.setText(R.string.default_parking_name);
        }

        // The device name comes from the key's Bluetooth device, or the default text when there is
        // none.
        if (smartKey.getBluetoothDevice() != null) {
            deviceNameView.setText(smartKey.getBluetoothDevice().getName());
        } else {
            deviceNameView.setText(R.string.default_device_name);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() ==
                actionButton.getId()) {
            // Unnamed keys never reach the listener. Online keys blocked in bindSmartKey have
            // their button set to GONE, so they cannot be tapped.
            if (smartKey.getName() != null) {
                listener.onSmartKey(smartKey);
            }
        }
    }
}
