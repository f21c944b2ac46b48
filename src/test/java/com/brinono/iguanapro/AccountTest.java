/*
 * Robolectric scenarios for the account lifecycle, each run against a fresh backend stub from
 * TestDevice. They cover logging in as an admin and acting as a technician, and logging out with
 * pending visit events. They also cover forced logouts from a push, a taken session or expired
 * tokens, mandatory and optional version updates, and switching the backend host with a shake.
 * Tests drive real activities, follow navigation through the started intents, and poll with
 * TestDevice.waitUntil for work that completes later. Assertions check both the local session kept
 * by UserInfoDao and preferences and the state the backend stub recorded.
 */
package com.brinono.iguanapro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.brinono.iguanapro.activities.AdminActivity;
import com.brinono.iguanapro.activities.LoginActivity;
import com.brinono.iguanapro.activities.MandatoryActivity;
import com.brinono.iguanapro.dashboard.ui.MainActivity;
import com.brinono.iguanapro.db.TelmeTiaProSQLiteHelper;
import com.brinono.iguanapro.db.UserInfoDao;
import com.brinono.iguanapro.jobs.NewAppVersionJob;
import com.brinono.iguanapro.model.ArrivalMoment;
import com.brinono.iguanapro.model.MobileVisitNotification;
import com.brinono.iguanapro.network.UniversalAccessToken;
import com.brinono.iguanapro.service.ReportService;
import com.brinono.iguanapro.service.RetrofitProvider;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSensor;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import backendstub.BackendStub;

