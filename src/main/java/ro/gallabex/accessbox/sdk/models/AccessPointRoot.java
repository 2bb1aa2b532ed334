/*
 * Parcelable holder for one AccessPoint. Writing nests the point as its own parcelable, and
 * reading rebuilds it through AccessPoint's class loader.
 */
package ro.gallabex.accessbox.sdk.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Wraps one access point of a key; SmartKey keeps a typed list of these in its parcel.
 */
public class AccessPointRoot implements Parcelable {

    public static final Parcelable.Creator<AccessPointRoot> CREATOR = new Creator<AccessPointRoot>() {
        @Override
        public AccessPointRoot createFromParcel(Parcel source) {
            return new AccessPointRoot(source);
        }

        @Override
        public AccessPointRoot[] newArray(int size) {
            return new AccessPointRoot[size];
        }
    };
    private AccessPoint accessPoint;

    public AccessPointRoot() {

    }

    protected AccessPointRoot(Parcel in) {
        // The class loader lets the parcel find AccessPoint's CREATOR. A null point written by
        // writeParcelable reads back as null.
        this.accessPoint = in.readParcelable(AccessPoint.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public AccessPoint getAccessPoint() {
        return this.accessPoint;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // flags are passed on so that the nested point is written with the same context.
        dest.writeParcelable(this.accessPoint, flags);
    }
}
