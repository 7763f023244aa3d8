/*
 * A singleton bean that creates the fused location provider client for its root context and stores
 * it in the shared LocationManagerInstance, or clears it. Update requests fail until
 * connectLocationClient has run.
 */
package fr.zenberel.modules.common.location;

import android.content.Context;

import com.google.android.gms.location.LocationServices;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

/**
 * Connects and disconnects the app's location client.
 */
@EBean(scope = EBean.Scope.Singleton)
public class LocationManager {

    @RootContext
    Context context;

    @Bean
    LocationManagerInstance instance;

    public void connectLocationClient() {
        instance.client = LocationServices.getFusedLocationProviderClient(context);
    }

    public void disconnectLocationClient() {
        instance.client = null;
    }
}