/**
 * The h1000dp qualifier gives every test a device configuration 1000dp tall.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class AccountTest {

    /**
     * Backend stub for the current test, started in setUp and stopped in tearDown; the assertions
     * inspect the state it recorded.
     */
    private BackendStub backend;

    @Before
    public void setUp() throws Exception {
        backend = TestDevice.start();
    }

    @After
    public void tearDown() {
        TestDevice.stop(backend);
    }

    @Test
    public void adminWorksAsATechnicianAndReturns() {
        // The admin logs in through the normal login form; once that activity finishes, its token
        // is kept to compare after leaving technician mode.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        submit(login, "admin@example.com");
        TestDevice.waitUntil(login::isFinishing);
        String adminToken = token();
        // Robolectric records started activities instead of launching them, so each step builds
        // the next activity from its recorded intent.
        AdminActivity admin = admin(TestDevice.startedActivities(AdminActivity.class).get(0));
        ((EditText) admin.findViewById(R.id.admin_email)).setText("tecnico@example.com");
        admin.findViewById(R.id.admin_login_button).performClick();
        TestDevice.waitUntil(admin::isFinishing);
        // The backend session behind the new local token must belong to the technician, and the
        // local user must be flagged as sudo.
        assertEquals("tecnico@example.com", session(token()).get("email").getAsString());
        assertTrue(UserInfoDao.getInstance().get().isSudoMode());

        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                TestDevice.startedActivities(MainActivity.class).get(0)).setup().get();
        // Logging out of technician mode leads back to the admin screen, and the stored token is
        // the admin's again.
        TestDevice.clickDrawer(main, R.string.navdrawer_logout);
        AdminActivity back = admin(TestDevice.startedActivities(AdminActivity.class).get(0));
        assertEquals(adminToken, new UniversalAccessToken(prefs().getString("aToken", "")).getToken());

        // Logging out from the admin screen ends the session entirely: the token is inactive and
        // sudo mode is cleared.
        back.findViewById(R.id.admin_logout_button).performClick();
        TestDevice.startedActivities(LoginActivity.class);
        assertFalse(UserInfoDao.getInstance().get().getAccessToken().isActive());
        assertFalse(UserInfoDao.getInstance().get().isSudoMode());
    }

    @Test
    public void adminRefusesABadOrUnknownTechnician() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        submit(login, "admin@example.com");
        TestDevice.waitUntil(login::isFinishing);
        String adminToken = token();
        AdminActivity admin = admin(TestDevice.startedActivities(AdminActivity.class).get(0));
        EditText email = admin.findViewById(R.id.admin_email);
        // A malformed email is rejected locally, so the error is checked right away without
        // waiting.
        email.setText("tecnico");
        admin.findViewById(R.id.admin_login_button).performClick();
        assertEquals(admin.getString(R.string.invalid_email), String.valueOf(email.getError()));

        // A well-formed but unknown email needs a backend reply, so the test polls until the field
        // shows the unknown-user error; the admin screen stays and the token is unchanged.
        email.setText("nadie@example.com");
        admin.findViewById(R.id.admin_login_button).performClick();
        TestDevice.waitUntil(() -> "Usuario inexistente".equals(String.valueOf(email.getError())));
        assertFalse(admin.isFinishing());
        assertEquals(adminToken, token());
    }

    @Test
    public void logoutSendsThePendingEventsFirst() {
        TestDevice.login("tecnico@example.com");
        Date now = new Date();
        // Queues one arrival event locally, arriving in 20 minutes, that logout has to deliver
        // before the session ends.
        TelmeTiaProSQLiteHelper.getInstance().addVisitNotification(new MobileVisitNotification.Builder().visitId(5001)
                .jobId(1005).arrivalMoment(ArrivalMoment.ARRIVING).arrivalTime(now).arrivalInMinutes(20)
                .createdOn(now).dayToProcess(now).build());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ConnectivityManager connectivity = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();

        // First attempt without network: after confirming and draining the main looper, the
        // session must still be active and the backend must have received nothing.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        TestDevice.clickDrawer(main, R.string.navdrawer_logout);
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(UserInfoDao.getInstance().get().getAccessToken().isActive());
        assertEquals(0, backend.state().getAsJsonArray("visitNotifs").size());

        // With the network restored, a second confirmed logout sends the queued event, and only
        // then does the token become inactive.
        shadowOf(connectivity).setActiveNetworkInfo(network);
        TestDevice.clickDrawer(main, R.string.navdrawer_logout);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestDevice.waitUntil(() -> !UserInfoDao.getInstance().get().getAccessToken().isActive());
        assertEquals("ARRIVING", backend.state().getAsJsonArray("visitNotifs").get(0).getAsJsonObject().get("arrivalMoment").getAsString());
        TestDevice.startedActivities(LoginActivity.class);
    }

    @Test
    public void otherDevicePushLogsOutAndItsTapOpensLogin() throws Exception {
        TestDevice.login("tecnico@example.com");
        // a push usually reaches a fresh process, which has not read user-info yet
        java.lang.reflect.Field cache = UserInfoDao.class.getDeclaredField("userInfo");
        cache.setAccessible(true);
        cache.set(null, null);
        // Group summaries are skipped so that the wait, and the checks below, see the message's
        // own notification.
        TestDevice.push("messageType", "LOGIN_OTHER_DEVICE", "message", "Se inició sesión en otro teléfono");
        NotificationManager notifications = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        TestDevice.waitUntil(() -> shadowOf(notifications).getAllNotifications().stream()
                .anyMatch(n -> (n.flags & Notification.FLAG_GROUP_SUMMARY) == 0));
        // The push alone must end the session: the token is inactive and the stored aToken is
        // emptied.
        assertFalse(UserInfoDao.getInstance().get().getAccessToken().isActive());
        assertEquals("", prefs().getString("aToken", ""));

        Notification shown = shadowOf(notifications).getAllNotifications().stream()
                .filter(n -> (n.flags & Notification.FLAG_GROUP_SUMMARY) == 0).findFirst().get();
        assertEquals(app().getString(R.string.notification_login_other_device_msg_title),
                shown.extras.getString(Notification.EXTRA_TITLE));
        // A content intent can hold several intents; the last one is the activity the tap opens,
        // here MainActivity, which must finish and lead to login.
        Intent[] tap = shadowOf(shown.contentIntent).getSavedIntents();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, tap[tap.length - 1]).setup().get();
        TestDevice.waitUntil(main::isFinishing);
        TestDevice.startedActivities(LoginActivity.class);
    }

    @Test
    public void aSessionTakenByAnotherLoginLogsOut() throws Exception {
        TestDevice.login("tecnico@example.com");
        // Logs in again with the same credentials directly against the backend; the app's own
        // session is then expected to end once MainActivity starts.
        new RetrofitProvider<>(ReportService.class, backend.baseUrl()).provide()
                .loginWithUsername("tecnico@example.com", "secret", "COMPANY_USER,COMPANY_EMPLOYEE").execute();
        Robolectric.buildActivity(MainActivity.class).setup();
        TestDevice.waitUntil(() -> !UserInfoDao.getInstance().get().getAccessToken().isActive());
        TestDevice.startedActivities(LoginActivity.class);
    }

    @Test
    public void anExpiredSessionLogsOut() {
        TestDevice.login("tecnico@example.com");
        // Tokens expired on the backend must make the started MainActivity log the user out.
        backend.expireTokens();
        Robolectric.buildActivity(MainActivity.class).setup();
        TestDevice.waitUntil(() -> !UserInfoDao.getInstance().get().getAccessToken().isActive());
        TestDevice.startedActivities(LoginActivity.class);
    }

    @Test
    public void mandatoryVersionLeavesOnlyTheUpdateScreen() throws Exception {
        // Sets the minimum app version the backend reports; the login is then expected to end on
        // the mandatory-update screen without an active session.
        backend.setMinimumAppVersion(97);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        submit(login, "tecnico@example.com");
        Intent mandatory = awaitStart(MandatoryActivity.class);
        assertFalse(UserInfoDao.getInstance().get().getAccessToken().isActive());
        // No shown dialog may contain a view with id title, so nothing but the update screen is
        // presented.
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d.findViewById(R.id.title) != null));

        MandatoryActivity update = Robolectric.buildActivity(MandatoryActivity.class, mandatory).setup().get();
        int versionCode = app().getPackageManager().getPackageInfo(app().getPackageName(), 0).versionCode;
        // The screen shows the installed versionCode as the last word of its version label.
        assertTrue(((TextView) update.findViewById(R.id.versionApp)).getText().toString().endsWith(" " + versionCode));
        ViewGroup screen = update.findViewById(R.id.mandatory);
        // The last child of the mandatory layout acts as the update button; clicking it must open
        // the store URL.
        screen.getChildAt(screen.getChildCount() - 1).performClick();
        assertEquals(MandatoryActivity.PLAYSTORE_URL, shadowOf(update).getNextStartedActivity().getDataString());
    }

    @Test
    public void versionCheckNotifiesOnlyANewerVersion() {
        NotificationManager notifications = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // First run with latest version 96; waiting for the log line starting with update url lets
        // this run complete before the config changes.
        backend.config().getAsJsonObject("version").addProperty("latestVersion", 96);
        TestDevice.runJob(NewAppVersionJob.TAG);
        TestDevice.waitUntil(() -> ShadowLog.getLogsForTag("NewAppVersion").stream().anyMatch(l -> l.msg.startsWith("update url")));
        // A second run with latest version 97, scheduled anew through startNow, must post a
        // notification.
        backend.config().getAsJsonObject("version").addProperty("latestVersion", 97);
        NewAppVersionJob.startNow();
        TestDevice.runJob(NewAppVersionJob.TAG);
        TestDevice.waitUntil(() -> !shadowOf(notifications).getAllNotifications().isEmpty());

        // Exactly one notification overall shows the first run posted none; its tap intent must
        // open the configured update URL.
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals(app().getString(R.string.notification_new_app_version_title), shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(app().getString(R.string.new_version_body), String.valueOf(shown.extras.getCharSequence(Notification.EXTRA_TEXT)));
        Intent[] tap = shadowOf(shown.contentIntent).getSavedIntents();
        assertEquals(backend.config().getAsJsonObject("version").get("updateUrl").getAsString(), tap[tap.length - 1].getDataString());
    }

    @Test
    public void shakeOnLoginMovesEveryBackendCallToTheNewHost() throws Exception {
        // A second backend stub plays the new host and is stopped in finally, even when an
        // assertion fails.
        BackendStub other = BackendStub.start(0);
        try {
            // The controller is advanced step by step so the shadow accelerometer can be added
            // between create and start.
            ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).create();
            LoginActivity login = controller.get();
            SensorManager sensors = (SensorManager) login.getSystemService(Context.SENSOR_SERVICE);
            Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
            shadowOf(sensors).addSensor(accelerometer);
            controller.start().postCreate(null).resume().visible();
            // Twelve readings of 30 on every axis, 40 ms apart (timestamps 0 to 440 ms, in
            // nanoseconds), make the shake that should open the host dialog.
            for (int i = 0; i < 12; i++) {
                shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                        .setValues(new float[] {30, 30, 30}).setTimestamp(i * 40_000_000L).build());
            }
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            ((AutoCompleteTextView) dialog.findViewById(R.id.hostEditText)).setText(other.baseUrl());
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // Idling the main looper runs the work posted by the dialog's button before the host
            // is checked.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(other.baseUrl(), TelmeTiaProApplication.getInstance().getHost());

            // The login, and the company visits MainActivity loads afterwards, must come from the
            // new backend: the token appears among its sessions.
            submit(login, "tecnico@example.com");
            TestDevice.waitUntil(login::isFinishing);
            assertTrue(other.state().getAsJsonObject("sessions").has(token()));
            MainActivity main = Robolectric.buildActivity(MainActivity.class,
                    TestDevice.startedActivities(MainActivity.class).get(0)).setup().get();
            TestDevice.waitUntil(() -> !TelmeTiaProSQLiteHelper.getInstance().getAllCompanyVisits().isEmpty());
            assertFalse(main.isFinishing());
        } finally {
            other.stop();
        }
    }

    @Test
    public void emptyHostOnTheShakeDialogShowsTheMessageAndTheNextShakeOpensItAgain() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // hearShake is called directly to open the host dialog without sensor events; confirming
        // with an empty host must show the invalid-host snackbar and keep the original host.
        login.hearShake();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(login.getString(R.string.error_invalid_host),
                ((TextView) login.findViewById(R.id.snackbar_text)).getText().toString());
        assertEquals(backend.baseUrl(), TelmeTiaProApplication.getInstance().getHost());

        // A second shake must open a new dialog that is showing, rather than reuse the first one.
        login.hearShake();
        assertTrue(ShadowDialog.getLatestDialog() != dialog && ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Builds an AdminActivity from a started intent and waits until its user label names the admin
     * account, so later clicks act on a loaded screen.
     */
    private static AdminActivity admin(Intent intent) {
        AdminActivity admin = Robolectric.buildActivity(AdminActivity.class, intent).setup().get();
        TextView user = admin.findViewById(R.id.admin_user);
        TestDevice.waitUntil(() -> user.getText().toString().contains("admin@example.com"));
        return admin;
    }

    /**
     * The backend's recorded session for a token; its email field tells which account it belongs
     * to.
     */
    private JsonObject session(String token) {
        return backend.state().getAsJsonObject("sessions").getAsJsonObject(token);
    }

    /**
     * Token of the locally stored user, whether active or not.
     */
    private static String token() {
        return UserInfoDao.getInstance().get().getAccessToken().getToken();
    }

    /**
     * The user-info preferences file, whose aToken entry holds the stored token.
     */
    private static android.content.SharedPreferences prefs() {
        return app().getSharedPreferences("user-info", Context.MODE_PRIVATE);
    }

    /**
     * Fills the login form with the given email and the password secret, then presses button1 to
     * submit it.
     */
    private static void submit(LoginActivity login, String email) {
        ((EditText) login.findViewById(R.id.editTextEmail)).setText(email);
        ((EditText) login.findViewById(R.id.editTextPassword)).setText("secret");
        login.findViewById(R.id.button1).performClick();
    }

    /**
     * getNextStartedActivity removes each intent it returns, so every poll drains the queue into
     * started; the first intent for the requested activity is returned once any poll has seen one.
     */
    private static Intent awaitStart(Class<?> activity) {
        List<Intent> started = new ArrayList<>();
        TestDevice.waitUntil(() -> {
            for (Intent i; (i = shadowOf(app()).getNextStartedActivity()) != null; ) {
                started.add(i);
            }
            return started.stream().anyMatch(i -> activity.getName().equals(i.getComponent().getClassName()));
        });
        return started.stream().filter(i -> activity.getName().equals(i.getComponent().getClassName())).findFirst().get();
    }


    private static Application app() {
        return ApplicationProvider.getApplicationContext();
    }
}
