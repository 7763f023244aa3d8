package fr.zenberel.modules.common.config;

import java.util.HashMap;
import java.util.Map;

import fr.zenberel.modules.common.model.item.BaseItem;
import fr.zenberel.modules.common.modules.ModuleType;

/**
 * One module entry of the app's configuration: its type and its parameters.
 */
public class Source extends BaseItem {

    public ModuleType type;

    public Map<String, String> parameters = new HashMap<>();

    public String getParameter(String name) {
        return parameters.get(name);
    }
}
