/*
 * Wraps one SharedPreferences file, either a default file or one named by the caller, and opens it
 * in private mode through the application instance. It offers typed getters and setters, and
 * stores lists and arbitrary objects as Gson JSON strings. Every write uses apply, so memory
 * updates at once while the disk write happens in the background.
 */
package com.brinono.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brinono.iguanapro.TelmeTiaProApplication;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

public class PreferenceUtils {

	private SharedPreferences preferences;

	public PreferenceUtils() {
		super();
		preferences = TelmeTiaProApplication.getInstance().getSharedPreferences("TelmetiaDefaultPreferences", Context.MODE_PRIVATE);
	}

    public PreferenceUtils(String prefsName) {
        super();
        preferences = TelmeTiaProApplication.getInstance().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }
	
	/**
	 * Returns every stored entry of this file, keyed by name.
	 */
	public Map<String, ?> getKeys() {
		return preferences.getAll();
	}

	public float getFloat(String key, float defValue) {
		return preferences.getFloat(key, defValue);
	}

	public void setFloat(String key, float value) {
		preferences.edit().putFloat(key, value).apply();
	}

	public <T> ArrayList<T> getArrayList(String key, ArrayList<T> defVal) {
		String jsonItem = preferences.getString(key, null);

		// defVal is returned only when the key is absent; any stored string is parsed.
		if (jsonItem == null) {
			return defVal;
		}

        Type type = new TypeToken<ArrayList<T>>() {
        }.getType();

		return new Gson().fromJson(jsonItem, type);
	}

	public <T> void setArrayList(String key, ArrayList<T> value) {
		if (value == null) {
			// Storing null removes the key, so a later getArrayList returns its default.
			preferences.edit().remove(key).apply();
			return;
		}

		preferences.edit().putString(key, new Gson().toJson(value)).apply();
	}

	/**
	 * Returns a boxed Long, though it is never null because a primitive default is supplied.
	 */
	public Long getLong(String key, long defValue) {
		return preferences.getLong(key, defValue);
	}

	public void setLong(String key, long value) {
		preferences.edit().putLong(key, value).apply();
	}

	public String getString(String key, String defValue) {
		return preferences.getString(key, defValue);
	}

	public void remove(String key) {
		preferences.edit().remove(key).apply();
	}

	public void setString(String key, String value) {
		preferences.edit().putString(key, value).apply();
	}

	public <T> T getJson(String key, Type type, T defVal) {
		// Checks that the key is present rather than testing for a null string, so only a missing
		// key gives defVal.
		if (!preferences.contains(key)) {
			return defVal;
		}

		String json = preferences.getString(key, null);
		return new Gson().fromJson(json, type);
	}

	public void setJson(String key, Object value) {
		if (value == null) {
			// Like setArrayList, null clears the key instead of storing the JSON "null".
			preferences.edit().remove(key).apply();
			return;
		}

		String json = new Gson().toJson(value);

		preferences.edit().putString(key, json).apply();
	}

	public void setStringPreference(String key, String value) {
		preferences.edit().putString(key, value).apply();
	}

	public boolean getBooleanPreference(String key, boolean defaultValue) {
		return preferences.getBoolean(key, defaultValue);
	}

	public void setBooleanPreference(String key, boolean value) {
		preferences.edit().putBoolean(key, value).apply();
	}

	public int getIntPreference(String key, int defaultValue) {
		return preferences.getInt(key, defaultValue);
	}

	public void setIntPreference(String key, int value) {
		preferences.edit().putInt(key, value).apply();
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public Set<String> getStringSetPreference(String key, Set<String> defValues) {
		return preferences.getStringSet(key, defValues);
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void setStringSetPreference(String key, Set<String> value) {
		preferences.edit().putStringSet(key, value).apply();
	}

	/**
	 * Removes every key in this preferences file, not only those written through this class.
	 */
	public void clearAll() {
		preferences.edit().clear().apply();
	}
}
