/*
 * Key-value settings store over the private SharedPreferences file savehistory, handed out through
 * getInstant. The preferences handle is a static field, so CSP objects read and write the same
 * store. Missing keys read as an empty string or 0 unless getIntDefault supplies another default.
 * Each setter commits before returning. The public static strings are the keys the activities use
 * for each setting.
 */
package com.cyvevo.alquran;

import android.content.Context;
import android.content.SharedPreferences;

public class CSP {
	private static CSP customSharePreferences;
	private static SharedPreferences mSharedPreferences;
	private SharedPreferences.Editor edit;
	private Context mContext;

	/**
	 * Get instant of CSP
	 * 
	 * @param c
	 * @return instant CSP
	 */
	public static CSP getInstant(Context c) {
		// An instance is built only while the static preferences handle is still null; after that
		// the stored instance is returned and the context argument is ignored.
		if (null == mSharedPreferences) {
			customSharePreferences = new CSP(c);
		}
		return customSharePreferences;
	}

	public CSP(Context c) {
		mContext = c;
		mSharedPreferences = mContext.getSharedPreferences("savehistory",
				Context.MODE_PRIVATE);
	}

	public String getString(String key) {
		return mSharedPreferences.getString(key, "");
	}

	public int getInt(String key) {
		return mSharedPreferences.getInt(key, 0);
	}
	
	public int getIntDefault(String key, int iDefault) {
		return mSharedPreferences.getInt(key, iDefault);
	}

	public void setString(String key, String value) {
		edit = mSharedPreferences.edit();
		edit.putString(key, value);
		// commit writes synchronously, so the new value is on disk when the setter returns and an
		// immediate read sees it.
		edit.commit();
	}

	public void setInt(String key, int value) {
		edit = mSharedPreferences.edit();
		edit.putInt(key, value);
		edit.commit();
	}

	// SETTING
	// ==============================================================//
	// Size color setting
	public static String ara_color = "ara_color";

	public static String ara_size = "ara_size";

	public static String trans_color = "trans_color";

	public static String trans_size = "trans_size";

	public static String trans_on_off = "trans_on_off";

	// View setting
	public static String bg_color = "bg_color";

	public static String bg_ayah = "bg_ayah";

	public static String bg_bookmark = "bg_bookmark";

	public static String hide_notice = "hide_notice";

	public static String hide_surah = "hide_surah";

	public static String hide_tool_bar = "hide_tool_bar";
	
	/**
	 * Passed by AbtracActivity to the system accelerometer rotation setting, while st_lands 1
	 * selects landscape.
	 */
	public static String st_oren = "st_oren";
	
	public static String st_lands = "st_lands";
	
	public static String menu_show_hizb = "menu_show_hizb";
	public static String menu_show_juzz = "menu_show_juzz";
}
