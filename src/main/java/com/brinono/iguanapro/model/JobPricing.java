/*
 * Abstract base for the ways a job's price is set: a stored amount plus the JobPricingType that
 * says how to read it. Subclasses supply the discount and final-price arithmetic and their
 * description data. The static factory reads JSON and picks the subclass by type name.
 */
package com.brinono.iguanapro.model;

import com.google.gson.JsonObject;

public abstract class JobPricing extends BaseModel {

	private static final long serialVersionUID = -2698412550316183771L;
	
	protected int amount;
	protected JobPricingType pricingType;
	
	public JobPricing(int amount, JobPricingType pricingType) {
		this.amount = amount;
		this.pricingType = pricingType;
	}
	
	public JobPricing() {
	}
	
	@Override
	public String toString() {
		// For example, an amount of 500 with FIXED_PRICE gives "Pricing[FIXED_PRICE=500]".
		return "Pricing[" + pricingType + "=" + amount + "]";
	}
	
	public abstract Object[] getArguments();
	public abstract String getDescriptionChar();
	
	public int getAmount() {
		return amount;
	}
	public void setAmount(int amount) {
		this.amount = amount;
	}
	public JobPricingType getPricingType() {
		return pricingType;
	}
	
    public abstract int getDiscount(int basePrice);

    public abstract int getFinalPrice(int basePrice);
	
	/**
	 * Reads the "pricingType" name and passes the same object to the matching subclass factory.
	 * valueOf throws IllegalArgumentException for an unknown name. STANDARD has no case, so it
	 * returns null, and a missing key throws NullPointerException from Gson's null element.
	 */
	public static JobPricing buildFromJsonObject(JsonObject jObject) {
		JobPricingType jobPricingType = JobPricingType.valueOf(jObject.get("pricingType").getAsString());
		JobPricing mobileJobPricing = null;
		switch (jobPricingType) {
		case FIXED_DISCOUNT_ABSOLUTE:
			mobileJobPricing = FixedDiscountAmountJobPricing.buildFromJsonObject(jObject);
			break;
		case FIXED_DISCOUNT_PCT:
			mobileJobPricing = FixedDiscountPctJobPricing.buildFromJsonObject(jObject);
			break;
		case FIXED_PRICE:
			mobileJobPricing = FixedAmountJobPricing.buildFromJsonObject(jObject);
			break;
		}
		return mobileJobPricing;
	}
}
