/*
 * Describes a visit arrival event queued as a PendingEvent: the arrival moment, time, minutes,
 * comments, punctuality and reported arrival position. Instances come only from the nested
 * Builder. Its build method copies the inherited event fields, stamps the last known position from
 * UserInfoDao, then copies the arrival fields. After building, only arrivalInMinutes, extraInfo
 * and the inherited mutable fields can change. toReadableString gives a one-line dump of every
 * field.
 */
package com.brinono.iguanapro.model;

import com.brinono.iguanapro.db.UserInfoDao;

import java.util.Date;

public class MobileVisitNotification extends PendingEvent {

	private static final long serialVersionUID = -803312305828752493L;

	private long visitId;
	private ArrivalMoment arrivalMoment;
	private Date arrivalTime;
	private int arrivalInMinutes;
	private String arrivalComments;
	private boolean onTime;
	/**
	 * The arrival coordinates are separate from the inherited lastLat and lastLng, which build
	 * fills from the stored user info rather than from the builder.
	 */
	private double arrivalLat;
	private double arrivalLng;
	private Date arrivalLatLngDate;
	private ExtraInfo extraInfo;

	public long getVisitId() {
		return visitId;
	}

	public ArrivalMoment getArrivalMoment() {
		return arrivalMoment;
	}

	public Date getArrivalTime() {
		return arrivalTime;
	}

	public int getArrivalInMinutes() {
		return arrivalInMinutes;
	}
	
	/**
	 * This is one of only two arrival fields that stay writable after build; the other is
	 * extraInfo.
	 */
	public void setArrivalInMinutes(int arrivalInMinutes) {
		this.arrivalInMinutes = arrivalInMinutes;
	}

	public String getArrivalComments() {
		return arrivalComments;
	}

	public boolean isOnTime() {
		return onTime;
	}

	public double getArrivalLat() {
		return arrivalLat;
	}

	public double getArrivalLng() {
		return arrivalLng;
	}

	public ExtraInfo getExtraInfo() {
		return extraInfo;
	}

	public void setExtraInfo(ExtraInfo extraInfo) {
		this.extraInfo = extraInfo;
	}

	public Date getArrivalLatLngDate() {
		return arrivalLatLngDate;
	}

	// Ensure object is built by Builder class.
	private MobileVisitNotification() {
		super();
	}

	/**
	 * Relies on status being non-null, since it calls getValue on it. PendingEvent starts it as
	 * PENDING, and build keeps that when the builder has no status. extraInfo is rendered through
	 * its toJson, or as the text null when absent.
	 */
	public String toReadableString() {
		StringBuilder sb = new StringBuilder();
		sb.append("MobileVisitNotification [");
		sb.append("id=").append(id);
		sb.append(", jobId=").append(jobId);
		sb.append(", visitId=").append(visitId);
		sb.append(", arrivalMoment=").append(arrivalMoment);
		sb.append(", arrivalTime=").append(arrivalTime);
		sb.append(", arrivalInMinutes=").append(arrivalInMinutes);
		sb.append(", arrivalComments=").append(arrivalComments);
		sb.append(", onTime=").append(onTime);
		sb.append(", arrivalLat=").append(arrivalLat);
		sb.append(", arrivalLng=").append(arrivalLng);
		sb.append(", arrivalLatLngDate=").append(arrivalLatLngDate);
		sb.append(", createdOn=").append(createdOn);
		sb.append(", procRetriesToday=").append(procRetriesToday);
		sb.append(", dayToProcess=").append(dayToProcess);
		sb.append(", extraInfo=").append(extraInfo != null ? extraInfo.toJson() : "null");
		sb.append(", status=").append(status.getValue());
		sb.append(", sentOn=").append(sentOn);
		sb.append("]");
		return sb.toString();
	}
	
	/**
	 * Collects values through chained setters, each returning the same builder, and applies them
	 * in build. Any value left unset keeps the Java default of 0, false or null.
	 */
	public static class Builder {

