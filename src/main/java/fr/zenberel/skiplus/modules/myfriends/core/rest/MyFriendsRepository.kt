/*
 * Talks to the server's per-user friends endpoints and keeps the friends list in memory until the
 * server's reload date. Asynchronous calls go through one single-thread executor shared by all
 * instances, so they run in order, and their results and errors are posted to the main thread.
 * Friend codes wait in Hawk until addFriendsWithPendingCodes sends them.
 */
package fr.zenberel.skiplus.modules.myfriends.core.rest

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.fasterxml.jackson.databind.JsonNode
import com.orhanobut.hawk.Hawk
import fr.zenberel.skiplus.modules.myfriends.core.model.Friend
import fr.zenberel.skiplus.modules.myfriends.core.model.MyFriends
import fr.zenberel.skiplus.modules.myfriends.core.model.UserLocation
import fr.zenberel.skiplus.modules.tracking.core.rest.TrackingRestService
import fr.zenberel.skiplus.modules.trackingcore.core.model.ConfigHelper
import org.joda.time.DateTime
import java.util.concurrent.Executors

/**
 * The user's friends on the SkiPlus server. Calls run off the main thread; callbacks run on it.
 */
class MyFriendsRepository(private val context: Context) {

    private val main = Handler(Looper.getMainLooper())
    private var cached: Pair<MyFriends, DateTime>? = null

    /**
     * Errors are dropped unless onError is given; removeFriend, updateShare and
     * addFriendsWithPendingCodes pass none.
     */
    private fun <T> call(work: () -> T, onSuccess: (T) -> Unit, onError: (Exception) -> Unit = {}) {
        executor.execute {
            try {
                val result = work()
                main.post { onSuccess(result) }
            } catch (e: Exception) {
                main.post { onError(e) }
            }
        }
    }

    /**
     * Throws IllegalStateException when no user id is set; inside call, that exception reaches
     * onError.
     */
    private fun path(suffix: String) = "users/" + (ConfigHelper.getInstance(context).currentUserId ?: throw IllegalStateException("No user")) + suffix

    private fun send(method: String, suffix: String, body: Any? = null): JsonNode =
        TrackingRestService.send(method, path(suffix), body, TrackingRestService.type(JsonNode::class.java, false))

    /** The list is served from memory until the reload date the server gave, unless forced. */
    fun getFriendsList(force: Boolean, onSuccess: (MyFriends, DateTime) -> Unit, onError: (Exception) -> Unit) {
        val cache = cached
        // A cache hit answers synchronously on the caller's thread with no network call. For
        // example, a nextReload one minute ahead serves every unforced call in that minute from
        // memory.
        if (!force && cache != null && cache.second.isAfterNow) {
            onSuccess(cache.first, cache.second)
            return
        }
        call({ send("GET", "/friends") }, { answer ->
            val reload = DateTime(answer.get("nextReload").asLong())
            cached = parse(answer) to reload
            onSuccess(cached!!.first, reload)
        }, onError)
    }

    /** Sends the codes entered on the add-friend screen; done is called when at least one was sent. */
    fun addFriendsWithPendingCodes(done: () -> Unit) {
        val codes = pendingCodes()
        if (codes.isEmpty()) return
        call({
            for (code in codes) {
                send("POST", "/friends", mapOf("code" to code))
                // Each code is removed once its POST returns, and storage is reread so that codes
                // added meanwhile stay. If a POST throws, that code and the rest stay stored and
                // done is not called.
                Hawk.put(PENDING_CODES, pendingCodes() - code)
            }
        }, { done() })
    }

    fun removeFriend(id: String, onSuccess: (MyFriends) -> Unit) {
        call({ parse(send("DELETE", "/friends/$id")) }, onSuccess)
    }

    fun updateShare(id: String, shareWith: Boolean, onSuccess: (MyFriends) -> Unit) {
        call({ parse(send("PUT", "/friends/$id", mapOf("shareWith" to shareWith))) }, onSuccess)
    }

    /** Sends the user's position, shared until the given date. */
    fun sendLocation(location: UserLocation, until: DateTime) {
        // Calls send directly rather than through call, so it blocks the caller until the request
        // returns and lets exceptions through.
        send("POST", "/location", mapOf("latitude" to location.latitude, "longitude" to location.longitude,
            "altitude" to location.altitude, "date" to location.date.millis, "until" to until.millis))
    }

    private fun parse(answer: JsonNode) = MyFriends(answer.get("friends").map { f ->
        val l = f.get("location")
        // id, fullName, initials and shareWith must be present on every friend. A missing or
        // JSON-null location gives a friend with no position.
        Friend(f.get("id").asText(), f.get("fullName").asText(), f.get("initials").asText(),
            if (l == null || l.isNull) null else UserLocation(l.get("latitude").asDouble(), l.get("longitude").asDouble(), l.get("altitude").asDouble(), DateTime(l.get("date").asLong())),
            f.get("shareWith").asBoolean())
    })

    companion object {
        const val PENDING_CODES = "MYFRIENDS_PENDING_CODES"
        // Shared by every repository, so one instance's requests queue behind another's.
        private val executor = Executors.newSingleThreadExecutor()

        fun pendingCodes(): List<String> = Hawk.get(PENDING_CODES, emptyList())

        /** Keeps a friend's code until addFriendsWithPendingCodes sends it. */
        fun addPendingCode(code: String) {
            // Appends even if the code is already stored; each copy is then sent and removed
            // separately.
            Hawk.put(PENDING_CODES, pendingCodes() + code)
        }
    }
}
