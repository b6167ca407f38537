/*
 * Resolves SDK resources at run time by name through Resources.getIdentifier in the host package,
 * so the SDK needs no compiled R constants of its own. Callers must check for 0 before inflating
 * or using the id.
 */
package com.zenvitra.sdk.common;

import android.content.Context;

/**
 * The SDK finds its layouts, ids, drawables and styles by name in the host app's resources.
 * Each getter returns 0 when the host has no resource of that name.
 */
public class ResourceUtil {

	public static int getLayoutId(Context context, String name) {
		return getIdentifier(context, name, "layout");
	}

	public static int getId(Context context, String name) {
		return getIdentifier(context, name, "id");
	}

	public static int getDrawableId(Context context, String name) {
		return getIdentifier(context, name, "drawable");
	}

	public static int getStyleId(Context context, String name) {
		return getIdentifier(context, name, "style");
	}

	private static int getIdentifier(Context context, String name, String type) {
		// The lookup uses the context's package name, so the name must exist in that package's
		// resources.
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
