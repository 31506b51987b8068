package com.lanridor.commonclasses;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings store. connectDB opens it, and closeDB writes whatever the set methods
 * changed. A key never set reads as "" or false.
 */
public class SharedPreferenceManager {
	private static final String PREFERENCES_NAME = "bulkify_settings";
	private final Context context;
	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;

	public SharedPreferenceManager(Context context) {
		this.context = context;
	}

	public void connectDB() {
		preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		editor = preferences.edit();
	}

	public void closeDB() {
		editor.commit();
	}

	public String getString(String key) {
		return preferences.getString(key, "");
	}

	public boolean getBoolean(String key) {
		return preferences.getBoolean(key, false);
	}

	public void setString(String key, String value) {
		editor.putString(key, value);
	}

	public void setBoolean(String key, boolean value) {
		editor.putBoolean(key, value);
	}
}
