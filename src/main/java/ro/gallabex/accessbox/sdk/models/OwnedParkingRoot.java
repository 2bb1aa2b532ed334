/*
 * Wrapper holding one OwnedParking; each entry of the owned parkings list is one of these.
 */
package ro.gallabex.accessbox.sdk.models;

public class OwnedParkingRoot {
    private OwnedParking parking;

    public OwnedParking getParking() {
        return this.parking;
    }
}
