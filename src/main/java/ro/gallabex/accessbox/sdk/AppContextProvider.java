/*
 * Holds one process-wide Context that setContext stores and getContext hands out. getContext
 * throws ConfigException while none has been set.
 */
package ro.gallabex.accessbox.sdk;

import android.content.Context;

public class AppContextProvider {
    private static Context context;

    public synchronized static Context getContext() {
        if (context == null) {
            throw new ConfigException("Initialize AccessBoxSDK in your Application class with the application context.");
        } else {
            return context;
        }
    }

    /**
     * Not synchronized, unlike getContext; passing null makes later getContext calls throw again.
     */
    public static void setContext(Context newContext) {
        context = newContext;
    }
}
