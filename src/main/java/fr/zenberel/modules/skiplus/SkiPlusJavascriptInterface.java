package fr.zenberel.modules.skiplus;

import fr.zenberel.modules.common.BaseJavascriptInterface;
import fr.zenberel.modules.common.modules.ModuleType;
import fr.zenberel.modules.common.ui.BaseWebViewFragment;

/**
 * The SkiPlus module's JavaScript interface in the app's web screens.
 */
public class SkiPlusJavascriptInterface extends BaseJavascriptInterface {

    public SkiPlusJavascriptInterface(BaseWebViewFragment fragment, ModuleType type) {
        super(fragment, type);
    }
}
