package com.ralvenia.warx;

import android.view.View;
import android.view.ViewGroup;

/** Finds what the player sees in a window's view tree. */
public final class Views {

	/** The first view of that type in the tree, or null. */
	public static <T extends View> T find(View view, Class<T> type) {
		// The root itself counts. The search is depth-first, in child order.
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
