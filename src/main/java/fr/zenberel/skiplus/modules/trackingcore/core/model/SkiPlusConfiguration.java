/*
 * Reads three source parameters once, in the constructor, into final fields: the mode, the visible
 * categories and an optional runway map. A missing parameter gives DEFAULT mode, all five
 * categories or no map.
 */
package fr.zenberel.skiplus.modules.trackingcore.core.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import fr.zenberel.components.runwaymap.core.model.MapData;
import fr.zenberel.modules.common.config.Source;

/**
 * The SkiPlus module's settings, read from its source's parameters.
 */
public class SkiPlusConfiguration implements Serializable {

    public enum Mode { DEFAULT, BANNER }

    public static final String RANK = "RANK";
    public static final String STATION = "STATION";
    public static final String CHALLENGES = "CHALLENGES";
    public static final String STATIONS = "STATIONS";
    public static final String STATISTICS = "STATISTICS";

    private final Mode mode;
    private final List<String> visibleCategories;
    private final MapData runwayMap;

    public SkiPlusConfiguration(Source source) {
        String mode = source.getParameter("mode");
        // valueOf is case-sensitive and throws IllegalArgumentException for text such as "banner".
        this.mode = mode == null ? Mode.DEFAULT : Mode.valueOf(mode);
        String categories = source.getParameter("visibleCategories");
        // The default list has a fixed size, while a parsed one is a resizable copy. split does
        // not trim, so "RANK, STATIONS" yields the entry " STATIONS".
        this.visibleCategories = categories == null ? Arrays.asList(RANK, STATION, CHALLENGES, STATIONS, STATISTICS) : new ArrayList<>(Arrays.asList(categories.split(",")));
        // name;image asset;north;south;west;east
        String map = source.getParameter("runwayMap");
        String[] m = map == null ? null : map.split(";");
        // Fewer than six parts throw ArrayIndexOutOfBoundsException, and a non-numeric bound
        // throws NumberFormatException, so the whole constructor fails.
        this.runwayMap = m == null ? null : new MapData(m[0], m[1], Double.parseDouble(m[2]), Double.parseDouble(m[3]), Double.parseDouble(m[4]), Double.parseDouble(m[5]));
    }

    /** The resort's runway map for the friends map, or null. */
    public MapData getRunwayMap() {
        return runwayMap;
    }

    public Mode getMode() {
        return mode;
    }

    public List<String> getVisibleCategories() {
        return visibleCategories;
    }
}
