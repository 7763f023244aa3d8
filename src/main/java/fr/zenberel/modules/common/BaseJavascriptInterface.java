package fr.zenberel.modules.common;

import fr.zenberel.modules.common.modules.ModuleType;
import fr.zenberel.modules.common.ui.BaseWebViewFragment;

/**
 * A module's JavaScript interface, added to the app's web screens under the module type's name.
 */
public class BaseJavascriptInterface {

    protected final BaseWebViewFragment fragment;
    private final ModuleType type;

    public BaseJavascriptInterface(BaseWebViewFragment fragment, ModuleType type) {
        this.fragment = fragment;
        this.type = type;
    }

    public String getName() {
        return type.name();
    }
}
