/*
 * Static fields expose the running service and whether a session is active, so callers check the
 * state without binding; onBind returns null. The first start command requests GPS updates and
 * broadcasts a status change. Each fix is then appended to the database, followed by a data-change
 * broadcast. Destroying the service during a session removes the updates, rebuilds the daily
 * statistics and broadcasts both changes.
 */
package fr.zenberel.skiplus.modules.trackingcore.core.services;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.IBinder;

import org.androidannotations.annotations.EService;
import org.joda.time.LocalDate;

import fr.zenberel.skiplus.modules.rossignol.core.repository.RunRepository;
import fr.zenberel.skiplus.modules.trackingcore.core.model.TrackingDBHelper;

/**
 * Records a ski session: every location fix between start and stop goes to the database.
 */
@EService
public class TrackingService extends Service implements LocationListener {

    private static TrackingService instance;
    private static boolean trackingInProgress;

    public static TrackingService getInstance() {
        return instance;
    }

    public static boolean isTrackingInProgress() {
        return trackingInProgress;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    @Override
    @SuppressWarnings("MissingPermission")
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Repeated start commands during a session do nothing, so the listener is registered once,
        // for GPS fixes at most every 1000 ms with no minimum distance.
        if (!trackingInProgress) {
            ((LocationManager) getSystemService(LOCATION_SERVICE)).requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, this);
            trackingInProgress = true;
            sendBroadcast(new Intent(getPackageName() + "INTENT_TRACKING_STATUS_CHANGE"));
        }
        // START_STICKY asks the system to restart the service if it is killed; the static flag
        // then starts false, so updates are requested again.
        return START_STICKY;
    }

    @Override
    public void onLocationChanged(Location location) {
        TrackingDBHelper.getInstance(this).addFix(location);
        sendBroadcast(new Intent(getPackageName() + "INTENT_TRACKING_DATA_CHANGE"));
    }

    @Override
    public void onDestroy() {
        if (trackingInProgress) {
            ((LocationManager) getSystemService(LOCATION_SERVICE)).removeUpdates(this);
            trackingInProgress = false;
            // Runs after updates stop, so the last fix is included; it reads every fix ever
            // stored, not only this session's, and runs on the main thread.
            new RunRepository(this).analyseAllRuns();
            sendBroadcast(new Intent(getPackageName() + "INTENT_TRACKING_STATUS_CHANGE"));
            sendBroadcast(new Intent(getPackageName() + "INTENT_TRACKING_DATA_CHANGE"));
        }
        super.onDestroy();
    }

    /** @return true when a fix was recorded today */
    public boolean trackerAlreadyStartedToday() {
        // Local midnight in the default time zone, in epoch milliseconds, the same unit as fix
        // times.
        long startOfToday = LocalDate.now().toDateTimeAtStartOfDay().getMillis();
        return TrackingDBHelper.getInstance(this).getFixes().stream().anyMatch(fix -> fix.getTime() >= startOfToday);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
