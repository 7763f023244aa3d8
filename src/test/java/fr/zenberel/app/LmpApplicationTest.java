/*
 * Robolectric tests. Robolectric creates the app's application before each test, so the first test
 * checks what its startup stored and registered; the second checks that the Hawk Jackson parser
 * round-trips values.
 */
package fr.zenberel.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.orhanobut.hawk.Hawk;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import fr.zenberel.modules.common.BaseModuleFactory;
import fr.zenberel.modules.common.SettingsManager;
import fr.zenberel.modules.common.config.Config;
import fr.zenberel.modules.common.config.ClientConfig;
import fr.zenberel.modules.common.userpreference.HawkJacksonParser;
import fr.zenberel.modules.common.utils.CountUtils;

@RunWith(RobolectricTestRunner.class)
public class LmpApplicationTest {

    @Test
    public void onCreateSetsUpTheApp() {
        // A launch count of 1 shows that startup ran exactly once on this fresh application.
        assertEquals(Integer.valueOf(1), Hawk.get(CountUtils.APP_LAUNCH_START_COUNT));
        ClientConfig config = ClientConfig.getInstance();
        assertEquals(BuildConfig.APP_ID, config.appId);
        assertEquals(BuildConfig.SKIPLUS_RESORT_ID, config.skiPlusResortId);
        assertFalse(config.isDev());
        assertEquals("METRIC", Hawk.get(SettingsManager.DISTANCE_UNIT));
        assertEquals("CELSIUS", Hawk.get(SettingsManager.TEMPERATURE_UNIT));
        // Exactly one module factory is expected, and every factory must be registered on the
        // default EventBus.
        assertEquals(1, Config.getInstance().getFactories().size());
        for (BaseModuleFactory factory : Config.getInstance().getFactories()) {
            assertTrue(EventBus.getDefault().isRegistered(factory));
        }
    }

    @Test
    public void hawkParserRoundTripsValues() throws Exception {
        HawkJacksonParser parser = new HawkJacksonParser();
        // With raw List and Map classes the element types come from the JSON, and small numbers
        // read back as Integer, so the lists compare equal.
        List<Integer> list = parser.fromJson(parser.toJson(Arrays.asList(1, 2)), List.class);
        assertEquals(Arrays.asList(1, 2), list);
        Map<String, String> map = parser.fromJson(parser.toJson(Map.of("a", "b")), Map.class);
        assertEquals("b", map.get("a"));
        // An empty input parses to null instead of throwing.
        assertNull(parser.fromJson("", String.class));
    }
}
