/*
 * One SQLite helper for api_cache.db at schema version 1, with a single cache table. init must run
 * before getInstance, which returns null until then. init keeps only the application context.
 */
package fr.zenberel.modules.common.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The database of API answers kept by ApiCache.
 */
public class CacheManager extends SQLiteOpenHelper {

    private static CacheManager instance;

    private CacheManager(Context context) {
        super(context, "api_cache.db", null, 1);
    }

    public static synchronized void init(Context context) {
        instance = new CacheManager(context.getApplicationContext());
    }

    public static CacheManager getInstance() {
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // key as primary key lets ApiCache's replace-on-conflict insert overwrite a key's earlier
        // row.
        db.execSQL("CREATE TABLE cache (key TEXT PRIMARY KEY, data TEXT, date INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void closeDb() {
        close();
    }
}
