package fr.zenberel.skiplus.modules.core;

import android.content.Context;

import fr.zenberel.modules.common.config.Config;
import fr.zenberel.modules.common.config.Source;
import fr.zenberel.modules.common.modules.ModuleType;
import fr.zenberel.skiplus.modules.trackingcore.core.model.ConfigHelper;

/**
 * The SkiPlus module's session settings.
 */
public class SkiPlusManager {

    /** Points the module at the SkiPlus server of the app's SKI_PLUS source. */
    public static void initModuleMode(Context context) {
        Source source = Config.getInstance().getFirstSourceForKey(ModuleType.SKI_PLUS);
        if (source != null && source.getParameter("serverUrl") != null) {
            ConfigHelper.getInstance(context).setServerUrl(source.getParameter("serverUrl"));
        }
    }
}
