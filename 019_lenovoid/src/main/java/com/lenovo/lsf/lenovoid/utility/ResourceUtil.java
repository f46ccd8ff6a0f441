/*
 * Each getter passes a fixed resource type name and the caller's entry name to
 * ResourceProxy.getResource and returns the int id it gives, so the four differ only in the type
 * string.
 */
package com.lenovo.lsf.lenovoid.utility;

import android.content.Context;

/**
 * Looks resources up by their full name (no prefix added) in the host's package.
 */
public class ResourceUtil {
    public static int getDrawableId(Context context, String name) {
        return ResourceProxy.getResource(context, "drawable", name);
    }

    public static int getId(Context context, String name) {
        return ResourceProxy.getResource(context, "id", name);
    }

    public static int getStringId(Context context, String name) {
        return ResourceProxy.getResource(context, "string", name);
    }

    public static int getDimenId(Context context, String name) {
        return ResourceProxy.getResource(context, "dimen", name);
    }

    private ResourceUtil() {
    }
}
