/*
 * Keeps three LiveData streams for a friends map: the device's own position from fused location
 * updates, the friends list from the repository, and whether the location-sharing service is
 * running. Construction starts tracking, loads friends and binds to the service, and onCleared
 * undoes each of these. A successful friends load schedules the next reload on a main-looper
 * handler for the time the repository returns. Reloads therefore chain themselves until a forced
 * load or clearing cancels the queued one.
 */
package fr.zenberel.skiplus.modules.myfriends.core.viewmodel

import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.content.ServiceConnection
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import fr.zenberel.modules.common.utils.Logger
import fr.zenberel.skiplus.modules.myfriends.core.model.Friend
import fr.zenberel.skiplus.modules.myfriends.core.model.UserLocation
import fr.zenberel.skiplus.modules.myfriends.core.rest.MyFriendsRepository
import fr.zenberel.skiplus.modules.myfriends.core.services.ShareLocationService
import org.joda.time.DateTime
import java.util.concurrent.TimeUnit

class MapViewModel(application: Application) : AndroidViewModel(application) {

    private val repository = MyFriendsRepository(application.applicationContext)

    private val fusedLocationClient: FusedLocationProviderClient =
        LocationServices.getFusedLocationProviderClient(application)

    private val connection = object : ServiceConnection {
        override fun onServiceConnected(className: ComponentName, service: IBinder) {
            locationSharingState.value = true
        }

        // Rebinding after an unexpected stop keeps the connection registered, so the state goes
        // back to true once the service runs again.
        override fun onServiceDisconnected(className: ComponentName) {
            locationSharingState.value = false
            bindShareLocationService() // save unexpected shutdown
        }
    }

    private val handler = Handler(Looper.getMainLooper())
    private val reloadRunnable = Runnable { loadMyFriendData() }
    private var cleared = false

    val userLocationState = MutableLiveData<UserLocation?>(null)
    val friendsState = MutableLiveData<List<Friend>>(emptyList())
    val locationSharingState = MutableLiveData<Boolean>()

    /**
     * Updates arrive on the main looper passed in startUserTracking, so setting value directly is
     * allowed; only lastLocation is used and earlier fixes in a batch are dropped.
     */
    private var locationCallback = object : LocationCallback() {
        override fun onLocationResult(locationResult: LocationResult) {
            userLocationState.value = UserLocation(
                locationResult.lastLocation.latitude,
                locationResult.lastLocation.longitude,
                locationResult.lastLocation.altitude,
                DateTime(locationResult.lastLocation.time)
            )
        }
    }

    init {
        Logger.info("init")
        // Set before binding, so the UI shows false until the connection reports the service as
        // running.
        locationSharingState.value = false
        startUserTracking()
        loadMyFriendData()
        bindShareLocationService()
    }

    override fun onCleared() {
        Logger.info("onCleared")
        super.onCleared()
        // The handler runs on the main looper and outlives this ViewModel. Removing the reload
        // here, and ignoring answers that arrive later, stops loads after it is cleared.
        cleared = true
        handler.removeCallbacks(reloadRunnable)
        stopUserTracking()
        unbindShareLocationService()
    }

    /**
     * The queued reload is cancelled first; the forced load's success queues a new one, so only
     * one stays pending.
     */
    fun forceLoadFriend() {
        handler.removeCallbacks(reloadRunnable)
        loadMyFriendData(true)
    }

    private fun loadMyFriendData(force: Boolean = false) {
        repository.getFriendsList(
            force = force,
            onSuccess = { myFriends, date ->
                if (cleared) return@getFriendsList
                friendsState.value = myFriends.friends
                val delay = date.millis - DateTime.now().millis
                postponeReload(delay)
                repository.addFriendsWithPendingCodes { loadMyFriendData(true) }
            },
            onError = {
                friendsState.value = emptyList()
            }
        )
    }

    /**
     * Removing before posting keeps at most one reloadRunnable queued even when loads overlap.
     */
    private fun postponeReload(delay: Long) {
        handler.removeCallbacks(reloadRunnable)
        handler.postDelayed(reloadRunnable, delay)
    }

    fun removeFriend(friend: Friend) {
        repository.removeFriend(friend.id, {
            friendsState.value = it.friends
        })
    }

    fun updateShare(friend: Friend, shareWith: Boolean) {
        repository.updateShare(friend.id, shareWith, {
            friendsState.value = it.friends
        })
    }

    fun bindShareLocationService() {
        val intent = Intent(getApplication(), ShareLocationService::class.java)
        // Flag 0 means binding never starts the service itself, so onServiceConnected fires only
        // while the service has been started elsewhere.
        getApplication<Application>().bindService(intent, connection, 0)
    }

    private fun unbindShareLocationService() {
        getApplication<Application>().unbindService(connection)
    }

    fun startSharingLocation(hours: Int) {
        // The state is set before the service starts; the end date is now plus hours, so 2 at
        // 14:00 gives 16:00, sent as a Serializable extra.
        locationSharingState.value = true
        val intent = Intent(getApplication(), ShareLocationService::class.java)
        intent.putExtra("EXTRA_END_DATE", DateTime.now().plusHours(hours))

        getApplication<Application>().startService(intent)
    }

    fun stopSharingLocation() {
        locationSharingState.value = false
        val intent = Intent(getApplication(), ShareLocationService::class.java)
        getApplication<Application>().stopService(intent)
    }

    private fun startUserTracking() {
        // Updates come at most every 30 s and only after 10 m of movement, at high accuracy.
        val locationRequest = LocationRequest.create().apply {
            interval = TimeUnit.SECONDS.toMillis(30)
            smallestDisplacement = 10.0f
            priority = LocationRequest.PRIORITY_HIGH_ACCURACY
        }
        fusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.getMainLooper())
    }

    private fun stopUserTracking() {
        fusedLocationClient.removeLocationUpdates(locationCallback)
    }
}
