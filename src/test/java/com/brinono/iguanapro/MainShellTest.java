/*
 * Robolectric tests that drive the app's main screen and its related screens against a backend
 * stub, checking both the visible UI and the stub's recorded JSON state. Each test gets a fresh
 * stub from TestDevice.start in setUp, and tearDown stops it. Most tests log in as the same test
 * account, build activities with Robolectric, and idle the main looper before reading fragments or
 * views, because transactions and broadcasts only run when the looper is drained. Work that
 * finishes later, such as jobs, network calls and pushes, is awaited with TestDevice.waitUntil
 * polling a condition rather than checked at once.
 */
package com.brinono.iguanapro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.SwitchPreference;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import androidx.viewpager.widget.ViewPager;

import com.brinono.iguanapro.activities.LocationPermissionRequestActivity;
import com.brinono.iguanapro.activities.LoginActivity;
import com.brinono.iguanapro.activities.PendingActivity;
import com.brinono.iguanapro.activities.SettingsActivity;
import com.brinono.iguanapro.billing.ui.BillingActivity;
import com.brinono.iguanapro.chat.ui.ChatFunnelActivity;
import com.brinono.iguanapro.dashboard.ui.DashboardFragment;
import com.brinono.iguanapro.dashboard.ui.MainActivity;
import com.brinono.iguanapro.dashboard.ui.SelectVisitFragment;
import com.brinono.iguanapro.checklist.model.CheckListEvent;
import com.brinono.iguanapro.db.TelmeTiaProSQLiteHelper;
import com.brinono.iguanapro.db.UserInfoDao;
import com.brinono.iguanapro.jobs.GetRouteDashboardJob;
import com.brinono.iguanapro.model.ArrivalMoment;
import com.brinono.iguanapro.model.AttachmentCode;
import com.brinono.iguanapro.model.AttachmentEntityType;
import com.brinono.iguanapro.model.MobileAttachment;
import com.brinono.iguanapro.model.MobileVisitNotification;
import com.brinono.iguanapro.model.PendingEventStatus;
import com.brinono.iguanapro.route.ui.RouteDashboardFragment;
import com.brinono.iguanapro.ui.dialog.LogoutDialogFragment;
import com.google.gson.JsonElement;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Date;

import backendstub.BackendStub;

