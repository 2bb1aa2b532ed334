// Stand-in for the Facebook SDK's FacebookSdk (the served one refuses to start without an app id
// issued by Facebook): remembers the context, contacts nothing.
package com.facebook;

import android.content.Context;

public class FacebookSdk {

    private static Context applicationContext;

    public static synchronized void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext();
    }
}
