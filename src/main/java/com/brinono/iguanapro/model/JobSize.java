/*
 * Job sizes with ids spaced ten apart, from 10 to 50. byId returns null for any other id, such as
 * 25.
 */
package com.brinono.iguanapro.model;

public enum JobSize {
	TINY(10),
	SMALL(20),
	MEDIUM(30),
	BIG(40),
	HUGE(50);
	
	protected int id;
	
	private JobSize(int id) {
		this.id = id;
	}

	public static JobSize byId(int id) {
		JobSize[] values = values();
		for (JobSize jobSize : values) {
			if (jobSize.id == id) {
				return jobSize;
			}
		}
		return null;
	}
	
	public int getId() {
		return id;
	}
	
	
}
