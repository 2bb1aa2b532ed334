/*
 * Does nothing but pass the host app's context to AppContextProvider, where other classes such as
 * Preferences read it back.
 */
package ro.gallabex.accessbox.sdk;

import android.content.Context;

/**
 * Entry point the host app calls once, from its Application class, before any request is made.
 */
public class AccessBoxSdk {

    /**
     * The context is kept by AppContextProvider and builds the shared request queue, so pass the
     * application context rather than an activity.
     */
    public static void setAppContext(Context context) {
        AppContextProvider.setContext(context);
    }
}
