/*
 * Names the pricing kinds, each with a distinct power-of-two id. byId scans the constants in order
 * and returns null when no id matches, as for byId(3).
 */
package com.brinono.iguanapro.model;

public enum JobPricingType {
	
	STANDARD(1),
	FIXED_DISCOUNT_ABSOLUTE(2),
	FIXED_DISCOUNT_PCT(4),
	FIXED_PRICE(8);
	
	private int id;
	
	private JobPricingType(int id) {
		this.id = id;
	}

	public static JobPricingType byId(int id) {
		JobPricingType[] values = values();
		for (JobPricingType jobPricingType : values) {
			if (jobPricingType.id == id) {
				return jobPricingType;
			}
		}
		return null;
	}

	public int getId() {
		return id;
	}


}
