/*
 * Read-only model with two address strings and no setters; both stay null when the server leaves
 * them out.
 */
package ro.gallabex.accessbox.sdk.models;

/**
 * The postal address of a parking; not a GPS fix (that is android.location.Location).
 */
public class Location {
    private String address;
    private String shortAddress;

    public String getAddress() {
        return this.address;
    }

    public String getShortAddress() {
        return this.shortAddress;
    }
}
