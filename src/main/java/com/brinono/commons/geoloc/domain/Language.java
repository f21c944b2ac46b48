/*
 * Names languages by two-letter codes and builds a Locale from a constant's code. fromCode finds a
 * constant by code by lowercasing its input and scanning all constants in declaration order.
 */
package com.brinono.commons.geoloc.domain;

import java.util.Locale;

public enum Language {
	
	ARABIC("ar"),
	ARMENIAN("hy"),
	BOSNIAN("bs"),
	BULGARIAN("bg"),
	BURMESE("my"),
	ENGLISH("en"),
	CHINESE("zh"),
	CHICHEWA("ny"),
	CROATIAN("hr"),
	CZECH("cs"),
	DANISH("da"),
	DIVHEVI("dv"),	
	DUTCH("nl"),
	DZONGKHA("dz"),
	ESTONIAN("et"),
	FINNISH("fi"),
	FRENCH("fr"),
	MALAY("ms"),
	MAGYAR("hu"),
	NAURUAN("na"),
	NEPALI("ne"),
	GERMAN("de"),
	GREEK("el"),
	HEBREW("he"),
	KHMER("km"),
	ICELANDIC("is"),
	ITALIAN("it"),
	JAPANESE("ja"),
	KOREAN("ko"),
	KYNARWANDA("rw"),
	LAO("lo"),
	LITHUANIAN("lt"),
	LUXEMBOURGISH("lb"),
	MACEDONIAN("mk"),
	MONGOLIAN("mn"),
	NORWEGIAN("no"),
	PERSIAN("fa"),
	PHILIPINO("tl"),
	POLISH("pl"),
	PORTUGUESE("pt"),
	ROMANIAN("ro"),
	RUSSIAN("ru"),
	SERBIAN("sr"),
	SLOVAK("sk"),
	SLOVENIAN("sl"),
	SPANISH("es"),
	SWEDISH("sv"),
	THAI("th"),
	TURKISH("tr"),
	VIETNAMESE("vi"),
	NOT_AVAILABLE("NA");
	
	
	private String code;
	
	private Language(String code){
		setCode(code);
	}

	private void setCode(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}
	
	/**
	 * Builds a new Locale on each call, with only the language part set.
	 */
	public Locale getLocale(){
		return new Locale(code);
	}
	
	/**
	 * Returns null for null or unmatched input. "EN" matches ENGLISH because the input is
	 * lowercased before each comparison, which makes the first constant whose code equals that
	 * lowercase form the result.
	 */
	public static Language fromCode(String code){
		if(code == null){
			return null;
		}

		for(Language l: values()){
			if(l.getCode().equals(code.toLowerCase())){
				return l;
			}
		}

		return null;
	}
}
