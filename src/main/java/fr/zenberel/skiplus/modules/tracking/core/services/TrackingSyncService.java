package fr.zenberel.skiplus.modules.tracking.core.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import org.androidannotations.annotations.EService;

/**
 * The tracking module's synchronisation service; logout stops it (nothing in this app starts it).
 */
@EService
public class TrackingSyncService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
