/*
 * Holds one account from a social sign-in provider: the provider and account ids, plus a display
 * name and a picture URL. An instance is filled by setters or by buildFromJsonObject from a Gson
 * JsonObject. Two instances count as equal when their provider id and social id match, whatever
 * their display name or image.
 */
package com.brinono.iguanapro.model;

import com.google.gson.JsonObject;

public class SocialData extends BaseModel {

    private static final long serialVersionUID = 4096498108449604120L;

    protected String providerId;

    protected String socialId;

    protected String displayName;

    protected String imageUrl;

    public SocialData() {
    }

    public String getProviderId() {
        return providerId;
    }

    public void setProviderId(String providerId) {
        this.providerId = providerId;
    }

    public String getSocialId() {
        return socialId;
    }

    public void setSocialId(String socialId) {
        this.socialId = socialId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    @Override
    public String toString() {
        // imageUrl is left out of this text.
        return "SocialData [providerId=" + providerId + ", socialId=" + socialId + ", displayName=" + displayName + "]";
    }

    /**
     * Hashes only providerId and socialId, the same fields equals compares, so equal objects hash
     * alike. A null field adds 0 to the running total.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((providerId == null) ? 0 : providerId.hashCode());
        result = prime * result + ((socialId == null) ? 0 : socialId.hashCode());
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
        SocialData other = (SocialData) obj;
        if (providerId == null) {
            if (other.providerId != null)
                return false;
        } else if (!providerId.equals(other.providerId))
            return false;
        if (socialId == null) {
            if (other.socialId != null)
                return false;
        } else if (!socialId.equals(other.socialId))
            return false;
        return true;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * Each of the four keys must be present with a non-null value. A missing key makes get()
     * return null, and a JSON null makes getAsString throw, so either one aborts the build.
     */
    public static SocialData buildFromJsonObject(JsonObject jsonObject){
        SocialData socialData = new SocialData();
        socialData.setDisplayName(jsonObject.get("displayName").getAsString());
        socialData.setImageUrl(jsonObject.get("imageUrl").getAsString());
        socialData.setProviderId(jsonObject.get("providerId").getAsString());
        socialData.setSocialId(jsonObject.get("socialId").getAsString());

        return socialData;
    }

}
