/*
 * Holds a mobile user's profile and fills it from a server JSON object. buildFromJsonObject reads
 * each member by key and passes it through the matching setter. The rest of the class is plain
 * getters and setters, so the JSON shape is checked only in that factory.
 */
package com.brinono.iguanapro.model;

import com.google.gson.JsonObject;

public class MobileUser extends BaseModel {

	private static final long serialVersionUID = 215170885492365150L;

	private long id;
	private String email;
	private SocialData socialData;
	private String firstname;
	private String lastname;
	private String contactPhone;
	private String sex;
	/**
	 * The birthday is kept as the raw string from the JSON and is not parsed into a date.
	 */
	private String birthday;
	private String country;
	private String preferredLocationCode;
	private String mainPicture;
	
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public SocialData getSocialData() {
		return socialData;
	}
	public void setSocialData(SocialData socialData) {
		this.socialData = socialData;
	}
	public String getFirstname() {
		return firstname;
	}
	public void setFirstname(String firstname) {
		this.firstname = firstname;
	}
	public String getLastname() {
		return lastname;
	}
	public void setLastname(String lastname) {
		this.lastname = lastname;
	}
	public String getContactPhone() {
		return contactPhone;
	}
	public void setContactPhone(String contactPhone) {
		this.contactPhone = contactPhone;
	}
	public String getSex() {
		return sex;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	public String getBirthday() {
		return birthday;
	}
	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}
	public String getCountry() {
		return country;
	}
	public void setCountry(String country) {
		this.country = country;
	}
	public String getPreferredLocationCode() {
		return preferredLocationCode;
	}
	public void setPreferredLocationCode(String preferredLocationCode) {
		this.preferredLocationCode = preferredLocationCode;
	}
	public String getMainPicture() {
		return mainPicture;
	}
	public void setMainPicture(String mainPicture) {
		this.mainPicture = mainPicture;
	}
	
	// Builds a MobileUser from a JSON received from the server.
	public static MobileUser buildFromJsonObject(JsonObject json) {
		// Members read without a check are required. Gson's get returns null for an absent key, so
		// the getAs call that follows would throw, and a JSON null value also fails on
		// getAsString.
		MobileUser mobileUser = new MobileUser();
		mobileUser.setId(json.get("id").getAsLong());
		mobileUser.setEmail(json.get("email").getAsString());
		// socialData is optional. An absent key or a JSON null leaves the field null, and only an
		// object value is passed to SocialData.buildFromJsonObject.
		if (json.get("socialData") != null && !json.get("socialData").isJsonNull()) {
			mobileUser.setSocialData(SocialData.buildFromJsonObject(json.get("socialData").getAsJsonObject()));
		}
		mobileUser.setFirstname(json.get("firstname").getAsString());
		mobileUser.setLastname(json.get("lastname").getAsString());
		// The contactPhone key must be present, unlike socialData. Only its value may be JSON
		// null, which leaves the phone null.
		if (!json.get("contactPhone").isJsonNull())
			mobileUser.setContactPhone(json.get("contactPhone").getAsString());
		mobileUser.setSex(json.get("sex").getAsString());
		mobileUser.setBirthday(json.get("birthday").getAsString());
		mobileUser.setCountry(json.get("country").getAsString());
		mobileUser.setPreferredLocationCode(json.get("preferredLocationCode").getAsString());
		// mainPicture follows the same optional rule as socialData, so a user without a picture
		// keeps a null field.
		if (json.get("mainPicture") != null && !json.get("mainPicture").isJsonNull()) {
			mobileUser.setMainPicture(json.get("mainPicture").getAsString());
		}
		return mobileUser;
	}


}
