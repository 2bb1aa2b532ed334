/*
 * Mutable record of one box exchange, written out in two ways: as JSON for the upload and as a
 * Parcelable when it passes between screens. Setters fill it step by step, and it has no getters,
 * so its contents are read only through these two forms. The parcel constructor and writeToParcel
 * must list all thirteen fields in the same order with matching read and write calls; otherwise
 * every later field reads wrong data.
 */
package ro.gallabex.accessbox.sdk.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

/**
 * One exchange with a box, uploaded to the server's box logs. It is created when a key is chosen
 * and travels to the screen that talks to the box as the intent extra "box_log_extra"; that screen
 * adds the command sent, the answer and their decrypted texts.
 */
public class BoxLog implements Parcelable {

    /**
     * Used for the intent extra to rebuild the log on the receiving screen.
     */
    public static final Parcelable.Creator<BoxLog> CREATOR = new Creator<BoxLog>() {
        @Override
        public BoxLog createFromParcel(Parcel source) {
            return new BoxLog(source);
        }

        @Override
        public BoxLog[] newArray(int size) {
            return new BoxLog[size];
        }
    };
    /**
     * How the box was reached, for example "in" or "control".
     */
    private String type;
    private int smartKeyId;
    private int securedParkingId;
    private String macAddress;
    private int moduleId;
    /**
     * createLog does not set this, so it stays 0 unless a caller calls setFoUserId.
     */
    private int foUserId;
    /**
     * Null when no location was known.
     */
    private Double latitude, longitude;
    /**
     * createLog sets this to the time the log was created.
     */
    private Date time;
    private String command;
    private String commandDecrypted;
    private String response;
    private String responseDecrypted;

    public BoxLog() {

    }

    /**
     * Read order must mirror writeToParcel exactly.
     */
    protected BoxLog(Parcel in) {
        this.type = in.readString();
        this.smartKeyId = in.readInt();
        this.securedParkingId = in.readInt();
        this.macAddress = in.readString();
        this.moduleId = in.readInt();
        this.foUserId = in.readInt();
        // readValue with Double's class loader matches writeValue, which records the value's type
        // and can also carry null.
        this.latitude = (Double) in.readValue(Double.class.getClassLoader());
        this.longitude = (Double) in.readValue(Double.class.getClassLoader());
        // Date is Serializable, and a null time written by writeSerializable reads back as null.
        this.time = (Date) in.readSerializable();
        this.command = in.readString();
        this.commandDecrypted = in.readString();
        this.response = in.readString();
        this.responseDecrypted = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public void setCommandDecrypted(String commandDecrypted) {
        this.commandDecrypted = commandDecrypted;
    }

    public void setFoUserId(int foUserId) {
        this.foUserId = foUserId;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public void setModuleId(int moduleId) {
        this.moduleId = moduleId;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    public void setResponseDecrypted(String responseDecrypted) {
        this.responseDecrypted = responseDecrypted;
    }

    public void setSecuredParkingId(int securedParkingId) {
        this.securedParkingId = securedParkingId;
    }

    public void setSmartKeyId(int smartKeyId) {
        this.smartKeyId = smartKeyId;
    }

    public void setTime(Date time) {
        this.time = time;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.type);
        dest.writeInt(this.smartKeyId);
        dest.writeInt(this.securedParkingId);
        dest.writeString(this.macAddress);
        dest.writeInt(this.moduleId);
        dest.writeInt(this.foUserId);
        // writeValue is used rather than writeDouble, so a missing location stays null instead of
        // becoming 0.
        dest.writeValue(this.latitude);
        dest.writeValue(this.longitude);
        dest.writeSerializable(this.time);
        dest.writeString(this.command);
        dest.writeString(this.commandDecrypted);
        dest.writeString(this.response);
        dest.writeString(this.responseDecrypted);
    }
}
