/*
 * Pairs a date with a VisitMoment and lets Android pass the pair between components as a
 * Parcelable.
 */
package com.brinono.iguanapro.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class MobileVisitSchedule implements Parcelable {

	private Date when;
	private VisitMoment moment;

	public MobileVisitSchedule(Date when, VisitMoment moment) {
		super();
		this.when = when;
		this.moment = moment;
	}

	/**
	 * Reads in the same order writeToParcel writes: the date as epoch milliseconds, then the enum
	 * name. valueOf maps the name back and throws IllegalArgumentException for an unknown name.
	 */
	private MobileVisitSchedule(Parcel in) {
		when = new Date(in.readLong());
		moment = VisitMoment.valueOf(in.readString());
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Both fields must be non-null here, or writing fails on the getTime or name call.
		dest.writeLong(when.getTime());
		dest.writeString(moment.name());
	}

	public static final Parcelable.Creator<MobileVisitSchedule> CREATOR = new Parcelable.Creator<MobileVisitSchedule>() {

		@Override
		public MobileVisitSchedule createFromParcel(Parcel source) {
			return new MobileVisitSchedule(source);
		}

		@Override
		public MobileVisitSchedule[] newArray(int size) {
			return new MobileVisitSchedule[size];
		}
	};

	public Date getWhen() {
		return when;
	}
	public VisitMoment getMoment() {
		return moment;
	}
	public void setWhen(Date when) {
		this.when = when;
	}
	public void setMoment(VisitMoment moment) {
		this.moment = moment;
	}


}
