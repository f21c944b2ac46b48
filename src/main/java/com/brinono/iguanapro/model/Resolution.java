package com.brinono.iguanapro.model;

import android.content.Context;

import com.brinono.iguanapro.R;

public enum Resolution {

	/**
	 * Lookup by text uses the string resource, not the description literal or the id, so the text
	 * it matches depends on the device locale.
	 */
	INCORRECT_USE(1, R.string.resolutions_one, "Vicio propio"), 
	FRAUD(2, R.string.resolutions_two, "Fraude"), 
	IRRETRIEVABLE(3, R.string.resolutions_three, "Irreparable"), 
	TOO_EXPENSIVE(4, R.string.resolutions_four, "Anti económico"),
	REPAIRABLE(5, R.string.resolutions_five, "Reparable"), 
	OUT_OF_STOCK(6, R.string.resolutions_six, "Falta de repuesto");

	private int id;
	private int resId;
	private String description;
	
	private Resolution(int id, int resId, String description) {
		this.id = id;
		this.resId = resId;
		this.description = description;
	}

	/**
	 * The string resource associated to the enum.
	 * @return a resource.
	 */
	public int getResId() {
		return resId;
	}
	
	/**
	 * Returns the Resolution from a string value.
	 * 
	 * @param value the Resolution to look for
	 * @param context the context to be used for resource resolution
	 * @return the matching Resolution
	 * @throws IllegalArgumentException if no Resolution matches
	 */
	public static Resolution getFromStringValue(String value, Context context) {
		// Match is exact and case-sensitive against the current locale's text. A null value
		// matches nothing and ends in the exception.
		for (Resolution resolution : Resolution.values()) {
			if (context.getString(resolution.getResId()).equals(value)) {
				return resolution;
			}
		}
		throw new IllegalArgumentException("invalid value " + value);
	}

}
