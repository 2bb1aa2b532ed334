/*
 * List model of wrapped parkings; each parking is reached through
 * getParkings().get(i).getParking().
 */
package ro.gallabex.accessbox.sdk.models;

import java.util.ArrayList;

/**
 * The driver's secured parkings.
 */
public class OwnedParkings {
    /**
     * Starts empty, so the getter is non-null unless the server sends null.
     */
    private ArrayList<OwnedParkingRoot> parkings = new ArrayList<>();

    /**
     * Returns the live list, not a copy.
     */
    public ArrayList<OwnedParkingRoot> getParkings() {
        return this.parkings;
    }
}
