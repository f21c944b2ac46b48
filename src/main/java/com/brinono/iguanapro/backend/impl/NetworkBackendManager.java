/*
 * Wraps the Retrofit report and route services held by TelmeTiaProApplication behind a
 * process-wide singleton and turns most responses into EventBus events. Enqueued calls answer
 * asynchronously through GenericCallback, posting either a success event with parsed data or an
 * error event carrying a code and message; transport failures use MobileError.NETWORK's code.
 * Login responses are parsed by onLoggedIn into the shared UserInfo, which is then saved through
 * UserInfoDao. init() must run before getInstance(), and the static service fields must already be
 * set when a request method is called.
 */
package com.brinono.iguanapro.backend.impl;

import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.brinono.iguanapro.TelmeTiaProApplication;
import com.brinono.iguanapro.db.UserInfoDao;
import com.brinono.iguanapro.events.ClaimRouteEvent;
import com.brinono.iguanapro.events.GetUserTokenEvent;
import com.brinono.iguanapro.events.LoginEvent;
import com.brinono.iguanapro.events.RouteDashboardEvent;
import com.brinono.iguanapro.events.RouteDetailEvent;
import com.brinono.iguanapro.events.SendTrackPositionEvent;
import com.brinono.iguanapro.exception.MobileError;
import com.brinono.iguanapro.model.AccessLevel;
import com.brinono.iguanapro.model.MobileEmployee;
import com.brinono.iguanapro.model.MobileRoute;
import com.brinono.iguanapro.model.RouteDashboard;
import com.brinono.iguanapro.model.User;
import com.brinono.iguanapro.model.UserInfo;
import com.brinono.iguanapro.model.UserType;
import com.brinono.iguanapro.network.GenericCallback;
import com.brinono.iguanapro.network.UniversalAccessToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Response;

public class NetworkBackendManager {

    /**
     * Null until init() runs. getInstance() returns whatever is stored here, so calling it first
     * yields null, and calling init() again replaces the instance.
     */
    private static NetworkBackendManager instance;
    private final UserInfoDao userInfoDao;

    private NetworkBackendManager() {
        userInfoDao = UserInfoDao.getInstance();
    }

    public static void init() {
        instance = new NetworkBackendManager();
    }

    public static NetworkBackendManager getInstance() {
        return instance;
    }

    public void loginWithUsername(User user) {
        // The third argument is a fixed comma-separated list of user types sent with the
        // credentials. A successful response goes through onLoggedIn before LoginEvent is posted,
        // so the parsed session reaches UserInfoDao before subscribers hear of the login.
        TelmeTiaProApplication.reportService.loginWithUsername(user.getEmail(), user.getPassword(), "COMPANY_USER,COMPANY_EMPLOYEE").enqueue(new GenericCallback<JsonObject>() {
            @Override
            public void onSuccess(Call<JsonObject> call, Response<JsonObject> response) {
                onLoggedIn(response.body());
                EventBus.getDefault().post(new LoginEvent());
            }

            @Override
            public void onError(Call<JsonObject> call, Response<JsonObject> response, Integer errorCode, String errorMessage) {
                // A missing server code is mapped to 0 before being passed on. The other error
                // paths in this class pass errorCode through unchanged, null included.
                int errorCodeMap = errorCode == null ? 0 : errorCode;
                EventBus.getDefault().post(new LoginEvent(errorCodeMap, errorMessage));
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Transport failures carry the network error code and an empty message, unlike the
                // other calls, which forward the throwable's message.
                EventBus.getDefault().post(new LoginEvent(MobileError.NETWORK.getCode(), ""));
            }
        });
    }

    /**
     * Runs the request with execute(), which blocks the calling thread until the server answers,
     * so this has to be called off Android's main thread. Both outcomes post
     * SendTrackPositionEvent, which is true only for a 2xx response. Unsuccessful responses and
     * IOExceptions are also written to the application's log. Coordinates are sent as decimal
     * strings and the timestamp as epoch milliseconds.
     */
    public void trackPosition(double latitude, double longitude, Date timeStamp) {
        try {
            Response response = TelmeTiaProApplication.reportService.trackPosition(String.valueOf(latitude), String.valueOf(longitude), timeStamp.getTime()).execute();
            if (!response.isSuccessful()) {
                TelmeTiaProApplication.getInstance().logEntriesLog("ERROR TRACKING " + response.message());
            }
            EventBus.getDefault().post(new SendTrackPositionEvent(response.isSuccessful()));
        } catch (IOException e) {
            TelmeTiaProApplication.getInstance().logEntriesLog("ERROR TRACKING exc: " + e.getMessage());
            EventBus.getDefault().post(new SendTrackPositionEvent(false));
        }
    }

