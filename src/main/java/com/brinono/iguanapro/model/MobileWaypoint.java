/*
 * Models one stop on a route: its route and job ids, its place in the order, estimated volume,
 * item count, minute and distance estimates, coordinates and address text. buildFromJsonObject
 * fills it from a server JSON object, key by key through the setters; the rest is plain accessors.
 * The fields are protected, so subclasses and classes in this package can use them directly.
 */
package com.brinono.iguanapro.model;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

public class MobileWaypoint extends BaseModel {

	private static final long serialVersionUID = -543148635024551932L;

	protected long id;
	protected long routeId;
	protected long jobId;
	/**
	 * order holds the position exactly as sent by the server; nothing here checks it against other
	 * waypoints.
	 */
	protected int order;
	protected double estimatedVolumeM3;
	protected int itemCount;
	protected int estimatedMinutesFromPrevious;
	protected int estimatedJobMinutes;
	protected int estimatedMinutesToNext;
	protected double estimatedDistance;
	protected LatLng latLng;
	protected String address;
	protected String zip;
	protected String title;
	protected String description;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getRouteId() {
		return routeId;
	}

	public void setRouteId(long routeId) {
		this.routeId = routeId;
	}

	public long getJobId() {
		return jobId;
	}

	public void setJobId(long jobId) {
		this.jobId = jobId;
	}

	public int getOrder() {
		return order;
	}
	
	public void setOrder(int order) {
		this.order = order;
	}

	public double getEstimatedVolumeM3() {
		return estimatedVolumeM3;
	}

	public void setEstimatedVolumeM3(double estimatedVolumeM3) {
		this.estimatedVolumeM3 = estimatedVolumeM3;
	}

	public int getItemCount() {
		return itemCount;
	}

	public void setItemCount(int itemCount) {
		this.itemCount = itemCount;
	}

	public int getEstimatedMinutesFromPrevious() {
		return estimatedMinutesFromPrevious;
	}

	public void setEstimatedMinutesFromPrevious(int estimatedMinutesFromPrevious) {
		this.estimatedMinutesFromPrevious = estimatedMinutesFromPrevious;
	}

	public int getEstimatedJobMinutes() {
		return estimatedJobMinutes;
	}

	public void setEstimatedJobMinutes(int estimatedJobMinutes) {
		this.estimatedJobMinutes = estimatedJobMinutes;
	}

	public int getEstimatedMinutesToNext() {
		return estimatedMinutesToNext;
	}

	public void setEstimatedMinutesToNext(int estimatedMinutesToNext) {
		this.estimatedMinutesToNext = estimatedMinutesToNext;
	}

	public double getEstimatedDistance() {
		return estimatedDistance;
	}

	public void setEstimatedDistance(double estimatedDistance) {
		this.estimatedDistance = estimatedDistance;
	}

	public LatLng getLatLng() {
		return latLng;
	}

	public void setLatLng(LatLng latLng) {
		this.latLng = latLng;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getZip() {
		return zip;
	}

	public void setZip(String zip) {
		this.zip = zip;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}


// Builds a MobileWaypoint from a JSON received from the server.
	public static MobileWaypoint buildFromJsonObject(JsonObject json) {
		// Every member is required. Gson's get returns null for an absent key and the getAs call
		// then throws, and a JSON null value fails the same way on these getters. Keys are read by
		// name, so their order in the JSON does not matter.
		MobileWaypoint waypoint = new MobileWaypoint();
		// A new Gson is created for each call and is used only for latLng.
		Gson gson = new Gson(); 

		waypoint.setId(json.get("id").getAsLong());
		waypoint.setAddress(json.get("address").getAsString());
		waypoint.setEstimatedDistance(json.get("estimatedDistance").getAsDouble());
		waypoint.setEstimatedJobMinutes(json.get("estimatedJobMinutes").getAsInt());
		waypoint.setEstimatedMinutesFromPrevious(json.get("estimatedMinutesFromPrevious").getAsInt());
		waypoint.setEstimatedMinutesToNext(json.get("estimatedMinutesToNext").getAsInt());
		waypoint.setEstimatedVolumeM3(json.get("estimatedVolumeM3").getAsDouble());
		waypoint.setItemCount(json.get("itemCount").getAsInt());
		waypoint.setJobId(json.get("jobId").getAsLong());
		// latLng is mapped by Gson reflection onto LatLng, so the JSON member names must match
		// LatLng's field names.
		waypoint.setLatLng(gson.fromJson(json.get("latLng"), LatLng.class));
		waypoint.setOrder(json.get("order").getAsInt());
		waypoint.setDescription(json.get("description").getAsString());
		waypoint.setRouteId(json.get("routeId").getAsLong());
		waypoint.setTitle(json.get("title").getAsString());
		waypoint.setZip(json.get("zip").getAsString());
		return waypoint;
	}


}
