/*
 * Holds process-wide setup and helpers for the app. onCreate starts crash reporting, stores the
 * application context in a static field, and hands it to the SDK and the Facebook SDK. Settings
 * run in a loop: checkSettingsAndNavigate reads the cached settings and queues a network request
 * when none are stored or they report expired. The success listener saves the response and calls
 * checkSettingsAndNavigate again; otherwise the cached minimum version decides whether the current
 * BaseActivity shows or hides its upgrade dialog. Static helpers clear the signed-in state from
 * Preferences, send update broadcasts to both home-screen widgets and seed the widget key store.
 */
package com.gallabex.accessbox;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import io.fabric.sdk.android.Fabric;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.core.CrashlyticsCore;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.gallabex.accessbox.activities.authentication.LoginActivity;
import com.gallabex.accessbox.activities.base.BaseActivity;
import com.gallabex.accessbox.models.AppSettings;
import com.gallabex.accessbox.models.DeviceKeys;
import com.gallabex.accessbox.network.requests.AppSettingsRequest;
import com.gallabex.accessbox.util.Preferences;
import com.gallabex.accessbox.widget.favorites.FavoritesWidgetProvider;
import com.gallabex.accessbox.widget.populars.PopularsWidgetProvider;

import ro.gallabex.accessbox.sdk.AccessBoxSdk;
import ro.gallabex.accessbox.sdk.request.commands.RequestQueueManager;

public class AccessBoxApplication extends Application {

    /**
     * Set in onCreate, so getAppContext returns null for any caller that runs before the
     * Application is created.
     */
    private static Context appContext;

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * Created lazily by getTracker on first use and reused after that.
     */
    private Tracker tracker;
    /**
     * Holds the last settings read from Preferences in checkSettingsAndNavigate. It keeps even an
     * expired copy, and that copy is what requiresSaboxUpdate sees when the refresh request fails.
     */
    private AppSettings appSettings;

    /**
     * Sends ACTION_APPWIDGET_UPDATE straight to the favorites provider with the ids of every
     * placed instance, so all of them are asked to update. The from_application extra sets this
     * broadcast apart from system-sent updates.
     */
    public static void refreshFavoritesWidget(Activity activity) {
        Intent updateIntent = new Intent(activity, FavoritesWidgetProvider.class);
        updateIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        int[] ids = AppWidgetManager.getInstance(activity).getAppWidgetIds(new ComponentName(activity, FavoritesWidgetProvider.class));
        updateIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
        updateIntent.putExtra("from_application", true);
        activity.sendBroadcast(updateIntent);
    }

    public static void logout(Context context) {

        Preferences.getInstance().putString("newOauthToken", null);
        Preferences.getInstance().putString("userAccount", null);
        Preferences.getInstance().putString("smartKeys", null);
        Preferences.getInstance().putString("boxLogsArray", null);
        Preferences.getInstance().putString("deviceKeysForWidget", null);
        Preferences.getInstance().putString("appSettings", null);

        // Clears three favorite slots, favoriteDeviceKey0 to favoriteDeviceKey2.
        for (int i = 0; i < 3; i++) {
            Preferences.getInstance().putString("favoriteDeviceKey" + i, null);
        }

        // The widgets are told to update only after their stored keys are cleared. Both helpers
        // take an Activity, so context must be one here.
        refreshFavoritesWidget((Activity) context);
        refreshPopularsWidget((Activity) context);

        Intent intent = new Intent(context, LoginActivity.class);
        // NEW_TASK permits a non-Activity context; CLEAR_TASK drops the signed-in screens, so the
        // login screen starts the task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }


    /**
     * Stores an empty DeviceKeys under deviceKeysForWidget only when nothing is stored yet, so
     * repeated calls keep any existing keys.
     */
    public static void initDeviceKeysForWidget() {
        if (Preferences.getInstance().getObject("deviceKeysForWidget", DeviceKeys.class) == null) {
            Preferences.getInstance().putObject("deviceKeysForWidget", new DeviceKeys());
        }
    }

    public static void refreshPopularsWidget(Activity activity) {
        Intent updateIntent = new Intent(activity, PopularsWidgetProvider.class);
        updateIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        int[] ids = AppWidgetManager.getInstance(activity).getAppWidgetIds(new ComponentName(activity, PopularsWidgetProvider.class));
        updateIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
        updateIntent.putExtra("from_application", true);
        activity.sendBroadcast(updateIntent);
    }

    /**
     * Queues the settings request. The outcome arrives later on AppSettingsListener or
     * SettingsErrorListener, which both hold this application and the same context.
     */
    private void loadAppSettings(Context context) {
        RequestQueueManager.getInstance().addToRequestQueue(new AppSettingsRequest(new AppSettingsListener(this, context), new SettingsErrorListener(this, context)));
    }

    /**
     * The context is cast to BaseActivity on the cached path, and the listeners cast it again
     * later, so callers must pass an activity of that type.
     */
    public void checkSettingsAndNavigate(Context context) {

        appSettings = Preferences.getInstance().getObject("appSettings", AppSettings.class);

        // On this branch a refresh is queued and no dialog changes now; the success listener
        // re-enters this method once the new settings are stored.
        if (appSettings == null || appSettings.expired()) {
            loadAppSettings(context);
        } else {
            if (requiresSaboxUpdate()) {
                ((BaseActivity) context).showUpgradeDialog();
            } else {
                ((BaseActivity) context).hideUpgradeDialog();
            }
        }
    }

    /**
     * synchronized so that two threads cannot both see null and build two trackers.
     */
    synchronized public Tracker getTracker() {

        if (tracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            analytics.setDryRun(false);
            analytics.getLogger().setLogLevel(3);
            tracker = analytics.newTracker(R.xml.global_tracker);
        }
        return tracker;
    }

    // true when the settings ask for a newer app version than this one
    public boolean requiresSaboxUpdate() {
        // With no settings, no update is required. Otherwise the stored string is parsed as an
        // integer: "70" gives true, "69" gives false, and a non-numeric value throws
        // NumberFormatException.
        return  appSettings != null &&
                Integer.parseInt(appSettings.getMinSaboxAndroidVersion()) > 69;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Crash reporting starts before the other setup steps below.
        Fabric.with(this, new Crashlytics.Builder().core(new CrashlyticsCore.Builder().disabled(false).build()).build());

        // The static accessor and the SDK both get the application context, which outlives any
        // single activity.
        appContext = getApplicationContext();
        AccessBoxSdk.setAppContext(appContext);

        FacebookSdk.sdkInitialize(getApplicationContext());
        AppEventsLogger.activateApp(this);
    }
}
