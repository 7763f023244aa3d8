package fr.zenberel.modules.common;

import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.view.ViewGroup;

import org.androidannotations.api.builder.FragmentBuilder;

import fr.zenberel.modules.common.config.Source;
import fr.zenberel.modules.common.model.item.Action;
import fr.zenberel.modules.common.model.item.BaseItem;
import fr.zenberel.modules.common.modules.ModuleType;
import fr.zenberel.modules.common.ui.BaseWebViewFragment;
import fr.zenberel.modules.common.widget.BaseWidgetView;
import fr.zenberel.modules.common.widget.WidgetHolder;

/**
 * A module's entry points: the app calls them, each module's factory answers for its type.
 */
public abstract class BaseModuleFactory {

    public abstract ModuleType getType();

    protected abstract FragmentBuilder<?, ? extends AbstractModuleFragment> buildFragmentBuilder(Context context, Source source);

    protected BaseWidgetView buildDynamicWidgetView(WidgetHolder widgetHolder, ViewGroup baseView) {
        return null;
    }

    /** The module's widget for a home screen, or null. */
    public BaseWidgetView getDynamicWidgetView(WidgetHolder widgetHolder, ViewGroup baseView) {
        return buildDynamicWidgetView(widgetHolder, baseView);
    }

    public BaseJavascriptInterface getJavascriptInterface(BaseWebViewFragment baseWebViewFragment) {
        return null;
    }

    /** @return the item the link points at, or null when it is not this module's */
    public BaseItem analyseDeeplink(Context context, Uri deeplinkUri) {
        return null;
    }

    /** @return what opens the item (a FragmentBuilder for a screen), or null: a source opens the module's screen. */
    public Object startModule(Context context, BaseItem baseItem, Action action) {
        if (baseItem instanceof Source) {
            return buildFragmentBuilder(context, (Source) baseItem);
        }
        return null;
    }

    public void initialize(Context context) {
    }

    /** Called as the main activity starts, for each source of this type; may return a dialog to show. */
    public Object startModuleOnMainActivity(Context context, Source source) {
        return null;
    }

    public void onAppCreate(Application application) {
        initialize(application);
    }
}
