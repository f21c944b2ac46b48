/*
 * Pricing rule that takes a percentage off a price, limited both by a maximum discount and by a
 * floor price. The constructors chain down to the one-argument one, so pricingType is always set
 * and any field not passed stays 0. Because the discount is the smaller of the percentage and
 * maxDiscountAmount * 100, a maxDiscountAmount of 0 means no discount. getDiscount is computed
 * from getFinalPrice.
 */
package com.brinono.iguanapro.model;

import com.google.gson.JsonObject;

public class FixedDiscountPctJobPricing extends JobPricing {

    private static final long serialVersionUID = 4771002927102327023L;
    protected int minPriceCap;
    protected int maxDiscountAmount;

    public FixedDiscountPctJobPricing() {
        this.pricingType = JobPricingType.FIXED_DISCOUNT_PCT;
    }

    public FixedDiscountPctJobPricing(int amount) {
        super(amount, JobPricingType.FIXED_DISCOUNT_PCT);
    }

    public FixedDiscountPctJobPricing(int amount, int minPriceCap, int maxDiscountAmount) {
        this(amount, minPriceCap);
        this.maxDiscountAmount = maxDiscountAmount;
    }

    public FixedDiscountPctJobPricing(int amount, int minPriceCap) {
        this(amount);
        this.minPriceCap = minPriceCap;
    }

    @Override
    public int getFinalPrice(int basePrice) {
        // Example with amount 10, minPriceCap 50 and maxDiscountAmount 30. A base of 40000 gives
        // 10% = 4000, capped to 3000, for a final 37000. A base of 6000 gives 600 off, for a final
        // 5400, which is above the floor of 5000. A base of 5000 or less is returned unchanged.
        if (basePrice > minPriceCap * 100) {
            int maxDiscounting = maxDiscountAmount * 100;
            // Multiplying before dividing keeps the integer precision, and the division truncates:
            // 10% of 12345 gives 1234.
            int discounted = amount * basePrice / 100;
            int auxAmount = Math.min(maxDiscounting, discounted);
            int fixedFinalPrice = basePrice - auxAmount;
            return Math.max(minPriceCap * 100, fixedFinalPrice);
        }
        return basePrice;
    }

    @Override
    public int getDiscount(int basePrice) {
        return basePrice - getFinalPrice(basePrice);
    }

    public int getMinPriceCap() {
        return minPriceCap;
    }

    public void setMinPriceCap(int minPriceCap) {
        this.minPriceCap = minPriceCap;
    }

    public int getMaxDiscountAmount() {
        return maxDiscountAmount;
    }

    public void setMaxDiscountAmount(int maxDiscountAmount) {
        this.maxDiscountAmount = maxDiscountAmount;
    }

    @Override
    public String getDescriptionChar() {
        return "%";
    }

    @Override
    public String toString() {
        return "FixedDiscountPctJobPricing [minPriceCap=" + minPriceCap + ", maxDiscountAmount=" + maxDiscountAmount + ", amount="
                + amount + ", pricingType=" + pricingType + "]";
    }

    @Override
    public Object[] getArguments() {
        // The order here is amount, maxDiscountAmount, minPriceCap, which differs from the
        // three-argument constructor's order, so anything reading this array by index must follow
        // this order.
        return new Object[]{amount, maxDiscountAmount, minPriceCap};
    }

    /**
     * All three keys are required, and a missing key throws a NullPointerException.
     */
    public static FixedDiscountPctJobPricing buildFromJsonObject(JsonObject jo) {
        FixedDiscountPctJobPricing res = new FixedDiscountPctJobPricing();
        res.setAmount(jo.get("amount").getAsInt());
        res.setMinPriceCap(jo.get("minPriceCap").getAsInt());
        res.setMaxDiscountAmount(jo.get("maxDiscountAmount").getAsInt());
        return res;
    }
}
