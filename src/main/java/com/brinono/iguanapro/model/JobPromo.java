/*
 * Describes a promotion: its texts, country, pricing rule, active flag and target category, with
 * identity based on id alone. Instances come from the full constructor, the id-only constructor
 * followed by fromParent, or buildFromJsonObject, which fills every field through the setters. A
 * negative target category in the full constructor is turned into ALL_CATEGORIES.
 */
package com.brinono.iguanapro.model;

import com.google.gson.JsonObject;

public class JobPromo extends BaseModel {

    /**
     * As a non-final static int with no initializer, this holds 0 unless something assigns it.
     */
    public static int ALL_CATEGORIES;

	private static final long serialVersionUID = -3323776172936237829L;
	
	protected int id;
	protected String name;
	protected String publicDescription;
	protected String countryCode;
	protected String terms;
	protected String termsIncludes;
	protected String termsExcludes;
	protected JobPricing pricing;
	protected boolean active;
	protected long targetCategory;
	
	/**
	 * Price before discounts.
	 */
	protected String previousPrice;
	
	public JobPromo(int id, String name, String publicDescription, String countryCode, String terms, String termsIncludes, String termsExcludes, 
	        JobPricing pricing, long targetCategory, boolean active) {
		this.id = id;
		this.name = name;
		this.publicDescription = publicDescription;
		this.terms = terms;
		this.termsIncludes = termsIncludes;
        this.termsExcludes = termsExcludes;
		this.countryCode = countryCode;
		this.pricing = pricing;
		this.targetCategory = targetCategory;
		this.active = active;
		// Any negative category, for example -1, means "no specific category" and is replaced by
		// ALL_CATEGORIES. The setter and JSON factory do no such mapping.
		if (targetCategory < 0) {
		    this.targetCategory = ALL_CATEGORIES;
		}
	}
	
	/**
	 * Leaves every field except id and targetCategory at its default. fromParent can fill the
	 * rest.
	 */
	public JobPromo(int id) {
	    this.id = id;
	    this.targetCategory = ALL_CATEGORIES;
	}

	public JobPromo() {
    }

    public int getId() {
		return id;
	}
	public String getName() {
		return name;
	}
	public String getPublicDescription() {
		return publicDescription;
	}
	public String getCountryCode() {
		return countryCode;
	}
	public JobPricing getPricing() {
		return pricing;
	}
	/**
	 * Hashes only id, which keeps it consistent with equals. Two promos with the same id match
	 * even if every other field differs.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + id;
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
		JobPromo other = (JobPromo) obj;
		if (id != other.id)
			return false;
		return true;
	}
	
	@Override
	public String toString() {
		return "JobPromo [id=" + id + ", name=" + name + ", $=" + pricing + "]";
	}
    /**
     * Copies every field except id from the parent, so a promo built with JobPromo(int) keeps its
     * own id. The pricing object is shared by reference, not copied. A null parent throws
     * NullPointerException.
     */
    public void fromParent(JobPromo parentJobPromo) {
        this.name = parentJobPromo.name;
        this.countryCode = parentJobPromo.countryCode;
        this.pricing = parentJobPromo.pricing;
        this.publicDescription = parentJobPromo.publicDescription;
        this.terms = parentJobPromo.terms;
        this.termsIncludes = parentJobPromo.termsIncludes;
        this.termsExcludes = parentJobPromo.termsExcludes;
        this.targetCategory = parentJobPromo.targetCategory;
        this.active = parentJobPromo.active;
        this.previousPrice = parentJobPromo.previousPrice;
    }
    public void setId(int id) {
        this.id = id;
    }
    public void setName(String name) {
        this.name = name;
    }
    public void setPublicDescription(String publicDescription) {
        this.publicDescription = publicDescription;
    }
    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }
    public void setPricing(JobPricing pricing) {
        this.pricing = pricing;
    }
    public long getTargetCategory() {
        return targetCategory;
    }
    public void setTargetCategory(long targetCategory) {
        this.targetCategory = targetCategory;
    }
    public boolean isActive() {
        return active;
    }
    public void setActive(boolean active) {
        this.active = active;
    }
    public String getTerms() {
        return terms;
    }
    public void setTerms(String terms) {
        this.terms = terms;
    }
    public String getTermsIncludes() {
        return termsIncludes;
    }
    public void setTermsIncludes(String termsIncludes) {
        this.termsIncludes = termsIncludes;
    }
    public String getTermsExcludes() {
        return termsExcludes;
    }
    public void setTermsExcludes(String termsExcludes) {
        this.termsExcludes = termsExcludes;
    }
    public String getPreviousPrice() {
        return previousPrice;
    }
    public void setPreviousPrice(String previousPrice) {
        this.previousPrice = previousPrice;
    }

    /**
     * Required keys are read directly, and a missing one throws NullPointerException. The three
     * nullable keys are skipped when they hold JSON null, but they must still be present because
     * get returns null for an absent key. Pricing can end up null when its type is STANDARD.
     */
    public static JobPromo buildFromJsonObject(JsonObject jPromo) {
        JobPromo p = new JobPromo();
        p.setId(jPromo.get("id").getAsInt());
        p.setName(jPromo.get("name").getAsString());
        p.setPublicDescription(jPromo.get("publicDescription").getAsString());
        p.setTerms(jPromo.get("terms").getAsString());
        if (!jPromo.get("termsIncludes").isJsonNull()) {
            p.setTermsIncludes(jPromo.get("termsIncludes").getAsString());        
        }
        if (!jPromo.get("termsExcludes").isJsonNull()) {
            p.setTermsExcludes(jPromo.get("termsExcludes").getAsString());
        }
        p.setCountryCode(jPromo.get("countryCode").getAsString());
        if (!jPromo.get("previousPrice").isJsonNull()) {
            p.setPreviousPrice(jPromo.get("previousPrice").getAsString());
        }
        // This goes through the setter, so a negative value here stays negative instead of
        // becoming ALL_CATEGORIES.
        p.setTargetCategory(jPromo.get("targetCategory").getAsLong());
        p.setActive(jPromo.get("active").getAsBoolean());
        p.setPricing(JobPricing.buildFromJsonObject(jPromo.get("pricing").getAsJsonObject()));
        return p;
    }

}
