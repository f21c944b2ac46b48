package com.brinono.iguanapro.model;

import com.google.gson.JsonObject;

/**
 * This class is internally a Job but handled as a separate entity in the app.
 * 
 */
public class PendingBudgetJob extends MobileJob {

	public PendingBudgetJob() {
		super();
		// Each instance starts with tab 2. The shared MobileJob parser fills this existing object,
		// so the subclass type is kept.
		this.tab = 2;
	}

	/**
	 * Builds a pending budget Job from a JSON object received from the server.
	 * 
	 * @param json a JSON object.
	 * @return a pending budget Job.
	 */
	public static PendingBudgetJob buildFromJsonObject(JsonObject json) {
		PendingBudgetJob mobilePendingBudgetJob = new PendingBudgetJob();
		MobileJob.buildFromJsonObject(json, mobilePendingBudgetJob);
		return mobilePendingBudgetJob;
	}

}
