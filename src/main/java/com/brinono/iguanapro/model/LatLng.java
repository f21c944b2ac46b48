/*
 * A latitude and longitude pair with value equality. Both the default and the copy constructors
 * set both coordinates. isValid treats a zero coordinate as unset.
 */
package com.brinono.iguanapro.model;

public class LatLng extends BaseModel {

	private static final long serialVersionUID = 8765095198320811149L;
	protected double lat;
	protected double lng;
	
	public LatLng() {
		this.lat = 0;
		this.lng = 0;
	}
	
	public LatLng(double lat, double lng) {
		this.lat = lat;
		this.lng = lng;
	}
	
	/**
	 * Copies both values. A null argument throws NullPointerException.
	 */
	public LatLng(LatLng other) {
		this.lat = other.lat;
		this.lng = other.lng;
	}
	
	public double getLng() {
		return lng;
	}

	public void setLng(double lng) {
		this.lng = lng;
	}

	@Override
	public String toString() {
		return "LatLong(" + lat + "," + lng + ")";
	}

	/**
	 * Hashes the same bit patterns that equals compares, keeping the two consistent.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		long temp;
		temp = Double.doubleToLongBits(lat);
		result = prime * result + (int) (temp ^ (temp >>> 32));
		temp = Double.doubleToLongBits(lng);
		result = prime * result + (int) (temp ^ (temp >>> 32));
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		LatLng other = (LatLng) obj;
		// Comparing raw bits makes NaN equal to NaN, and makes 0.0 differ from -0.0, unlike ==.
		if (Double.doubleToLongBits(lat) != Double.doubleToLongBits(other.lat))
			return false;
		if (Double.doubleToLongBits(lng) != Double.doubleToLongBits(other.lng))
			return false;
		return true;
	}

	/**
	 * Returns false when either coordinate is exactly 0, so (0.0, 10.5) counts as invalid, just
	 * like the default (0, 0).
	 */
	public boolean isValid() {
		return lat != 0 && lng != 0;
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

}
