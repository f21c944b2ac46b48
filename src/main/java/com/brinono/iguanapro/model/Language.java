/*
 * Supported languages, looked up by lowercase code or by description through two maps filled once
 * when the class loads. Code lookups return null or a given default. Description lookups throw on
 * a miss, and ISO lookups strip a region suffix and fall back to EN.
 */
package com.brinono.iguanapro.model;

import java.util.HashMap;
import java.util.Map;

public enum Language {
	
	PT("pt", "portugues"),
	ES("es", "spanish"),
	EN("en", "english");
	
	/**
	 * Enum constants are built before the other statics, which then initialize in text order, so
	 * both maps exist before the static block fills them.
	 */
	private static Map<String,Language> codesMap = new HashMap<String,Language>();
	private static Map<String,Language> descriptionMap = new HashMap<String,Language>();
	
	private String code;
	private String description;
	
	static {
		Language[] languages = values();
		for (Language l : languages) {
			codesMap.put(l.code, l);
			descriptionMap.put(l.description, l);
		}
		
	}
	
	private Language(String code, String description) {
		this.code = code;
		this.description = description;
	}

	public String getCode() {
		return code;
	}

	public String getDescription() {
		return description;
	}
	
	public static Language getFromCode(String code) {
		return codesMap.get(code);
	}
	
	/**
	 * With an unknown or null code, such as "fr", this returns defaultLanguageIfInvalid. HashMap
	 * accepts a null key lookup.
	 */
	public static Language getFromCode(String code, Language defaultLanguageIfInvalid) {
		Language language = codesMap.get(code);
		if (language == null) {
			language = defaultLanguageIfInvalid;
		}
		return language;
	}
	
	/**
	 * Matching is exact and case-sensitive, so "english" resolves but "English" throws.
	 */
	public static Language getFromDescription(String description) {
		Language l = descriptionMap.get(description);
		if (l == null) {
			throw new RuntimeException("Invalid language description: " + description); 
		}
		return l;
	}
	
	/**
	 * Cuts the text at the first underscore, then looks up the code, falling back to EN. For
	 * example, "pt_BR" gives PT, "fr_FR" gives EN, null gives EN, and "PT_BR" gives EN because the
	 * keys are lowercase.
	 */
	public static Language getFromISOCode(String isoLang) {
		Language res = Language.EN;
		if (isoLang != null) {
			int indexOfUnderscore = isoLang.indexOf('_');
			if (indexOfUnderscore >= 0) {
				isoLang = isoLang.substring(0, indexOfUnderscore);
			}
			res = getFromCode(isoLang);
			if (res == null) {
				res = Language.EN;
			}
		}
		return res;
	}

	
}
