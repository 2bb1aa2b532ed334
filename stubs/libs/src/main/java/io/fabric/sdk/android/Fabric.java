// Stand-in for Fabric (no registry here serves it): initialises nothing, reports nothing.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    public static class Kit {
    }

    /**
     * Makes a new object on each call, while real Fabric keeps one.
     */
    public static Fabric with(Context context, Kit... kits) {
        return new Fabric();
    }
}
