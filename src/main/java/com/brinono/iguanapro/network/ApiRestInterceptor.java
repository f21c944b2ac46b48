/*
 * Rewrites each outgoing OkHttp request before it is sent. It adds fixed User-Agent and Accept
 * headers and a fresh random UUID for every request. When a stored user exists, it also adds an
 * access token and a request id. It then appends a device info query parameter, and the rebuilt
 * request replaces the original in the chain.
 */
package com.brinono.iguanapro.network;

import com.brinono.iguanapro.db.UserInfoDao;
import com.brinono.iguanapro.model.UserInfo;
import com.brinono.util.AndroidUtils;

import java.io.IOException;
import java.util.Date;
import java.util.UUID;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * A REST interceptor that adds common headers and the device info parameter to every request.
 */
public class ApiRestInterceptor implements Interceptor {

    private static final String ACCEPT_HEADER = "Accept";
    private static final String USER_AGENT_HEADER = "User-Agent";
    private static final String DEVICE_INFO_PARAM = "deviceInfo";
    private static final String REQUEST_ID = "ifixReqId";
    private static final String UOW = "uow-override";
    private static final String ACCESS_TOKEN = "AccessToken";

    @Override
    public Response intercept(Chain chain) throws IOException {
        final Request originalRequest = chain.request();
        // Headers build
        final Request.Builder newRequest = originalRequest.newBuilder()
            .addHeader(USER_AGENT_HEADER, "Android")
            .addHeader(ACCEPT_HEADER, "application/json")
            .addHeader(UOW, UUID.randomUUID().toString());

        final UserInfo userInfo = UserInfoDao.getInstance().get();
        // With no stored user, the token and request id headers are left out; the token is sent
        // only while its expiry lies in the future.
        if (userInfo != null) {
            final UniversalAccessToken accessToken = userInfo.getAccessToken();
            if (accessToken.isActive()) {
                newRequest.addHeader(ACCESS_TOKEN, accessToken.getToken());
            }
            final long dateMillis = new Date().getTime();
            // The request id is the user id and the current epoch milliseconds joined by a colon,
            // for example user 42 at 1000 ms gives "42:1000".
            newRequest.addHeader(REQUEST_ID, userInfo.getUserId() + ":" + dateMillis);
        }
        // Parameter build
        final HttpUrl newUrlWithParam = originalRequest.url().newBuilder()
                .addQueryParameter(DEVICE_INFO_PARAM, AndroidUtils.buildDeviceJson().toString()).build();
        newRequest.url(newUrlWithParam);
        return chain.proceed(newRequest.build());
    }
}
