/*
 * Turns an employee record from JSON into a model and lets Android pass it between components as a
 * Parcel. The JSON builder fills the four fields through setters. writeToParcel and the private
 * Parcel constructor must use the same field order, and CREATOR connects that constructor to
 * Android's Parcelable machinery.
 */
package com.brinono.iguanapro.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonObject;

public class MobileEmployee extends BaseModel implements Parcelable {

	private static final long serialVersionUID = 6436751228908954069L;
	private long id;
	private String name;
	private String pictureUrl;
	private boolean useProAppCorrectly;

	public MobileEmployee() {
	}

	/**
	 * Reads the fields in exactly the order writeToParcel writes them: a long, two strings, then
	 * one byte. Changing only one side misaligns every read after it. Any non-zero byte counts as
	 * true.
	 */
	private MobileEmployee(Parcel p) {
		this.id = p.readLong();
		this.name = p.readString();
		this.pictureUrl = p.readString();
		this.useProAppCorrectly = p.readByte() != 0;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public String getPictureUrl() {
		return pictureUrl;
	}

	public boolean isUseProAppCorrectly() {
		return useProAppCorrectly;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPictureUrl(String pictureUrl) {
		this.pictureUrl = pictureUrl;
	}

	public void setUseProAppCorrectly(boolean useProAppCorrectly) {
		this.useProAppCorrectly = useProAppCorrectly;
	}

	@Override
	public int describeContents() {
		// Zero tells Android the parcel holds no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(id);
		dest.writeString(name);
		dest.writeString(pictureUrl);
		dest.writeByte((byte) (useProAppCorrectly ? 1 : 0));
	}

	/**
	 * Android needs this public static field to rebuild instances and typed arrays from a Parcel.
	 * It hands the work to the private constructor.
	 */
	public static final Parcelable.Creator<MobileEmployee> CREATOR = new Parcelable.Creator<MobileEmployee>() {
		@Override
		public MobileEmployee createFromParcel(Parcel p) {
			return new MobileEmployee(p);
		}
		@Override
		public MobileEmployee[] newArray(int size) {
			return new MobileEmployee[size];
		}
	};
	
	/**
	 * All four keys must be present, because get returns null for a missing key and the chained
	 * getAs call then throws.
	 */
	public static MobileEmployee buildFromJsonObject(JsonObject o) {
		MobileEmployee e = new MobileEmployee();
		
		e.setId(o.get("id").getAsLong());
		e.setName(o.get("name").getAsString());
		e.setPictureUrl(o.get("pictureUrl").getAsString());
		e.setUseProAppCorrectly(o.get("useProAppCorrectly").getAsBoolean());
		
		return e;
	}

}
