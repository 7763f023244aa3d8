/*
 * A singleton bean that holds the fused location client, which LocationManager sets or clears, and
 * passes its updates on to LocationListener objects. Each listener is wrapped in a
 * LocationCallback kept in a map, so removeLocationUpdates can unregister that same callback. It
 * also checks whether GPS or network location is on, and opens the system location settings.
 */
package fr.zenberel.modules.common.location;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

/**
 * The app's location client, connected by LocationManager.
 */
@EBean(scope = EBean.Scope.Singleton)
public class LocationManagerInstance {

    public interface OnConnectionListener {
        void onConnected();

        void onConnectionFailed();
    }

    @RootContext
    Context context;

    /**
     * Package-private so LocationManager can assign it; null means not connected.
     */
    FusedLocationProviderClient client;

    private final Map<LocationListener, LocationCallback> callbacks = new HashMap<>();

    public boolean isLocationServiceEnabled() {
        android.location.LocationManager manager = (android.location.LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Either provider is enough: network on with GPS off still counts as enabled.
        return manager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER) || manager.isProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER);
    }

    public void askTurnOnGPS(Activity activity) {
        activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }

    @SuppressWarnings("MissingPermission")
    public void requestLocationUpdates(LocationRequest request, LocationListener listener, OnConnectionListener connectionListener) {
        // Without a client, no callback is stored and only onConnectionFailed is called.
        if (client == null) {
            connectionListener.onConnectionFailed();
            return;
        }
        LocationCallback callback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult result) {
                // Only the latest location of each batch reaches the listener.
                listener.onLocationChanged(result.getLastLocation());
            }
        };
        // Keyed by listener, so removal can find this callback.
        callbacks.put(listener, callback);
        // Updates are delivered on the main thread's looper.
        client.requestLocationUpdates(request, callback, Looper.getMainLooper());
        connectionListener.onConnected();
    }

    public void removeLocationUpdates(LocationListener listener) {
        LocationCallback callback = callbacks.remove(listener);
        // An unknown listener or a cleared client makes removal do nothing with the client; the
        // map entry is dropped either way.
        if (client != null && callback != null) {
            client.removeLocationUpdates(callback);
        }
    }
}
