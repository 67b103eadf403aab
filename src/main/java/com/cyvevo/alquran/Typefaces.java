package com.cyvevo.alquran;

import android.content.Context;
import android.graphics.Typeface;

import java.util.Hashtable;

/**
 * Typefaces from the assets, each created once per path and then shared.
 */
public class Typefaces {
	private static final Hashtable<String, Typeface> cache = new Hashtable<String, Typeface>();

	public static Typeface get(Context c, String path) {
		synchronized (cache) {
			if (!cache.containsKey(path)) {
				cache.put(path, Typeface.createFromAsset(c.getAssets(), path));
			}
			return cache.get(path);
		}
	}
}
