/*
 * Holds locally configured URLs for version checking: a default check URL, an optional table of
 * check URLs keyed by string, and an update URL. getCheckUrl looks the key up in the table and
 * falls back to the default when the table is unset or lacks the key.
 */
package com.brinono.commons.config;

import java.util.Properties;

public class VersionLocalConfig {
    protected String defaultCheckUrl;
    protected Properties langCheckUrls;
    protected String updateUrl;

    public VersionLocalConfig() {
    }

    public VersionLocalConfig(String defaultCheckUrl) {
        this.defaultCheckUrl = defaultCheckUrl;
    }

    public String getDefaultCheckUrl() {
        return defaultCheckUrl;
    }

    public void setDefaultCheckUrl(String defaultCheckUrl) {
        this.defaultCheckUrl = defaultCheckUrl;
    }

    /**
     * With no table set, any key returns defaultCheckUrl, which can itself be null if never
     * assigned.
     */
    public String getCheckUrl(String key) {
        String checkUrl = this.langCheckUrls == null ? null : this.langCheckUrls.getProperty(key);
        return checkUrl == null ? this.defaultCheckUrl : checkUrl;
    }

    public Properties getLangCheckUrls() {
        return langCheckUrls;
    }

    public void setLangCheckUrls(Properties langCheckUrls) {
        this.langCheckUrls = langCheckUrls;
    }

    public String getUpdateUrl() {
        return this.updateUrl;
    }

    public void setUpdateUrl(String updateUrl) {
        this.updateUrl = updateUrl;
    }

}
