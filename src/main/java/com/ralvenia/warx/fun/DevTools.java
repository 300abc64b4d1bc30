package com.ralvenia.warx.fun;

import android.content.Context;
import android.os.Build;

/**
 * Small device helpers; every resource is read by its name through getResourceId.
 */
public class DevTools {

	public static boolean isOverMarshmallow() {
		// API 23, from which dangerous permissions are asked for at run time.
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
	}

	public static int getResourceId(Context context, String name, String type, String packageName) {
		// 0 when no resource of that name and type exists.
		return context.getResources().getIdentifier(name, type, packageName);
	}
}
