/*
 * Shows friends in a RecyclerView with located friends first and then by full name, each row
 * having initials, a sharing switch, a swipe-revealed delete button and a dot coloured by the age
 * of the last known location. Assigning friends stores a sorted copy and refreshes every row. Row
 * actions are passed to the two constructor callbacks; the adapter never edits its own list, so
 * changes appear only when the caller assigns friends again.
 */
package fr.zenberel.skiplus.modules.myfriends.ui.adapter

import android.content.res.ColorStateList
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.chauthai.swipereveallayout.SwipeRevealLayout
import fr.zenberel.modules.common.utils.DateUtils
import fr.zenberel.modules.common.utils.ResourceUtil
import fr.zenberel.skiplus.modules.myfriends.R
import fr.zenberel.skiplus.modules.myfriends.core.model.Friend
import org.joda.time.DateTime
import org.joda.time.Duration

class FriendsListAdapter(
    val onRemoveFriend: (friend: Friend) -> Unit,
    val onUpdateShare: (friend: Friend, shareWithFriend: Boolean) -> Unit
) : RecyclerView.Adapter<FriendsListAdapter.FriendViewHolder>() {

    private var sortedFriends: List<Friend> = emptyList()

    var friends: List<Friend>
        get() = sortedFriends
        set(value) {
            // A located "Zoe" sorts before an unlocated "Ann"; within the same group
            // String.compareTo is case-sensitive, so "bob" comes after "Zed". sortedWith is stable
            // and leaves the given list untouched.
            this.sortedFriends =
                value.sortedWith(Comparator { friend1: Friend, friend2: Friend ->
                    if (friend1.location == null && friend2.location != null) {
                        return@Comparator 1
                    }
                    if (friend1.location != null && friend2.location == null) {
                        return@Comparator -1
                    }
                    friend1.fullName.compareTo(friend2.fullName)
                })
            // Every row is refreshed because sorting can move any friend to any position.
            notifyDataSetChanged()
        }

    override fun getItemCount(): Int {
        return sortedFriends.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FriendViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.lp_sp_myfriends_item_friends_list, parent, false)
        return FriendViewHolder(view)
    }

    override fun onBindViewHolder(holder: FriendViewHolder, position: Int) {
        val friend = sortedFriends[position]
        val context = holder.view.context

        holder.name.text = friend.fullName

        holder.initials.text = friend.initials

        // The listener captures this position's friend and is replaced on every bind, so a
        // recycled row never deletes a previous friend.
        holder.delete.setOnClickListener {
            onRemoveFriend.invoke(friend)
            holder.swipeLayout.close(true)
        }

        // Removing the old listener first stops a recycled row from reporting a share change for
        // the previous friend when isChecked is reset.
        holder.switch.setOnCheckedChangeListener(null)
        holder.switch.isChecked = friend.shareWith
        holder.switch.setOnCheckedChangeListener { buttonView, isChecked ->
            onUpdateShare.invoke(friend, isChecked)
        }


        // Background
        holder.initialsBackground.setColorFilter(ResourceUtil.getColor(context, R.attr.zenberel_color_primary))
        holder.name.setTextColor(Color.BLACK)

        // This colour stays for friends without a location.
        var visibilityColor: Int = ContextCompat.getColor(context, R.color.lp_sp_myfriends_no_visible)
        val location = friend.location
        if (location != null) {

            holder.visibilityTime.text = context.getString(
                R.string.lp_sp_myfriends_visible,
                DateUtils.formatTimeAgo(context, location.date)
            )

            // standardMinutes truncates, so 1 min 59 s gives 1 and the under-2 colour, 2 to 10
            // inclusive gives the middle colour, 11 and above the last; a location dated in the
            // future gives a negative count and the under-2 colour.
            val timeElapsedInMinutes = Duration(location.date, DateTime.now()).standardMinutes

            if (timeElapsedInMinutes < 2) {
                visibilityColor = ContextCompat.getColor(context, R.color.lp_sp_myfriends_visible_less_2)
            } else if (timeElapsedInMinutes in 2..10) {
                visibilityColor = ContextCompat.getColor(context, R.color.lp_sp_myfriends_visible_2_to_10)
            } else if (timeElapsedInMinutes > 10) {
                visibilityColor = ContextCompat.getColor(context, R.color.lp_sp_myfriends_visible_more_10)
            }

        } else {
            holder.visibilityTime.text = context.getString(R.string.lp_sp_myfriends_no_visible)
        }

        ImageViewCompat.setImageTintList(holder.pastille, ColorStateList.valueOf(visibilityColor))
    }

    /**
     * Views are found once when the holder is created, so binding does no lookups.
     */
    class FriendViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        val swipeLayout: SwipeRevealLayout = view.findViewById(R.id.swipe_layout)

        val initialsBackground: AppCompatImageView = view.findViewById(R.id.initials_bg)
        val initials: AppCompatTextView = view.findViewById(R.id.initials)

        val name: AppCompatTextView = view.findViewById(R.id.name)
        val visibilityTime: AppCompatTextView = view.findViewById(R.id.visibility_time)

        val pastille: ImageView = view.findViewById(R.id.pastille)
        val switch: SwitchCompat = view.findViewById(R.id.share_switch)
        val delete: View = view.findViewById(R.id.delete)
    }
}
