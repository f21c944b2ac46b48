/*
 * Holds an amount, a commission and their total. The total is either computed from the two parts
 * or read as given from JSON.
 */
package com.brinono.iguanapro.model;

import com.google.gson.JsonObject;

public class MobileReceiptReview {

	private long proAmountValue;
	private long proCommissionValue;
	private long total;

	/**
	 * Computes total as the sum of the two parts, so 1000 and 150 give 1150.
	 */
	public MobileReceiptReview(long proAmountValue, long proCommissionValue) {
		this.proAmountValue = proAmountValue;
		this.proCommissionValue = proCommissionValue;
		this.total = proAmountValue + proCommissionValue;
	}

	public MobileReceiptReview() {
	}

	public long getProAmountValue() {
		return proAmountValue;
	}

	public long getProCommissionValue() {
		return proCommissionValue;
	}

	public long getTotal() {
		return total;
	}

	/**
	 * Takes total straight from JSON instead of summing. It matches the two parts only if the
	 * source made it so.
	 */
	public static MobileReceiptReview buildFromJsonObject(JsonObject o) {
		MobileReceiptReview m = new MobileReceiptReview();
		m.setProAmountValue(o.get("proAmountValue").getAsLong());
		m.setProCommissionValue(o.get("proCommissionValue").getAsLong());
		m.setTotal(o.get("total").getAsLong());
		return m;
	}

	public void setProAmountValue(long proAmountValue) {
		this.proAmountValue = proAmountValue;
	}

	public void setProCommissionValue(long proCommissionValue) {
		this.proCommissionValue = proCommissionValue;
	}

	public void setTotal(long total) {
		this.total = total;
	}

}
