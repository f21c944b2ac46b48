/*
 * Pricing rule that subtracts a fixed amount from a price but never takes it below a floor. amount
 * and minPriceCap are multiplied by 100 before they are compared with prices. getDiscount is
 * computed from getFinalPrice, so the two always agree.
 */
package com.brinono.iguanapro.model;

import com.google.gson.JsonObject;

public class FixedDiscountAmountJobPricing extends JobPricing {

    private static final long serialVersionUID = -5963685037426013188L;
    protected int minPriceCap;

    public FixedDiscountAmountJobPricing(int amount, int minPriceCap) {
        super(amount, JobPricingType.FIXED_DISCOUNT_ABSOLUTE);
        this.minPriceCap = minPriceCap;
    }

    public FixedDiscountAmountJobPricing() {
        this.pricingType = JobPricingType.FIXED_DISCOUNT_ABSOLUTE;
    }

    @Override
    public int getFinalPrice(int initialPrice) {
        // Prices at or below the floor are returned unchanged. For example, with amount 20 and
        // minPriceCap 50: a price of 6000 gives 6000 - 2000 = 4000, which is raised to the floor
        // of 5000, so the discount is 1000. A price of 4500 stays 4500, with a discount of 0.
        if (initialPrice > minPriceCap * 100) {
            int fixedFinalPrice = initialPrice - amount * 100;
            return Math.max(minPriceCap * 100, fixedFinalPrice);
        }
        return initialPrice;
    }

    @Override
    public int getDiscount(int initialPrice) {
        return initialPrice - getFinalPrice(initialPrice);
    }

    public int getMinPriceCap() {
        return minPriceCap;
    }

    public void setMinPriceCap(int minPriceCap) {
        this.minPriceCap = minPriceCap;
    }

    @Override
    public String getDescriptionChar() {
        return "-$";
    }

    @Override
    public String toString() {
        return "FixedDiscountAmountJobPricing [minPriceCap=" + minPriceCap + ", amount=" + amount + ", pricingType=" + pricingType + "]";
    }

    @Override
    public Object[] getArguments() {
        return new Object[]{amount, minPriceCap};
    }

    /**
     * Both amount and minPriceCap keys are required, and a missing key throws a
     * NullPointerException.
     */
    public static FixedDiscountAmountJobPricing buildFromJsonObject(JsonObject jo) {
        FixedDiscountAmountJobPricing res = new FixedDiscountAmountJobPricing();
        res.setAmount(jo.get("amount").getAsInt());
        res.setMinPriceCap(jo.get("minPriceCap").getAsInt());
        return res;
    }
}
