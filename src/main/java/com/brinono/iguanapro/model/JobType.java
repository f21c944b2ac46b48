/*
 * Job kinds with power-of-two ids from 1 to 8. byId returns null for any id that is not listed,
 * such as 3.
 */
package com.brinono.iguanapro.model;

public enum JobType {
	BUSINESS(1),
	PUBLIC(2),
	FIXED_PRICE(4),
	FIXED_INSTALLATION(8);
	
	
	private int id;
	
	private JobType(int id) {
		this.id = id;
	}

	public static JobType byId(int id) {
		JobType[] values = values();
		for (JobType jobType : values) {
			if (jobType.id == id) {
				return jobType;
			}
		}
		return null;
	}

	public int getId() {
		return id;
	}

	

}
