/*
 * A single SQLite helper over tracking.db with four tables. Stations and challenges are upserted
 * by id from downloads, fixes are appended one at a time while tracking, and statistics are
 * rebuilt wholesale by replaceStatistics. Each multi-row write runs in one transaction, so a
 * failure keeps the previous rows. Readers map cursor columns by index, in the order of each
 * query's projection.
 */
package fr.zenberel.skiplus.modules.trackingcore.core.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.location.Location;

import java.util.ArrayList;
import java.util.List;

/**
 * The SkiPlus database: stations and challenges from the server, the recorded location fixes and the
 * statistics made of them.
 */
public class TrackingDBHelper extends SQLiteOpenHelper {

    private static TrackingDBHelper instance;

    private final Context context;

    private TrackingDBHelper(Context context) {
        super(context, "tracking.db", null, 1);
        this.context = context;
    }

    public static synchronized TrackingDBHelper getInstance(Context context) {
        // Comparing with the application context rather than the caller's lets every Activity and
        // Service share one helper; a new one is built only when the application context itself
        // differs.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new TrackingDBHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE station (id INTEGER PRIMARY KEY, name TEXT, latitude REAL, longitude REAL)");
        db.execSQL("CREATE TABLE challenge (id INTEGER PRIMARY KEY, parent_id INTEGER, name TEXT)");
        // fix and statistic have no key, so repeated inserts keep every duplicate row.
        db.execSQL("CREATE TABLE fix (time INTEGER, latitude REAL, longitude REAL, altitude REAL)");
        db.execSQL("CREATE TABLE statistic (station_id INTEGER, year INTEGER, month INTEGER, day INTEGER, duration INTEGER, distance REAL)");
    }

    /**
     * onCreate runs only when the file does not exist yet and this method does nothing, so schema
     * changes reach existing databases only if the version is raised and a migration is added
     * here.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void saveStations(List<Station> stations) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (Station station : stations) {
                ContentValues values = new ContentValues();
                values.put("id", station.id);
                values.put("name", station.name);
                values.put("latitude", station.latitude);
                values.put("longitude", station.longitude);
                // CONFLICT_REPLACE on the id primary key overwrites an existing station with the
                // same id, for example one that has been renamed.
                db.insertWithOnConflict("station", null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
            // Without this mark, endTransaction rolls back, so an exception on any row leaves the
            // table as it was.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public void saveChallenges(List<Challenge> challenges) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (Challenge challenge : challenges) {
                ContentValues values = new ContentValues();
                values.put("id", challenge.id);
                // A null parentId is stored as SQL NULL, which is what getRootChallengeList
                // selects.
                values.put("parent_id", challenge.parentId);
                values.put("name", challenge.name);
                db.insertWithOnConflict("challenge", null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public Station getStationWithId(int id) {
        List<Station> stations = queryStations("id = ?", String.valueOf(id));
        // id is the primary key, so at most one row can match.
        return stations.isEmpty() ? null : stations.get(0);
    }

    public List<Station> searchStationsWithName(String name) {
        // The name is used inside a LIKE pattern: % and _ in it act as wildcards, SQLite's LIKE
        // ignores ASCII case, and an empty name matches every station.
        return queryStations("name LIKE ?", "%" + name + "%");
    }

    private List<Station> queryStations(String selection, String arg) {
        List<Station> stations = new ArrayList<>();
        // Rows come back sorted by name, and indexes 0 to 3 below follow this column list.
        try (Cursor c = getReadableDatabase().query("station", new String[]{"id", "name", "latitude", "longitude"}, selection, new String[]{arg}, null, null, "name")) {
            while (c.moveToNext()) {
                Station station = new Station();
                station.id = c.getInt(0);
                station.name = c.getString(1);
                station.latitude = c.getDouble(2);
                station.longitude = c.getDouble(3);
                stations.add(station);
            }
        }
        return stations;
    }

    public List<Challenge> getRootChallengeList() {
        List<Challenge> challenges = new ArrayList<>();
        // Only challenges without a parent are returned, ordered by id; parentId is not read, so
        // it stays null in the returned objects.
        try (Cursor c = getReadableDatabase().query("challenge", new String[]{"id", "name"}, "parent_id IS NULL", null, null, null, "id")) {
            while (c.moveToNext()) {
                Challenge challenge = new Challenge();
                challenge.id = c.getInt(0);
                challenge.name = c.getString(1);
                challenges.add(challenge);
            }
        }
        return challenges;
    }

    public void addFix(Location location) {
        ContentValues values = new ContentValues();
        values.put("time", location.getTime());
        values.put("latitude", location.getLatitude());
        values.put("longitude", location.getLongitude());
        values.put("altitude", location.getAltitude());
        getWritableDatabase().insert("fix", null, values);
    }

    /** @return the recorded fixes, oldest first */
    public List<Location> getFixes() {
        List<Location> fixes = new ArrayList<>();
        // Rows are sorted by time ascending whatever order they were inserted in; the "db"
        // provider name only labels the rebuilt Location objects.
        try (Cursor c = getReadableDatabase().query("fix", new String[]{"time", "latitude", "longitude", "altitude"}, null, null, null, null, "time")) {
            while (c.moveToNext()) {
                Location location = new Location("db");
                location.setTime(c.getLong(0));
                location.setLatitude(c.getDouble(1));
                location.setLongitude(c.getDouble(2));
                location.setAltitude(c.getDouble(3));
                fixes.add(location);
            }
        }
        return fixes;
    }

    public void replaceStatistics(List<Statistic> statistics) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            // The delete runs inside the transaction, so a failed insert rolls it back and the old
            // statistics remain.
            db.delete("statistic", null, null);
            for (Statistic statistic : statistics) {
                ContentValues values = new ContentValues();
                values.put("station_id", statistic.stationId);
                values.put("year", statistic.year);
                values.put("month", statistic.month);
                values.put("day", statistic.day);
                values.put("duration", statistic.duration);
                values.put("distance", statistic.distance);
                db.insert("statistic", null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public List<Statistic> getStatisticList() {
        return queryStatistics(null, null);
    }

    public List<Statistic> getStatisticListForIdStation(int stationId) {
        // A NULL station_id never equals the argument, so statistics without a station appear only
        // in getStatisticList.
        return queryStatistics("station_id = ?", new String[]{String.valueOf(stationId)});
    }

    private List<Statistic> queryStatistics(String selection, String[] args) {
        List<Statistic> statistics = new ArrayList<>();
        try (Cursor c = getReadableDatabase().query("statistic", new String[]{"station_id", "year", "month", "day", "duration", "distance"}, selection, args, null, null, null)) {
            while (c.moveToNext()) {
                Statistic statistic = new Statistic();
                // isNull is checked first so that a missing station stays null instead of turning
                // into a number.
                statistic.stationId = c.isNull(0) ? null : c.getInt(0);
                statistic.year = c.getInt(1);
                statistic.month = c.getInt(2);
                statistic.day = c.getInt(3);
                statistic.duration = c.getLong(4);
                statistic.distance = c.getDouble(5);
                statistics.add(statistic);
            }
        }
        return statistics;
    }

    /** Empties everything the user recorded or downloaded. */
    public void cleanTrackingData() {
        SQLiteDatabase db = getWritableDatabase();
        // Each table is emptied on its own, outside a transaction, and the tables themselves
        // remain.
        for (String table : new String[]{"station", "challenge", "fix", "statistic"}) {
            db.delete(table, null, null);
        }
    }
}
