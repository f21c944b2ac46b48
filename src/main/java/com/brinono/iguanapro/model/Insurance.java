/*
 * Record of an insured item (name, brand, model, amount, a SinisterReason and a markup multiplier)
 * set once in the constructor and exposed only through getters.
 */
package com.brinono.iguanapro.model;

public class Insurance extends BaseModel {

    private static final long serialVersionUID = -1002310481942558346L;

    private String name;
    private String brand;
    private String model;
    /**
     * amount and markupMultiplier are boxed and may be null, so unboxing them to int or float
     * throws a NullPointerException when they are null.
     */
    private Integer amount;
    private SinisterReason damageReason;
    private Float markupMultiplier;

    public Insurance(String name, String brand, String model, Integer amount,
                     SinisterReason damageReason, Float markupMultiplier) {
        this.name = name;
        this.brand = brand;
        this.model = model;
        this.amount = amount;
        this.damageReason = damageReason;
        this.markupMultiplier = markupMultiplier;
    }

    public String getName() {
        return name;
    }

    public String getBrand() {
        return brand;
    }

    public String getModel() {
        return model;
    }

    public Integer getAmount() {
        return amount;
    }

    public SinisterReason getDamageReason() {
        return damageReason;
    }

    public Float getMarkupMultiplier() {
        return markupMultiplier;
    }
}
