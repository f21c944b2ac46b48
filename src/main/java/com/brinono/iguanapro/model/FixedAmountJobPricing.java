/*
 * Pricing rule in which the job costs a set amount: the final price is that amount scaled by 100,
 * and the discount is always 0.
 */
package com.brinono.iguanapro.model;

import com.google.gson.JsonObject;

public class FixedAmountJobPricing extends JobPricing {

    private static final long serialVersionUID = 4686250344236822534L;

    public FixedAmountJobPricing() {
        this.pricingType = JobPricingType.FIXED_PRICE;
    }

    public FixedAmountJobPricing(int amount) {
        super(amount, JobPricingType.FIXED_PRICE);
    }

    @Override
    public int getFinalPrice(int price) {
        return amount * 100;
    }

    @Override
    public String getDescriptionChar() {
        return "$";
    }

    @Override
    public Object[] getArguments() {
        return new Object[]{amount};
    }

    /**
     * Requires an amount key. If it is missing, jo.get returns null and getAsInt throws a
     * NullPointerException.
     */
    public static FixedAmountJobPricing buildFromJsonObject(JsonObject jo) {
        FixedAmountJobPricing res = new FixedAmountJobPricing();
        res.setAmount(jo.get("amount").getAsInt());
        return res;
    }

    @Override
    public int getDiscount(int basePrice) {
        return 0;
    }
}
