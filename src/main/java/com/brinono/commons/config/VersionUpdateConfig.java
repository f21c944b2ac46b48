/*
 * Carries the outcome of a version check: current and latest version numbers, a data type string
 * with extra key-value data, and update settings. Two getters derive their result instead of
 * returning the raw field: isForce combines the force flag with a version threshold, and
 * getUpdateUrl substitutes a fixed store listing when no URL is set.
 */
package com.brinono.commons.config;

import java.util.Map;

public class VersionUpdateConfig {
    protected int currentVersion;
    protected int latestVersion;
    protected String dataType;
    protected Map<String, String> additionalData;
    protected boolean force;
    protected String updateUrl;
    protected int forceLowerThan;

    public int getLatestVersion() {
        return latestVersion;
    }

    public void setLatestVersion(int latestVersion) {
        this.latestVersion = latestVersion;
    }

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public Map<String, String> getAdditionalData() {
        return additionalData;
    }

    public void setAdditionalData(Map<String, String> additionalData) {
        this.additionalData = additionalData;
    }

    /**
     * Forcing applies only below the threshold. With force true and forceLowerThan 10,
     * currentVersion 9 returns true, but currentVersion 10 returns false. An unset threshold of 0
     * never forces for non-negative versions.
     */
    public boolean isForce() {
        return this.force && this.currentVersion < this.forceLowerThan;
    }

    public void setForce(boolean force) {
        this.force = force;
    }

    /**
     * Null and empty both fall back to the fixed store listing.
     */
    public String getUpdateUrl() {
        return this.updateUrl == null || this.updateUrl.isEmpty() ?
                "https://play.google.com/store/apps/details?id=com.brinono.iguanapro&hl=en" : this.updateUrl;
    }

    public void setUpdateUrl(String updateUrl) {
        this.updateUrl = updateUrl;
    }

    public int getForceLowerThan() {
        return forceLowerThan;
    }

    public void setForceLowerThan(int forceLowerThan) {
        this.forceLowerThan = forceLowerThan;
    }

    public int getCurrentVersion() {
        return currentVersion;
    }

    public void setCurrentVersion(int currentVersion) {
        this.currentVersion = currentVersion;
    }

}
