/*
 * Models a route: a dated, ordered list of waypoints with employees, start and finish coordinates,
 * a start time, a status and tags. It also keeps running totals for time, volume, item count,
 * distance and cost. buildFromJsonObject fills the fields from JSON, using Gson for nested values
 * and MobileWaypoint's builder for each stop. addWaypoint then appends a stop and adds its figures
 * to the totals, so loaded totals and later additions accumulate together. Cost is stored as two
 * int cent amounts that are summed on demand.
 */
package com.brinono.iguanapro.model;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.brinono.iguanapro.location.Location;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

import org.joda.time.LocalTime;

public class MobileRoute extends BaseModel {
	private static final long serialVersionUID = 8448113735292484943L;

	protected long id;

	protected String whenDate;

	protected List<MobileEmployee> employees;

	protected long transportId;

	protected int fixedCostCents;

	protected int totalItemsCostCents;

	protected int totalItemCount;

	protected double estimatedVolumeM3;

	protected double estimatedDistance;

	protected int estimatedTimeMinutes;

	protected boolean requiresTransportation;

	protected int resellerId;

	protected LatLng finishPoint;

	protected LatLng startingPoint;

	protected String startingAddress;

	protected List<MobileWaypoint> waypoints;

	/**
	 * Packed HHMM clock time, decoded by getStartLocalTime.
	 */
	protected int startTime;

	protected RouteStatus status;

	protected List<String> tags;

	protected Date createdOn;

	protected Location city;

	/**
	 * Grows through addWaypoint. Because it is a Set, a category id added twice is held once.
	 */
	protected Set<Long> jobCategoryIds;

	/**
	 * Not read from the route JSON. Only the two-argument builder sets it.
	 */
	protected int tab;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public LatLng getStartingPoint() {
		return startingPoint;
	}

	public void setStartingPoint(LatLng startingPoint) {
		this.startingPoint = startingPoint;
	}

	public String getStartingAddress() {
		return startingAddress;
	}

	public void setStartingAddress(String startingAddress) {
		this.startingAddress = startingAddress;
	}

	public LatLng getFinishPoint() {
		return finishPoint;
	}

	public void setFinishPoint(LatLng finishPoint) {
		this.finishPoint = finishPoint;
	}

	public String getWhenDate() {
		return whenDate;
	}

	public void setWhenDate(String whenDate) {
		this.whenDate = whenDate;
	}

	public List<MobileEmployee> getEmployees() {
		return employees;
	}

	public void setEmployees(List<MobileEmployee> employees) {
		this.employees = employees;
	}

	public RouteStatus getStatus() {
		return status;
	}

	public void setStatus(RouteStatus status) {
		this.status = status;
	}

	public List<String> getTags() {
		return tags;
	}

	public void setTags(List<String> tags) {
		this.tags = tags;
	}

	/**
	 * Linear scan using equals. Tags must be set first, because iterating a null list throws.
	 */
	public boolean hasTag(String tag) {
		for (String t : this.tags) {
			if (t.equals(tag)) {
				return true;
			}
		}

		return false;
	}

	public int getTotalCostCents() {
		// Gives the same sum as getFinalPriceCents: a fixed cost of 500 plus items of 1250 gives
		// 1750.
		return totalItemsCostCents + fixedCostCents;
	}

	public void setTotalItemsCostCents(int value) {
		this.totalItemsCostCents = value;
	}

	public int getTotalItemCount() {
		return totalItemCount;
	}

	public void setTotalItemCount(int totalItemCount) {
		this.totalItemCount = totalItemCount;
	}

	public double getEstimatedVolumeM3() {
		return estimatedVolumeM3;
	}

	public void setEstimatedVolumeM3(double estimatedVolumeM3) {
		this.estimatedVolumeM3 = estimatedVolumeM3;
	}

	public double getEstimatedDistance() {
		return estimatedDistance;
	}

	public void setEstimatedDistance(double estimatedDistance) {
		this.estimatedDistance = estimatedDistance;
	}

	public int getEstimatedTimeMinutes() {
		return estimatedTimeMinutes;
	}

	public void setEstimatedTimeMinutes(int estimatedTimeMinutes) {
		this.estimatedTimeMinutes = estimatedTimeMinutes;
	}

	public boolean isRequiresTransportation() {
		return requiresTransportation;
	}

	public boolean isAssigned() {
		// True only for APPROVED. Any other status, including null, gives false.
		return status == RouteStatus.APPROVED;
	}

	public void setRequiresTransportation(boolean requiresTransportation) {
		this.requiresTransportation = requiresTransportation;
	}

	public int getResellerId() {
		return resellerId;
	}

	public void setResellerId(int resellerId) {
		this.resellerId = resellerId;
	}

	public Date getCreatedOn() {
		return createdOn;
	}

	public void setCreatedOn(Date createdOn) {
		this.createdOn = createdOn;
	}

	@Override
	public String toString() {
		return "Route [id=" + id + ", whenDate=" + whenDate + ", resellerId=" + resellerId + "]";
	}

	public String getWaypointStats() {
		// Needs waypoints set. It reports the stored running totals, not values recomputed from
		// the waypoints.
		return "Route[" + "wp.len=" + waypoints.size() + ", " + "time=" + this.estimatedTimeMinutes + "mins, " + "vol=" + estimatedVolumeM3 + "m3, " + "items="
				+ totalItemCount + "]";
	}