		private long id;
		private long jobId;
		private long visitId;
		private ArrivalMoment arrivalMoment;
		private Date arrivalTime;
		private int arrivalInMinutes;
		private String arrivalComments;
		private boolean onTime;
		/**
		 * The float literal widens to 0.0, the same as the default, so an arrival built without
		 * coordinates reports 0.0, 0.0.
		 */
		private double arrivalLat = 0.0f;
		private double arrivalLng = 0.0f;
		private Date arrivalLatLngDate;
		private Date createdOn;
		private int procRetriesToday;
		private Date dayToProcess;
		private ExtraInfo extraInfo;
		/**
		 * Left null unless set; build then keeps the PENDING default inherited from PendingEvent.
		 */
		private PendingEventStatus status;
		private Date sentOn;

		public Builder sentOn(Date value) {
			this.sentOn = value;
			return this;
		}

		public Builder status(PendingEventStatus value) {
			this.status = value;
			return this;
		}

		public Builder extraInfo(ExtraInfo value) {
			this.extraInfo = value;
			return this;
		}

		public Builder arrivalLng(double value) {
			this.arrivalLng = value;
			return this;
		}

		public Builder arrivalLat(double value) {
			this.arrivalLat = value;
			return this;
		}

		public Builder arrivalLatLngDate(Date value) {
			this.arrivalLatLngDate = value;
			return this;
		}

		public Builder onTime(boolean value) {
			this.onTime = value;
			return this;
		}

		public Builder arrivalComments(String value) {
			this.arrivalComments = value;
			return this;
		}

		public Builder arrivalInMinutes(int value) {
			this.arrivalInMinutes = value;
			return this;
		}

		public Builder arrivalTime(Date value) {
			this.arrivalTime = value;
			return this;
		}

		public Builder arrivalMoment(ArrivalMoment value) {
			this.arrivalMoment = value;
			return this;
		}

		public Builder visitId(long value) {
			this.visitId = value;
			return this;
		}

		public Builder dayToProcess(Date value) {
			this.dayToProcess = value;
			return this;
		}

		public Builder procRetriesToday(int value) {
			this.procRetriesToday = value;
			return this;
		}

		public Builder createdOn(Date value) {
			this.createdOn = value;
			return this;
		}

		public Builder jobId(long value) {
			this.jobId = value;
			return this;
		}

		public Builder id(long value) {
			this.id = value;
			return this;
		}

		/**
		 * Can be called more than once. Each call makes a new notification from the current
		 * builder values and reads UserInfoDao again.
		 */
		public MobileVisitNotification build() {
			MobileVisitNotification mobileVisitNotif = new MobileVisitNotification();
			// id, jobId and createdOn are written straight into the protected fields, because
			// PendingEvent offers no setters for them.
			mobileVisitNotif.id = this.id;
			mobileVisitNotif.jobId = this.jobId;
			mobileVisitNotif.createdOn = this.createdOn;
			mobileVisitNotif.setProcRetriesToday(this.procRetriesToday);
			mobileVisitNotif.setDayToProcess(this.dayToProcess);
			// When the DAO returns user info, its last known position and time are copied in.
			// Otherwise lastLat and lastLng stay 0.0 and lastLatLngDate stays null. Each access
			// calls get again rather than keeping one result.
			if (UserInfoDao.getInstance().get() != null) {
				mobileVisitNotif.lastLat = UserInfoDao.getInstance().get().getLastlat();
				mobileVisitNotif.lastLng = UserInfoDao.getInstance().get().getLastLng();
				mobileVisitNotif.lastLatLngDate = UserInfoDao.getInstance().get().getLastLatLngDate();
			}
			mobileVisitNotif.visitId = this.visitId;
			mobileVisitNotif.arrivalMoment = this.arrivalMoment;
			mobileVisitNotif.arrivalTime = this.arrivalTime;
			mobileVisitNotif.arrivalInMinutes = this.arrivalInMinutes;
			mobileVisitNotif.arrivalComments = this.arrivalComments;
			mobileVisitNotif.onTime = this.onTime;
			mobileVisitNotif.arrivalLat = this.arrivalLat;
			mobileVisitNotif.arrivalLng = this.arrivalLng;
			mobileVisitNotif.arrivalLatLngDate = this.arrivalLatLngDate;
			mobileVisitNotif.extraInfo = this.extraInfo;
			// Skipping a null status keeps the PENDING default, so a freshly built notification
			// has a non-null status.
			if (this.status != null)
				mobileVisitNotif.status = this.status;
			mobileVisitNotif.sentOn = this.sentOn;
			return mobileVisitNotif;
		}
	}

}
