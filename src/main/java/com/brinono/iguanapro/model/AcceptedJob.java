/*
 * Job model whose tab is fixed to 3, with all other fields filled from JSON by MobileJob.
 */
package com.brinono.iguanapro.model;

import com.google.gson.JsonObject;

public class AcceptedJob extends MobileJob {

	public AcceptedJob() {
		this.tab = 3;
	}
	
	public static AcceptedJob buildFromJsonObject(JsonObject obj) {
		AcceptedJob job = new AcceptedJob();
		MobileJob.buildFromJsonObject(obj, job);
		return job;
	}
}
