/*
 * A pair of BluetoothResponse slots filled through setters. Each slot stays null until it is set,
 * so a reader can see which reading has arrived.
 */
package ro.gallabex.accessbox.sdk.models;

/**
 * Collects the battery and time readings of one sync; built on the client, not read from JSON.
 */
public class BluetoothResponses {
    private BluetoothResponse batteryResponse;
    private BluetoothResponse timeResponse;

    public BluetoothResponse getBatteryResponse() {
        return this.batteryResponse;
    }

    public BluetoothResponse getTimeResponse() {
        return this.timeResponse;
    }

    public void setBatteryResponse(BluetoothResponse batteryResponse) {
        this.batteryResponse = batteryResponse;
    }

    public void setTimeResponse(BluetoothResponse timeResponse) {
        this.timeResponse = timeResponse;
    }
}
