package fr.zenberel.modules.common.cache;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.joda.time.DateTime;

/**
 * Fetches an API answer off the main thread and keeps it in CacheManager's database; when the fetch fails,
 * the last answer kept is served instead.
 */
public class ApiCache<T> {

    public interface Callback<T> {
        /**
         * @param date      when the data was fetched
         * @param isData    true for a fresh answer, false for one served from the cache
         * @param exception why the fresh answer failed, or null
         */
        void onDataRetrieved(T data, DateTime date, boolean isData, Exception exception);

        void onDataNotRetrieved(Exception exception);
    }

    private static final ExecutorService executor = Executors.newCachedThreadPool();
    private static final ObjectMapper mapper = new ObjectMapper();

    private final String key;
    private final Class<T> type;

    public ApiCache(String key, Class<T> type) {
        this.key = key;
        this.type = type;
    }

    public void retrieve(Callable<T> fetch, Callback<T> callback) {
        Handler main = new Handler(Looper.getMainLooper());
        executor.execute(() -> {
            try {
                T data = fetch.call();
                DateTime now = DateTime.now();
                store(data, now);
                main.post(() -> callback.onDataRetrieved(data, now, true, null));
            } catch (Exception e) {
                Object[] cached = load();
                if (cached != null) {
                    main.post(() -> callback.onDataRetrieved(type.cast(cached[0]), (DateTime) cached[1], false, e));
                } else {
                    main.post(() -> callback.onDataNotRetrieved(e));
                }
            }
        });
    }

    private void store(T data, DateTime date) throws Exception {
        ContentValues values = new ContentValues();
        values.put("key", key);
        values.put("data", mapper.writeValueAsString(data));
        values.put("date", date.getMillis());
        CacheManager.getInstance().getWritableDatabase().insertWithOnConflict("cache", null, values, android.database.sqlite.SQLiteDatabase.CONFLICT_REPLACE);
    }

    private Object[] load() {
        try (Cursor c = CacheManager.getInstance().getReadableDatabase().query("cache", new String[]{"data", "date"}, "key = ?", new String[]{key}, null, null, null)) {
            if (!c.moveToFirst()) {
                return null;
            }
            return new Object[]{mapper.readValue(c.getString(0), type), new DateTime(c.getLong(1))};
        } catch (Exception e) {
            return null;
        }
    }
}
