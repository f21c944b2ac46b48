/*
 * Job model plus its JSON parser. buildFromJsonObject(json) creates a fresh instance and passes it
 * to the two-argument overload. That overload writes each key into the given target through its
 * setter and returns it, so a subclass or an existing instance can be filled too. Required keys
 * are read without checks, while every optional key goes through has, which treats missing and
 * JSON null alike. Insurance and extraInfo are mapped by Gson, schedule and jobPromo by their own
 * builders, and all else by hand.
 */
package com.brinono.iguanapro.model;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A job as listed on the dashboard and kept in the job table. tab is the dashboard tab that shows
 * it: 0 available, 2 pending budgets, 3 accepted.
 */
public class MobileJob extends BaseModel {

	/**
	 * Identifier that Java serialisation uses to match stored forms of this class.
	 */
	private static final long serialVersionUID = -6237960150384752917L;

	private static final String ELECTRICITY_WORKFLOW = "ELECTRICITY";

	/**
	 * Protected for subclasses and never set by the parser, so whoever builds a job from JSON must
	 * assign the tab.
	 */
	protected int tab;

	private long id;
	/**
	 * Stays 0 when the JSON lacks visitId.
	 */
	private long visitId;
	private String subCategory;
	private Date createdOn;
	private Date lastModified;
	private Date endDate;
	/**
	 * The city text fields are independent optional values; each is null when its key is absent.
	 */
	private String city;
	private String cityName;
	private String cityOnlyName;
	private String cityParentName;
	private String cityParentCode;
	/**
	 * cityLat, cityLng, lat and lng are primitives and read 0.0 when absent, indistinguishable
	 * from a real zero.
	 */
	private double cityLat;
	private double cityLng;
	private String title;
	private String description;
	/**
	 * Required enums such as status, timeFrame, jobSize and jobType come from valueOf on the JSON
	 * text.
	 */
	private JobStatus status;
	private JobTimeFrame timeFrame;
	private JobSchedule schedule;
	/**
	 * quotes, finalPrice and selectedQuoteId stay 0 when their keys are missing.
	 */
	private int quotes;
	/**
	 * Null when the JSON has no pictures key, but an empty list for an empty array.
	 */
	private List<String> pictures;
	private int finalPrice;
	private JobSize jobSize;
	private JobType jobType;
	private JobPromo jobPromo;
	/**
	 * Optional in the JSON and printed by toString.
	 */
	private String jobCode;
	private long selectedQuoteId;
	private Date selectedDate;
	private boolean hotSale;
	/**
	 * Booleans default to false and are set only when the key is present.
	 */
	private boolean unquotedJob;
	private double lat;
	private double lng;
	private boolean additionalContactPreference;
	/**
	 * Null without a metadata key; otherwise every key maps to a list, which is empty for an empty
	 * array.
	 */
	private Map<String, List<String>> metadata;
	private Insurance insurance;
	private boolean corpJob;
	private String jobSubtype;
	private String workflowType;
	private boolean assigned;
	private String address;
	private ExtraInfo extraInfo;
	private boolean jobOnDemand;
	private String corpSiteName;

	public int getTab() {
		return tab;
	}

