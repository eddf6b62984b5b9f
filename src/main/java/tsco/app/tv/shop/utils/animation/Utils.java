package tsco.app.tv.shop.utils.animation;

import android.content.Context;

public class Utils {

    /**
     * Turns a design size in dp into pixels for the current screen density, rounded to the
     * nearest pixel.
     */
    public static int pxFromDp(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
