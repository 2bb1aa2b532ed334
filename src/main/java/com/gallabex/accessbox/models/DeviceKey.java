/*
 * Parcelable key model built from an SDK SmartKey, copying its fields and prefixing the access
 * command with "10". writeToParcel and the Parcel constructor must handle the same fields in the
 * same order: the two ids, name, two flags as bytes, two dates as Serializable, email, command,
 * BluetoothDevice, device name and type. WidgetSettingsFragment also stores these keys in
 * Preferences.
 */
package com.gallabex.accessbox.models;

import android.bluetooth.BluetoothDevice;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import ro.gallabex.accessbox.sdk.models.SmartKey;

public class DeviceKey implements Parcelable {
    private int smartKeyId;
    private int securedParkingId;
    private String name;
    /**
     * A boxed Boolean, unlike isOnline; the parcel carries it as a 0 or 1 byte.
     */
    private Boolean isActive;
    private boolean isOnline;
    private Date startTime;
    private Date endTime;
    private String email;
    private String accessCommand;
    private BluetoothDevice bluetoothDevice;
    private String deviceName;

    /**
     * Not written to the parcel, so a key rebuilt from one starts at 0.
     */
    private int openedCounter = 0;

    private String type;
    /**
     * Types that count as permanent for isPermanentKeyAndAboutToExpire, matched by exact string
     * equality.
     */
    private List<String> PERMANENT_ACCESS_TYPES_LIST = Arrays.asList("permanent_access", "owner_access", "admin_access");

    /**
     * Used by Android to rebuild keys from a Parcel and to allocate arrays of them.
     */
    public static final Parcelable.Creator<DeviceKey> CREATOR = new Parcelable.Creator<DeviceKey>() {
        public DeviceKey createFromParcel(Parcel in) {
            return new DeviceKey(in);
        }

        public DeviceKey[] newArray(int size) {
            return new DeviceKey[size];
        }
    };

    /**
     * Leaves every field at its default, for filling through the setters.
     */
    public DeviceKey() {
    }

    /**
     * Copies every SmartKey field this class keeps; openedCounter stays 0.
     */
    public DeviceKey(SmartKey smartKey) {
        this.securedParkingId = smartKey.getSecuredParkingId();
        this.smartKeyId = smartKey.getId();
        this.isActive = smartKey.isActive();
        this.isOnline = smartKey.isOnline();
        // Stores the SDK command with "10" prepended, e.g. "AB" becomes "10AB"; getAccessCommand
        // returns the prefixed form.
        this.accessCommand = "10" + smartKey.getAccessCommand();
        this.startTime = smartKey.getStartTime();
        this.endTime = smartKey.getEndTime();
        this.email = smartKey.getEmail();
        this.type = smartKey.getType();
        this.name = smartKey.getName();
        this.bluetoothDevice = smartKey.getBluetoothDevice();
        this.deviceName = smartKey.getDeviceName();
    }

    /**
     * Reads in exactly the order writeToParcel writes, so a change to one must be mirrored in the
     * other.
     */
    protected DeviceKey(Parcel in) {
        smartKeyId = in.readInt();
        securedParkingId = in.readInt();
        name = in.readString();
        // Any non-zero byte reads as true.
        isActive = (in.readByte() != 0) ? true : false;
        isOnline = (in.readByte() != 0) ? true : false;
        startTime = (Date) in.readSerializable();
        endTime = (Date) in.readSerializable();
        email = in.readString();
        accessCommand = in.readString();
        // The BluetoothDevice class loader is needed to unparcel the nested device.
        bluetoothDevice = in.readParcelable(BluetoothDevice.class.getClassLoader());
        deviceName = in.readString();
        type = in.readString();
    }

    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(smartKeyId);
        dest.writeInt(securedParkingId);
        dest.writeString(name);
        dest.writeByte((byte) ((isActive) ? 1 : 0));
        dest.writeByte((byte) ((isOnline() ? 1 : 0)));
        dest.writeSerializable(startTime);
        dest.writeSerializable(endTime);
        dest.writeString(email);
        dest.writeString(accessCommand);
        dest.writeParcelable(bluetoothDevice, 0);
        dest.writeString(deviceName);
        dest.writeString(type);
    }

    public String getAccessCommand() {
        return accessCommand;
    }

    public BluetoothDevice getBluetoothDevice() {
        return bluetoothDevice;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getEmail() {
        return email;
    }

    public Date getEndTime() {
        return endTime;
    }

    public Boolean getIsActive() {
        return isActive;
    }

    public String getName() {
        return name;
    }

    public int getOpenedCounter() {
        return openedCounter;
    }

    public int getSecuredParkingId() {
        return securedParkingId;
    }

    public int getSmartKeyId() {
        return smartKeyId;
    }

    public Date getStartTime() {
        return startTime;
    }

    public String getType() {
        return type;
    }

    public boolean isOnline() {
        return isOnline;
    }

    /**
     * True for a permanent, owner or admin type whose end time lies within the next three days.
     * At noon on the 10th, an end time from then up to noon on the 13th passes. endTime is read
     * only when the type matches, and a null endTime throws then.
     */
    public Boolean isPermanentKeyAndAboutToExpire() {
        // now is taken before the three days are added, so both bounds come from the same instant.
        Calendar limit = Calendar.getInstance();
        Date now = limit.getTime();
        limit.add(Calendar.DAY_OF_MONTH, 3);

        // Both bounds are inclusive: an end time equal to now or to the limit passes.
        return PERMANENT_ACCESS_TYPES_LIST.contains(type) && endTime.compareTo(now) >= 0
                && endTime.compareTo(limit.getTime()) <= 0;
    }

    public void setAccessCommand(String accessCommand) {
        this.accessCommand = accessCommand;
    }

    public void setBluetoothDevice(BluetoothDevice bluetoothDevice) {
        this.bluetoothDevice = bluetoothDevice;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    public void setIsActive(Boolean isActive) {
        this.isActive = isActive;
    }

    public void setIsOnline(boolean isOnline) {
        this.isOnline = isOnline;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOpenedCounter(int openedCounter) {
        this.openedCounter = openedCounter;
    }

    public void setSecuredParkingId(int securedParkingId) {
        this.securedParkingId = securedParkingId;
    }

    public void setSmartKeyId(int smartKeyId) {
        this.smartKeyId = smartKeyId;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Updates only the online state, the command and the device name. All other fields keep their
     * values. The command gets the same "10" prefix as in the constructor.
     */
    public void updateFromSmartKey(SmartKey smartKey) {
        setIsOnline(smartKey.isOnline());
        setAccessCommand("10" + smartKey.getAccessCommand());
        setDeviceName(smartKey.getDeviceName());
    }
}
