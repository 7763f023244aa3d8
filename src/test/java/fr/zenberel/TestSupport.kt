package fr.zenberel

import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import fr.zenberel.stubs.StubServer
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.nio.file.Paths

fun startStubServer() = StubServer(0, Paths.get("stubs/server/stub-data.json"))

/** The stub server as the SkiPlus module's server, with user u1 signed in as a login would. */
fun startSkiPlusServer(): StubServer = startStubServer().also {
    fr.zenberel.skiplus.modules.trackingcore.core.model.ConfigHelper.getInstance(null).setServerUrl(it.url())
    fr.zenberel.skiplus.modules.trackingcore.core.model.ConfigHelper.getInstance(null).setCurrentUserId("u1")
}

/** Runs the main looper until the condition holds (background work posts its results there). */
fun waitUntil(what: String, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 10000
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        assertTrue("timed out waiting for $what", System.currentTimeMillis() < end)
        Thread.sleep(20)
    }
}

/** Shows the fragment in an AppCompatActivity, as a host would. */
fun host(fragment: Fragment): AppCompatActivity {
    val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
    shadowOf(Looper.getMainLooper()).idle()
    return activity
}

/** The texts a view tree shows, in order, after laying it out on a tall screen. */
fun shownTexts(root: android.view.View): List<String> {
    root.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
        android.view.View.MeasureSpec.makeMeasureSpec(5000, android.view.View.MeasureSpec.EXACTLY))
    root.layout(0, 0, 1080, 5000)
    val texts = ArrayList<String>()
    fun walk(v: android.view.View) {
        if (v.visibility != android.view.View.VISIBLE) return
        if (v is android.widget.TextView && v.text.isNotEmpty()) texts.add(v.text.toString())
        if (v is android.view.ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
    }
    walk(root)
    return texts
}
