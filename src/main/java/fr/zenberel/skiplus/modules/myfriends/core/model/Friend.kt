package fr.zenberel.skiplus.modules.myfriends.core.model

import org.joda.time.DateTime

/** A position shared at a date. */
data class UserLocation(val latitude: Double, val longitude: Double, val altitude: Double, val date: DateTime)

/** A friend: shareWith tells whether the user shares their position with this friend. */
data class Friend(val id: String, val fullName: String, val initials: String, val location: UserLocation?, val shareWith: Boolean)

/** The user's friends, as the server lists them. */
class MyFriends(val friends: List<Friend>)
