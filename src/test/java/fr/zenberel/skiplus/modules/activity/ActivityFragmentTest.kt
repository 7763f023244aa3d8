/*
 * Exercises the SkiPlus activity screen against a stub SkiPlus server that is started and stopped
 * around each test. Tests open the fragment with a SkiPlusConfiguration, read its list through
 * texts as "title: text" lines, and fire pull-to-refresh through refresh. The data come from the
 * server and from TrackingDBHelper, which tests fill with stations and location fixes. The last
 * test also runs the tracking activity and service to record a session, then checks that its
 * statistic appears in the list.
 */
package fr.zenberel.skiplus.modules.activity

import android.Manifest
import android.app.Application
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import org.robolectric.RuntimeEnvironment
import fr.zenberel.host
import fr.zenberel.modules.common.config.Source
import fr.zenberel.skiplus.modules.activity.ui.fragment.ActivityFragment
import fr.zenberel.skiplus.modules.activity.ui.fragment.ActivityFragment_
import fr.zenberel.skiplus.modules.tracking.R as TrackingR
import fr.zenberel.skiplus.modules.tracking.ui.activity.NewTrackingActivity_
import fr.zenberel.skiplus.modules.trackingcore.core.model.SkiPlusConfiguration
import fr.zenberel.skiplus.modules.trackingcore.core.model.Station
import fr.zenberel.modules.common.utils.DateUtils
import fr.zenberel.skiplus.modules.trackingcore.core.model.TrackingDBHelper
import fr.zenberel.skiplus.modules.trackingcore.core.services.TrackingService
import fr.zenberel.skiplus.modules.trackingcore.core.services.TrackingService_
import fr.zenberel.startSkiPlusServer
import fr.zenberel.stubs.StubServer
import fr.zenberel.waitUntil
import org.joda.time.LocalDate
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ActivityFragmentTest {

    private val app: Application = RuntimeEnvironment.getApplication()
    private lateinit var server: StubServer

    @Before
    fun setUp() {
        server = startSkiPlusServer()
    }

    @After
    fun tearDown() {
        server.stop()
    }

    private fun open(): ActivityFragment {
        val fragment = ActivityFragment_.builder().configuration(SkiPlusConfiguration(Source())).build()
        host(fragment)
        return fragment
    }

    private fun texts(fragment: ActivityFragment): List<String> {
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.recycler_view)
        // The list is laid out by hand at 1000×5000 so that its rows are bound; only the attached
        // children are read.
        list.measure(0, 0); list.layout(0, 0, 1000, 5000)
        return (0 until list.childCount).map { i ->
            val row = list.getChildAt(i)
            row.findViewById<TextView>(R.id.activity_item_title).text.toString() + ": " + row.findViewById<TextView>(R.id.activity_item_text).text
        }
    }

    private fun refresh(fragment: ActivityFragment) {
        val swipe = fragment.requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh)
        swipe.isRefreshing = true
        // The refresh listener has no public getter, so the private mListener field is read by
        // reflection. isRefreshing is set first, as a swipe would set it, and the wait ends once
        // the fragment clears it.
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (listener.get(swipe) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        waitUntil("the refresh to end") { !swipe.isRefreshing }
    }

    @Test
    fun showsRankAndRefreshesFromTheServer() {
        val fragment = open()
        assertEquals(app.getString(R.string.activity_fragment_title), (fragment.requireActivity() as androidx.appcompat.app.AppCompatActivity).supportActionBar!!.title)
        waitUntil("the rank") { texts(fragment).contains("My rank: 3") }
        refresh(fragment)
        val rows = texts(fragment)
        // After the refresh, the server's challenges and stations are listed, but not the 10 km
        // challenge.
        assertTrue(rows.toString(), rows.containsAll(listOf("Challenge: Ski 100 km", "Challenge: Ride every lift", "Station: Praloup", "Station: Val d'Allos")))
        assertFalse(rows.contains("Challenge: Ski 10 km"))
    }

    @Test
    fun savedStationIsTheResortStation() {
        // The station saved in the database is shown as "My station".
        TrackingDBHelper.getInstance(app).saveStations(listOf(Station().apply { id = 94; name = "Praloup" }))
        val fragment = open()
        assertTrue(texts(fragment).contains("My station: Praloup"))
    }

    @Test
    fun visibleCategoriesDecideTheRows() {
        // Setting visibleCategories to STATIONS leaves only the station rows.
        val source = Source().apply { parameters["visibleCategories"] = "STATIONS" }
        TrackingDBHelper.getInstance(app).saveStations(listOf(Station().apply { id = 94; name = "Praloup" }))
        val fragment = ActivityFragment_.builder().configuration(SkiPlusConfiguration(source)).build()
        host(fragment)
        assertEquals(listOf("Station: Praloup"), texts(fragment))
    }

    @Test
    fun statisticsKeepThoseWithADurationOfTheResortNewestFirst() {
        val db = TrackingDBHelper.getInstance(app)
        db.saveStations(listOf(Station().apply { id = 94; name = "Praloup"; latitude = 44.4253; longitude = 6.6278 },
            Station().apply { id = 12; name = "Val d'Allos"; latitude = 44.2426; longitude = 6.5704 }))
        fun fix(day: Int, minute: Int, lat: Double) = db.addFix(Location("gps").apply {
            latitude = lat; longitude = 6.6; time = LocalDate(2026, 1, day).toDateTimeAtStartOfDay().plusMinutes(600 + minute).millis
        })
        // Each fix is at 10:00 plus the given minute. Days 2 and 5, near Praloup, last 10 and 20
        // minutes; day 9 has a single fix and so no duration; day 7 is near Val d'Allos.
        fix(2, 0, 44.42); fix(2, 10, 44.43)
        fix(5, 0, 44.42); fix(5, 20, 44.43)
        fix(9, 0, 44.42)
        fix(7, 0, 44.24); fix(7, 15, 44.25)
        val fragment = open()
        val stats = texts(fragment).filter { it.contains(" km") }
        // Only the two Praloup days with a duration are kept, newest first, each covering 0.01° of
        // latitude, about 1.1 km.
        assertEquals(listOf("${DateUtils.formatShortDate(LocalDate(2026, 1, 5))}: 20 min, 1.1 km",
            "${DateUtils.formatShortDate(LocalDate(2026, 1, 2))}: 10 min, 1.1 km"), stats)
    }

    @Test
    fun aFailedRefreshStopsTheSpinner() {
        val fragment = open()
        // Stopping the stub makes the refresh fail. The spinner still stops, and no station rows
        // appear.
        server.stop()
        refresh(fragment)
        assertTrue(texts(fragment).none { it.startsWith("Station: ") })
    }

    @Test
    fun aSessionStartedStoppedAndAnalysedGivesTodaysStatistic() {
        val fragment = open()
        val button = fragment.requireView().findViewById<Button>(R.id.start_session_button)
        assertEquals(app.getString(R.string.start_session), button.text)
        refresh(fragment)

        button.performClick()
        val started = shadowOf(fragment.requireActivity()).nextStartedActivityForResult
        assertEquals(NewTrackingActivity_::class.java.name, started.intent.component!!.className)
        // The start button opens NewTrackingActivity_ for a result with the fragment's request
        // code.
        assertEquals(ActivityFragment.REQUEST_CODE, started.requestCode)

        // Fine location is granted before the tracking activity is built.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val tracking = Robolectric.buildActivity(NewTrackingActivity_::class.java, started.intent).setup().get()
        tracking.findViewById<Button>(TrackingR.id.tracking_button).performClick()
        // The service is built from the intent that the tracking button started, then created and
        // started by hand.
        val service = Robolectric.buildService(TrackingService_::class.java, shadowOf(app).nextStartedService).create().startCommand(0, 1)
        waitUntil("the button to hide") { button.visibility == View.GONE }

        val locationManager = service.get().getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        val now = System.currentTimeMillis()
        // Three fixes 300 000 ms (5 minutes) apart, the last one now, with elapsedRealtimeNanos
        // 300 s apart: 10 minutes in all, and 44.4253 to 44.4330 is 0.0077° of latitude, about
        // 0.86 km, shown as 0.9 km.
        for ((i, lat) in listOf(44.4253, 44.4290, 44.4330).withIndex()) {
            shadowOf(locationManager).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
                latitude = lat; longitude = 6.6278; time = now - (2 - i) * 300_000L
                elapsedRealtimeNanos = (i + 1) * 300_000_000_000L
            })
        }
        waitUntil("the fixes") { TrackingDBHelper.getInstance(app).fixes.size == 3 }
        // The second click stops tracking and finishes the activity; the service is then destroyed
        // by hand.
        tracking.findViewById<Button>(TrackingR.id.tracking_button).performClick()
        assertTrue(tracking.isFinishing)
        service.destroy()
        waitUntil("today's statistic") { texts(fragment).any { it.endsWith("10 min, 0.9 km") } }
        // After a session, the button offers to resume, and no tracking is in progress.
        assertEquals(app.getString(R.string.resume_session), button.text)
        assertFalse(TrackingService.isTrackingInProgress())
    }
}
