/*
 * Binds one DeviceKey to a list row, falling back to default strings when the name or device name
 * is null. It also forwards clicks on the whole row to the listener.
 */
package com.gallabex.accessbox.adapters;

import android.view.View;
import android.widget.TextView;

import com.gallabex.accessbox.R;
import com.gallabex.accessbox.models.DeviceKey;
import com.gallabex.accessbox.util.DeviceKeyListener;

class DeviceKeyViewHolder implements View.OnClickListener {

    private final TextView parkingNameView;
    private final TextView deviceNameView;
    private DeviceKeyListener listener;
    /**
     * Holds the key last bound, which onClick reports, so a recycled row reports the item it
     * currently shows.
     */
    private DeviceKey deviceKey;

    public DeviceKeyViewHolder(final View superView, final TextView parkingNameView, final TextView deviceNameView,
                               final DeviceKeyListener listener) {
        superView.setOnClickListener(this);
        this.parkingNameView = parkingNameView;
        this.deviceNameView = deviceNameView;
        this.listener = listener;
    }

    public void bindDeviceKey(DeviceKey deviceKey) {
        this.deviceKey = deviceKey;

        if (deviceKey.getName() != null) {
            parkingNameView.setText(deviceKey.getName());
        } else {
            parkingNameView.setText(R.string.default_parking_name);
        }

        if (deviceKey.getDeviceName() != null) {
            deviceNameView.setText(deviceKey.getDeviceName());
        } else {
            deviceNameView.setText(R.string.default_device_name);
        }
    }

    @Override
    public void onClick(View v) {
        // Rows bound to a key without a name show the default text and ignore clicks.
        if (deviceKey.getName() != null) {
            listener.onDeviceKey(deviceKey);
        }
    }
}
