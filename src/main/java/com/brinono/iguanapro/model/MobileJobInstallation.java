/*
 * Builds one installation record from a nested JSON object. Each sub-object goes to the matching
 * model's own builder: job, order, customer, every employee, and an optional receipt review. The
 * job's schedule is taken from the outer object's installationDate, not from the job object. The
 * remaining flags, the count and the quote id are copied onto a new instance through setters.
 */
package com.brinono.iguanapro.model;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class MobileJobInstallation extends BaseModel {

	private static final long serialVersionUID = 5042325354478028271L;
	protected MobileJob job;
	protected MobileOrder order;
	protected boolean isQuoteable;
	protected List<MobileEmployee> employees;
	protected boolean showUserData;
	protected boolean wasQuoted;
	protected MobileReceiptReview receipt;
	protected int inSameDay;
	private MobileUser customer;
	private String quoteId;

	/**
	 * Keys job, order, customer, employees and the scalar flags are required. receiptReview and
	 * quoteId may be absent, which leaves receipt and quoteId null. Some JSON keys differ from the
	 * field names: quoted feeds wasQuoted, and installationsWithSameDay feeds inSameDay.
	 */
	public static MobileJobInstallation buildFromJsonObject(JsonObject o) {
		JsonObject job = o.getAsJsonObject("job");
		JsonObject order = o.getAsJsonObject("order");
		JsonObject receiptReview = o.getAsJsonObject("receiptReview");

		// The job must be built here, before the schedule step below, because that step attaches
		// the schedule to this instance.
		MobileJob mJob = MobileJob.buildFromJsonObject(job);

		MobileReceiptReview mReceiptReview = null;
		if (receiptReview != null) {
			mReceiptReview = MobileReceiptReview.buildFromJsonObject(receiptReview);
		}

		// The schedule comes from this outer object's installationDate, not from the job object.
		mJob.setSchedule(JobSchedule.buildFromJson(o.getAsJsonObject("installationDate")));

		MobileOrder mOrder = MobileOrder.buildFromJsonObject(order);

		JsonArray jEmployees = o.getAsJsonArray("employees");
		List<MobileEmployee> mEmployees = new ArrayList<MobileEmployee>();
		// Employees keep the array's order. An empty array yields an empty list, not null.
		for (int i = 0; i < jEmployees.size(); i++) {
			mEmployees.add(MobileEmployee.buildFromJsonObject(jEmployees.get(i).getAsJsonObject()));
		}

		MobileJobInstallation m = new MobileJobInstallation();
		m.setInSameDay(o.get("installationsWithSameDay").getAsInt());
		m.setShowUserData(o.get("showUserData").getAsBoolean());
		m.setQuoteable(o.get("isQuoteable").getAsBoolean());
		m.setWasQuoted(o.get("quoted").getAsBoolean());
		m.setJob(mJob);
		m.setOrder(mOrder);
		m.setEmployees(mEmployees);
		m.setCustomer(MobileUser.buildFromJsonObject(o.getAsJsonObject("customer")));
		if (mReceiptReview != null) {
			m.setReceipt(mReceiptReview);
		}
		// Only an absent key is skipped here. A present key must hold a string.
		if (o.get("quoteId") != null) {
			m.setQuoteId(o.get("quoteId").getAsString());
		}

		return m;
	}

	public MobileReceiptReview getReceipt() {
		return receipt;
	}

	public void setReceipt(MobileReceiptReview receipt) {
		this.receipt = receipt;
	}

	public MobileJob getJob() {
		return job;
	}

	public void setJob(MobileJob job) {
		this.job = job;
	}

	public MobileOrder getOrder() {
		return order;
	}

	public void setOrder(MobileOrder order) {
		this.order = order;
	}

	public boolean isQuoteable() {
		return isQuoteable;
	}

	public void setQuoteable(boolean isQuoteable) {
		this.isQuoteable = isQuoteable;
	}

	public List<MobileEmployee> getEmployees() {
		return employees;
	}

	public void setEmployees(List<MobileEmployee> employees) {
		this.employees = employees;
	}

	public boolean isShowUserData() {
		return showUserData;
	}

	public void setShowUserData(boolean showUserData) {
		this.showUserData = showUserData;
	}

	public boolean wasQuoted() {
		return wasQuoted;
	}

	public void setWasQuoted(boolean wasQuoted) {
		this.wasQuoted = wasQuoted;
	}

	public int getInSameDay() {
		return inSameDay;
	}

	public void setInSameDay(int inSameDay) {
		this.inSameDay = inSameDay;
	}

	public MobileUser getCustomer() {
		return customer;
	}

	public void setCustomer(MobileUser customer) {
		this.customer = customer;
	}

	public String getQuoteId() {
		return quoteId;
	}

	public void setQuoteId(String quoteId) {
		this.quoteId = quoteId;
	}

}
