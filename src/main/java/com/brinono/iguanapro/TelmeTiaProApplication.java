/*
 * Runs once per process at start: fills the static context holders, builds the Dagger component,
 * sets up the user store and the network layer on the stored host, starts Firebase, Intercom and
 * Mixpanel, creates notification channels, schedules the background jobs and sets two repeating
 * alarms. The legacy Retrofit services live in public static fields that changeBaseUrl replaces
 * together, so callers should read the field at each use rather than keep a service. getInstance,
 * getAppContext and getAppComponent return values set in onCreate and are null before it runs.
 */
package com.brinono.iguanapro;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.evernote.android.job.JobManager;
import com.facebook.stetho.Stetho;
import com.facebook.stetho.okhttp3.StethoInterceptor;
import com.google.firebase.FirebaseApp;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializer;
import com.brinono.iguanapro.backend.impl.NetworkBackendManager;
import com.brinono.iguanapro.db.UserInfoDao;
import com.brinono.iguanapro.di.components.ApplicationComponent;
import com.brinono.iguanapro.di.components.DaggerApplicationComponent;
import com.brinono.iguanapro.di.module.ApplicationModule;
import com.brinono.iguanapro.helpers.LogHelper;
import com.brinono.iguanapro.jobs.GetDashboardJob;
import com.brinono.iguanapro.jobs.GetRouteDashboardJob;
import com.brinono.iguanapro.jobs.IguanaJobCreator;
import com.brinono.iguanapro.jobs.NewAppVersionJob;
import com.brinono.iguanapro.jobs.ProcessCheckListEventsJob;
import com.brinono.iguanapro.jobs.ProcessSpecialProjectLightsEventsJob;
import com.brinono.iguanapro.jobs.ProcessVisitNotificationJob;
import com.brinono.iguanapro.jobs.UploadAttachmentJob;
import com.brinono.iguanapro.network.ApiRestInterceptor;
import com.brinono.iguanapro.notificationchannels.OnDemandChannel;
import com.brinono.iguanapro.notificationchannels.UploadAttachmentChannel;
import com.brinono.iguanapro.service.AttachmentService;
import com.brinono.iguanapro.service.BackendServiceRX;
import com.brinono.iguanapro.service.ChatHeadReceiver;
import com.brinono.iguanapro.service.NewAppVersionService;
import com.brinono.iguanapro.service.ReportService;
import com.brinono.iguanapro.service.RetrofitProvider;
import com.brinono.iguanapro.service.RouteService;
import com.brinono.iguanapro.service.TrackingPositionReceiver;
import com.brinono.iguanapro.tracking.TrackPositionDistanceDataSource;
import com.brinono.iguanapro.tracking.TrackPositionDistanceLocalDataSource;
import com.brinono.util.CrashlyticsUtils;
import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.telmetia.android.core.base.Provider;

import io.intercom.android.sdk.Intercom;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Starts the process-wide parts and holds the legacy Retrofit services, all built on the one
 * backend host stored under "host" in the default preferences.
 */
public class TelmeTiaProApplication extends Application {

    /**
     * Log tag for logEntriesLog's logcat output.
     */
    private static final String TAG = "TelmeTiaPro";
    /**
     * Preference key read by getHost and written by changeBaseUrl.
     */
    private static final String HOST_KEY = "host";
    private static final String DEFAULT_HOST = "https://www.backend.example/";

    /**
     * Replaced as a group by changeBaseUrl; each holds a service built for the host passed in the
     * last call.
     */
    public static ReportService reportService;
    public static RouteService routeService;
    public static AttachmentService attachmentService;
    public static BackendServiceRX backendServiceRX;
    public static NewAppVersionService newAppVersionService;
    /** Walking speed of 1.4 m/s, as in the class's documentation. */
    public static TrackPositionDistanceDataSource trackPositionDistanceDataSource =
            new TrackPositionDistanceLocalDataSource(1.4);

    /**
     * Set in onCreate; null until the Application has been created.
     */
    private static TelmeTiaProApplication instance;
    private static Context appContext;
    private static ApplicationComponent appComponent;

    /**
     * Instance field, so callers reach it through getInstance().getMixpanelAPI().
     */
    private MixpanelAPI mixpanelAPI;

    @Override
    public void onCreate() {
        super.onCreate();
        // The static holders are filled first so any call below that reads getInstance or
        // getAppContext already sees them.
        instance = this;
        appContext = getApplicationContext();
        Provider.setAppContext(appContext);
        CrashlyticsUtils.init(this);
        // The component gets this Application through ApplicationModule and is kept static for
        // getAppComponent.
        appComponent = DaggerApplicationComponent.builder()
                .applicationModule(new ApplicationModule(this))
                .build();

        UserInfoDao.init(appContext);
        // Passing the stored host back rewrites the same value and builds every legacy service on
        // it; on a first run getHost returns DEFAULT_HOST, which this call then stores.
        changeBaseUrl(getHost());
        NetworkBackendManager.init();
        Stetho.initializeWithDefaults(this);

        FirebaseApp.initializeApp(this);
        FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        // The XML defaults apply until the fetch completes; fetchAndActivate runs asynchronously
        // and start-up does not wait for it.
        remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);
        remoteConfig.fetchAndActivate();

        Intercom.initialize(this, getString(R.string.intercom_api_key), getString(R.string.intercom_app_id));
        mixpanelAPI = MixpanelAPI.getInstance(this, getString(R.string.mixpanel_token));

