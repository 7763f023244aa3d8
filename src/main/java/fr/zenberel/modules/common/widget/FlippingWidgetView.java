/*
 * Wraps an AdapterViewFlipper that fills this widget view and starts flipping by itself once
 * attached to a window, one adapter page at a time. setAdapter returns this view so it can be
 * chained after the constructor.
 */
package fr.zenberel.modules.common.widget;

import android.view.ViewGroup;
import android.widget.AdapterViewFlipper;
import android.widget.BaseAdapter;

/**
 * A widget whose pages, given by an adapter, flip in turn.
 */
public class FlippingWidgetView extends BaseWidgetView {

    /**
     * Milliseconds each page stays shown, here four seconds.
     */
    public static final int FLIP_INTERVAL = 4000;

    private final AdapterViewFlipper flipper;

    public FlippingWidgetView(ViewGroup baseView, WidgetHolder widgetHolder) {
        super(baseView.getContext(), widgetHolder);
        flipper = new AdapterViewFlipper(getContext());
        flipper.setFlipInterval(FLIP_INTERVAL);
        flipper.setAutoStart(true);
        addView(flipper);
    }

    public FlippingWidgetView setAdapter(BaseAdapter adapter) {
        flipper.setAdapter(adapter);
        return this;
    }
}
