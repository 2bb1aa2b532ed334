/*
 * Callback interface through which a list hands the smart key acted on to its host.
 */
package com.gallabex.accessbox.util;

import ro.gallabex.accessbox.sdk.models.SmartKey;

/**
 * Told when the user acts on a smart key row.
 */
public interface SmartKeyListener {

    void onSmartKey(SmartKey smartKey);
}
