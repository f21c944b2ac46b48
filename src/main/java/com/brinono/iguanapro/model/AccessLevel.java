/*
 * Ordered access levels, each with a numeric rank from 0 (NONE) to 3 (HIGH).
 */
package com.brinono.iguanapro.model;

public enum AccessLevel {
	NONE(0),
	LOW(1),
	MEDIUM(2),
	HIGH(3);

	private int level;

	private AccessLevel(int level) {
		this.level = level;
	}
	
	public int getLevel() {
		return level;
	}
}
