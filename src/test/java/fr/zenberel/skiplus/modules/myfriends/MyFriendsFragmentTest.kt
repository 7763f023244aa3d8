/*
 * Robolectric tests of the friends screen, each run against its own local StubServer, which setUp
 * starts and tearDown stops. setUp also grants fine location and hosts a MyFriendsFragment
 * configured with one runway map. Most tests reach the MapFragment through openRunwayMap. They
 * then drive its views and check the adapter, the action bar, or what the server stored, read
 * through friends() or server.state. The coordinate and colour tests build a RunwayMapView or a
 * FriendsListAdapter directly. The last two tests drive MapViewModel through a failed load and
 * through a load that is answered after its store is cleared.
 */
package fr.zenberel.skiplus.modules.myfriends

import android.Manifest
import android.app.Application
import android.content.Context
import android.content.DialogInterface
import android.location.Location
import android.location.LocationManager
import android.view.View
import android.widget.Button
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SwitchCompat
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import fr.zenberel.components.runwaymap.core.model.MapData
import fr.zenberel.components.runwaymap.ui.RunwayMapView
import fr.zenberel.host
import fr.zenberel.modules.common.config.Source
import fr.zenberel.shownTexts
import fr.zenberel.skiplus.modules.myfriends.core.model.Friend
import fr.zenberel.skiplus.modules.myfriends.core.model.UserLocation
import fr.zenberel.skiplus.modules.myfriends.core.rest.MyFriendsRepository
import fr.zenberel.skiplus.modules.myfriends.core.services.ShareLocationService
import fr.zenberel.skiplus.modules.myfriends.core.viewmodel.MapViewModel
import fr.zenberel.skiplus.modules.myfriends.ui.adapter.FriendsListAdapter
import fr.zenberel.skiplus.modules.myfriends.ui.fragment.MapFragment
import fr.zenberel.skiplus.modules.myfriends.ui.fragment.MyFriendsFragment
import fr.zenberel.skiplus.modules.myfriends.ui.fragment.RunwayMapFragment
import fr.zenberel.skiplus.modules.myfriends.ui.view.FriendDetailsView
import fr.zenberel.skiplus.modules.trackingcore.core.model.SkiPlusConfiguration
import fr.zenberel.startSkiPlusServer
import fr.zenberel.stubs.StubServer
import fr.zenberel.waitUntil
import androidx.lifecycle.ViewModelProvider
import org.joda.time.DateTime
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class MyFriendsFragmentTest {

    private val app: Application = RuntimeEnvironment.getApplication()
    private lateinit var server: StubServer
    private lateinit var activity: AppCompatActivity
    private lateinit var root: MyFriendsFragment

    @Before
    fun setUp() {
        // A new server per test, so friends added or removed and positions sent by one test never
        // reach the next.
        server = startSkiPlusServer()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // As on Android, binding without BIND_AUTO_CREATE connects to no service that is not running
        shadowOf(app).declareComponentUnbindable(android.content.ComponentName(app, ShareLocationService::class.java))
        // Robolectric otherwise reports onServiceDisconnected when a connection is unbound. A
        // device does not, so this matches the device.
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false)
        root = MyFriendsFragment().apply {
            // The fields are split on ';'. The name comes first, which openRunwayMap expects to
            // see as Praloup. Then comes the image, then the same four bounds the coordinate test
            // passes to MapData.
            configuration = SkiPlusConfiguration(Source().apply { parameters["runwayMap"] = "Praloup;lp_runway_map.png;44.45;44.40;6.58;6.67" })
        }
        activity = host(root)
    }

    @After
    fun tearDown() {
        server.stop()
    }

    /**
     * Custom getters look the fragments up again on each access, because navigation replaces the
     * primary fragment and a stored reference would go stale.
     */
    private val nav get() = (root.childFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment)
    private val current get() = nav.childFragmentManager.primaryNavigationFragment!!

    private fun openRunwayMap(): MapFragment {
        val selector = current.requireView()
        assertEquals(listOf("Praloup", "Map"), shownTexts(selector))
        assertEquals("Choose a map", activity.supportActionBar!!.title)
        shownTexts(selector)
        (selector as android.view.ViewGroup).getChildAt(0).performClick()
        waitUntil("the map screen") { current is MapFragment }
        return current as MapFragment
    }

    private fun names(map: MapFragment): List<String> {
        val list = map.requireView().findViewById<RecyclerView>(R.id.friends_recycler)
        // Reads the adapter's data rather than bound rows, so it works before the list has been
        // laid out.
        return (list.adapter as FriendsListAdapter).friends.map { it.fullName }
    }

    private fun friends(): com.fasterxml.jackson.databind.JsonNode {
        // Asks the server directly for u1's friends, bypassing the app, so tests check what the
        // server actually stored.
        val u1 = java.net.URL(server.url() + "users/u1/friends").readText()
        return com.fasterxml.jackson.databind.ObjectMapper().readTree(u1).get("friends")
    }

    @Test
    fun theMapOfTheChoiceListsFriendsLocatedFirstAndBackReturnsToTheChoice() {
        val map = openRunwayMap()
        assertEquals("Praloup", map.args.map!!.name)
        assertEquals("My friends", activity.supportActionBar!!.title)
        waitUntil("the friends") { names(map) == listOf("Bruno Petit", "Chloe Durand", "David Roux") }
        val texts = shownTexts(map.requireView().findViewById(R.id.friends_recycler))
        // BP is built by the server from the first letter of each word of Bruno Petit.
        assertTrue(texts.toString(), texts.containsAll(listOf("BP", "Not visible")) && texts.any { it.startsWith("Visible ") })
        // True means the fragment handled back itself; the wait confirms it went back to the map
        // choice rather than closing.
        assertTrue(root.onBackPressed())
        waitUntil("the map choice") { current !is MapFragment }
        assertEquals("Choose a map", activity.supportActionBar!!.title)
    }

    @Test
    fun sharingForThreeHoursSendsThePositionUntilThen() {
        val map = openRunwayMap()
        map.requireView().findViewById<SwitchCompat>(R.id.share_location_switch).performClick()
        // One press of plus gives 3 h, so the duration starts at 2 h.
        map.requireView().findViewById<View>(R.id.plus).performClick()
        assertEquals("Share my position for 3 h", map.requireView().findViewById<android.widget.TextView>(R.id.label).text)
        map.requireView().findViewById<View>(R.id.ok_btn).performClick()
        // Robolectric records started services instead of running them; this is the intent started
        // by OK.
        val intent = shadowOf(app).nextStartedService
        val end = intent.getSerializableExtra(ShareLocationService.EXTRA_END_DATE) as DateTime
        // Allows a minute of slack between the click and this check.
        assertTrue(Math.abs(end.millis - DateTime.now().plusHours(3).millis) < 60_000)
        assertTrue(map.requireView().findViewById<SwitchCompat>(R.id.share_location_switch).isChecked)

        // Runs the service by hand with that intent: create, then onStartCommand with flags 0 and
        // start id 1.
        val service = Robolectric.buildService(ShareLocationService::class.java, intent).create().startCommand(0, 1)
        val locationManager = service.get().getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(locationManager).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply { latitude = 44.42; longitude = 6.61; time = System.currentTimeMillis() })
        waitUntil("the position on the server") { server.state.get("users").get(0).has("location") }
        // The server stores the until value it receives as shareUntil, so this shows the service
        // sends the end date it was started with.
        assertEquals(end.millis, server.state.get("users").get(0).get("shareUntil").asLong())
        service.destroy()
    }

    @Test
    fun aFriendAddedByCodeJoinsTheList() {
        val map = openRunwayMap()
        map.requireView().findViewById<View>(R.id.add_friend_btn).performClick()
        waitUntil("the add screen") { current !is MapFragment }
        // The server finds the user with this code and links the two users both ways, each sharing
        // with the other.
        current.requireView().findViewById<EditText>(R.id.code).setText("EMMA5")
        current.requireView().findViewById<View>(R.id.add_btn).performClick()
        waitUntil("the new friend") { (current as? MapFragment)?.let { names(it).contains("Emma Blanc") } == true }
        assertEquals(4, friends().size())
    }

    @Test
    fun removingAFriendAndTogglingAShareGoToTheServer() {
        val map = openRunwayMap()
        waitUntil("the friends") { names(map).size == 3 }
        val list = map.requireView().findViewById<RecyclerView>(R.id.friends_recycler)
        // A RecyclerView creates no rows until measured and laid out, so getChildAt would return
        // null without this.
        list.measure(0, 0); list.layout(0, 0, 1080, 2000)
        list.getChildAt(1).findViewById<SwitchCompat>(R.id.share_switch).performClick()
        waitUntil("the share flag") { friends().any { it.get("id").asText() == "u3" && it.get("shareWith").asBoolean() } }
        list.getChildAt(0).findViewById<View>(R.id.delete).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Row 0 was Bruno Petit, first by name.
        waitUntil("the removal") { names(map) == listOf("Chloe Durand", "David Roux") }
        assertEquals(2, friends().size())
    }

    @Test
    fun markersSitOnTheRunwayMapAndATapShowsTheFriend() {
        val map = openRunwayMap()
        val runway = map.childFragmentManager.findFragmentById(R.id.map_container) as RunwayMapFragment
        val mapView = runway.requireView().findViewById<RunwayMapView>(R.id.map)
        val viewModel = ViewModelProvider(map).get(MapViewModel::class.java)
        viewModel.userLocationState.value = UserLocation(44.425, 6.625, 1700.0, DateTime.now())
        waitUntil("the friends' markers") { mapView.tileView.childCount == 4 }
        val bruno = (1 until mapView.tileView.childCount).map { mapView.tileView.getChildAt(it) }.first { it.findViewById<android.widget.TextView>(R.id.initials)?.text == "BP" }
        // The marker's expected offset puts this point 20 dp from its left and 48 dp from its top.
        // At density 2 that is 40 and 96 pixels.
        val point = mapView.getCoordinatesOnImage(44.43, 6.62)!!
        val density = app.resources.displayMetrics.density
        assertEquals(point.x - 20 * density, bruno.translationX, 0.01f)
        assertEquals(point.y - 48 * density, bruno.translationY, 0.01f)
        val details = map.requireView().findViewById<FriendDetailsView>(R.id.friend_details)
        // Tapping the marker shows the details and tapping it again hides them. After showing them
        // once more, a tap on the map image hides them too.
        bruno.performClick()
        assertTrue(details.visibility == View.VISIBLE && shownTexts(details)[0] == "Bruno Petit")
        bruno.performClick()
        assertEquals(View.GONE, details.visibility)
        bruno.performClick()
        mapView.tileView.image.performClick()
        assertEquals(View.GONE, details.visibility)
    }

    @Test
    fun coordinatesAreLinearOverTheBoundsAndNullOutside() {
        val view = RunwayMapView(activity)
        view.init(MapData("m", "lp_runway_map.png", 44.45, 44.40, 6.58, 6.67), null)
        // 44.425 and 6.625 are the midpoints of both ranges, so 200 and 150 are half the image's
        // width and height in a linear mapping.
        val centre = view.getCoordinatesOnImage(44.425, 6.625)!!
        assertEquals(200f, centre.x, 0.01f)
        assertEquals(150f, centre.y, 0.01f)
        assertNull(view.getCoordinatesOnImage(44.46, 6.6))
        assertNull(view.getCoordinatesOnImage(44.42, 6.70))
    }

    @Test
    fun dotColourFollowsTheMinutesSinceThePosition() {
        val adapter = FriendsListAdapter({}, { _, _ -> })
        // The extra 5 seconds make 10 mean 10 min 5 s, which still gets the 2-to-10 colour. A null
        // age gives a friend with no location.
        fun at(minutes: Int?) = Friend("f$minutes", "F $minutes", "F", minutes?.let { UserLocation(44.0, 6.0, 0.0, DateTime.now().minusMinutes(it).minusSeconds(5)) }, false)
        adapter.friends = listOf(at(null), at(1), at(2), at(10), at(11))
        val list = RecyclerView(activity).apply { layoutManager = androidx.recyclerview.widget.LinearLayoutManager(activity); this.adapter = adapter }
        list.measure(0, 0); list.layout(0, 0, 1080, 2000)
        val colours = (0 until 5).map { list.getChildAt(it).findViewById<android.widget.ImageView>(R.id.pastille).imageTintList!!.defaultColor }
        fun c(id: Int) = app.getColor(id)
        // ordered by name: F 1, F 10, F 11, F 2, then the friend without a position
        assertEquals(listOf(R.color.lp_sp_myfriends_visible_less_2, R.color.lp_sp_myfriends_visible_2_to_10, R.color.lp_sp_myfriends_visible_more_10,
            R.color.lp_sp_myfriends_visible_2_to_10, R.color.lp_sp_myfriends_no_visible).map { c(it) }, colours)
    }

    @Test
    fun theShareDurationStaysBetweenOneAndEightHours() {
        val map = openRunwayMap()
        val v = map.requireView()
        val label = v.findViewById<android.widget.TextView>(R.id.label)
        repeat(3) { v.findViewById<View>(R.id.minus).performClick() }
        assertEquals("Share my position for 1 h", label.text)
        repeat(10) { v.findViewById<View>(R.id.plus).performClick() }
        assertEquals("Share my position for 8 h", label.text)
    }

    @Test
    fun aServerErrorEmptiesTheList() {
        val map = openRunwayMap()
        waitUntil("the friends") { names(map).size == 3 }
        server.stop()
        // With the server stopped, the forced load fails, and the wait shows the list is emptied
        // rather than keeping three names.
        ViewModelProvider(nav).get(MapViewModel::class.java).forceLoadFriend()
        waitUntil("an empty list") { names(map).isEmpty() }
    }

    @Test
    fun aLoadAnsweredAfterTheScreenClosedChangesAndSchedulesNothing() {
        val map = openRunwayMap()
        waitUntil("the friends") { names(map).size == 3 }
        val viewModel = ViewModelProvider(nav).get(MapViewModel::class.java)
        var updates = 0
        // LiveData's observeForever delivers the already loaded value at once, so the count starts
        // at 1.
        viewModel.friendsState.observeForever { updates++ }
        viewModel.forceLoadFriend()
        // Clears the view model while the forced load is still outstanding.
        nav.viewModelStore.clear()
        var answered = false
        // A second request whose answer the test waits for, giving the first request time to be
        // answered too.
        MyFriendsRepository(app).getFriendsList(true, { _, _ -> answered = true }, {})
        waitUntil("a later answer") { answered }
        // Runs two minutes of scheduled main-thread work, past the server's default 60-second
        // nextReload, so any reload scheduled after the answer would run.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMinutes(2))
        assertEquals(1, updates)
    }
}
