/*
 * Holds a list of SmartKeyRoot entries together with the time they were requested. The list starts
 * out empty, so the getter returns a list rather than null unless a setter supplies null.
 */
package ro.gallabex.accessbox.sdk.models;

import java.util.ArrayList;
import java.util.Date;

public class SmartKeys {
    private Date requestedAt;
    private ArrayList<SmartKeyRoot> smartKeys = new ArrayList<>();

    public Date getRequestedAt() {
        return this.requestedAt;
    }

    public ArrayList<SmartKeyRoot> getSmartKeys() {
        return this.smartKeys;
    }

    public void setRequestedAt(Date requestedAt) {
        this.requestedAt = requestedAt;
    }

    public void setSmartKeys(ArrayList<SmartKeyRoot> smartKeys) {
        this.smartKeys = smartKeys;
    }
}
