/*
 * Picks one best Location from the fixes of the GPS and network providers. It is seeded from their
 * last known fixes when it is constructed, and fed by live updates while registered. The tracker
 * registers itself as the LocationListener, so each live fix first goes through updateBestLocation
 * and is then forwarded unchanged to the optional caller listener, along with status and provider
 * events. startUpdates and stopUpdates are meant to be paired, and stopUpdates removes the
 * instance from all providers at once.
 */
package ro.gallabex.accessbox.sdk.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;

import ro.gallabex.accessbox.ResourceIds;

/**
 * Keeps the best known location from the GPS and network providers. It starts from their last
 * known fixes; between startUpdates and stopUpdates it takes new fixes and passes each one on to
 * the listener, which may be null.
 */
public class LocationTracker implements LocationListener {
    /**
     * In milliseconds: 2 * 60 * 1000 = 120000.
     */
    private static final long TWO_MINUTES = 2 * 60 * 1000;
    /**
     * Order matters when seeding: the GPS fix is considered first, and the network fix replaces it
     * only if updateBestLocation judges the network fix better.
     */
    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};

    private final Context context;
    private final LocationListener listener;
    private final LocationManager locationManager;
    private Location bestLocation;

    /**
     * A failure while seeding is swallowed and leaves bestLocation null, so the tracker can still
     * be constructed without location permission.
     */
    public LocationTracker(Context context, LocationListener listener) {
        this.context = context;
        this.listener = listener;
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        for (String provider : PROVIDERS) {
            try {
                Location lastKnown = locationManager.getLastKnownLocation(provider);
                if (lastKnown != null) {
                    updateBestLocation(lastKnown);
                }
            } catch (SecurityException | IllegalArgumentException e) {
                // No location permission or no such provider: there is no fix to start from.
            }
        }
    }

    /**
     * BLE scanning needs location switched on from API 23, with both providers.
     */
    public boolean isGpsAndNetworkEnabled() {
        // Returns false if either provider is off; for example, network on and GPS off gives
        // false.
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                && locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * Asks the user to switch location on and opens the location settings on OK. The context
     * given to the constructor must be an Activity.
     */
    public void showSettingsDialog() {
        new AlertDialog.Builder(context)
                .setTitle(ResourceIds.high_accuracy_location_disabled_title)
                .setMessage(ResourceIds.high_accuracy_location_disabled_info)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * Null until some provider has given a fix.
     */
    public Location getBestLocation() {
        return bestLocation;
    }

    /**
     * Keeps location when it is better than the current best: more than two minutes newer, or
     * within two minutes and more accurate, or newer and not less accurate.
     */
    public void updateBestLocation(Location location) {
        // The first fix becomes the best whatever its age or accuracy.
        if (bestLocation == null) {
            bestLocation = location;
            return;
        }
        // The delta is positive when the new fix is newer. Example: best at time 0 and new at
        // 180000 gives 180000, which is over TWO_MINUTES, so the new fix is taken regardless of
        // accuracy.
        long timeDelta = location.getTime() - bestLocation.getTime();
        if (timeDelta > TWO_MINUTES) {
            bestLocation = location;
        } else if (timeDelta >= -TWO_MINUTES) {
            // getAccuracy is a radius in metres, so a smaller value is better and a negative delta
            // means the new fix is more accurate. Example: new 10 and best 25 give -15, and the
            // new fix is taken even if it is 60000 ms older. With equal accuracy, a fix 1000 ms
            // newer is taken, but one with the same time keeps the old fix.
            float accuracyDelta = location.getAccuracy() - bestLocation.getAccuracy();
            if (accuracyDelta < 0 || (timeDelta > 0 && accuracyDelta <= 0)) {
                bestLocation = location;
            }
        }
    }

    /**
     * Must run on a thread with a Looper, such as the main thread. Providers that are missing, or
     * a missing location permission, are skipped.
     */
    public void startUpdates() {
        for (String provider : PROVIDERS) {
            try {
                // A minimum time and distance of zero ask for every fix the provider produces.
                locationManager.requestLocationUpdates(provider, 0, 0, this);
            } catch (SecurityException | IllegalArgumentException e) {
                // This provider gives no updates.
            }
        }
    }

    public void stopUpdates() {
        // Unregisters from every provider in one call. bestLocation keeps its last value, but no
        // new fixes arrive afterwards.
        locationManager.removeUpdates(this);
    }

    @Override
    public void onLocationChanged(Location location) {
        // The best is updated before forwarding, so a listener that calls getBestLocation already
        // sees this fix counted.
        updateBestLocation(location);
        if (listener != null) {
            listener.onLocationChanged(location);
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        if (listener != null) {
            listener.onStatusChanged(provider, status, extras);
        }
    }

    @Override
    public void onProviderEnabled(String provider) {
        if (listener != null) {
            listener.onProviderEnabled(provider);
        }
    }

    @Override
    public void onProviderDisabled(String provider) {
        if (listener != null) {
            listener.onProviderDisabled(provider);
        }
    }
}