    /**
     * Expects data to hold type, duration, token and userName, plus userId, pictureUrl,
     * companyName, suspended and currentCountry for non-admin users. A missing field makes Gson's
     * get() return null, so the chained call throws. UserType.valueOf needs type to match a
     * constant name exactly.
     */
    private void onLoggedIn(JsonObject jsonResponse) {
        UserInfo userInfo = userInfoDao.get();
        JsonObject data = jsonResponse.get("data").getAsJsonObject();
        String type = data.get("type").getAsString();
        userInfo.setUserType(UserType.valueOf(type));
        Integer duration = data.get("duration").getAsInt();
        String token = data.get("token").getAsString();
        // Every login token is given AccessLevel.HIGH. Expiry is now plus duration seconds; for
        // example, a duration of 3600 sets it one hour after this response is processed.
        UniversalAccessToken accessToken = new UniversalAccessToken(token, AccessLevel.HIGH);
        Calendar date = Calendar.getInstance();
        date.add(Calendar.SECOND,duration);
        accessToken.setExpires(date.getTime());
        userInfo.setAccessToken(accessToken);

        String  userName = data.get("userName").getAsString();
        // Admins are stored as the sudo user, with the same token saved as the sudo token, and
        // none of the profile fields below are set for them.
        if (type.equalsIgnoreCase(UserType.ADMIN.name())) {
            userInfo.setSudoUser(userName);
            userInfo.setSudoMode(true);
            userInfo.setSudoToken(accessToken);
        } else {
            Long userId = data.get("userId").getAsLong();
            String photo = data.get("pictureUrl").getAsString();
            String companyName = data.get("companyName").getAsString();
            boolean suspended = data.get("suspended").getAsBoolean();
            String currentCountry = data.get("currentCountry").getAsString();
            // The nested user object is optional. When it is absent or not an object, name and
            // email are left as they were.
            JsonObject loggedUser = data.has("user") && data.get("user").isJsonObject() ? data.getAsJsonObject("user") : null;
            if (loggedUser != null) {
                String name = loggedUser.get("firstname").getAsString() + " " + loggedUser.get("lastname").getAsString();
                String email = loggedUser.get("email").getAsString();
                userInfo.setName(name);
                userInfo.setEmail(email);
            }
            userInfo.setUserId(userId);
            userInfo.setPicture(photo);
            userInfo.setCompanyName(companyName);
            userInfo.setSuspended(suspended);
            userInfo.setCurrentCountry(currentCountry);
        }

        userInfoDao.updateOnLoggedIn(userInfo);
    }

    public void getUserToken(final String userEmail) {
        TelmeTiaProApplication.reportService.getUserToken(userEmail).enqueue(new GenericCallback<JsonObject>() {
            @Override
            public void onSuccess(Call<JsonObject> call, Response<JsonObject> response) {
                // The token is read from data.userToken and posted together with the email it was
                // requested for.
                String token = response.body().get("data").getAsJsonObject().get("userToken").getAsString();
                EventBus.getDefault().post(new GetUserTokenEvent(token, userEmail));
            }

            @Override
            public void onError(Call<JsonObject> call, Response<JsonObject> response, Integer errorCode, String errorMessage) {
                EventBus.getDefault().post(new GetUserTokenEvent(errorCode, errorMessage));
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                EventBus.getDefault().post(new GetUserTokenEvent(MobileError.NETWORK.getCode(), t.getMessage()));
            }
        });
    }

    public void deleteAdminDeviceInfo() {
        // Posts no event on any outcome, so callers get no result. A successful response is
        // ignored, errors are only logged, and transport failures are reported to Crashlytics.
        TelmeTiaProApplication.reportService.deleteAdminDeviceInfo().enqueue(new GenericCallback<JsonObject>() {
            @Override
            public void onSuccess(Call<JsonObject> call, Response<JsonObject> response) {
            }

            @Override
            public void onError(Call<JsonObject> call, Response<JsonObject> response, Integer errorCode, String errorMessage) {
                Log.i("NetworkManager", "error: " + errorMessage);
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Crashlytics.logException(t);
            }
        });
    }


