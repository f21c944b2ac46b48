/*
 * Serializable, mutable record of an extra charge a job needs: payment method, amount and
 * free-text details. ExtraInfo turns it into a Gson JSON string, so renaming these fields changes
 * the JSON keys.
 */
package com.brinono.iguanapro.model;

import com.brinono.util.PaymentType;

public class AdditionalRequirements extends BaseModel {

    private PaymentType paymentMethod;
    /**
     * Held as whole cents in an int, so 1500 means 15.00.
     */
    private int amountInCents;
    private String details;

    public AdditionalRequirements(PaymentType paymentMethod, int amountInCents, String details) {
        this.paymentMethod = paymentMethod;
        this.amountInCents = amountInCents;
        this.details = details;
    }

    public PaymentType getPaymentMethod() {
        return paymentMethod;
    }

    public void setPaymentMethod(PaymentType paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    public int getAmountInCents() {
        return amountInCents;
    }

    public void setAmountInCents(int amountInCents) {
        this.amountInCents = amountInCents;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }
}
