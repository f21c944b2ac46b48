/*
 * Groups a MobileJob, the MobileQuote held as the own quote, and the MobileUser customer into one
 * object. The constructor sets all three fields, and plain getters and setters read or replace
 * each one without any null checks.
 */
package com.brinono.iguanapro.model;

public class JobDetails extends BaseModel {

	private static final long serialVersionUID = -525695186083301244L;
	
	private MobileJob mobileJob;
	private MobileQuote ownQuote;
	private MobileUser customer;
	
	public JobDetails(MobileJob mobileJob, MobileQuote ownQuote, MobileUser customer) {
		this.mobileJob = mobileJob;
		this.ownQuote = ownQuote;
		this.customer = customer;
	}
	public MobileJob getMobileJob() {
		return mobileJob;
	}
	public void setMobileJob(MobileJob mobileJob) {
		this.mobileJob = mobileJob;
	}
	public MobileQuote getOwnQuote() {
		return ownQuote;
	}
	public void setOwnQuote(MobileQuote ownQuote) {
		this.ownQuote = ownQuote;
	}
	public MobileUser getCustomer() {
		return customer;
	}
	public void setCustomer(MobileUser customer) {
		this.customer = customer;
	}
	
	
}