/**
 * The h1000dp qualifier gives every test's emulated screen a height of 1000dp.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class MainShellTest {

    /**
     * Stub for the current test only; tests read its state() JSON and call expireTokens on it.
     */
    private BackendStub backend;

    /**
     * JUnit runs this before each test, so no test sees stub state left by another.
     */
    @Before
    public void setUp() throws Exception {
        backend = TestDevice.start();
    }

    /**
     * JUnit runs this after each test even when the test fails, so the stub is always stopped.
     */
    @After
    public void tearDown() {
        TestDevice.stop(backend);
    }

    /**
     * The first three drawer items swap the fragment in content_frame, the next four start
     * activities, help opens a link, and logout needs a confirmation.
     */
    @Test
    public void drawerItemsOpenTheirScreens() {
        MainActivity main = loggedInMain();
        TestDevice.clickDrawer(main, R.string.navdrawer_next_visit);
        // content() idles the looper first so the fragment transaction queued by the click has
        // been committed.
        assertTrue(content(main) instanceof SelectVisitFragment);
        TestDevice.clickDrawer(main, R.string.navdrawer_routes);
        assertTrue(content(main) instanceof RouteDashboardFragment);
        TestDevice.clickDrawer(main, R.string.navdrawer_jobs);
        assertTrue(content(main) instanceof DashboardFragment);

        // From here the items start activities instead of replacing the content fragment.
        TestDevice.clickDrawer(main, R.string.navdrawer_bill);
        TestDevice.startedActivities(BillingActivity.class);
        TestDevice.clickDrawer(main, R.string.navdrawer_messages);
        TestDevice.startedActivities(ChatFunnelActivity.class);
        TestDevice.clickDrawer(main, R.string.navdrawer_pending);
        TestDevice.startedActivities(PendingActivity.class);
        TestDevice.clickDrawer(main, R.string.navdrawer_settings);
        TestDevice.startedActivities(SettingsActivity.class);
        TestDevice.clickDrawer(main, R.string.navdrawer_help);
        // Help is checked by the data of the next started intent, which must equal the help URL
        // string resource.
        assertEquals(main.getString(R.string.navdrawer_help_url_ar), shadowOf(app()).getNextStartedActivity().getDataString());
        TestDevice.clickDrawer(main, R.string.navdrawer_logout);
        // The logout dialog is looked up by its tag, and its positive button confirms the logout.
        LogoutDialogFragment logout = (LogoutDialogFragment) main.getSupportFragmentManager().findFragmentByTag("logoutDialog");
        ((AlertDialog) logout.requireDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The looper is drained so the work posted by the click runs before the token is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(UserInfoDao.getInstance().get().getAccessToken().isActive());
        TestDevice.startedActivities(LoginActivity.class);
    }

    /**
     * Badges are compared with counts read from the local database, so the test does not rely on a
     * fixed number of visits.
     */
    @Test
    public void badgesCountTodayVisitsAndUnassignedRoutes() {
        TestDevice.login("tecnico@example.com");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // Waits until today's visits have reached the local database before the activity is
        // cycled.
        TestDevice.waitUntil(() -> !TelmeTiaProSQLiteHelper.getInstance().getTodayCompanyVisits().isEmpty());
        // Cycling through pause, stop, start and resume makes the activity resume again after the
        // visits are stored.
        controller.pause().stop().start().resume();
        // Expected text is derived from the database, so if it holds 3 visits for today the badge
        // must read "3".
        String expected = String.valueOf(TelmeTiaProSQLiteHelper.getInstance().getTodayCompanyVisits().size());
        TestDevice.waitUntil(() -> expected.equals(badge(main, R.string.navdrawer_next_visit)));

        TestDevice.runJob(GetRouteDashboardJob.TAG);
        // badge() returns "" while the badge is hidden, so this waits for a visible badge showing
        // "1".
        TestDevice.waitUntil(() -> "1".equals(badge(main, R.string.navdrawer_routes)));
    }

    @Test
    public void cancelledVisitPushOpensTheVisitsTab() {
        TestDevice.login("tecnico@example.com");
        TestDevice.push("messageType", "VISIT_CANCELLED", "jobTitle", "Instalación de split", "dateString", "hoy", "jobId", "1005");
        NotificationManager notifications = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // Group summary notifications are skipped so that only the notification for the visit
        // itself is used.
        TestDevice.waitUntil(() -> shadowOf(notifications).getAllNotifications().stream()
                .anyMatch(n -> (n.flags & Notification.FLAG_GROUP_SUMMARY) == 0));
        Notification shown = shadowOf(notifications).getAllNotifications().stream()
                .filter(n -> (n.flags & Notification.FLAG_GROUP_SUMMARY) == 0).findFirst().get();
        // Of the intents saved in the tap's PendingIntent, the last is the one the tap lands on,
        // so the activity is built from it.
        Intent[] tap = shadowOf(shown.contentIntent).getSavedIntents();

        MainActivity main = Robolectric.buildActivity(MainActivity.class, tap[tap.length - 1]).setup().get();
        // Waits for both the fragment and its view, since requireView on the next line throws
        // while the view is null.
        TestDevice.waitUntil(() -> content(main) instanceof DashboardFragment && content(main).getView() != null);
        // Index 1 is the second tab of the dashboard pager.
        assertEquals(1, ((ViewPager) content(main).requireView().findViewById(R.id.tab_pager_dashboard)).getCurrentItem());
    }

    @Test
    public void noConnectionBannerFollowsTheNetwork() {
        MainActivity main = loggedInMain();
        View banner = main.findViewById(R.id.no_connection);
        assertEquals(View.GONE, banner.getVisibility());
        ConnectivityManager connectivity = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The original network is kept so it can be restored later in the test.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // A null active network stands for being offline, and the connectivity broadcast plus an
        // idle lets the receiver update the banner.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, banner.getVisibility());
        // Putting the saved network back and broadcasting again must hide the banner.
        shadowOf(connectivity).setActiveNetworkInfo(network);
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, banner.getVisibility());
    }

    @Test
    public void withoutLocationPermissionMainAsksForIt() {
        TestDevice.login("tecnico@example.com");
        // Permission is denied before MainActivity is built, so the activity sees it missing when
        // it is created.
        shadowOf(app()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Robolectric.buildActivity(MainActivity.class).setup();
        // The first intent sent to the permission screen is reused to build that screen directly.
        Intent request = TestDevice.startedActivities(LocationPermissionRequestActivity.class).get(0);
        LocationPermissionRequestActivity screen = Robolectric.buildActivity(LocationPermissionRequestActivity.class, request).setup().get();
        assertFalse(screen.isFinishing());
        screen.findViewById(R.id.notNowTextView).performClick();
        assertTrue(screen.isFinishing());

        // With the permission granted, the same intent produces a screen that is already finishing
        // once setup ends.
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        assertTrue(Robolectric.buildActivity(LocationPermissionRequestActivity.class, request).setup().get().isFinishing());
    }

    @Test
    public void onDemandSwitchTellsTheBackend() {
        MainActivity main = loggedInMain();
        SwitchCompat onDemand = main.findViewById(R.id.onDemandSwitch);
        // The switch starts checked for the logged-in test account.
        assertTrue(onDemand.isChecked());
        onDemand.performClick();
        // Turning the switch off goes through a confirmation dialog found by its tag.
        DialogFragment dialog = dialog(main, "onDemandOffDialog");
        dialog.requireView().findViewById(R.id.onDemandConfirmButton).performClick();

        // Waits until the stub records the user as not notifiable and the dialog has been removed.
        TestDevice.waitUntil(() -> !user("tecnico@example.com").get("notifiable").getAsBoolean());
        TestDevice.waitUntil(() -> main.getSupportFragmentManager().findFragmentByTag("onDemandOffDialog") == null);
        assertFalse(onDemand.isChecked());
        // The stored flag defaults to true here, so only an explicitly saved false passes.
        assertFalse(app().getSharedPreferences("OnDemandStatus", Context.MODE_PRIVATE).getBoolean("ON_DEMAND_KEY", true));
    }

    @Test
    public void onDemandSwitchGoesBackWhenCancelledOrRefused() {
        MainActivity main = loggedInMain();
        SwitchCompat onDemand = main.findViewById(R.id.onDemandSwitch);
        onDemand.performClick();
        // Cancelling the dialog must leave the switch checked.
        dialog(main, "onDemandOffDialog").requireView().findViewById(R.id.onDemandCancelButton).performClick();
        assertTrue(onDemand.isChecked());

        // Expired tokens make the confirmed change fail, so the switch must end checked, the toast
        // must appear and the stub's user must stay notifiable.
        backend.expireTokens();
        onDemand.performClick();
        dialog(main, "onDemandOffDialog").requireView().findViewById(R.id.onDemandConfirmButton).performClick();
        TestDevice.waitUntil(() -> "No se pudo cambiar el estado".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(onDemand.isChecked());
        assertTrue(user("tecnico@example.com").get("notifiable").getAsBoolean());
    }

    @Test
    public void pendingEventsAreListedAndUploaded() throws Exception {
        TestDevice.login("tecnico@example.com");
        Date now = new Date();
        TelmeTiaProSQLiteHelper db = TelmeTiaProSQLiteHelper.getInstance();
        // One pending event of each kind is stored: a visit notification, a photo attachment and a
        // checklist event, which gives the list 3 rows.
        db.addVisitNotification(new MobileVisitNotification.Builder().visitId(5001).jobId(1005)
                .arrivalMoment(ArrivalMoment.ARRIVING).arrivalTime(now).arrivalInMinutes(20).createdOn(now).dayToProcess(now).build());
        // A small real file in the app's files directory gives the attachment something to upload.
        File photo = File.createTempFile("IMG_", ".jpg", app().getFilesDir());
        Files.write(photo.toPath(), new byte[] {1, 2, 3});
        db.addAttachment(new MobileAttachment(1005, photo.getPath(), AttachmentCode.JOB_FINISHED_PHOTOS, AttachmentEntityType.JOB,
                null, now, 0, now, -34.6, -58.4, now, PendingEventStatus.PENDING, null));
        // The stub records checklists under a key of job id and template id, so jobId 1006 with
        // idTemplate 12 must appear as "1006:12".
        db.addCheckListEvent(new CheckListEvent("{\"jobId\":1006,\"createdOn\":" + now.getTime() + ",\"idTemplate\":12,\"answerIds\":{}}"));

        PendingActivity pending = Robolectric.buildActivity(PendingActivity.class).setup().get();
        RecyclerView list = pending.findViewById(R.id.recyclerView);
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, pending.findViewById(R.id.uploadScheduledTextView).getVisibility());

        ConnectivityManager connectivity = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // While offline, an upload only shows the no-internet toast and all 3 rows stay listed.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        shadowOf(pending).clickMenuItem(R.id.action_upload);
        assertEquals(pending.getString(R.string.no_internet_connection), ShadowToast.getTextOfLatestToast());
        assertEquals(3, list.getAdapter().getItemCount());

        shadowOf(connectivity).setActiveNetworkInfo(network);
        shadowOf(pending).clickMenuItem(R.id.action_upload);
        // Once online, the upload empties the list, and the stub then holds exactly one of each
        // event kind.
        TestDevice.waitUntil(() -> pending.findViewById(R.id.noPendingTextView).getVisibility() == View.VISIBLE);
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(1, backend.state().getAsJsonArray("visitNotifs").size());
        assertEquals(1, backend.state().getAsJsonArray("uploads").size());
        assertTrue(backend.state().getAsJsonObject("checklists").has("1006:12"));
    }

    @Test
    public void settingsShowNoHostAndKeepThePhotoBackupChoice() {
        TestDevice.login("tecnico@example.com");
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Settings use the framework PreferenceFragment, so it is found through getFragmentManager
        // in android.R.id.content.
        PreferenceFragment fragment = (PreferenceFragment) settings.getFragmentManager().findFragmentById(android.R.id.content);
        SwitchPreference backup = (SwitchPreference) fragment.findPreference("backup_photos");
        assertTrue(backup.isChecked());
        ListView list = fragment.getView().findViewById(android.R.id.list);
        // The list shows a single row, and clicking row 0 toggles the photo backup switch.
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertFalse(backup.isChecked());
        // The default here is true, so only a stored false passes.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app()).getBoolean("backup_photos", true));
    }

    /**
     * Clearing the queue of started activities leaves later checks seeing only activities started
     * after MainActivity's own setup.
     */
    private static MainActivity loggedInMain() {
        TestDevice.login("tecnico@example.com");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(app()).clearNextStartedActivities();
        return main;
    }

    /**
     * Linear search of the stub's users by email; a missing user fails the test with an
     * AssertionError.
     */
    private com.google.gson.JsonObject user(String email) {
        for (JsonElement u : backend.state().getAsJsonArray("users")) {
            if (email.equals(u.getAsJsonObject().get("email").getAsString())) {
                return u.getAsJsonObject();
            }
        }
        throw new AssertionError("no user " + email);
    }

    /**
     * The looper is idled first because showing a DialogFragment commits asynchronously; the
     * result is null if no fragment has that tag.
     */
    private static DialogFragment dialog(MainActivity main, String tag) {
        shadowOf(Looper.getMainLooper()).idle();
        return (DialogFragment) main.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private static Fragment content(MainActivity main) {
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }



    /**
     * Returns the badge text only while the badge is visible, and "" otherwise, so callers can
     * compare plain strings.
     */
    private static String badge(MainActivity main, int name) {
        TextView badge = TestDevice.drawerRow(main, name).findViewById(R.id.material_drawer_badge);
        return badge.getVisibility() == View.VISIBLE ? badge.getText().toString() : "";
    }

    private static Application app() {
        return ApplicationProvider.getApplicationContext();
    }
}
