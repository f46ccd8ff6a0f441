/*
 * Resolves resource ids by type and name in the calling context's package at run time, so layouts,
 * strings, colors, view ids, drawables and arrays can be looked up without compile-time R
 * references.
 */
package com.lenovo.lsf.pay.ui2;

import android.content.Context;

public class ResourceUtil {

	public static int getResourceId(Context context, String type, String resName) {
		// -1 marks a null context or type, while getIdentifier returns 0 when no resource matches,
		// so callers must treat both as not found.
		if (context == null || type == null) {
			return -1;
		}

		return context.getResources().getIdentifier(resName, type, context.getPackageName());
	}

	public static int getLayoutId(Context context, String layoutName) {
		return getResourceId(context, "layout", layoutName);
	}

	public static int getStringId(Context context, String stringName) {
		return getResourceId(context, "string", stringName);
	}

	public static int getColorId(Context context, String stringName) {
		return getResourceId(context, "color", stringName);
	}

	public static int getIdId(Context context, String stringName) {
		return getResourceId(context, "id", stringName);
	}

	public static int getDrawableId(Context context, String stringName) {
		return getResourceId(context, "drawable", stringName);
	}

	public static int getArrayId(Context context, String stringName) {
		return getResourceId(context, "array", stringName);
	}

}
