/*
 * Wraps a SupportEntry together with a client app id and a client secret as one request object.
 * Both credential fields start with fixed default strings that the setters replace. The entry
 * comes from the constructor or from setSupportEntry.
 */
package com.gallabex.accessbox.models;

public class SupportRequest {
    private String clientAppId = "YOUR_CLIENT_APP_ID";
    private String clientSecret = "YOUR_CLIENT_SECRET";
    private SupportEntry supportEntry;

    public SupportRequest(SupportEntry se) {
        this.supportEntry = se;
    }

    public String getClientAppId() {
        return clientAppId;
    }

    public String getClientSecret() {
        return clientSecret;
    }

    public SupportEntry getSupportEntry() {
        return supportEntry;
    }

    public void setClientAppId(String clientAppId) {
        this.clientAppId = clientAppId;
    }

    public void setClientSecret(String clientSecret) {
        this.clientSecret = clientSecret;
    }

    public void setSupportEntry(SupportEntry supportEntry) {
        this.supportEntry = supportEntry;
    }
}
