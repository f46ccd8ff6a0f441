/*
 * Holds one dp conversion: 8 dp at density 2.75 is 22 pixels, and 0.5 dp at 1.0 rounds up to 1.
 */
package app.pay.util;

import android.content.Context;

public class DensityUtil {

    /**
     * dp to pixels at the screen's density, rounded.
     */
    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