	public List<MobileWaypoint> getWaypoints() {
		return waypoints;
	}

	public void setWaypoints(List<MobileWaypoint> waypoints) {
		this.waypoints = waypoints;
	}

	/**
	 * Needs waypoints and jobCategoryIds already set. Time grows by the stop's job minutes plus
	 * its travel minutes from the previous stop, so 45 and 15 add 60. Totals are added to whatever
	 * is already stored and are never reset.
	 */
	public void addWaypoint(MobileWaypoint waypoint, long jobCategoryId) {
		waypoints.add(waypoint);

		this.estimatedTimeMinutes += waypoint.getEstimatedJobMinutes() + waypoint.getEstimatedMinutesFromPrevious();
		this.estimatedVolumeM3 += waypoint.getEstimatedVolumeM3();
		this.totalItemCount += waypoint.getItemCount();
		this.estimatedDistance += waypoint.getEstimatedDistance();

		jobCategoryIds.add(jobCategoryId);
	}

	public int getStartTime() {
		return startTime;
	}

	/** startTime is encoded as HHMM. */
	public LocalTime getStartLocalTime() {
		// Splits the digits, so 930 gives 9:30 and 1745 gives 17:45. A value whose last two digits
		// exceed 59, such as 1275, makes Joda reject the minute and throw.
		return new LocalTime(startTime / 100, startTime % 100);
	}

	public void setStartTime(int startTime) {
		this.startTime = startTime;
	}

	public long getTransportId() {
		return transportId;
	}

	public void setTransportId(long transportId) {
		this.transportId = transportId;
	}

	public int getFixedCostCents() {
		return fixedCostCents;
	}

	public void setFixedCostCents(int fixedCostCents) {
		this.fixedCostCents = fixedCostCents;
	}

	public int getTotalItemsCostCents() {
		return totalItemsCostCents;
	}

	public int getFinalPriceCents() {
		// Gives the same result as getTotalCostCents.
		return fixedCostCents + totalItemsCostCents;
	}

	public Location getCity() {
		return city;
	}

	public void setCity(Location city) {
		this.city = city;
	}

	public Set<Long> getJobCategoryIds() {
		return jobCategoryIds;
	}

	public void setJobCategoryIds(Set<Long> jobCategoryIds) {
		this.jobCategoryIds = jobCategoryIds;
	}

	public int getTab() {
		return tab;
	}

	public void setTab(int tab) {
		this.tab = tab;
	}

	/**
	 * Every key must be present. Scalars go through get and getAs, while city, both points, the
	 * category ids, the status and the tags go through Gson. The totals are copied from JSON as
	 * they stand and are not recomputed from the waypoints.
	 */
	public static MobileRoute buildFromJsonObject(JsonObject o) {
		MobileRoute model = new MobileRoute();
		Gson g = new Gson();
		model.setId(o.get("id").getAsLong());
		model.setCity(g.fromJson(o.get("city"), Location.class));
		model.setCreatedOn(new Date(o.get("createdOn").getAsLong()));
		model.setEstimatedDistance(o.get("estimatedDistance").getAsDouble());
		model.setEstimatedTimeMinutes(o.get("estimatedTimeMinutes").getAsInt());
		model.setEstimatedVolumeM3(o.get("estimatedVolumeM3").getAsDouble());
		model.setFinishPoint(g.fromJson(o.get("finishPoint"), LatLng.class));
		model.setFixedCostCents(o.get("fixedCostCents").getAsInt());
		model.setJobCategoryIds(g.fromJson(o.get("jobCategoryIds"), Set.class));
		model.setRequiresTransportation(o.get("requiresTransportation").getAsBoolean());
		model.setResellerId(o.get("resellerId").getAsInt());
		model.setStartingPoint(g.fromJson(o.get("startingPoint"), LatLng.class));
		model.setStartingAddress(o.get("startingAddress").getAsString());
		model.setStartTime(o.get("startTime").getAsInt());
		model.setStatus(g.fromJson(o.get("status"), RouteStatus.class));
		model.setTags(g.fromJson(o.get("tags"), ArrayList.class));
		model.setTotalItemCount(o.get("totalItemCount").getAsInt());
		model.setTotalItemsCostCents(o.get("totalItemsCostCents").getAsInt());
		model.setTransportId(o.get("transportId").getAsLong());
		JsonArray waypoints = o.getAsJsonArray("waypoints");
		List<MobileWaypoint> wp = new ArrayList<MobileWaypoint>();
		// Waypoints keep the array's order and are built by MobileWaypoint. An empty array gives
		// an empty list.
		for (int i = 0; i < waypoints.size(); i++) {
			wp.add(MobileWaypoint.buildFromJsonObject(waypoints.get(i).getAsJsonObject()));
		}
		model.setWaypoints(wp);
		model.setWhenDate(o.get("whenDate").getAsString());
		return model;
	}
	
	/**
	 * Runs the one-argument builder, then records the tab, which the JSON never supplies.
	 */
	public static MobileRoute buildFromJsonObject(JsonObject o, int tab) {
		MobileRoute r = MobileRoute.buildFromJsonObject(o);
		r.setTab(tab);
		return r;
	}
}
