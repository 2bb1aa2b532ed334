/*
 * Holds app settings with their last update time; expired() reports whether they are at least an
 * hour old or were never stamped.
 */
package com.gallabex.accessbox.models;

import java.util.Date;
import java.util.GregorianCalendar;
import java.util.concurrent.TimeUnit;

public class AppSettings {
    private Date updatedAt;
    private String minSaboxAndroidVersion;

    public boolean expired() {
        // A missing update time counts as expired.
        if (updatedAt == null) {
            return true;
        }

        GregorianCalendar now = new GregorianCalendar();
        long dateDiff = now.getTime().getTime() - updatedAt.getTime();
        // convert truncates, so 59 minutes 59 seconds gives 0 hours (fresh) and 60 minutes gives 1
        // (expired). A future updatedAt gives zero or a negative value and counts as fresh.
        long hourDiff = TimeUnit.HOURS.convert(dateDiff, TimeUnit.MILLISECONDS);

        return !(hourDiff < 1);
    }

    public String getMinSaboxAndroidVersion() {
        return minSaboxAndroidVersion;
    }

    public Date getUpdatedAt() {
        return updatedAt;
    }

    public void setMinSaboxAndroidVersion(String minSaboxAndroidVersion) {
        this.minSaboxAndroidVersion = minSaboxAndroidVersion;
    }

    public void setUpdatedAt(Date updatedAt) {
        this.updatedAt = updatedAt;
    }
}
