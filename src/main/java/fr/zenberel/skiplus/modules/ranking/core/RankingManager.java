package fr.zenberel.skiplus.modules.ranking.core;

import fr.zenberel.modules.common.cache.ApiCache;
import fr.zenberel.skiplus.modules.tracking.core.rest.TrackingRestService;

/**
 * The user's rank among the SkiPlus skiers, from the server.
 */
public class RankingManager {

    public static class Rank {
        public int rank;
    }

    /** The callback gets nothing when no user is signed in. */
    public void retrieveRank(String userId, ApiCache.Callback<Integer> callback) {
        if (userId == null) {
            return;
        }
        new ApiCache<>("rank_" + userId, Integer.class).retrieve(() -> {
            Rank rank = TrackingRestService.get("users/" + userId + "/rank", TrackingRestService.type(Rank.class, false));
            return rank.rank;
        }, callback);
    }
}
