/*
 * Both lookups call Resources.getIdentifier with the app's own package name and differ only in the
 * resource type asked for, "string" or "array".
 */
package com.dralelia.imuslim.util;

import android.content.Context;

/**
 * Looks up resource ids by name in the app's package; 0 when no such resource exists.
 */
public class ResourceUtils {

	public static int getStringIdByName(Context context, String name) {
		return context.getResources().getIdentifier(name, "string", context.getPackageName());
	}

	public static int getArrayResId(Context context, String name) {
		return context.getResources().getIdentifier(name, "array", context.getPackageName());
	}
}
