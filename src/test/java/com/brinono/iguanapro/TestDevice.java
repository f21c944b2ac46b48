package com.brinono.iguanapro;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.app.job.JobParameters;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.PersistableBundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.brinono.iguanapro.backend.impl.NetworkBackendManager;
import com.brinono.iguanapro.dashboard.ui.MainActivity;
import com.brinono.iguanapro.dashboard.ui.VisitsFragment;
import com.brinono.iguanapro.db.TelmeTiaProSQLiteHelper;
import com.brinono.iguanapro.fcm.FirebaseMessageService;
import com.brinono.iguanapro.db.UserInfoDao;
import com.brinono.iguanapro.model.RouteDashboard;
import com.brinono.iguanapro.model.UserInfo;
import com.brinono.iguanapro.model.User;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobRequest;
import com.evernote.android.job.v21.PlatformJobService;
import com.google.android.gms.common.GoogleApiAvailabilityLight;
import com.squareup.picasso.PicassoProvider;
import com.telmetia.android.core.repository.RepositoryProvider;
import com.telmetia.android.core.viewmodel.ViewModelProviders;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import backendstub.BackendStub;

/**
 * What the device and the network give the app under Robolectric: Google Play services and the Play Store installed
 * (signed with the certificate the Play services library itself trusts), the backend stand-in on
 * this machine, reached through the app's own stored host setting, and a wait for the replies.
 */
public final class TestDevice {

    private TestDevice() {
    }

