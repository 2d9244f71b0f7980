/*
 * Reads and writes SharedPreferences strings, ints and booleans, with the overload chosen by the
 * type of the value or default argument. Each set opens an editor, stores one key and commits at
 * once, returning whether the write reached storage. Each get returns the given default when the
 * key is absent.
 */
package tools;

import android.content.SharedPreferences;

public class ShareTools {

	static public boolean set(SharedPreferences sharepref, String strKey,
			String value) {
		SharedPreferences.Editor prefsEditor = sharepref.edit();
		prefsEditor.putString(strKey, value);
		return prefsEditor.commit();
	}

	static public String get(SharedPreferences sharepref, String strKey,
			String strDefault) {
		return sharepref.getString(strKey, strDefault);
	}

	static public boolean set(SharedPreferences sharepref, String strKey,
			int nValue) {
		SharedPreferences.Editor prefsEditor = sharepref.edit();
		prefsEditor.putInt(strKey, nValue);
		return prefsEditor.commit();
	}

	/**
	 * Reading a key that was stored with another type throws ClassCastException, so a key must
	 * keep one type across set and get.
	 */
	static public int get(SharedPreferences sharepref, String strKey,
			int nDefault) {
		return sharepref.getInt(strKey, nDefault);
	}

	static public boolean set(SharedPreferences sharepref, String strKey,
			boolean bValue) {
		SharedPreferences.Editor prefsEditor = sharepref.edit();
		prefsEditor.putBoolean(strKey, bValue);
		return prefsEditor.commit();
	}

	static public boolean get(SharedPreferences sharepref, String strKey,
			boolean bDefault) {
		return sharepref.getBoolean(strKey, bDefault);
	}
}