        // Notification channels exist only from API 26, so older devices skip them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            new OnDemandChannel(this).init();
            new UploadAttachmentChannel(this).init();
        }

        // The job creator is registered before any scheduleJob call so the JobManager can build
        // each job when it runs.
        JobManager.create(this).addJobCreator(new IguanaJobCreator());
        UploadAttachmentJob.scheduleJob();
        ProcessVisitNotificationJob.scheduleJob();
        ProcessCheckListEventsJob.scheduleJob();
        ProcessSpecialProjectLightsEventsJob.scheduleJob();
        GetDashboardJob.scheduleJob();
        GetRouteDashboardJob.scheduleJob();
        NewAppVersionJob.scheduleJob();

        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        for (Class<?> receiver : new Class<?>[] {TrackingPositionReceiver.class, ChatHeadReceiver.class}) {
            // Each receiver gets a broadcast roughly every fifteen minutes, the first about
            // fifteen minutes after start; the inexact wakeup alarm lets the system batch them and
            // wake the device. Request code 0 with two different explicit intents still gives two
            // distinct PendingIntents.
            alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + AlarmManager.INTERVAL_FIFTEEN_MINUTES,
                    AlarmManager.INTERVAL_FIFTEEN_MINUTES, PendingIntent.getBroadcast(this, 0, new Intent(this, receiver), 0));
        }
    }

    public static TelmeTiaProApplication getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static ApplicationComponent getAppComponent() {
        return appComponent;
    }

    public MixpanelAPI getMixpanelAPI() {
        return mixpanelAPI;
    }

    /**
     * Reads the default preferences on each call, so it reflects the last changeBaseUrl.
     */
    public String getHost() {
        return PreferenceManager.getDefaultSharedPreferences(this).getString(HOST_KEY, DEFAULT_HOST);
    }

    /**
     * Stores the host and rebuilds the legacy services on it. The Dagger backend follows through
     * ChangeHostRepository, and every TelmeTiaBackend built later reads getHost().
     */
    public void changeBaseUrl(String host) {
        // apply writes to disk asynchronously, but the in-memory preferences change at once, so
        // getHost right after returns the new host.
        PreferenceManager.getDefaultSharedPreferences(this).edit().putString(HOST_KEY, host).apply();
        reportService = new RetrofitProvider<>(ReportService.class, host).provide();
        routeService = new RetrofitProvider<>(RouteService.class, host).provide();
        attachmentService = new RetrofitProvider<>(AttachmentService.class, host).provide();
        newAppVersionService = new RetrofitProvider<>(NewAppVersionService.class, host).provide();
        // Built here rather than through RetrofitProvider so this service gets the RxJava2 call
        // adapter.
        backendServiceRX = buildRxRetrofit(host).create(BackendServiceRX.class);
    }

    /**
     * Same Gson dates, interceptors and timeouts as RetrofitProvider, plus the RxJava2 adapter.
     */
    private static Retrofit buildRxRetrofit(String host) {
        // Dates go out as epoch milliseconds. Coming in, a number is read as epoch ms, a string is
        // tried as yyyy-MM-dd and then dd/MM/yyyy, and anything else becomes null instead of
        // failing the whole response.
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(Date.class, (JsonSerializer<Date>) (date, type, context) -> new JsonPrimitive(date.getTime()))
                .registerTypeAdapter(Date.class, (JsonDeserializer<Date>) (element, type, context) -> {
                    // An object, array or JSON null maps to a null Date.
                    if (element == null || !element.isJsonPrimitive()) return null;
                    JsonPrimitive primitive = element.getAsJsonPrimitive();
                    if (primitive.isNumber()) return new Date(primitive.getAsLong());
                    try {
                        // A day-first string fails this pattern on its first separator and falls
                        // through to the second pattern.
                        return new SimpleDateFormat("yyyy-MM-dd").parse(primitive.getAsString());
                    } catch (Exception e) {
                        try {
                            return new SimpleDateFormat("dd/MM/yyyy").parse(primitive.getAsString());
                        } catch (Exception e2) {
                            return null;
                        }
                    }
                })
                .create();
        // Logs full request and response bodies through LogHelper.
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor(LogHelper.Companion::debug);
        logging.setLevel(HttpLoggingInterceptor.Level.BODY);
        OkHttpClient.Builder client = new OkHttpClient.Builder().addInterceptor(logging);
        // Stetho's network interceptor is left out on KitKat only.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.KITKAT) {
            client.addNetworkInterceptor(new StethoInterceptor());
        }
        // Added after the logging interceptor, so the log shows each request before
        // ApiRestInterceptor handles it.
        client.addInterceptor(new ApiRestInterceptor())
                .readTimeout(15, TimeUnit.SECONDS)
                .connectTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS);
        // Retrofit rejects a base url without a trailing slash, so any host passed to
        // changeBaseUrl must end in one.
        return new Retrofit.Builder()
                .baseUrl(host)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(client.build())
                .build();
    }

    /**
     * The remote log service is out of reach, so entries go to logcat and the crash log.
     */
    public void logEntriesLog(String msg) {
        // String.valueOf turns a null msg into the text "null" for logcat.
        Log.i(TAG, String.valueOf(msg));
        Crashlytics.log(msg);
    }

    public void logEntriesLog(String msg, String detail) {
        // Joins both parts with a single space and logs once through the one-argument form.
        logEntriesLog(msg + " " + detail);
    }
}
