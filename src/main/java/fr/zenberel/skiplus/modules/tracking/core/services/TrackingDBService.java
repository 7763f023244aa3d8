/*
 * Downloads the stations and then the challenges. Both are written only after both downloads have
 * succeeded, so a failing request throws before anything is stored or stamped. After saving, both
 * download times are recorded, a broadcast announces the new metadata and the callback runs.
 */
package fr.zenberel.skiplus.modules.tracking.core.services;

import android.app.Activity;
import android.content.Intent;

import java.io.IOException;
import java.util.List;

import fr.zenberel.modules.common.callback.Callback;
import fr.zenberel.skiplus.modules.tracking.core.rest.TrackingRestService;
import fr.zenberel.skiplus.modules.trackingcore.core.model.Challenge;
import fr.zenberel.skiplus.modules.trackingcore.core.model.ConfigHelper;
import fr.zenberel.skiplus.modules.trackingcore.core.model.Station;
import fr.zenberel.skiplus.modules.trackingcore.core.model.TrackingDBHelper;

/**
 * Downloads the SkiPlus data (stations, challenges) into the database.
 */
public class TrackingDBService {

    private final Activity activity;

    public TrackingDBService(Activity activity) {
        this.activity = activity;
    }

    /**
     * Blocks while downloading: call it off the main thread. Throws when the server fails; else sends
     * UPDATE_METADATA_INTENT and calls callback on the main thread.
     */
    public void updateDatabase(Callback callback) throws IOException {
        List<Station> stations = TrackingRestService.get("stations", TrackingRestService.type(Station.class, true));
        List<Challenge> challenges = TrackingRestService.get("challenges", TrackingRestService.type(Challenge.class, true));
        TrackingDBHelper db = TrackingDBHelper.getInstance(activity);
        // Saving replaces rows that have the same id but keeps stored rows that are missing from
        // the new lists.
        db.saveStations(stations);
        db.saveChallenges(challenges);
        ConfigHelper configHelper = ConfigHelper.getInstance(activity);
        configHelper.setTimestampForStation(System.currentTimeMillis());
        configHelper.setTimestampForChallenge(System.currentTimeMillis());
        // The action is the package name directly followed by UPDATE_METADATA_INTENT, with no
        // separator, so receivers must build the same string.
        activity.sendBroadcast(new Intent(activity.getPackageName() + "UPDATE_METADATA_INTENT"));
        // runOnUiThread runs the callback at once if already on the main thread; otherwise it
        // posts it there.
        activity.runOnUiThread(callback::done);
    }
}
