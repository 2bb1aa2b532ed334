/*
 * Callback interface through which a list hands the picked device key to its host.
 */
package com.gallabex.accessbox.util;

import com.gallabex.accessbox.models.DeviceKey;

/**
 * Told when the user picks a device key row.
 */
public interface DeviceKeyListener {

    void onDeviceKey(DeviceKey deviceKey);
}
