package fr.zenberel.modules.common.widget;

import fr.zenberel.modules.common.config.Source;

/**
 * A home-screen place for a module's widget, with the source it shows.
 */
public class WidgetHolder {

    private final Source source;

    public WidgetHolder(Source source) {
        this.source = source;
    }

    public Source getSource() {
        return source;
    }
}
