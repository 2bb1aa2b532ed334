/*
 * Lazily creates one app-wide store over a private SharedPreferences file and keeps every value as
 * a string. Objects pass through the SDK's shared Gson on the way in and out, and booleans are
 * parsed from text, so getObject, getString and getBoolean all read the same string slots. A null
 * written through either put method removes the key, which lets any reader tell an unset key from
 * a set one.
 */
package com.gallabex.accessbox.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.gallabex.accessbox.AccessBoxApplication;

import ro.gallabex.accessbox.sdk.AppContextProvider;
import ro.gallabex.accessbox.sdk.util.GsonProvider;

/**
 * One SharedPreferences store for the whole app. Every value is kept as text: objects as their
 * JSON from the shared Gson, so a key written with putObject can be cleared with
 * putString(key, null).
 */
public class Preferences {
    private static final String PREFERENCES_NAME = "accessbox_preferences";

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static Preferences instance;

    private final SharedPreferences sharedPreferences;

    private Preferences(Context context) {
        // MODE_PRIVATE keeps the file readable only by this app.
        sharedPreferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Takes the application's context, or the SDK's when the application has not set one yet,
     * so widgets and services can call it without a context of their own.
     */
    public static synchronized Preferences getInstance() {
        // synchronized stops two threads from each building an instance on the first call.
        if (instance == null) {
            Context context = AccessBoxApplication.getAppContext();
            if (context == null) {
                // The context found here is kept for the process; once the instance exists,
                // neither source is read again.
                context = AppContextProvider.getContext();
            }
            instance = new Preferences(context);
        }

        return instance;
    }

    /**
     * Returns null when nothing is stored under the key.
     */
    public <T> T getObject(String key, Class<T> clazz) {
        String json = getString(key);
        if (json == null) {
            return null;
        }

        // fromJson throws JsonSyntaxException when the stored text is not valid JSON.
        return GsonProvider.getGson().fromJson(json, clazz);
    }

    /**
     * A null object removes the key.
     */
    public void putObject(String key, Object object) {
        // Written with the same Gson that getObject reads with, so values round-trip under the
        // same rules.
        putString(key, object == null ? null : GsonProvider.getGson().toJson(object));
    }

    /**
     * Returns the stored text, or null when nothing is stored under the key.
     */
    public String getString(String key) {
        return sharedPreferences.getString(key, null);
    }

    /**
     * A null value removes the key.
     */
    public void putString(String key, String value) {
        if (value == null) {
            // apply updates memory at once and writes to disk in the background, so a read
            // straight afterwards already sees the change.
            sharedPreferences.edit().remove(key).apply();
        } else {
            sharedPreferences.edit().putString(key, value).apply();
        }
    }

    /**
     * Booleans are stored as the text "true" or "false"; anything else, or nothing, reads as false.
     */
    public boolean getBoolean(String key) {
        // parseBoolean ignores case, so "TRUE" reads as true, and null gives false.
        return Boolean.parseBoolean(getString(key));
    }
}
