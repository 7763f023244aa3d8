package fr.zenberel.modules.common;

import android.app.Application;
import android.content.Context;

import fr.zenberel.modules.common.modules.ModuleType;

/**
 * A module's entry points: the app calls them, each module's factory answers for its type.
 */
public abstract class BaseModuleFactory {

    public abstract ModuleType getType();

    public void initialize(Context context) {
    }

    public void onAppCreate(Application application) {
        initialize(application);
    }
}
