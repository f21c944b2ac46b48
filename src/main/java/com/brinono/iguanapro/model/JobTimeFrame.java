/*
 * Urgency choices for a job, each with an id and a day count. ON_DEMAND carries 0 days. getFromId
 * throws an IllegalArgumentException with no message for an unknown id, rather than returning
 * null.
 */
package com.brinono.iguanapro.model;

public enum JobTimeFrame {
	
	FLEXIBLE(1,2),
	URGENTLY(2,2),
	SPECIFIC(3,14),
	NEXT_2_MONTHS(4,60),
	GT_2_MONTHS(5,365),
	ON_DEMAND(6,0);
	
	private int id;
	private int days;
	private JobTimeFrame(int id, int days) {
		this.id = id;
		this.days = days;
	}
	
	public int getId() {
		return id;
	}
	
	public int getDays() {
		return days;
	}
	
	public static JobTimeFrame getFromId(int id) {
		JobTimeFrame[] values = JobTimeFrame.values();
		for (JobTimeFrame jobTimeFrame : values) {
			if (jobTimeFrame.getId() == id) {
				return jobTimeFrame;
			}
		}
		throw new IllegalArgumentException();
	}
	
}
