/*
 * Every value lives in Hawk, so the single instance has no fields and each getter reads storage
 * anew; the values persist across restarts.
 */
package fr.zenberel.skiplus.modules.trackingcore.core.model;

import android.content.Context;

import com.orhanobut.hawk.Hawk;

/**
 * The SkiPlus module's stored state (in Hawk): the server, the signed-in user and the times of the last downloads.
 */
public class ConfigHelper {

    private static final ConfigHelper instance = new ConfigHelper();

    /**
     * The context is ignored, which is why callers such as TrackingRestService pass null.
     */
    public static ConfigHelper getInstance(Context context) {
        return instance;
    }

    public String getServerUrl() {
        return Hawk.get("SKIPLUS_SERVER_URL");
    }

    public void setServerUrl(String url) {
        Hawk.put("SKIPLUS_SERVER_URL", url);
    }

    public String getCurrentUserId() {
        return Hawk.get("SKIPLUS_CURRENT_USER_ID");
    }

    public void setCurrentUserId(String userId) {
        // Null deletes the key, so getCurrentUserId returns null afterwards, which RankingManager
        // treats as nobody signed in.
        if (userId == null) {
            Hawk.delete("SKIPLUS_CURRENT_USER_ID");
        } else {
            Hawk.put("SKIPLUS_CURRENT_USER_ID", userId);
        }
    }

    public void setTimestampForBadge(long timestamp) {
        Hawk.put("SKIPLUS_TIMESTAMP_BADGE", timestamp);
    }

    public void setTimestampForChallenge(long timestamp) {
        Hawk.put("SKIPLUS_TIMESTAMP_CHALLENGE", timestamp);
    }

    public void setTimestampForStation(long timestamp) {
        Hawk.put("SKIPLUS_TIMESTAMP_STATION", timestamp);
    }
}
