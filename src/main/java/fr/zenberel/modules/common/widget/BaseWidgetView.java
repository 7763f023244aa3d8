package fr.zenberel.modules.common.widget;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * A module's widget view on a home screen.
 */
public abstract class BaseWidgetView extends FrameLayout {

    protected final WidgetHolder widgetHolder;

    public BaseWidgetView(Context context, WidgetHolder widgetHolder) {
        super(context);
        this.widgetHolder = widgetHolder;
    }
}
