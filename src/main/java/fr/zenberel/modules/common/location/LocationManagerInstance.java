package fr.zenberel.modules.common.location;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;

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

    FusedLocationProviderClient client;

    public boolean isLocationServiceEnabled() {
        android.location.LocationManager manager = (android.location.LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return manager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER) || manager.isProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER);
    }

    public void askTurnOnGPS(Activity activity) {
        activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }

    @SuppressWarnings("MissingPermission")
    public void requestLocationUpdates(LocationRequest request, LocationListener listener, OnConnectionListener connectionListener) {
        if (client == null) {
            connectionListener.onConnectionFailed();
            return;
        }
        client.requestLocationUpdates(request, listener, Looper.getMainLooper());
        connectionListener.onConnected();
    }

    public void removeLocationUpdates(LocationListener listener) {
        if (client != null) {
            client.removeLocationUpdates(listener);
        }
    }
}
