/*
 * Loads the app configuration. On a fresh start, it lets each configured source's module factory
 * act on startup and shows any dialog that factory returns. It then asks the registered factories
 * to resolve a VIEW deep link. If none claims the link, it opens the first source's screen.
 * Screens come back as FragmentBuilder objects, which show builds and puts into the content area
 * in place of what was there. Back presses go first to the module fragment in that area.
 */
package fr.zenberel.app;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import org.androidannotations.api.builder.FragmentBuilder;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.BaseModuleFactory;
import fr.zenberel.modules.common.config.Config;
import fr.zenberel.modules.common.config.Source;
import fr.zenberel.modules.common.model.item.Action;
import fr.zenberel.modules.common.model.item.BaseItem;
import fr.zenberel.modules.common.utils.Logger;

/**
 * The launcher: starts each configured module, then shows a deep link's screen or the first source's.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Config config = Config.getInstance();
        // A failed load is only logged, and startup goes on with whatever AppConfig Config already
        // holds (no sources if nothing was ever loaded).
        try {
            config.load(this);
        } catch (Exception e) {
            Logger.warn("Load the app configuration", e);
        }
        // On recreation the fragment manager restores the shown fragments, so startup work and the
        // first screen are skipped rather than added twice.
        if (savedInstanceState != null) {
            return;
        }
        for (Source source : config.getAppConfig().sources) {
            BaseModuleFactory factory = config.getFactory(source.type);
            // A source whose type has no registered factory is skipped.
            Object dialog = factory == null ? null : factory.startModuleOnMainActivity(this, source);
            if (dialog instanceof DialogFragment) {
                ((DialogFragment) dialog).show(getSupportFragmentManager(), null);
            }
        }
        // The first source opens only when no deep link was shown. With no sources, nothing opens.
        if (!openDeeplink(getIntent()) && !config.getAppConfig().sources.isEmpty()) {
            Source first = config.getAppConfig().sources.get(0);
            BaseModuleFactory factory = config.getFactory(first.type);
            if (factory != null) {
                show(factory.startModule(this, first, Action.OPEN));
            }
        }
    }

    private boolean openDeeplink(Intent intent) {
        Uri uri = intent.getData();
        if (!Intent.ACTION_VIEW.equals(intent.getAction()) || uri == null) {
            return false;
        }
        for (BaseModuleFactory factory : Config.getInstance().getFactories()) {
            BaseItem item = factory.analyseDeeplink(this, uri);
            if (item != null) {
                // The first factory in list order that returns an item claims the link. If its
                // startModule gives no FragmentBuilder, this returns false and the first source
                // opens instead.
                return show(factory.startModule(this, item, Action.OPEN));
            }
        }
        return false;
    }

    private boolean show(Object target) {
        if (!(target instanceof FragmentBuilder)) {
            return false;
        }
        Fragment fragment = (Fragment) ((FragmentBuilder<?, ?>) target).build();
        // Not added to the back stack, so back from this screen reaches super.onBackPressed unless
        // the fragment consumes it.
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
        return true;
    }

    @Override
    public void onBackPressed() {
        Fragment current = getSupportFragmentManager().findFragmentById(android.R.id.content);
        if (current instanceof AbstractModuleFragment && ((AbstractModuleFragment) current).onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }
}
