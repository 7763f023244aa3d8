/*
 * Converts dp to pixels with the density of the context's display. dipToPx then rounds, so 3 dp at
 * density 1.5 gives 4.5, which becomes 5 px.
 */
package fr.zenberel.modules.common.utils;

import android.content.Context;
import android.util.TypedValue;

public class DimensUtils {

    public static float convertDpToPx(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static int dipToPx(Context context, int dp) {
        return Math.round(convertDpToPx(context, dp));
    }
}