    public void getRouteDashboard() {
        // The response's data object is turned into a RouteDashboard before posting. Errors and
        // failures post the same event type with a code and message instead.
        TelmeTiaProApplication.routeService.getRouteDashboardOld().enqueue(new GenericCallback<JsonObject>() {
            @Override
            public void onSuccess(Call<JsonObject> call, Response<JsonObject> response) {
                JsonObject jsonObject = response.body().get("data").getAsJsonObject();
                RouteDashboard dashboard = RouteDashboard.buildFromJsonObject(jsonObject);
                EventBus.getDefault().post(new RouteDashboardEvent(dashboard));
            }

            @Override
            public void onError(Call<JsonObject> call, Response<JsonObject> response, Integer errorCode, String errorMessage) {
                EventBus.getDefault().post(new RouteDashboardEvent(errorCode, errorMessage));

            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                EventBus.getDefault().post(new RouteDashboardEvent(MobileError.NETWORK.getCode(), t.getMessage()));
            }
        });
    }

    public void loadRouteDetail(long routeId) {
        TelmeTiaProApplication.routeService.loadDetail(String.valueOf(routeId)).enqueue(new GenericCallback<JsonObject>() {
            @Override
            public void onSuccess(Call<JsonObject> call, Response<JsonObject> response) {
                JsonObject jsonObject = response.body().get("data").getAsJsonObject();
                // NetworkBackendManager.this reaches the outer instance's private parser from
                // inside the anonymous callback. Route detail and claimRoute responses share the
                // same route-plus-employees layout.
                MobileRoute route = NetworkBackendManager.this.getRouteFromJsonObject(jsonObject);
                EventBus.getDefault().post(new RouteDetailEvent(route));
            }

            @Override
            public void onError(Call<JsonObject> call, Response<JsonObject> response, Integer errorCode, String errorMessage) {
                EventBus.getDefault().post(new RouteDetailEvent(errorCode, errorMessage));
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                EventBus.getDefault().post(new RouteDetailEvent(MobileError.NETWORK.getCode(), t.getMessage()));
            }
        });
    }

    public void claimRoute(long employeeId, long routeId) {
        // IDs are sent as decimal strings. The server's answer is parsed as the claimed route with
        // its employees and posted as ClaimRouteEvent.
        TelmeTiaProApplication.routeService.claimRoute(String.valueOf(employeeId), String.valueOf(routeId)).enqueue(new GenericCallback<JsonObject>() {
            @Override
            public void onSuccess(Call<JsonObject> call, Response<JsonObject> response) {
                JsonObject jsonObject = response.body().get("data").getAsJsonObject();
                MobileRoute route = NetworkBackendManager.this.getRouteFromJsonObject(jsonObject);
                EventBus.getDefault().post(new ClaimRouteEvent(route));
            }

            @Override
            public void onError(Call<JsonObject> call, Response<JsonObject> response, Integer errorCode, String errorMessage) {
                EventBus.getDefault().post(new ClaimRouteEvent(errorCode, errorMessage));
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                EventBus.getDefault().post(new ClaimRouteEvent(MobileError.NETWORK.getCode(), t.getMessage()));
            }
        });
    }

    /**
     * Builds the route from data.route, then builds one MobileEmployee per element of
     * data.employees in array order and attaches the list. An empty array gives an empty list,
     * while a missing route or employees member throws.
     */
    private MobileRoute getRouteFromJsonObject(JsonObject jsonObject) {
        MobileRoute route = MobileRoute.buildFromJsonObject(jsonObject.get("route").getAsJsonObject());
        JsonArray employees = jsonObject.get("employees").getAsJsonArray();
        List<MobileEmployee> employeeList = new ArrayList<>();
        for (int i = 0; i < employees.size(); i++) {
            MobileEmployee employee = MobileEmployee.buildFromJsonObject(employees.get(i).getAsJsonObject());
            employeeList.add(employee);
        }
        route.setEmployees(employeeList);
        return route;
    }
}
