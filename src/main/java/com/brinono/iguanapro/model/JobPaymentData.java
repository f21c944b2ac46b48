/*
 * Holds a payment amount as whole cents in an int, together with a PaymentType. Both start at 0
 * and null until their setters are called.
 */
package com.brinono.iguanapro.model;

import com.brinono.util.PaymentType;

public class JobPaymentData extends BaseModel {

	private static final long serialVersionUID = -6423477845656274403L;
	
	/**
	 * Cents avoid fractional currency, so 12.50 is stored as 1250.
	 */
	private int amountInCents;
	private PaymentType paymentType;
	
	public int getAmountInCents() {
		return amountInCents;
	}
	public void setAmountInCents(int amountInCents) {
		this.amountInCents = amountInCents;
	}
	public PaymentType getPaymentType() {
		return paymentType;
	}
	public void setPaymentType(PaymentType paymentType) {
		this.paymentType = paymentType;
	}
}
