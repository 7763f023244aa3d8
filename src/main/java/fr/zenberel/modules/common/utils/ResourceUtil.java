package fr.zenberel.modules.common.utils;

import android.content.Context;
import android.util.TypedValue;

public class ResourceUtil {

    /** The colour the context's theme gives the attribute. */
    public static int getColor(Context context, int attr) {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(attr, value, true);
        return value.data;
    }
}
