package fr.zenberel.skiplus.modules.trackingcore.core.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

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

    public SkiPlusConfiguration(Source source) {
        String mode = source.getParameter("mode");
        this.mode = mode == null ? Mode.DEFAULT : Mode.valueOf(mode);
        String categories = source.getParameter("visibleCategories");
        this.visibleCategories = categories == null ? Arrays.asList(RANK, STATION, CHALLENGES, STATIONS, STATISTICS) : new ArrayList<>(Arrays.asList(categories.split(",")));
    }

    public Mode getMode() {
        return mode;
    }

    public List<String> getVisibleCategories() {
        return visibleCategories;
    }
}
