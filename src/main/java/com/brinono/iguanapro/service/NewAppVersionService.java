/*
 * Fetches a VersionUpdateConfig from whatever URL the caller passes, not from a fixed path.
 */
package com.brinono.iguanapro.service;

import com.brinono.commons.config.VersionUpdateConfig;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Url;

public interface NewAppVersionService {

    @GET
    public Call<VersionUpdateConfig> getRemoteVersion(@Url String url);

}