	public void setTab(int tab) {
		this.tab = tab;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getVisitId() {
		return visitId;
	}

	public void setVisitId(long visitId) {
		this.visitId = visitId;
	}

	public String getSubCategory() {
		return subCategory;
	}

	public void setSubCategory(String subCategory) {
		this.subCategory = subCategory;
	}

	public Date getCreatedOn() {
		return createdOn;
	}

	public void setCreatedOn(Date createdOn) {
		this.createdOn = createdOn;
	}

	public Date getLastModified() {
		return lastModified;
	}

	public void setLastModified(Date lastModified) {
		this.lastModified = lastModified;
	}

	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getCityOnlyName() {
		return cityOnlyName;
	}

	public void setCityOnlyName(String cityOnlyName) {
		this.cityOnlyName = cityOnlyName;
	}

	public String getCityParentName() {
		return cityParentName;
	}

	public void setCityParentName(String cityParentName) {
		this.cityParentName = cityParentName;
	}

	public String getCityParentCode() {
		return cityParentCode;
	}

	public void setCityParentCode(String cityParentCode) {
		this.cityParentCode = cityParentCode;
	}

	public double getCityLat() {
		return cityLat;
	}

	public void setCityLat(double cityLat) {
		this.cityLat = cityLat;
	}

	public double getCityLng() {
		return cityLng;
	}

	public void setCityLng(double cityLng) {
		this.cityLng = cityLng;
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

	public JobStatus getStatus() {
		return status;
	}

	public void setStatus(JobStatus status) {
		this.status = status;
	}

	public JobTimeFrame getTimeFrame() {
		return timeFrame;
	}

	public void setTimeFrame(JobTimeFrame timeFrame) {
		this.timeFrame = timeFrame;
	}

	public JobSchedule getSchedule() {
		return schedule;
	}

	public void setSchedule(JobSchedule schedule) {
		this.schedule = schedule;
	}

	public int getQuotes() {
		return quotes;
	}

	public void setQuotes(int quotes) {
		this.quotes = quotes;
	}

	public List<String> getPictures() {
		return pictures;
	}

	public void setPictures(List<String> pictures) {
		this.pictures = pictures;
	}

	public int getFinalPrice() {
		return finalPrice;
	}

	public void setFinalPrice(int finalPrice) {
		this.finalPrice = finalPrice;
	}

	public JobSize getJobSize() {
		return jobSize;
	}

	public void setJobSize(JobSize jobSize) {
		this.jobSize = jobSize;
	}

	public JobType getJobType() {
		return jobType;
	}

	public void setJobType(JobType jobType) {
		this.jobType = jobType;
	}

	public JobPromo getJobPromo() {
		return jobPromo;
	}

	public void setJobPromo(JobPromo jobPromo) {
		this.jobPromo = jobPromo;
	}

	public String getJobCode() {
		return jobCode;
	}

	public void setJobCode(String jobCode) {
		this.jobCode = jobCode;
	}

	public long getSelectedQuoteId() {
		return selectedQuoteId;
	}

	public void setSelectedQuoteId(long selectedQuoteId) {
		this.selectedQuoteId = selectedQuoteId;
	}

	public Date getSelectedDate() {
		return selectedDate;
	}

	public void setSelectedDate(Date selectedDate) {
		this.selectedDate = selectedDate;
	}

	public boolean isHotSale() {
		return hotSale;
	}

	public void setHotSale(boolean hotSale) {
		this.hotSale = hotSale;
	}

	public boolean isUnquotedJob() {
		return unquotedJob;
	}

	public void setUnquotedJob(boolean unquotedJob) {
		this.unquotedJob = unquotedJob;
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLng() {
		return lng;
	}

	public void setLng(double lng) {
		this.lng = lng;
	}

	public boolean isAdditionalContactPreference() {
		return additionalContactPreference;
	}

	public void setAdditionalContactPreference(boolean additionalContactPreference) {
		this.additionalContactPreference = additionalContactPreference;
	}

	public Map<String, List<String>> getMetadata() {
		return metadata;
	}

	public void setMetadata(Map<String, List<String>> metadata) {
		this.metadata = metadata;
	}

	public Insurance getInsurance() {
		return insurance;
	}

	public void setInsurance(Insurance insurance) {
		this.insurance = insurance;
	}

	public boolean isCorpJob() {
		return corpJob;
	}

	public void setCorpJob(boolean corpJob) {
		this.corpJob = corpJob;
	}

	public String getJobSubtype() {
		return jobSubtype;
	}

	public void setJobSubtype(String jobSubtype) {
		this.jobSubtype = jobSubtype;
	}

	public String getWorkflowType() {
		return workflowType;
	}

	public void setWorkflowType(String workflowType) {
		this.workflowType = workflowType;
	}

	public boolean isAssigned() {
		return assigned;
	}

	public void setAssigned(boolean assigned) {
		this.assigned = assigned;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public ExtraInfo getExtraInfo() {
		return extraInfo;
	}

	public void setExtraInfo(ExtraInfo extraInfo) {
		this.extraInfo = extraInfo;
	}

	public boolean isJobOnDemand() {
		return jobOnDemand;
	}

	public void setJobOnDemand(boolean jobOnDemand) {
		this.jobOnDemand = jobOnDemand;
	}

	public String getCorpSiteName() {
		return corpSiteName;
	}

	public void setCorpSiteName(String corpSiteName) {
		this.corpSiteName = corpSiteName;
	}

	/**
	 * True for any non-null insurance object, whatever it contains.
	 */
	public boolean hasAssurance() {
		return insurance != null;
	}

	/**
	 * Exact, case-sensitive match; a null workflowType gives false.
	 */
	public boolean isElectricityWorkflowType() {
		return ELECTRICITY_WORKFLOW.equals(workflowType);
	}

	@Override
	public String toString() {
		// Lists only a handful of identifying fields; status prints through the enum's toString.
		return "MobileJob [id=" + id + ", jobCode=" + jobCode + ", title=" + title + ", status=" + status
				+ ", workflowType=" + workflowType + ", tab=" + tab + "]";
	}

	/**
	 * Always starts from a new instance, so fields absent from the JSON keep their defaults.
	 */
	public static MobileJob buildFromJsonObject(JsonObject json) {
		MobileJob job = new MobileJob();
		buildFromJsonObject(json, job);
		return job;
	}

	/**
	 * Fills target from a job JSON received from the server. id, title, status, timeFrame,
	 * jobSize, jobType and the four dates (epoch milliseconds) are required; an unknown enum name
	 * throws. Every other key may be missing or JSON null, which leaves the field at its default.
	 * metadata maps each key to an array of texts; a single text is taken as a one-item list.
	 */
	public static MobileJob buildFromJsonObject(JsonObject json, MobileJob target) {
		// A fresh Gson per call, used only for insurance and extraInfo.
		Gson gson = new Gson();
		// A missing required key makes get return null and the call throw NullPointerException; a
		// JSON null throws UnsupportedOperationException from getAsLong or getAsString.
		target.setId(json.get("id").getAsLong());
		target.setTitle(json.get("title").getAsString());
		// valueOf is exact and case-sensitive, so a text that differs from a constant name only in
		// case still throws IllegalArgumentException.
		target.setStatus(JobStatus.valueOf(json.get("status").getAsString()));
		target.setTimeFrame(JobTimeFrame.valueOf(json.get("timeFrame").getAsString()));
		// All four enum reads come before any optional key, so a bad enum aborts before the
		// optional fields are touched, though the setters already called on target have run.
		target.setJobSize(JobSize.valueOf(json.get("jobSize").getAsString()));
		target.setJobType(JobType.valueOf(json.get("jobType").getAsString()));
		// java.util.Date takes epoch milliseconds, so the value 1000 is one second after the
		// epoch.
		target.setCreatedOn(new Date(json.get("createdOn").getAsLong()));
		target.setLastModified(new Date(json.get("lastModified").getAsLong()));
		target.setEndDate(new Date(json.get("endDate").getAsLong()));
		target.setSelectedDate(new Date(json.get("selectedDate").getAsLong()));
		// When an optional key is absent its setter is not called, so with a reused target the
		// field keeps its previous value rather than being cleared.
		if (has(json, "visitId")) {
			target.setVisitId(json.get("visitId").getAsLong());
		}
		if (has(json, "description")) {
			target.setDescription(json.get("description").getAsString());
		}
		if (has(json, "jobCode")) {
			target.setJobCode(json.get("jobCode").getAsString());
		}
		if (has(json, "subCategory")) {
			target.setSubCategory(json.get("subCategory").getAsString());
		}
		if (has(json, "jobSubtype")) {
			target.setJobSubtype(json.get("jobSubtype").getAsString());
		}
		if (has(json, "workflowType")) {
			target.setWorkflowType(json.get("workflowType").getAsString());
		}
		if (has(json, "city")) {
			target.setCity(json.get("city").getAsString());
		}
		if (has(json, "cityName")) {
			target.setCityName(json.get("cityName").getAsString());
		}
		if (has(json, "cityOnlyName")) {
			target.setCityOnlyName(json.get("cityOnlyName").getAsString());
		}
		if (has(json, "cityParentName")) {
			target.setCityParentName(json.get("cityParentName").getAsString());
		}
		if (has(json, "cityParentCode")) {
			target.setCityParentCode(json.get("cityParentCode").getAsString());
		}
		// getAsDouble also parses a numeric JSON string, so "4.6" and 4.6 give the same value.
		if (has(json, "cityLat")) {
			target.setCityLat(json.get("cityLat").getAsDouble());
		}
		if (has(json, "cityLng")) {
			target.setCityLng(json.get("cityLng").getAsDouble());
		}
		if (has(json, "lat")) {
			target.setLat(json.get("lat").getAsDouble());
		}
		if (has(json, "lng")) {
			target.setLng(json.get("lng").getAsDouble());
		}
		if (has(json, "address")) {
			target.setAddress(json.get("address").getAsString());
		}
		if (has(json, "corpSiteName")) {
			target.setCorpSiteName(json.get("corpSiteName").getAsString());
		}
		// The installation parser replaces this schedule with its own "installationDate".
		if (has(json, "schedule")) {
			// The nested object goes to JobSchedule's own builder; a value that is not an object
			// fails in getAsJsonObject.
			target.setSchedule(JobSchedule.buildFromJsonSchedule(json.getAsJsonObject("schedule")));
		}
		if (has(json, "quotes")) {
			target.setQuotes(json.get("quotes").getAsInt());
		}
		if (has(json, "finalPrice")) {
			target.setFinalPrice(json.get("finalPrice").getAsInt());
		}
		if (has(json, "selectedQuoteId")) {
			target.setSelectedQuoteId(json.get("selectedQuoteId").getAsLong());
		}
		// getAsBoolean on a JSON string parses it, so "true" in any case gives true and any other
		// text gives false.
		if (has(json, "hotSale")) {
			target.setHotSale(json.get("hotSale").getAsBoolean());
		}
		if (has(json, "unquotedJob")) {
			target.setUnquotedJob(json.get("unquotedJob").getAsBoolean());
		}
		if (has(json, "additionalContactPreference")) {
			target.setAdditionalContactPreference(json.get("additionalContactPreference").getAsBoolean());
		}
		if (has(json, "corpJob")) {
			target.setCorpJob(json.get("corpJob").getAsBoolean());
		}
		if (has(json, "assigned")) {
			target.setAssigned(json.get("assigned").getAsBoolean());
		}
		if (has(json, "jobOnDemand")) {
			target.setJobOnDemand(json.get("jobOnDemand").getAsBoolean());
		}
		if (has(json, "pictures")) {
			// Each array element must be a primitive; a JSON null inside the array throws when
			// read as a string.
			List<String> pictures = new ArrayList<>();
			for (JsonElement picture : json.getAsJsonArray("pictures")) {
				pictures.add(picture.getAsString());
			}
			target.setPictures(pictures);
		}
		if (has(json, "metadata")) {
			// For {"a":["x","y"],"b":"z"} the result maps a to [x, y] and b to [z]; a nested
			// object or JSON null as a value throws in getAsString.
			Map<String, List<String>> metadata = new HashMap<>();
			for (Map.Entry<String, JsonElement> entry : json.getAsJsonObject("metadata").entrySet()) {
				List<String> values = new ArrayList<>();
				if (entry.getValue().isJsonArray()) {
					for (JsonElement value : (JsonArray) entry.getValue()) {
						values.add(value.getAsString());
					}
				} else {
					values.add(entry.getValue().getAsString());
				}
				// The HashMap keeps no order from the JSON.
				metadata.put(entry.getKey(), values);
			}
			target.setMetadata(metadata);
		}
		if (has(json, "jobPromo")) {
			// Parsed by JobPromo's own builder from the nested object.
			target.setJobPromo(JobPromo.buildFromJsonObject(json.getAsJsonObject("jobPromo")));
		}
		if (has(json, "insurance")) {
			// Gson maps JSON keys onto Insurance fields by name and skips keys that have no
			// matching field.
			target.setInsurance(gson.fromJson(json.get("insurance"), Insurance.class));
		}
		// extraInfo.data is a JSON text, e.g. the PROVIDER_DATA of electricity jobs.
		if (has(json, "extraInfo")) {
			// Mapped the same way as insurance, by field name.
			target.setExtraInfo(gson.fromJson(json.get("extraInfo"), ExtraInfo.class));
		}
		// Returns the same target it was given, so the one-argument overload can return it
		// directly.
		return target;
	}

	/**
	 * Counts a key as present only when it exists and is not JSON null; an empty string or 0 still
	 * counts.
	 */
	private static boolean has(JsonObject json, String key) {
		return json.get(key) != null && !json.get(key).isJsonNull();
	}
}
