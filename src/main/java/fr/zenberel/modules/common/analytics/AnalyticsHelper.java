/*
 * A process-wide registry, created eagerly, that keeps analytics services in the order they were
 * added; adding the same service twice keeps both.
 */
package fr.zenberel.modules.common.analytics;

import java.util.ArrayList;
import java.util.List;

public class AnalyticsHelper {

    /** An analytics back end the app reports to. */
    public interface Service {
    }

    private static final AnalyticsHelper instance = new AnalyticsHelper();

    private final List<Service> services = new ArrayList<>();

    public static AnalyticsHelper getInstance() {
        return instance;
    }

    public void addService(Service service) {
        services.add(service);
    }
}
