/*
 * Keeps the background-tracking switch and its start time in Hawk storage, and checks the location
 * permissions that tracking depends on, all through one shared instance. Hawk must be initialised
 * before any call.
 */
package fr.zenberel.skiplus.modules.backgroundtracking.core;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

import com.orhanobut.hawk.Hawk;

/**
 * Whether the app may track the user in the background, and since when.
 */
public class BackgroundTrackingManager {

    public static final String ENABLED = "BACKGROUND_TRACKING_ENABLED";
    public static final String ENABLED_SINCE = "BACKGROUND_TRACKING_ENABLED_SINCE";

    private static final BackgroundTrackingManager instance = new BackgroundTrackingManager();

    public static BackgroundTrackingManager getInstance() {
        return instance;
    }

    public boolean isPermissionGranted(Context context) {
        boolean fine = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        // Fine location is always needed. The separate background permission exists only from
        // Android 10 (Q), so older versions pass on fine location alone.
        return fine && (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED);
    }

    public void enableBackgroundTracking(Context context) {
        // Only a switch from off to on stamps the time, so repeated enable calls keep the first
        // timestamp.
        if (!Hawk.get(ENABLED, false)) {
            Hawk.put(ENABLED, true);
            Hawk.put(ENABLED_SINCE, System.currentTimeMillis());
        }
    }

    public void disableBackgroundTracking(Context context) {
        Hawk.put(ENABLED, false);
    }

    public void disableBackgroundTrackingAndCleanData(Context context) {
        disableBackgroundTracking(context);
        Hawk.delete(ENABLED_SINCE);
    }
}
