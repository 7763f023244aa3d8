/*
 * Holds two stacked text rows and stays hidden until show fills them. The first row is the
 * friend's name. The second is either a not-visible message, when the friend has no location, or
 * how long ago their location was dated, with the distance from the user added once a user
 * location is known. setUserLocation re-runs show while a friend is displayed, so the distance
 * follows the user. hide clears the friend, which stops those refreshes, and then calls the
 * listener given to setOnHiddenListener.
 */
package fr.zenberel.skiplus.modules.myfriends.ui.view

import android.content.Context
import android.location.Location
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import fr.zenberel.modules.common.utils.DateUtils
import fr.zenberel.skiplus.modules.myfriends.R
import fr.zenberel.skiplus.modules.myfriends.core.model.Friend
import fr.zenberel.skiplus.modules.myfriends.core.model.UserLocation

/**
 * A friend's name, when their position was shared and how far it is from the user.
 */
class FriendDetailsView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    private val name = TextView(context)
    private val info = TextView(context)
    private var friend: Friend? = null
    private var userLocation: UserLocation? = null
    private var onHidden: (() -> Unit)? = null

    init {
        orientation = VERTICAL
        addView(name)
        addView(info)
        visibility = GONE
    }

    fun show(friend: Friend) {
        this.friend = friend
        name.text = friend.fullName
        val location = friend.location
        info.text = if (location == null) context.getString(R.string.lp_sp_myfriends_no_visible) else {
            val visible = context.getString(R.string.lp_sp_myfriends_visible, DateUtils.formatTimeAgo(context, location.date))
            userLocation?.let {
                val distance = FloatArray(1)
                Location.distanceBetween(it.latitude, it.longitude, location.latitude, location.longitude, distance)
                // distanceBetween writes metres into distance[0], and dividing by 1000 passes
                // kilometres as a Float to the format string; for example, 2500 m gives 2.5.
                context.getString(R.string.lp_sp_myfriends_distance, visible, distance[0] / 1000)
            } ?: visible
        }
        visibility = VISIBLE
    }

    fun hide() {
        friend = null
        visibility = GONE
        onHidden?.invoke()
    }

    fun setUserLocation(location: UserLocation?) {
        userLocation = location
        friend?.let { show(it) }
    }

    fun setOnHiddenListener(listener: () -> Unit) {
        onHidden = listener
    }
}
