package fr.zenberel.skiplus.modules.trackingcore.core.model;

/**
 * What was recorded on one day at one station.
 */
public class Statistic {
    public Integer stationId;
    public int year;
    public int month;
    public int day;
    /** seconds */
    public long duration;
    /** metres */
    public double distance;

    public long getDuration() {
        return duration;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }
}
