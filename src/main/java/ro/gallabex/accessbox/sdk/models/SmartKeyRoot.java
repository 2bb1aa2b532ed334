/*
 * Mutable holder: setSmartKey fills it for outgoing bodies and getSmartKey reads incoming ones; an
 * absent key reads as null.
 */
package ro.gallabex.accessbox.sdk.models;

/**
 * Wraps one key, both in server answers and in the bodies of key requests and invitations.
 */
public class SmartKeyRoot {
    private SmartKey smartKey;

    public SmartKey getSmartKey() {
        return this.smartKey;
    }

    public void setSmartKey(SmartKey smartKey) {
        this.smartKey = smartKey;
    }
}
