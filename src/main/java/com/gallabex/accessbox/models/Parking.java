/*
 * Bean for a parking: id, name, type, location, admin ids, favourite flag and space counts, all
 * stored as given.
 */
package com.gallabex.accessbox.models;

import ro.gallabex.accessbox.sdk.models.Location;

public class Parking {
    /**
     * Values for the type field; nothing in this class checks that type is one of them.
     */
    public static final String SECURED_PARKING = "SecuredParking";
    public static final String PARKING_LOT = "ParkingLot";

    /**
     * The array reference is stored and returned as is, so callers share it.
     */
    private int[] admins;

    /**
     * allSpaces is not derived from the free, occupied and unknown counts.
     */
    private int allSpaces;
    private int freeSpaces;

    private int id;

    /**
     * The getter is isFavorite, while the setter is setIsFavorite.
     */
    private boolean isFavorite;

    private Location location;

    private String name;
    private int occupiedSpaces;

    private String type;
    private int unknownSpaces;

    public int[] getAdmins() {
        return admins;
    }

    public int getAllSpaces() {
        return allSpaces;
    }

    public int getFreeSpaces() {
        return freeSpaces;
    }

    public int getId() {
        return id;
    }

    public Location getLocation() {
        return location;
    }

    public String getName() {
        return name;
    }

    public int getOccupiedSpaces() {
        return occupiedSpaces;
    }

    public String getType() {
        return type;
    }

    public int getUnknownSpaces() {
        return unknownSpaces;
    }

    public boolean isFavorite() {
        return isFavorite;
    }

    public void setAdmins(int[] admins) {
        this.admins = admins;
    }

    public void setAllSpaces(int allSpaces) {
        this.allSpaces = allSpaces;
    }

    public void setFreeSpaces(int freeSpaces) {
        this.freeSpaces = freeSpaces;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIsFavorite(boolean isFavorite) {
        this.isFavorite = isFavorite;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOccupiedSpaces(int occupiedSpaces) {
        this.occupiedSpaces = occupiedSpaces;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUnknownSpaces(int unknownSpaces) {
        this.unknownSpaces = unknownSpaces;
    }
}