    /**
     * Starts the backend stand-in, installs Play services, grants what the technician grants on
     * first use (location, storage) and points the app's host at the stand-in.
     */
    public static BackendStub start() throws java.io.IOException {
        installPlayServices();
        shadowOf((android.app.Application) ApplicationProvider.getApplicationContext()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        installStorageAndProviders();
        BackendStub backend = BackendStub.start(0);
        TelmeTiaProApplication.getInstance().changeBaseUrl(backend.baseUrl());
        return backend;
    }

    /**
     * Stops the backend stand-in and ends the app's "process": the singletons the app keeps in static
     * fields (Robolectric gives each test a new Application, but the same classes) are dropped, as
     * a new process would have them.
     */
    public static void stop(BackendStub backend) {
        backend.stop();
        TelmeTiaProSQLiteHelper.getInstance().close();
        com.google.firebase.FirebaseApp.clearInstancesForTest();
        try {
            // ButterKnife's click guard (a static flag) is re-enabled by a post a finished screen may never run.
            Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        for (Class<?> c : new Class<?>[] {UserInfoDao.class, TelmeTiaProSQLiteHelper.class, NetworkBackendManager.class,
                RepositoryProvider.class, ViewModelProviders.class, RouteDashboard.class, EventBus.class}) {
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())
                        && (f.getType() == c || f.getType() == UserInfo.class)) {
                    try {
                        f.setAccessible(true);
                        f.set(null, null);
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
    }

    /** Logs in through the app's own backend manager and waits for the stored session. */
    public static void login(String email) {
        NetworkBackendManager.getInstance().loginWithUsername(new User(email, "secret"));
        waitUntil(() -> UserInfoDao.getInstance().get().getAccessToken() != null
                && UserInfoDao.getInstance().get().getAccessToken().isActive());
    }

    /** The starts of that activity so far, newest first; fails if there is none. */
    public static List<Intent> startedActivities(Class<?> activity) {
        List<Intent> found = new ArrayList<>();
        for (Intent i; (i = shadowOf((android.app.Application) ApplicationProvider.getApplicationContext()).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(activity.getName())) {
                found.add(i);
            }
        }
        if (found.isEmpty()) {
            fail(activity.getSimpleName() + " was not started");
        }
        return found;
    }

    /**
     * Runs the latest scheduled request of an evernote job the way the platform does: the job
     * scheduler starts the library's PlatformJobService with the request's id.
     */
    public static void runJob(String tag) {
        int id = 0;
        for (JobRequest request : JobManager.instance().getAllJobRequestsForTag(tag)) {
            id = Math.max(id, request.getJobId());
        }
        if (id == 0) {
            fail("no " + tag + " scheduled");
        }
        PlatformJobService service = Robolectric.buildService(PlatformJobService.class).create().get();
        service.onStartJob(new JobParameters(null, null, id, new PersistableBundle(), new Bundle(), null, 0,
                false, false, false, null, null, null));
        waitUntil(() -> shadowOf(service).getIsJobFinished());
    }

    /**
     * Delivers a push message the way Google Play services does: the c2dm RECEIVE broadcast to the
     * Firebase receiver, which binds the app's messaging service and hands the message to it.
     */
    public static void push(String... keysAndValues) {
        Context context = ApplicationProvider.getApplicationContext();
        Intent bind = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(context.getPackageName());
        FirebaseMessageService service = Robolectric.buildService(FirebaseMessageService.class).create().get();
        shadowOf((android.app.Application) context).setComponentNameAndServiceForBindServiceForIntent(
                bind, new ComponentName(context, FirebaseMessageService.class), service.onBind(bind));
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(context.getPackageName());
        for (int i = 0; i < keysAndValues.length; i += 2) {
            intent.putExtra(keysAndValues[i], keysAndValues[i + 1]);
        }
        context.sendBroadcast(intent);
    }

    /** A GPS fix taken now at that place. */
    public static Location fix(double lat, double lng) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    /** The technician stands there: the position is stored as the app's tracking stores a fix. */
    public static void standAt(double lat, double lng) {
        UserInfoDao.getInstance().updateLocation(fix(lat, lng));
    }

    /** The repeating alarm the app set for this receiver goes off. */
    public static void fireAlarm(Class<?> receiver) {
        AlarmManager alarms = (AlarmManager) ApplicationProvider.getApplicationContext().getSystemService(Context.ALARM_SERVICE);
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            Intent intent = alarm.operation == null ? null : shadowOf(alarm.operation).getSavedIntent();
            if (intent != null && intent.getComponent() != null && intent.getComponent().getClassName().equals(receiver.getName())) {
                try {
                    alarm.operation.send();
                } catch (PendingIntent.CanceledException e) {
                    throw new IllegalStateException(e);
                }
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        fail("no alarm for " + receiver.getSimpleName());
    }

    /** The drawer's row with that name. */
    public static View drawerRow(MainActivity main, int name) {
        RecyclerView drawer = main.findViewById(R.id.material_drawer_recycler_view);
        for (int i = 0; i < drawer.getChildCount(); i++) {
            TextView text = drawer.getChildAt(i).findViewById(R.id.material_drawer_name);
            if (text != null && main.getString(name).contentEquals(text.getText())) {
                return drawer.getChildAt(i);
            }
        }
        throw new AssertionError("no drawer item " + main.getString(name));
    }

    /** Taps the drawer's item with that name. */
    public static void clickDrawer(MainActivity main, int name) {
        drawerRow(main, name).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A user's tap: only on a control that is shown and enabled. */
    public static void tap(View view) {
        if (!view.isShown() || !view.isEnabled()) {
            fail("a user cannot tap " + view.getResources().getResourceEntryName(view.getId()));
        }
        view.performClick();
    }

    /** The visits tab of the main screen's dashboard, once it is there. */
    public static VisitsFragment visitsFragment(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            for (Fragment c : f.getChildFragmentManager().getFragments()) {
                if (c instanceof VisitsFragment) return (VisitsFragment) c;
            }
        }
        return null;
    }

    /** The list's row that shows that text, found as the user finds it. */
    public static View rowWith(View list, String text) {
        View row = findText(list, text);
        if (row == null) {
            fail("no row shows " + text);
        }
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        return row;
    }

    /** The first text view at or under that view whose text contains the given text, or null. */
    public static TextView findText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Runs the main looper until the condition holds (the app's HTTP replies arrive on it). */
    /** The stand-in's own row of a visit, or null. */
    public static com.google.gson.JsonObject serverVisit(BackendStub backend, long visitId) {
        for (com.google.gson.JsonElement e : backend.state().getAsJsonArray("visits")) {
            if (e.getAsJsonObject().get("id").getAsLong() == visitId) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        fail("condition not met in time");
    }

    /** The phone's shared storage (one folder for the run, as FileProvider keeps its roots) and the manifest's providers. */
    private static void installStorageAndProviders() {
        Path sdcard = Paths.get(System.getProperty("java.io.tmpdir"), "robolectric-sdcard");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.setExternalStorageDirectory(sdcard);
        ShadowEnvironment.setExternalStoragePublicDirectory(sdcard);
        try {
            Field roots = FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((Map<?, ?>) roots.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // Android creates the manifest's content providers at process start; Robolectric leaves that to the test.
        Robolectric.buildContentProvider(PicassoProvider.class).create();
        Robolectric.buildContentProvider(FileProvider.class).create();
    }

    private static void installPlayServices() {
        Signature google = new Signature(googleCertificate());
        for (String name : new String[] {"com.google.android.gms", "com.android.vending"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            info.versionCode = GoogleApiAvailabilityLight.GOOGLE_PLAY_SERVICES_VERSION_CODE;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = name;
            info.applicationInfo.enabled = true;
            info.applicationInfo.flags = ApplicationInfo.FLAG_SYSTEM;
            info.signatures = new Signature[] {google};
            shadowOf(ApplicationProvider.getApplicationContext().getPackageManager()).installPackage(info);
        }
    }

    /** The first release certificate that play-services-basement 18.1.0 accepts for Play services. */
    private static byte[] googleCertificate() {
        try {
            Field certs = Class.forName("com.google.android.gms.common.zzm").getDeclaredField("zza");
            certs.setAccessible(true);
            Object first = ((Object[]) certs.get(null))[0];
            Method bytes = Class.forName("com.google.android.gms.common.zzj").getDeclaredMethod("zzf");
            bytes.setAccessible(true);
            return (byte[]) bytes.invoke(first);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
