// Stand-in for Google Analytics' Tracker: keeps the screen name and the last hit, sends nothing.
package com.google.android.gms.analytics;

import java.util.Map;

public class Tracker {

    private String screenName;
    private Map<String, String> lastHit;

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> params) {
        lastHit = params;
    }
}
