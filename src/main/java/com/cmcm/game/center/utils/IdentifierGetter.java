/*
 * Looks up a resource id by name and type in the app's package; 0 means not found.
 */
package com.cmcm.game.center.utils;

import android.content.Context;

/**
 * 按名称获取资源id
 */
public class IdentifierGetter {

	public static int getIndentifier(Context context, String name, String type) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
