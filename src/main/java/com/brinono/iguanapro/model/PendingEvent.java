/*
 * Base state for an event waiting to be sent: its job, creation time, retry count for the current
 * day, day to process, last known position and send status. Subclasses in this package, such as
 * MobileVisitNotification, write the protected fields directly. The public setters cover only
 * retries, day to process, status and sent time.
 */
package com.brinono.iguanapro.model;

import java.util.Date;

public class PendingEvent extends BaseModel {

	private static final long serialVersionUID = 827935911693965184L;

	protected long id;
	protected long jobId;
	protected Date createdOn;
	protected int procRetriesToday;
	protected Date dayToProcess;
	protected double lastLat;
	protected double lastLng;
	protected Date lastLatLngDate;
	/**
	 * New events start as PENDING. The full constructor overwrites this with whatever it is given,
	 * including null.
	 */
	protected PendingEventStatus status = PendingEventStatus.PENDING;
	protected Date sentOn;

	public PendingEvent() {
		super();
	}

	/**
	 * Sets every field except id, which stays 0.
	 */
	public PendingEvent(long jobId, Date createdOn, int procRetriesToday, Date dayToProcess, double lastLat,
			double lastLng, Date lastLatLngDate, PendingEventStatus status, Date sentOn) {
		super();
		this.jobId = jobId;
		this.createdOn = createdOn;
		this.procRetriesToday = procRetriesToday;
		this.dayToProcess = dayToProcess;
		this.lastLat = lastLat;
		this.lastLng = lastLng;
		this.lastLatLngDate = lastLatLngDate;
		this.status = status;
		this.sentOn = sentOn;
	}

	public long getId() {
		return id;
	}

	public long getJobId() {
		return jobId;
	}

	public Date getCreatedOn() {
		return createdOn;
	}

	public double getLastLat() {
		return lastLat;
	}

	public double getLastLng() {
		return lastLng;
	}

	public Date getLastLatLngDate() {
		return lastLatLngDate;
	}

	public int getProcRetriesToday() {
		return procRetriesToday;
	}

	public void setProcRetriesToday(int procRetriesToday) {
		this.procRetriesToday = procRetriesToday;
	}

	public Date getDayToProcess() {
		return dayToProcess;
	}

	public void setDayToProcess(Date dayToProcess) {
		this.dayToProcess = dayToProcess;
	}

	public PendingEventStatus getStatus() {
		return status;
	}

	public void setStatus(PendingEventStatus status) {
		this.status = status;
	}

	public Date getSentOn() {
		return sentOn;
	}

	public void setSentOn(Date sentOn) {
		this.sentOn = sentOn;
	}

}
