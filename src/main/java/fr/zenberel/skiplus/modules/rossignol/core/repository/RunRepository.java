/*
 * Rebuilds the whole statistic table from every stored fix. Fixes are grouped by calendar date,
 * each day becomes one Statistic, and the list replaces all stored statistics at once. getFixes
 * returns fixes ordered by time and the LinkedHashMap keeps insertion order, so days come out
 * oldest first with each day's fixes in time order.
 */
package fr.zenberel.skiplus.modules.rossignol.core.repository;

import android.content.Context;
import android.location.Location;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.LocalDate;

import fr.zenberel.skiplus.modules.trackingcore.core.model.Station;
import fr.zenberel.skiplus.modules.trackingcore.core.model.StationHelper;
import fr.zenberel.skiplus.modules.trackingcore.core.model.Statistic;
import fr.zenberel.skiplus.modules.trackingcore.core.model.TrackingDBHelper;

/**
 * Turns the recorded location fixes into one statistic a day.
 */
public class RunRepository {

    private final Context context;

    public RunRepository(Context context) {
        this.context = context;
    }

    public void analyseAllRuns() {
        TrackingDBHelper db = TrackingDBHelper.getInstance(context);
        Map<LocalDate, List<Location>> days = new LinkedHashMap<>();
        for (Location fix : db.getFixes()) {
            // LocalDate from milliseconds uses the default time zone, so fixes at 23:50 and 00:10
            // local time fall on two different days.
            days.computeIfAbsent(new LocalDate(fix.getTime()), d -> new ArrayList<>()).add(fix);
        }
        List<Statistic> statistics = new ArrayList<>();
        for (Map.Entry<LocalDate, List<Location>> day : days.entrySet()) {
            List<Location> fixes = day.getValue();
            Location first = fixes.get(0);
            Statistic statistic = new Statistic();
            statistic.year = day.getKey().getYear();
            statistic.month = day.getKey().getMonthOfYear();
            statistic.day = day.getKey().getDayOfMonth();
            // The duration is the last fix's time minus the first's, in seconds: fixes at 10:00:00
            // and 10:45:30 give 2730, and a day with one fix gives 0.
            statistic.duration = (fixes.get(fixes.size() - 1).getTime() - first.getTime()) / 1000;
            for (int i = 1; i < fixes.size(); i++) {
                // Sums straight-line metres between consecutive fixes, so a single-fix day keeps
                // distance 0.
                statistic.distance += fixes.get(i - 1).distanceTo(fixes.get(i));
            }
            // The day is assigned to the station nearest its first fix; with no stations stored,
            // stationId stays null.
            Station station = StationHelper.getCurrentStation(context, first.getLatitude(), first.getLongitude());
            statistic.stationId = station == null ? null : station.id;
            statistics.add(statistic);
        }
        db.replaceStatistics(statistics);
    }
}
