/*
 * Holds a quote tied to a job and a customer and rebuilds it from a JSON object. It keeps prices
 * as whole ints, two timestamps as Date, a QuoteStatus enum, two message counters and optional
 * contact details. Only buildFromJsonObject produces a filled instance; everything else is a plain
 * accessor. Two keys accept JSON null, description and contactInfo. Every other key must hold a
 * value of the expected type.
 */
package com.brinono.iguanapro.model;

import com.google.gson.JsonObject;

import java.util.Date;

public class MobileQuote extends BaseModel {

	private static final long serialVersionUID = -4263296540960266997L;

	protected long id;

	protected long jobId;

	protected long customerId;

	/**
	 * Set by the JSON builder from epoch milliseconds, like lastModified.
	 */
	protected Date createdOn;

	protected String description;

	protected int priceFrom;

	protected int priceTo;

	protected int finalPrice;

	protected int laborPrice;

	protected int materialsPrice;

	protected QuoteStatus status;

	protected Date lastModified;

	protected boolean materialsIncluded;

	protected boolean estimationProvided;

	protected int customerNewMessages;

	protected int companyNewMessages;

	/**
	 * Null unless the JSON carries a non-null contactInfo object.
	 */
	protected ContactInfo contactInfo;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getJobId() {
		return jobId;
	}

	public long getCustomerId() {
		return customerId;
	}

	public Date getCreatedOn() {
		return createdOn;
	}

	public void setCreatedOn(Date createdOn) {
		this.createdOn = createdOn;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getPriceFrom() {
		return priceFrom;
	}

	public void setPriceFrom(int priceFrom) {
		this.priceFrom = priceFrom;
	}

	public int getPriceTo() {
		return priceTo;
	}

	public void setPriceTo(int priceTo) {
		this.priceTo = priceTo;
	}

	public int getFinalPrice() {
		return finalPrice;
	}

	public void setFinalPrice(int finalPrice) {
		this.finalPrice = finalPrice;
	}

	public int getLaborPrice() {
		return laborPrice;
	}

	public void setLaborPrice(int laborPrice) {
		this.laborPrice = laborPrice;
	}

	public int getMaterialsPrice() {
		return materialsPrice;
	}

	public void setMaterialsPrice(int materialsPrice) {
		this.materialsPrice = materialsPrice;
	}

	public QuoteStatus getStatus() {
		return status;
	}

	public void setStatus(QuoteStatus status) {
		this.status = status;
	}

	public Date getLastModified() {
		return lastModified;
	}

	public void setLastModified(Date lastModified) {
		this.lastModified = lastModified;
	}

	public boolean isMaterialsIncluded() {
		return materialsIncluded;
	}

	public void setMaterialsIncluded(boolean materialsIncluded) {
		this.materialsIncluded = materialsIncluded;
	}

	public boolean isEstimationProvided() {
		return estimationProvided;
	}

	public void setEstimationProvided(boolean estimationProvided) {
		this.estimationProvided = estimationProvided;
	}

	public int getCustomerNewMessages() {
		return customerNewMessages;
	}

	public void setCustomerNewMessages(int customerNewMessages) {
		this.customerNewMessages = customerNewMessages;
	}

	public int getCompanyNewMessages() {
		return companyNewMessages;
	}

	public void setCompanyNewMessages(int companyNewMessages) {
		this.companyNewMessages = companyNewMessages;
	}

	public void setCustomerId(long customerId) {
		this.customerId = customerId;
	}

	public void setJobId(long jobId) {
		this.jobId = jobId;
	}

	public ContactInfo getContactInfo() {
		return contactInfo;
	}

	public void setContactInfo(ContactInfo contactInfo) {
		this.contactInfo = contactInfo;
	}

	/**
	 * Every key must be present: get returns null for a missing one, and the chained call then
	 * throws. Fields are set independently, so the order of these calls does not matter.
	 */
	public static MobileQuote buildFromJsonObject(JsonObject o) {
		MobileQuote model = new MobileQuote();
		model.setCompanyNewMessages(o.get("companyNewMessages").getAsInt());
		// The long is read as milliseconds since the epoch, so 86400000 lands exactly one day
		// after it.
		model.setCreatedOn(new Date(o.get("createdOn").getAsLong()));
		model.setCustomerId(o.get("customerId").getAsLong());
		model.setCustomerNewMessages(o.get("customerNewMessages").getAsInt());
		// A JSON null description becomes the empty string, so a built quote never returns null
		// here. The key itself must still exist.
		if (!o.get("description").isJsonNull()) {
			model.setDescription(o.get("description").getAsString());
		} else {
			model.setDescription("");
		}

		model.setEstimationProvided(o.get("estimationProvided").getAsBoolean());
		model.setFinalPrice(o.get("finalPrice").getAsInt());
		model.setId(o.get("id").getAsLong());
		model.setJobId(o.get("jobId").getAsLong());
		model.setLaborPrice(o.get("laborPrice").getAsInt());
		// Same millisecond reading as createdOn.
		model.setLastModified(new Date(o.get("lastModified").getAsLong()));
		model.setMaterialsIncluded(o.get("materialsIncluded").getAsBoolean());
		model.setMaterialsPrice(o.get("materialsPrice").getAsInt());
		model.setPriceFrom(o.get("priceFrom").getAsInt());
		model.setPriceTo(o.get("priceTo").getAsInt());
		// valueOf needs the exact constant name, case included. Any other text throws
		// IllegalArgumentException.
		model.setStatus(QuoteStatus.valueOf(o.get("status").getAsString()));

		// A JSON null leaves contactInfo null, so callers of getContactInfo must handle null. A
		// non-null value must be a JSON object.
		if (!o.get("contactInfo").isJsonNull()) {
			model.setContactInfo(ContactInfo.buildFromJsonObject(o.get("contactInfo").getAsJsonObject()));
		}

		return model;
	}

}
