package fr.zenberel.modules.skiplus.core.model;

import fr.zenberel.modules.common.model.item.BaseItem;

/**
 * A link to the tracking of one day.
 */
public class TrackingDeepLink extends BaseItem {

    public final int year;
    public final int month;
    public final int day;

    public TrackingDeepLink(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }
}
