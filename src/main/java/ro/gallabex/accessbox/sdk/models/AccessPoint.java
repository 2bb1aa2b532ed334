/*
 * Server model for one access point that can also pass between Android components as a Parcelable.
 * The CREATOR and the parcel constructor rebuild it from the same field order that writeToParcel
 * writes.
 */
package ro.gallabex.accessbox.sdk.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One box a key opens: its Bluetooth MAC address and its module id.
 */
public class AccessPoint implements Parcelable {

    /**
     * Android finds this field by name when it unparcels, so it must stay public, static and named
     * CREATOR.
     */
    public static final Parcelable.Creator<AccessPoint> CREATOR = new Creator<AccessPoint>() {
        @Override
        public AccessPoint createFromParcel(Parcel source) {
            return new AccessPoint(source);
        }

        @Override
        public AccessPoint[] newArray(int size) {
            return new AccessPoint[size];
        }
    };
    private String macAddress;
    private int moduleId;

    public AccessPoint() {

    }

    /**
     * Read order must mirror writeToParcel.
     */
    protected AccessPoint(Parcel in) {
        this.macAddress = in.readString();
        this.moduleId = in.readInt();
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }

    public String getMacAddress() {
        return this.macAddress;
    }

    public int getModuleId() {
        return this.moduleId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.macAddress);
        dest.writeInt(this.moduleId);
    }
}
