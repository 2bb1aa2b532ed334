/*
 * Read-only parking model with no setters, filled from JSON. Its id and pending-request count stay
 * 0, and its name stays null, when the server leaves them out.
 */
package ro.gallabex.accessbox.sdk.models;

/**
 * A secured parking the driver owns, with the number of access requests waiting for an answer.
 */
public class OwnedParking {
    private int id;
    private String name;
    /**
     * Null when the server sends no address.
     */
    private Location location;
    private int numberOfPendingRequests;

    public int getId() {
        return this.id;
    }

    public Location getLocation() {
        return this.location;
    }

    public String getName() {
        return this.name;
    }

    public int getNumberOfPendingRequests() {
        return this.numberOfPendingRequests;
    }
}
