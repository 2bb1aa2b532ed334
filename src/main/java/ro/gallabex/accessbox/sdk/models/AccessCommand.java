/*
 * Read-only server model with no setters, so only deserialization fills its two fields; each stays
 * null when it is absent.
 */
package ro.gallabex.accessbox.sdk.models;

import java.util.Date;

/**
 * A key's current access command and the time the key ends, as the server sends them.
 */
public class AccessCommand {
    private String accessCommand;
    private Date endTime;

    public String getAccessCommand() {
        return this.accessCommand;
    }

    public Date getEndTime() {
        return this.endTime;
    }
}
