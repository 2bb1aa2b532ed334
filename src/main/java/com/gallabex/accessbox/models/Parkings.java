/*
 * Wrapper for a list of parkings in range; the list is null until set, so callers must check it.
 */
package com.gallabex.accessbox.models;

import java.util.ArrayList;

public class Parkings {
    private ArrayList<Parking> parkingsInRange;

    public ArrayList<Parking> getParkingsInRange() {
        return parkingsInRange;
    }

    public void setParkingsInRange(ArrayList<Parking> parkingsInRange) {
        this.parkingsInRange = parkingsInRange;
    }
}
