package de.eldelio.ntv.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Helferklasse um Einträge aus den Shared Preferences auslesen zu können, die von älteren APP-Versionen gesetzt wurden.
 */
public class LegacySharedPreferences
{
	private SharedPreferences sharedPreferences;

	/**
	 * Opens the named preferences file in private mode. This class only reads from it and never
	 * writes.
	 */
	public LegacySharedPreferences(Context context, String legacySesttingsName)
	{
		sharedPreferences = context.getSharedPreferences(legacySesttingsName, Context.MODE_PRIVATE);		
	}
	
	public String getString(String key, String defaultValue)
	{
		return sharedPreferences.getString(key, defaultValue);
	}

}
