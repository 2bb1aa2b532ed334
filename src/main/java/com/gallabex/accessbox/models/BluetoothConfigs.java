/*
 * Mutable bean with a battery level and two timestamps, with no logic of its own. The setters keep
 * the given Date references, and unset fields stay zero or null.
 */
package com.gallabex.accessbox.models;

import java.util.Date;

public class BluetoothConfigs {
    private int batteryLevel;
    private Date boxTime;
    private Date lastUpdatedAt;

    public int getBatteryLevel() {
        return batteryLevel;
    }

    public Date getBoxTime() {
        return boxTime;
    }

    public Date getLastUpdatedAt() {
        return lastUpdatedAt;
    }

    public void setBatteryLevel(int batteryLevel) {
        this.batteryLevel = batteryLevel;
    }

    public void setBoxTime(Date boxTime) {
        this.boxTime = boxTime;
    }

    public void setLastUpdatedAt(Date lastUpdatedAt) {
        this.lastUpdatedAt = lastUpdatedAt;
    }
}
