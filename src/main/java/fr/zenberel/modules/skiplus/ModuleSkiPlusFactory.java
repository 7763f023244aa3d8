/*
 * Connects the ski tracking module to the shared module framework. The fragment and, in banner
 * mode, a flipping widget are built from a SkiPlusConfiguration derived from a Source. Tracking
 * deep links are parsed into dated TrackingDeepLink items, which startModule routes into the
 * fragment. At main-activity start, it either enables or disables background tracking, or returns
 * a permission dialog. Logout events reach onMessageEvent only after initialize has registered
 * this factory with the default EventBus. On logout, it stops the tracking services and wipes the
 * stored tracking data.
 */
package fr.zenberel.modules.skiplus;

import android.content.Context;
import android.net.Uri;
import android.view.ViewGroup;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.BaseJavascriptInterface;
import fr.zenberel.modules.common.BaseModuleFactory;
import fr.zenberel.modules.common.config.ClientConfig;
import fr.zenberel.modules.common.config.Config;
import fr.zenberel.modules.common.config.Source;
import fr.zenberel.modules.common.model.item.Action;
import fr.zenberel.modules.common.model.item.BaseItem;
import fr.zenberel.modules.common.modules.ModuleType;
import fr.zenberel.modules.common.ui.BaseWebViewFragment;
import fr.zenberel.modules.common.utils.Logger;
import fr.zenberel.modules.common.widget.BaseWidgetView;
import fr.zenberel.modules.common.widget.FlippingWidgetView;
import fr.zenberel.modules.common.widget.WidgetHolder;
import fr.zenberel.modules.login.core.LoginManager;
import fr.zenberel.modules.skiplus.core.model.TrackingDeepLink;
import fr.zenberel.modules.skiplus.ui.SkiPlusFragment_;
import fr.zenberel.skiplus.modules.activity.ui.widget.SkiPlusWidgetAdapter;
import fr.zenberel.skiplus.modules.backgroundtracking.core.BackgroundTrackingManager;
import fr.zenberel.skiplus.modules.backgroundtracking.ui.PermissionDialog;
import fr.zenberel.skiplus.modules.core.SkiPlusManager;
import fr.zenberel.skiplus.modules.tracking.core.model.rfid.SkiPassManager;
import fr.zenberel.skiplus.modules.tracking.core.rest.TrackingRestService;
import fr.zenberel.skiplus.modules.tracking.core.services.TrackingSyncService_;
import fr.zenberel.skiplus.modules.trackingcore.core.model.ConfigHelper;
import fr.zenberel.skiplus.modules.trackingcore.core.model.SkiPlusConfiguration;
import fr.zenberel.skiplus.modules.trackingcore.core.model.TrackingDBHelper;
import fr.zenberel.skiplus.modules.trackingcore.core.model.TrackingFileHelper;
import fr.zenberel.skiplus.modules.trackingcore.core.model.UserHelper;
import fr.zenberel.skiplus.modules.trackingcore.core.services.TrackingService_;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.androidannotations.api.builder.FragmentBuilder;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ModuleSkiPlusFactory extends BaseModuleFactory {

    @Override
    public ModuleType getType() {
        return ModuleType.SKI_PLUS;
    }

    @Override
    protected FragmentBuilder<?, ? extends AbstractModuleFragment> buildFragmentBuilder(Context context, Source source) {

        // Define the global module mode of the module for the current session
        SkiPlusManager.initModuleMode(context);

        SkiPlusConfiguration config = new SkiPlusConfiguration(source);
        return SkiPlusFragment_.builder().configuration(config);
    }

    @Override
    protected BaseWidgetView buildDynamicWidgetView(WidgetHolder widgetHolder, ViewGroup baseView) {
        SkiPlusConfiguration config = new SkiPlusConfiguration(widgetHolder.getSource());

        // analyse mode of SkiPlus (banner or not)
        if (config.getMode().equals(SkiPlusConfiguration.Mode.BANNER)) {
            // The widget receives an adapter built from the same configuration and holder, and
            // setAdapter's result is what gets returned.
            FlippingWidgetView widget = new FlippingWidgetView(baseView, widgetHolder);
            return widget.setAdapter(new SkiPlusWidgetAdapter(baseView.getContext(), widget, config, widgetHolder));
        }

        // Any mode other than BANNER produces no dynamic widget, and the caller gets null.
        return null;
    }

    @Override
    public BaseJavascriptInterface getJavascriptInterface(BaseWebViewFragment baseWebViewFragment) {
        return new SkiPlusJavascriptInterface(baseWebViewFragment, getType());
    }

    @Override
    public BaseItem analyseDeeplink(Context context, Uri deeplinkUri) {
        BaseItem item = null;

        // The pattern is not anchored, so find matches the path anywhere in the URI. It takes the
        // first eight digits after date= and splits them four, two and two into year, month and
        // day. Any digits after those eight are ignored.
        Pattern p = Pattern.compile("data/tracking\\?date=(\\d{4})(\\d{2})(\\d{2})");
        Matcher m = p.matcher(deeplinkUri.toString());

        if (m.find() && m.groupCount() == 3) {
            try {
                int year = Integer.parseInt(m.group(1));
                int month = Integer.parseInt(m.group(2));
                int day = Integer.parseInt(m.group(3));
                // Any exception thrown while parsing or while building the TrackingDeepLink is
                // swallowed, which leaves item null.
                item = new TrackingDeepLink(year, month, day);
            } catch (Exception e) {
                // do nothing
            }
        }

        // A null result means the URI is not a tracking link handled by this module.
        return item;
    }

    @Override
    public Object startModule(Context context, BaseItem baseItem, Action action) {
        // Rebuild the skiplus config from the current source
        if (baseItem instanceof TrackingDeepLink) {
            // The configuration comes from the first source registered for SKI_PLUS. If there is
            // none, the deep link falls through to the base handling.
            Source source = Config.getInstance().getFirstSourceForKey(ModuleType.SKI_PLUS);
            if (source != null) {
                SkiPlusConfiguration config = new SkiPlusConfiguration(source);
                return SkiPlusFragment_.builder().configuration(config).tracking((TrackingDeepLink) baseItem);
            }
        }
        // Items that are not tracking deep links, and tracking links with no ski source
        // configured, are both handled by the base factory.
        return super.startModule(context, baseItem, action);
    }

    @Override
    public void initialize(Context context) {
        // The guard keeps repeated initialize calls from registering twice, which the default
        // EventBus rejects by throwing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public Object startModuleOnMainActivity(Context context, Source source) {
        BackgroundTrackingManager backgroundTrackingManager = BackgroundTrackingManager.getInstance();
        // Both the client-level flag and the app-config flag must be on. If either one is off,
        // background tracking is actively disabled and null is returned.
        if (ClientConfig.getInstance().isBackgroundTrackingEnabled() && Config.getInstance().getAppConfig().isBackgroundTrackingEnabled()) {
            if (backgroundTrackingManager.isPermissionGranted(context)) {
                backgroundTrackingManager.enableBackgroundTracking(context);
            } else {
                // The caller receives the dialog to show, and tracking is not enabled on this
                // path.
                return PermissionDialog.newInstance();
            }
        } else {
            backgroundTrackingManager.disableBackgroundTracking(context);
        }

        return null;
    }

    /**
     * Delivered on the main thread, and only once initialize has registered this instance.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LoginManager.UserLogoutEvent event) {

        Context context = event.getContext();

        // The shared ski pass instance is reset and both tracking services are stopped before any
        // stored data is cleared.
        SkiPassManager.resetSharedInstance(context);
        TrackingSyncService_.intent(context).stop();
        TrackingService_.intent(context).stop();

        // clean database and disable tracking (analytics/synchronize/etc.)
        BackgroundTrackingManager backgroundTrackingManager = BackgroundTrackingManager.getInstance();
        backgroundTrackingManager.disableBackgroundTrackingAndCleanData(context);

        // The badge, challenge and station timestamps are reset to 0L together with the removal of
        // the current user and the tracking rows.
        ConfigHelper configHelper = ConfigHelper.getInstance(context);
        configHelper.setTimestampForBadge(0L);
        configHelper.setTimestampForChallenge(0L);
        configHelper.setTimestampForStation(0L);
        UserHelper.removeCurrentUser(context);
        TrackingDBHelper.getInstance(context).cleanTrackingData();
        // A failure here is only logged, so the temporary files of the REST service are still
        // erased afterwards.
        try {
            TrackingFileHelper.removeAll(context);
        } catch (Exception e) {
            Logger.warn("TrackingFileHelper remove all", e);
        }

        new TrackingRestService(context).eraseTmpFiles();
    }
}
