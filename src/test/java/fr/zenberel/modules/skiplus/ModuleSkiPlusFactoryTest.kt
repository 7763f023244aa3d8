/*
 * Checks the SKI_PLUS module factory as the app's configuration sets it up: the launcher screen,
 * deep links, the banner widget, the web view interface, background tracking and logout. Before
 * each test, Config is reloaded from the application and a current user id is set. The factory and
 * source properties read Config on every access, so they follow any changes a test makes. Several
 * tests first fill TrackingDBHelper, Hawk or files, then check what the factory, or a posted
 * logout event, does with them.
 */
package fr.zenberel.modules.skiplus

import android.Manifest
import android.app.Application
import android.content.Intent
import android.location.Location
import android.net.Uri
import android.widget.AdapterViewFlipper
import android.widget.FrameLayout
import com.orhanobut.hawk.Hawk
import fr.zenberel.app.MainActivity
import fr.zenberel.host
import fr.zenberel.modules.common.config.ClientConfig
import fr.zenberel.modules.common.config.Config
import fr.zenberel.modules.common.config.Source
import fr.zenberel.modules.common.modules.ModuleType
import fr.zenberel.modules.common.ui.BaseWebViewFragment_
import fr.zenberel.modules.common.widget.FlippingWidgetView
import fr.zenberel.modules.common.widget.WidgetHolder
import fr.zenberel.modules.login.core.LoginManager
import fr.zenberel.modules.skiplus.core.model.TrackingDeepLink
import fr.zenberel.modules.skiplus.ui.SkiPlusFragment_
import fr.zenberel.shownTexts
import fr.zenberel.skiplus.modules.backgroundtracking.core.BackgroundTrackingManager
import fr.zenberel.skiplus.modules.backgroundtracking.ui.PermissionDialog
import fr.zenberel.skiplus.modules.tracking.core.rest.TrackingRestService
import fr.zenberel.skiplus.modules.tracking.core.services.TrackingSyncService_
import fr.zenberel.skiplus.modules.trackingcore.core.model.ConfigHelper
import fr.zenberel.skiplus.modules.trackingcore.core.model.Station
import fr.zenberel.skiplus.modules.trackingcore.core.model.TrackingDBHelper
import fr.zenberel.skiplus.modules.trackingcore.core.model.TrackingFileHelper
import fr.zenberel.skiplus.modules.trackingcore.core.services.TrackingService_
import fr.zenberel.startStubServer
import fr.zenberel.waitUntil
import org.greenrobot.eventbus.EventBus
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
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ModuleSkiPlusFactoryTest {

    private val app: Application = RuntimeEnvironment.getApplication()
    /**
     * A custom getter, so each read asks Config again instead of keeping a value from
     * construction.
     */
    private val factory get() = Config.getInstance().getFactory(ModuleType.SKI_PLUS) as ModuleSkiPlusFactory
    private val source get() = Config.getInstance().getFirstSourceForKey(ModuleType.SKI_PLUS)

    @Before
    fun setUp() {
        Config.getInstance().load(app)
        ConfigHelper.getInstance(app).setCurrentUserId("u1")
    }

    /**
     * Builds a ClientConfig from positional arguments; only background tracking differs between
     * calls.
     */
    private fun clientConfig(backgroundTracking: Boolean) = ClientConfig(0, 1, "", ClientConfig.CustomerType.MOUNTAIN, 94, backgroundTracking,
        ClientConfig.ResortArea.EU, ClientConfig.DistanceUnit.METRIC, ClientConfig.TemperatureUnit.CELSIUS, ClientConfig.Mode.APP,
        ClientConfig.Platform.MOBILE, ClientConfig.Deployment.DEV)

    /** The app's start: also the README's start command, which prints what the first screen shows. */
    @Test
    fun theLauncherShowsTheSkiPlusScreen() {
        val server = startStubServer()
        try {
            // The source's serverUrl points at the stub before MainActivity starts, so the
            // screen's requests go there.
            source.parameters["serverUrl"] = server.url()
            // The factory must be registered on the default EventBus; the logout test posts to
            // that bus.
            assertTrue(EventBus.getDefault().isRegistered(factory))
            val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            val fragment = activity.supportFragmentManager.findFragmentById(android.R.id.content)
            assertTrue(fragment is SkiPlusFragment_)
            val content = activity.findViewById<FrameLayout>(android.R.id.content)
            // Waits for the rank value 3 served by the stub.
            waitUntil("the rank") { shownTexts(content).contains("3") }
            assertEquals("My activity", activity.supportActionBar!!.title)
            println("Title: " + activity.supportActionBar!!.title)
            shownTexts(content).forEach { println("  " + it) }
        } finally {
            server.stop()
        }
    }

    @Test
    fun aTrackingDeepLinkOpensTheSkiPlusScreenOnItsDay() {
        // The date parameter is eight digits, split into year, month and day.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("zenberel://app/data/tracking?date=20260105"))
        val activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        val fragment = activity.supportFragmentManager.findFragmentById(android.R.id.content) as SkiPlusFragment_
        val link = fragment.requireArguments().getSerializable("tracking") as TrackingDeepLink
        assertEquals(listOf(2026, 1, 5), listOf(link.year, link.month, link.day))
    }

    @Test
    fun deepLinkPattern() {
        fun parse(uri: String) = factory.analyseDeeplink(app, Uri.parse(uri)) as TrackingDeepLink?
        assertEquals(13, parse("https://x.example/a/data/tracking?date=20261305&x=1")!!.month)
        assertNull(parse("zenberel://app/data/tracking?date=2026105"))
        assertNull(parse("zenberel://app/data/tracking?date=2026O105"))
        assertNull(parse("zenberel://app/data/stats?date=20260105"))
        // With no sources left there is no source to start the module with, so startModule returns
        // null.
        Config.getInstance().appConfig.sources.clear()
        assertNull(factory.startModule(app, TrackingDeepLink(2026, 1, 5), null))
    }

    @Test
    fun theBannerWidgetFlipsItsPagesAndOtherModesHaveNone() {
        // A saved station and two fixes 600 000 ms apart, which analyseAllRuns turns into one run
        // of 10 minutes; 0.01° of latitude is about 1.1 km.
        TrackingDBHelper.getInstance(app).saveStations(listOf(Station().apply { id = 94; name = "Praloup" }))
        fr.zenberel.skiplus.modules.trackingcore.core.model.StationHelper.setSavedStation(TrackingDBHelper.getInstance(app).getStationWithId(94))
        TrackingDBHelper.getInstance(app).addFix(Location("gps").apply { latitude = 44.42; longitude = 6.62; time = 1_767_600_000_000 })
        TrackingDBHelper.getInstance(app).addFix(Location("gps").apply { latitude = 44.43; longitude = 6.62; time = 1_767_600_600_000 })
        fr.zenberel.skiplus.modules.rossignol.core.repository.RunRepository(app).analyseAllRuns()
        val parent = FrameLayout(app)
        val widget = factory.getDynamicWidgetView(WidgetHolder(source), parent) as FlippingWidgetView
        val flipper = widget.getChildAt(0) as AdapterViewFlipper
        // There are two pages: the station name first, then that run's statistic.
        assertEquals(2, flipper.adapter.count)
        assertEquals("Praloup", flipper.adapter.getItem(0))
        flipper.showNext()
        assertEquals(1, flipper.displayedChild)
        assertTrue(flipper.adapter.getItem(1).toString().endsWith("10 min, 1.1 km"))
        // A source with only its type set gets no widget.
        assertNull(factory.getDynamicWidgetView(WidgetHolder(Source().apply { type = ModuleType.SKI_PLUS }), parent))
    }

    @Test
    fun webScreensGetTheSkiPlusInterface() {
        val fragment = BaseWebViewFragment_.builder().url("http://127.0.0.1:1/page").build()
        host(fragment)
        val webView = fragment.requireView() as android.webkit.WebView
        assertTrue(shadowOf(webView).getJavascriptInterface("SKI_PLUS") is SkiPlusJavascriptInterface)
        assertEquals("http://127.0.0.1:1/page", shadowOf(webView).lastLoadedUrl)
    }

    @Test
    fun backgroundTrackingFollowsTheConfigurationsAndThePermission() {
        // ClientConfig enables background tracking, but without location permissions MainActivity
        // only shows PermissionDialog and leaves ENABLED false.
        ClientConfig.set(clientConfig(true))
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertTrue(activity.supportFragmentManager.fragments.any { it is PermissionDialog })
        assertFalse(Hawk.get(BackgroundTrackingManager.ENABLED, false))

        // Once fine and background location are granted, starting the module turns tracking on and
        // returns no fragment.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION)
        assertNull(factory.startModuleOnMainActivity(app, source))
        assertTrue(Hawk.get(BackgroundTrackingManager.ENABLED))

        // Switching it off in the app config alone turns it off again, so both configurations must
        // allow it.
        Config.getInstance().appConfig.backgroundTrackingEnabled = false
        factory.startModuleOnMainActivity(app, source)
        assertFalse(Hawk.get(BackgroundTrackingManager.ENABLED))
    }

    @Test
    fun logoutStopsTrackingAndEmptiesEveryStore() {
        val db = TrackingDBHelper.getInstance(app)
        // Fills every store that logout must empty: a station, a fix, enabled background tracking,
        // a station timestamp of 5, and one file in each tracking directory, whose parent
        // directories are created first.
        db.saveStations(listOf(Station().apply { id = 94; name = "Praloup" }))
        db.addFix(Location("gps").apply { latitude = 44.42; longitude = 6.62; time = 1_767_600_000_000 })
        ClientConfig.set(clientConfig(true))
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION)
        factory.startModuleOnMainActivity(app, source)
        ConfigHelper.getInstance(app).setTimestampForStation(5)
        val files = listOf(File(TrackingFileHelper.dir(app), "s.csv"), File(TrackingRestService.tmpDir(app), "up.json"))
        files.forEach { it.parentFile!!.mkdirs(); it.writeText("x") }

        // The checks follow right after the post, with no wait.
        EventBus.getDefault().post(LoginManager.UserLogoutEvent(app))

        // The sync service is stopped before the tracking service.
        assertEquals(listOf(TrackingSyncService_::class.java.name, TrackingService_::class.java.name),
            listOf(shadowOf(app).nextStoppedService.component!!.className, shadowOf(app).nextStoppedService.component!!.className))
        assertTrue(db.fixes.isEmpty() && db.searchStationsWithName("").isEmpty())
        assertNull(ConfigHelper.getInstance(app).currentUserId)
        // The station timestamp is reset to 0 rather than removed, while ENABLED_SINCE is removed.
        assertEquals(0L, Hawk.get<Long>("SKIPLUS_TIMESTAMP_STATION"))
        assertFalse(Hawk.get(BackgroundTrackingManager.ENABLED))
        assertFalse(Hawk.contains(BackgroundTrackingManager.ENABLED_SINCE))
        files.forEach { assertFalse(it.exists()) }
    }
}
