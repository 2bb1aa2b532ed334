// Stand-in for Crashlytics (no registry here serves it): a Fabric kit that reports nothing.
package com.crashlytics.android;

import com.crashlytics.android.core.CrashlyticsCore;

import io.fabric.sdk.android.Fabric;

public class Crashlytics extends Fabric.Kit {

    public static class Builder {
        /**
         * Drops the core; the real builder keeps it.
         */
        public Builder core(CrashlyticsCore core) {
            return this;
        }

        public Crashlytics build() {
            return new Crashlytics();
        }
    }
}
