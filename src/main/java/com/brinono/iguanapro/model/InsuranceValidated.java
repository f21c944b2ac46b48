/*
 * Serializable record of an insurance validation. Item details, Resolution, DamageReason, detail
 * text, serial number and product amount are fixed at construction, while approved and
 * retiredProduct are set afterwards through setters. ExtraInfo serializes it with Gson under the
 * ASSURANCE_VALIDATED tag, so field names become JSON keys.
 */
package com.brinono.iguanapro.model;

public class InsuranceValidated extends BaseModel {

    private static final long serialVersionUID = 5227790206781216530L;

    /**
     * approved and retiredProduct stay null until their setters run. Because isApproved and
     * isRetiredProduct return Boolean, using them directly in a condition throws a
     * NullPointerException while they are unset.
     */
    private Boolean approved;
    private Boolean retiredProduct;
    private String name;
    private String brand;
    private String model;
    private Integer amount;
    private Resolution resolution;
    /**
     * Uses DamageReason, while Insurance uses SinisterReason.
     */
    private DamageReason damageReason;
    private String detail;
    private String serialNumber;
    /**
     * Separate from amount, and both are boxed, so either can be null.
     */
    private Integer productAmount;

    public InsuranceValidated(String name, String brand, String model, Integer amount, Resolution resolution, DamageReason damageReason, String detail, String serialNumber, Integer productAmount) {
        this.name = name;
        this.brand = brand;
        this.model = model;
        this.amount = amount;
        this.resolution = resolution;
        this.damageReason = damageReason;
        this.detail = detail;
        this.serialNumber = serialNumber;
        this.productAmount = productAmount;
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

    public Resolution getResolution() {
        return resolution;
    }

    public String getDetail() {
        return detail;
    }

    public DamageReason getDamageReason() {
        return damageReason;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public Integer getProductAmount() {
        return productAmount;
    }

    public void setApproved(Boolean approved) {
        this.approved = approved;
    }

    public Boolean isApproved() {
        return approved;
    }

    public void setRetiredProduct(Boolean retiredProduct) {
        this.retiredProduct = retiredProduct;
    }

    public Boolean isRetiredProduct() {
        return retiredProduct;
    }
}
