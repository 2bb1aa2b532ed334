/*
 * Keeps an in-memory list of BoxLog entries that starts with any logs left in Preferences, tags
 * new entries with the tracker's best location, and exposes the list for upload. createLog builds
 * an entry from a key, addLog appends it, getBoxLogs returns the list, and then saveLogs stores
 * the whole list or clearLogs drops it. The list is the only state. The saved copy is replaced
 * whole each time, so old and new entries stay together across restarts.
 */
package com.gallabex.accessbox.util;

import android.location.Location;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import ro.gallabex.accessbox.sdk.models.BoxLog;
import ro.gallabex.accessbox.sdk.models.SmartKey;
import ro.gallabex.accessbox.sdk.util.LocationTracker;

/**
 * Collects box logs for upload, stamped with the tracker's best location. Logs whose upload
 * failed are kept under the pref "boxLogsArray" and come back in the next logger, so they are
 * sent again.
 */
public class LocationLogger {
    private static final String BOX_LOGS_KEY = "boxLogsArray";

    private final LocationTracker locationTracker;
    private final ArrayList<BoxLog> boxLogs = new ArrayList<>();

    public LocationLogger(LocationTracker locationTracker) {
        this.locationTracker = locationTracker;

        // Gson reads the saved logs as an array. It is null when nothing is saved, so a first run
        // starts empty.
        BoxLog[] savedLogs = Preferences.getInstance().getObject(BOX_LOGS_KEY, BoxLog[].class);
        if (savedLogs != null) {
            // Saved logs come first, so they stay ahead of logs added to this logger.
            boxLogs.addAll(Arrays.asList(savedLogs));
        }
    }

    /**
     * A log for one use of a key: type is "in" when the user opens a box, "control" when a box
     * is configured. The box's MAC is known only when the key has found its device.
     */
    public static BoxLog createLog(SmartKey smartKey, String type) {
        BoxLog boxLog = new BoxLog();
        boxLog.setType(type);
        boxLog.setSmartKeyId(smartKey.getId());
        boxLog.setSecuredParkingId(smartKey.getSecuredParkingId());
        // The MAC stays null while the key has no Bluetooth device.
        if (smartKey.getBluetoothDevice() != null) {
            boxLog.setMacAddress(smartKey.getBluetoothDevice().getAddress());
        }
        if (smartKey.getAccessPoints() != null) {
            // The module id is taken only when the key has access points; otherwise it stays 0.
            boxLog.setModuleId(smartKey.getCurrentEquipmentId());
        }
        // Stamped with the creation time, not the time the log is added or uploaded.
        boxLog.setTime(new Date());

        return boxLog;
    }

    /**
     * Adds the log with the tracker's best location, when there is one.
     */
    public void addLog(BoxLog boxLog) {
        // A null tracker, or a tracker with no fix, leaves latitude and longitude null.
        Location location = locationTracker == null ? null : locationTracker.getBestLocation();
        if (location != null) {
            boxLog.setLatitude(location.getLatitude());
            boxLog.setLongitude(location.getLongitude());
        }

        boxLogs.add(boxLog);
    }

    /**
     * The saved logs followed by the added ones; its JSON is the body of the box logs upload.
     */
    public ArrayList<BoxLog> getBoxLogs() {
        // The live list, not a copy, so the caller's changes show up here and in the next
        // saveLogs.
        return boxLogs;
    }

    /**
     * Keeps every log of this logger for the next upload.
     */
    public void saveLogs() {
        // Overwrites the previously saved array. This list already holds those entries, because
        // the constructor loaded them.
        Preferences.getInstance().putObject(BOX_LOGS_KEY, boxLogs);
    }

    /**
     * Forgets the logs here and the saved ones.
     */
    public void clearLogs() {
        boxLogs.clear();
        // putString with null removes the key, so the next logger finds nothing saved.
        Preferences.getInstance().putString(BOX_LOGS_KEY, null);
    }
}
