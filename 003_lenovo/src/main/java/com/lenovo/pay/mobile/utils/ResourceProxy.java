/*
 * Looks up Android resource ids by type and name at runtime in the calling app's own package, so
 * code can reach layouts, strings, drawables and other resources without a compiled R class. Each
 * typed getter rejects a null context or name with -1. Otherwise it passes its fixed type name to
 * getResource, which asks Resources.getIdentifier for the id.
 */
package com.lenovo.pay.mobile.utils;

import android.content.Context;

public class ResourceProxy {
    /**
     * 获取资源Id
     *
     * @param context         上下文
     * @param resourceType    资源类型： layout,anim,string等
     * @param resourceTypeStr 资源名字
     * @return 资源Id，参数为空时返回-1
     */
    public static int getResource(Context context, String resourceType, String resourceTypeStr) {
        // -1 marks bad arguments. getIdentifier itself returns 0 when no resource of that name and
        // type exists, so callers must treat both -1 and 0 as failure.
        int resource = -1;

        // resourceTypeStr is not checked here; the typed getters below check it before calling.
        if (context == null || null == resourceType) {
            return resource;
        }

        // Example: getLayout(context, "main") looks up layout "main" only in
        // context.getPackageName(), so a resource that exists only in another package is not
        // found.
        resource = context.getResources().getIdentifier(resourceTypeStr, resourceType,
                context.getPackageName());

        return resource;
    }

    /**
     * The getters below differ only in the type string, which must match an Android resource type
     * name such as "id", "layout" or "raw".
     */
    public static int getId(Context context, String resourceTypeStr) {
        if (context == null || null == resourceTypeStr) {
            return -1;
        }

        return getResource(context, "id", resourceTypeStr);
    }

    public static int getString(Context context, String resourceTypeStr) {
        if (context == null || null == resourceTypeStr) {
            return -1;
        }
        return getResource(context, "string", resourceTypeStr);
    }

    public static int getLayout(Context context, String resourceTypeStr) {
        if (context == null || null == resourceTypeStr) {
            return -1;
        }
        return getResource(context, "layout", resourceTypeStr);
    }

    public static int getDrawable(Context context, String resourceTypeStr) {
        if (context == null || null == resourceTypeStr) {
            return -1;
        }
        return getResource(context, "drawable", resourceTypeStr);
    }

    /**
     * 获取style资源
     * @param context
     * @param resourceTypeStr
     * @return
     */
    public static int getStyle(Context context, String resourceTypeStr) {
        if (context == null || null == resourceTypeStr) {
            return -1;
        }
        return getResource(context, "style", resourceTypeStr);
    }

    public static int getColor(Context context, String resourceTypeStr) {
        if (context == null || null == resourceTypeStr) {
            return -1;
        }
        return getResource(context, "color", resourceTypeStr);
    }

    public static int getDimen(Context context, String resourceTypeStr) {
        if (context == null || null == resourceTypeStr) {
            return -1;
        }
        return getResource(context, "dimen", resourceTypeStr);
    }

    public static int getArray(Context context, String resourceTypeStr) {
        if (context == null || null == resourceTypeStr) {
            return -1;
        }
        return getResource(context, "array", resourceTypeStr);
    }

    public static int getAnim(Context context, String resourceTypeStr) {
        if (context == null || null == resourceTypeStr) {
            return -1;
        }
        return getResource(context, "anim", resourceTypeStr);
    }

    public static int getRaw(Context context, String resourceTypeStr) {
        if (context == null || null == resourceTypeStr) {
            return -1;
        }
        return getResource(context, "raw", resourceTypeStr);
    }

    /**
     * 禁止创建新的实例
     */
    private ResourceProxy() {

    }
}
