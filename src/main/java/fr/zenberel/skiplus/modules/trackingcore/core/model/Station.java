/*
 * A downloaded ski station, with its position in degrees.
 */
package fr.zenberel.skiplus.modules.trackingcore.core.model;

public class Station {
    public int id;
    public String name;
    public double latitude;
    public double longitude;
}
