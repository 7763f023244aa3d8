/*
 * Keeps one chosen station in Hawk and finds the stored station nearest a position by comparing it
 * with every station in the database.
 */
package fr.zenberel.skiplus.modules.trackingcore.core.model;

import android.content.Context;
import android.location.Location;

import com.orhanobut.hawk.Hawk;

/**
 * The station the user skis at, kept in Hawk.
 */
public class StationHelper {

    private static final String SAVED_STATION = "SKIPLUS_SAVED_STATION";

    public static Station getSavedStation() {
        return Hawk.get(SAVED_STATION);
    }

    public static void setSavedStation(Station station) {
        // Null deletes the key so that getSavedStation returns null again.
        if (station == null) {
            Hawk.delete(SAVED_STATION);
        } else {
            Hawk.put(SAVED_STATION, station);
        }
    }

    /** @return the station nearest to the position, or null when there is none */
    public static Station getCurrentStation(Context context, double latitude, double longitude) {
        Station nearest = null;
        float best = Float.MAX_VALUE;
        float[] distance = new float[1];
        // An empty name matches every row through LIKE '%%'. The rows come in name order and only
        // a strictly smaller distance replaces the current best, so the first of two equally near
        // stations wins.
        for (Station station : TrackingDBHelper.getInstance(context).searchStationsWithName("")) {
            Location.distanceBetween(latitude, longitude, station.latitude, station.longitude, distance);
            if (distance[0] < best) {
                best = distance[0];
                nearest = station;
            }
        }
        return nearest;
    }
}
