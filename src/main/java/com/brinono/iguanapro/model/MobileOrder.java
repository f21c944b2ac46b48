/*
 * Copies an order's customer contact fields, its invoicing flag and its list of term strings from
 * a JSON object into a plain model.
 */
package com.brinono.iguanapro.model;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class MobileOrder extends BaseModel {

	private static final long serialVersionUID = -3173261012384290458L;
	protected String customerName;
	protected String address;
	protected String phone;
	/**
	 * Boxed, so it stays null on an instance made with the no-argument constructor until set. The
	 * JSON builder always fills it.
	 */
	protected Boolean proInvoicing;
	protected List<String> terms;

	public MobileOrder() {
	}

	public String getCustomerName() {
		return customerName;
	}

	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public List<String> getTerms() {
		return terms;
	}

	public void setTerms(List<String> terms) {
		this.terms = terms;
	}

	public Boolean getProInvoicing() {
		return proInvoicing;
	}

	public void setProInvoicing(Boolean proInvoicing) {
		this.proInvoicing = proInvoicing;
	}

	/**
	 * All five keys are required: a missing one makes get return null, and the following getAs
	 * call throws. Terms are copied one by one in array order, so an empty array gives an empty
	 * list, not null.
	 */
	public static MobileOrder buildFromJsonObject(JsonObject o) {
		MobileOrder mobileOrder = new MobileOrder();
		mobileOrder.setCustomerName(o.get("customerName").getAsString());
		mobileOrder.setAddress(o.get("address").getAsString());
		mobileOrder.setPhone(o.get("phone").getAsString());

		mobileOrder.setProInvoicing(o.get("proInvoicing").getAsBoolean());

		List<String> terms = new ArrayList<String>();
		JsonArray aryTerms = o.get("terms").getAsJsonArray();
		for (int i = 0; i < aryTerms.size(); i++) {
			terms.add(aryTerms.get(i).getAsString());
		}

		mobileOrder.setTerms(terms);
		return mobileOrder;
	}

}
