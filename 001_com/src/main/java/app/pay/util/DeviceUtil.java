/*
 * Tells pads from phones by the screen size class: large and xlarge count as pads, while small,
 * normal and undefined sizes do not.
 */
package app.pay.util;

import android.content.Context;
import android.content.res.Configuration;

public class DeviceUtil {

    /**
     * A large or larger screen counts as a pad.
     */
    public static boolean isPad(Context context) {
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
