/*
 * Data model for one access key, carried between Android components as a Parcelable. Its Parcel
 * constructor and writeToParcel must keep the same field order. The key can be opened only once it
 * holds both a Bluetooth device and an access command. The bound device's address is matched
 * against the MAC addresses of the access points to find the current module id, and the start and
 * end dates define when the key is usable.
 */
package ro.gallabex.accessbox.sdk.models;

import android.bluetooth.BluetoothDevice;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class SmartKey implements Parcelable {
    public static final String SHORT_ACCESS = "short_access";

    /**
     * Android uses this factory to rebuild keys from a Parcel through the protected constructor,
     * and to size arrays of keys.
     */
    public static final Parcelable.Creator<SmartKey> CREATOR = new Creator<SmartKey>() {
        @Override
        public SmartKey createFromParcel(Parcel source) {
            return new SmartKey(source);
        }

        @Override
        public SmartKey[] newArray(int size) {
            return new SmartKey[size];
        }
    };
    private String accessCommand;
    private ArrayList<AccessPointRoot> accessPoints;
    private BluetoothDevice bluetoothDevice;
    private String description;
    private String deviceName;
    private int id;
    private boolean isActive, isOnline;
    private String name;
    private String email;
    private Date startTime, endTime;
    private String type;
    private int securedParkingId;

    public SmartKey() {

    }

    /**
     * Reads fields by position, so this sequence must match writeToParcel step for step; adding,
     * removing or reordering a field on one side only will shift every later read.
     */
    protected SmartKey(Parcel in) {
        this.id = in.readInt();
        this.securedParkingId = in.readInt();
        this.name = in.readString();
        this.description = in.readString();
        // Booleans travel as a single byte, so any nonzero value reads back as true.
        this.isActive = in.readByte() != 0;
        this.isOnline = in.readByte() != 0;
        this.startTime = (Date) in.readSerializable();
        this.endTime = (Date) in.readSerializable();
        this.email = in.readString();
        this.accessCommand = in.readString();
        this.bluetoothDevice = in.readParcelable(BluetoothDevice.class.getClassLoader());
        this.type = in.readString();
        this.accessPoints = in.createTypedArrayList(AccessPointRoot.CREATOR);
        this.deviceName = in.readString();
    }

    /**
     * Copies field references through the getters rather than cloning them, so the copy shares the
     * same accessPoints list, Date objects and device as the source.
     */
    public SmartKey(SmartKey smartKey ) {
        this.id = smartKey.getId();
        this.securedParkingId = smartKey.getSecuredParkingId();
        this.name = smartKey.getName();
        this.description = smartKey.getDescription();
        this.isActive = smartKey.isActive();
        this.isOnline = smartKey.isOnline();
        this.startTime = smartKey.getStartTime();
        this.endTime = smartKey.getEndTime();
        this.email = smartKey.getEmail();
        this.accessCommand = smartKey.getAccessCommand();
        this.accessPoints = smartKey.getAccessPoints();
        this.bluetoothDevice = smartKey.getBluetoothDevice();
        this.type = smartKey.getType();
        this.deviceName = smartKey.getDeviceName();
    }

    /**
     * Shifts a date by whole minutes in milliseconds; for example, -5 subtracts 300000 ms. The
     * date must not be null.
     */
    private Date addMinutesToDate(long minutes, Date date) {
        long timeInMillis = date.getTime() + (minutes * 60 * 1000);
        return new Date(timeInMillis);
    }

    /**
     * Both the target device and the command to send must be present before an open is attempted.
     */
    public boolean canBeOpened() {
        return getBluetoothDevice() != null && this.accessCommand != null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getAccessCommand() {
        return this.accessCommand;
    }

    public ArrayList<AccessPointRoot> getAccessPoints() {
        return this.accessPoints;
    }

    public BluetoothDevice getBluetoothDevice() {
        return this.bluetoothDevice;
    }

    /**
     * Returns the module id of the access point whose MAC address equals the bound device's
     * address. If several points match, the last one wins. If no point matches or no device is
     * set, it returns 0. The accessPoints list must not be null.
     */
    public int getCurrentEquipmentId() {
        int ret = 0;

        for (AccessPointRoot accessPointRoot : this.accessPoints) {
            if (this.bluetoothDevice != null) {
                if (accessPointRoot.getAccessPoint().getMacAddress().equals(this.bluetoothDevice.getAddress())) {
                    ret = accessPointRoot.getAccessPoint().getModuleId();
                }
            }
        }
        return ret;
    }

    public String getDescription() {
        return this.description;
    }

    public String getDeviceName() {
        return this.deviceName;
    }

    public String getEmail() {
        return this.email;
    }

    public Date getEndTime() {
        return this.endTime;
    }

    public int getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    public int getSecuredParkingId() {
        return this.securedParkingId;
    }

    public Date getStartTime() {
        return this.startTime;
    }

    public String getType() {
        return this.type;
    }

    public boolean isActive() {
        return this.isActive;
    }

    /**
     * Returns false for a null calendar. Otherwise the window is widened by 5 minutes on each side
     * and compared strictly. For example, with a start of 10:00 and an end of 11:00, 09:55:00.001
     * and 11:04:59.999 pass, but exactly 09:55 or 11:05 do not. Both the start and end dates must
     * be set.
     */
    public boolean isAvailableAt(Calendar calendar) {
        if (calendar != null) {
            Date dateTime = calendar.getTime();

            //allow a 5 minute margin on both ends of the availability window
            Date startTime = addMinutesToDate(-5, this.startTime);
            Date endTime = addMinutesToDate(5, this.endTime);

            if (dateTime.after(startTime) && dateTime.before(endTime)) {
                return true;
            }
        }
        return false;
    }

    public boolean isOnline() {
        return this.isOnline;
    }

    public void setAccessCommand(String accessCommand) {
        this.accessCommand = accessCommand;
    }

    public void setAccessPoints(ArrayList<AccessPointRoot> accessPoints) {
        this.accessPoints = accessPoints;
    }

    public void setBluetoothDevice(BluetoothDevice bluetoothDevice) {
        this.bluetoothDevice = bluetoothDevice;
    }

    public void setDescription(String description) {
        this.description = description;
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

    public void setId(int id) {
        this.id = id;
    }

    public void setIsActive(boolean isActive) {
        this.isActive = isActive;
    }

    public void setIsOnline(boolean isOnline) {
        this.isOnline = isOnline;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSecuredParkingId(int securedParkingId) {
        this.securedParkingId = securedParkingId;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Writes the fields in the exact order the Parcel constructor reads them back.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeInt(this.securedParkingId);
        dest.writeString(this.name);
        dest.writeString(this.description);
        dest.writeByte(this.isActive ? (byte) 1 : 0);
        dest.writeByte(this.isOnline() ? (byte) 1 : 0);
        // These are written as Serializable objects, matching the casts on the read side.
        dest.writeSerializable(this.startTime);
        dest.writeSerializable(this.endTime);
        dest.writeString(this.email);
        dest.writeString(this.accessCommand);
        dest.writeParcelable(this.bluetoothDevice, 0);
        dest.writeString(this.type);
        // This is paired with createTypedArrayList and AccessPointRoot.CREATOR when reading.
        dest.writeTypedList(this.accessPoints);
        dest.writeString(this.deviceName);
    }
}
