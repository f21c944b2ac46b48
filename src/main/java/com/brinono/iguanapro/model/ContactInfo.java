package com.brinono.iguanapro.model;

import com.google.gson.JsonObject;

/**
 * Customer contact data attached to a quote.
 */
public class ContactInfo extends BaseModel {

	private static final long serialVersionUID = -6912554069151472803L;

	private String name;
	private String email;
	private String phone;

	/**
	 * Every key is optional; a missing key or JSON null leaves the field null.
	 */
	public static ContactInfo buildFromJsonObject(JsonObject o) {
		ContactInfo contactInfo = new ContactInfo();
		if (o.get("name") != null && !o.get("name").isJsonNull()) {
			contactInfo.name = o.get("name").getAsString();
		}
		if (o.get("email") != null && !o.get("email").isJsonNull()) {
			contactInfo.email = o.get("email").getAsString();
		}
		if (o.get("phone") != null && !o.get("phone").isJsonNull()) {
			contactInfo.phone = o.get("phone").getAsString();
		}
		return contactInfo;
	}
}
