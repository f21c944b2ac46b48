/*
 * Keeps one shared dashboard of routes, split into unassigned and claimed lists.
 * buildFromJsonObject parses a server JSON object into MobileRoute lists, then replaces the shared
 * instance with a fresh one holding them, so each build discards the previous dashboard.
 * getInstance returns the current dashboard and creates an empty one if none exists.
 */
package com.brinono.iguanapro.model;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.brinono.iguanapro.db.UserInfoDao;

import java.util.ArrayList;
import java.util.List;

public class RouteDashboard extends BaseModel {

	private static final long serialVersionUID = 8215369481292562541L;
	/**
	 * restart replaces this instance, so a reference taken before a rebuild keeps the old lists.
	 */
	private static RouteDashboard instance = null;

	private RouteDashboard() {}
	
	private List<MobileRoute> unassignedRoutes = new ArrayList<MobileRoute>();
	private List<MobileRoute> claimedRoutes = new ArrayList<MobileRoute>();

	public List<MobileRoute> getUnassignedRoutes() {
		return unassignedRoutes;
	}

	public void setUnassignedRoutes(List<MobileRoute> unassignedRoutes) {
		this.unassignedRoutes = unassignedRoutes;
	}

	public List<MobileRoute> getClaimedRoutes() {
		return claimedRoutes;
	}

	public void setClaimedRoutes(List<MobileRoute> claimedRoutes) {
		this.claimedRoutes = claimedRoutes;
	}


	/**
	 * Builds a RouteDashboard from a json received from the server.
	 * @param json a JSON object.
	 * @return RouteDashboard a RouteDashboard object.
	 */
	public static RouteDashboard buildFromJsonObject(JsonObject json) {
		// User info must be present, because its user type is read without a null check.
		UserInfo userInfo = UserInfoDao.getInstance().get();
		List<MobileRoute> unassignedRoutes = new ArrayList<MobileRoute>();
		List<MobileRoute> claimedRoutes = new ArrayList<MobileRoute>();
		
		// Unassigned routes are parsed only for COMPANY_USER or ADMIN, and only when the key
		// exists; for other users the list stays empty. These entries get 0 as the second
		// argument, while claimed ones get 1.
		if ((userInfo.getUserType().equals(UserType.COMPANY_USER) || userInfo.getUserType().equals(UserType.ADMIN)) && json.get("unassignedRoutes") != null) {
			for (JsonElement jsonElement : json.get("unassignedRoutes").getAsJsonArray()) {
				MobileRoute mobileRoute = MobileRoute.buildFromJsonObject(jsonElement.getAsJsonObject(), 0);
				unassignedRoutes.add(mobileRoute);
			}
		}
		// claimedRoutes is read for every user type. When present, it must be a JSON array of
		// objects.
		if (json.get("claimedRoutes") != null) {
			for (JsonElement jsonElement : json.get("claimedRoutes").getAsJsonArray()) {
				MobileRoute mobileRoute = MobileRoute.buildFromJsonObject(jsonElement.getAsJsonObject(), 1);
				claimedRoutes.add(mobileRoute);
			}
		}
		// The lists are built before the instance is replaced, so a parse failure leaves the
		// previous dashboard in place.
		RouteDashboard.restart();
		RouteDashboard.getInstance().setUnassignedRoutes(unassignedRoutes);
		RouteDashboard.getInstance().setClaimedRoutes(claimedRoutes);
		return RouteDashboard.getInstance();
	}

	public static RouteDashboard getInstance() {
		if (instance == null) {
			instance = new RouteDashboard();
		}
		return instance;
	}

	private static void restart() {
		instance = new RouteDashboard();
	}

	@Override
	public String toString() {
		return "RouteDashboard [unassignedRoutes=" + unassignedRoutes
				+ ", claimedRoutes=" + claimedRoutes + "]";
	}

}
