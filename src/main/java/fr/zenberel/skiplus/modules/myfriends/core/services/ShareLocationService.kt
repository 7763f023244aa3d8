/*
 * A started service that posts each GPS fix, with its end date, to the friends server and stops
 * itself at that date. Later start commands move the stop time without registering for updates
 * again.
 */
package fr.zenberel.skiplus.modules.myfriends.core.services

import android.annotation.SuppressLint
import android.app.Service
import android.content.Intent
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Binder
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import fr.zenberel.modules.common.utils.Logger
import fr.zenberel.skiplus.modules.myfriends.core.model.UserLocation
import fr.zenberel.skiplus.modules.myfriends.core.rest.MyFriendsRepository
import org.joda.time.DateTime
import java.util.concurrent.Executors

/**
 * Sends the user's position to the SkiPlus server until the end date it was started with, then stops.
 */
class ShareLocationService : Service(), LocationListener {

    private val handler = Handler(Looper.getMainLooper())
    private val stopRunnable = Runnable { stopSelf() }
    private val sender = Executors.newSingleThreadExecutor()
    private var endDate: DateTime? = null

    @SuppressLint("MissingPermission")
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A null intent or a missing end date leaves the service as it is and asks not to be
        // restarted.
        val end = intent?.getSerializableExtra(EXTRA_END_DATE) as DateTime? ?: return START_NOT_STICKY
        // Only the first start registers, for at most one update every 30 s or 10 m of movement.
        if (endDate == null) {
            (getSystemService(LOCATION_SERVICE) as LocationManager).requestLocationUpdates(LocationManager.GPS_PROVIDER, 30000, 10f, this)
        }
        endDate = end
        handler.removeCallbacks(stopRunnable)
        // A past end date gives a negative delay, which the Handler runs at once; an end two hours
        // ahead stops the service after 7,200,000 ms.
        handler.postDelayed(stopRunnable, end.millis - System.currentTimeMillis())
        // Redelivery hands the last intent back after a kill, which restores the end date.
        return START_REDELIVER_INTENT
    }

    override fun onLocationChanged(location: Location) {
        val end = endDate ?: return
        val position = UserLocation(location.latitude, location.longitude, location.altitude, DateTime(location.time))
        // sendLocation blocks, so fixes are sent here one at a time; a failed send is logged and
        // dropped.
        sender.execute {
            try {
                MyFriendsRepository(this).sendLocation(position, end)
            } catch (e: Exception) {
                Logger.warn("Share location", e)
            }
        }
    }

    override fun onDestroy() {
        handler.removeCallbacks(stopRunnable)
        (getSystemService(LOCATION_SERVICE) as LocationManager).removeUpdates(this)
        super.onDestroy()
    }

    override fun onBind(intent: Intent): IBinder = Binder()

    companion object {
        const val EXTRA_END_DATE = "EXTRA_END_DATE"
    }
}
