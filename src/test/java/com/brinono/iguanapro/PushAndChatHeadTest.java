/*
 * Exercises the app's push notifications and chat-head overlay in Robolectric against a backend
 * stub that is started in setUp and stopped in tearDown. Push tests deliver a message with
 * TestDevice.push. They then take the new notification through pushed and check the screen its tap
 * would open through target. Chat-head tests first load visits and budgets and place the device at
 * a coordinate, then run the app's ChatHeadService through runChatHeadService to see whether it
 * reaches the library overlay. The default time zone is global state: setUp shifts it so the local
 * clock reads 9, and tearDown puts back the saved zone.
 */
package com.brinono.iguanapro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.service.notification.StatusBarNotification;

import androidx.test.core.app.ApplicationProvider;

import com.brinono.iguanapro.billing.ui.BillingActivity;
import com.brinono.iguanapro.chathead.AskBudgetChatHead;
import com.brinono.iguanapro.chathead.ChatHeadHelper;
import com.brinono.iguanapro.chathead.ForceArrivingChatHead;
import com.brinono.iguanapro.chathead.VisitChatHeadTask;
import com.brinono.iguanapro.dashboard.ui.MainActivity;
import com.brinono.iguanapro.db.TelmeTiaProSQLiteHelper;
import com.brinono.iguanapro.db.UserInfoDao;
import com.brinono.iguanapro.jobs.GetDashboardJob;
import com.brinono.iguanapro.jobs.InternalUseSenderJob;
import com.brinono.iguanapro.jobs.SendVisitNotificationJob;
import com.brinono.iguanapro.jobs.TrackPositionJob;
import com.brinono.iguanapro.jobdetails.ui.JobDetailsActivity;
import com.brinono.iguanapro.activities.RouteDetailActivity;
import com.brinono.iguanapro.service.ChatHeadReceiver;
import com.brinono.iguanapro.service.ChatHeadService;
import com.brinono.util.PreferenceUtils;
import com.evernote.android.job.JobManager;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.telmetia.android.chathead.ChatHeadBinder;
import com.telmetia.android.chathead.logic.ChatHead;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;

import backendstub.BackendStub;

@RunWith(RobolectricTestRunner.class)
public class PushAndChatHeadTest {

    /**
     * Handle from TestDevice.start; it is handed back to TestDevice.stop and read through
     * serverVisit to check what the server stored.
     */
    private BackendStub backend;
    /**
     * Zone in force before setUp changes it; tearDown restores it so the shifted clock does not
     * leak into other tests.
     */
    private TimeZone deviceZone;

    @Before
    public void setUp() throws Exception {
        // Must be read before setDefault below, or the saved zone would already be the shifted
        // one.
        deviceZone = TimeZone.getDefault();
        // The device's clock reads 9 in the morning: visit 5001 (from 9:00) is due, the later ones are not.
        TimeZone.setDefault(zoneAtHour(9));
        backend = TestDevice.start();
        TestDevice.login("tecnico@example.com");
    }

    @After
    public void tearDown() {
        TestDevice.stop(backend);
        TimeZone.setDefault(deviceZone);
    }

    /**
     * Each job message type maps to its screen: NEW_JOB opens MainActivity on tab 0, approvals and
     * date changes open JobDetailsActivity, and a cancelled visit lands on tab 1. A route approval
     * opens RouteDetailActivity with the route id, ONDEMAND uses its own channel and also
     * schedules position tracking, and DAILY_AGENDA marks the next visit.
     */
    @Test
    public void jobPushesShowNotificationsThatOpenTheirScreens() {
        Intent newJob = target(pushed("messageType", "NEW_JOB", "jobsSummary", "[{\"category\":\"Plomería\",\"jobTitle\":\"Cambiar canilla\"}]"));
        assertEquals(MainActivity.class.getName(), newJob.getComponent().getClassName());
        // A default of -1 makes a missing extra fail rather than pass as 0.
        assertEquals(0, newJob.getIntExtra("stab", -1));
        assertEquals(JobDetailsActivity.class.getName(), target(pushed("messageType", "JOB_INSTALLATION_APPROVED",
                "jobTitle", "Instalación", "dateString", "12/06", "jobId", "1005")).getComponent().getClassName());
        assertEquals(JobDetailsActivity.class.getName(), target(pushed("messageType", "CHANGED_DATE",
                "jobTitle", "Instalación", "dateString", "13/06", "jobId", "1005")).getComponent().getClassName());
        assertEquals(1, target(pushed("messageType", "VISIT_CANCELLED", "jobTitle", "Instalación", "dateString", "12/06",
                "jobId", "1006")).getIntExtra("stab", -1));
        Intent route = target(pushed("messageType", "ROUTE_APPROVED", "startingAddress", "Av. Warnes 2000", "dateString", "12/06", "routeId", "301"));
        assertEquals(RouteDetailActivity.class.getName(), route.getComponent().getClassName());
        // The route id is pushed as the string "301" and must arrive as a long extra; the 0
        // default shows when it is absent.
        assertEquals(301, route.getLongExtra("routeId", 0));
        Notification onDemand = pushed("messageType", "ONDEMAND", "jobTitle", "Urgencia", "jobId", "1001");
        assertEquals("on_demand_id", onDemand.getChannelId());
        // The channel must also be registered with the manager, not only named on the
        // notification.
        assertNotNull(notifications().getNotificationChannel("on_demand_id"));
        assertEquals(JobDetailsActivity.class.getName(), target(onDemand).getComponent().getClassName());
        // Handling ONDEMAND leaves at least one TrackPositionJob request scheduled.
        assertFalse(JobManager.instance().getAllJobRequestsForTag(TrackPositionJob.TAG).isEmpty());
        assertTrue(target(pushed("messageType", "DAILY_AGENDA", "visitSummary",
                "[{\"cityName\":\"Palermo\",\"timeFrom\":\"09\",\"timeTo\":\"13\",\"jobTitle\":\"Instalación\"}]")).getBooleanExtra("next_visit", false));
    }

    /**
     * GENERIC_MESSAGE passes its text, newline included, to the opened screen, and LINK opens an
     * ACTION_VIEW on the pushed URL. ACCOUNT_MANAGER posts an invoice-titled notification that
     * opens BillingActivity, and INTERNAL_USE posts nothing.
     */
    @Test
    public void messagePushesShowTheirTextAndAccountManagerOpensBilling() {
        Notification generic = pushed("messageType", "GENERIC_MESSAGE", "title", "Aviso", "message", "Mañana\nsin sistema");
        assertEquals("Mañana\nsin sistema", target(generic).getStringExtra("message"));
        Intent link = target(pushed("messageType", "LINK", "title", "Novedades", "msg", "Mirá", "link", "https://www.example.com/n"));
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://www.example.com/n", link.getDataString());
        Notification account = pushed("messageType", "ACCOUNT_MANAGER", "data", "{\"typeRejection\":\"X\",\"tabToOpen\":\"RETAINED\"}");
        assertEquals(app().getString(R.string.invoice_notification_title), String.valueOf(account.extras.getCharSequence(Notification.EXTRA_TITLE)));
        assertEquals(BillingActivity.class.getName(), target(account).getComponent().getClassName());

        // Counted before the INTERNAL_USE push so the final comparison can show that nothing was
        // added.
        int shown = notifications().getActiveNotifications().length;
        TestDevice.push("messageType", "INTERNAL_USE", "opCode", "1", "requestId", "r1");
        // The scheduled sender job proves the push was handled, so an unchanged count means
        // nothing was posted rather than that the handler had not run yet.
        TestDevice.waitUntil(() -> !JobManager.instance().getAllJobRequestsForTag(InternalUseSenderJob.TAG).isEmpty());
        assertEquals(shown, notifications().getActiveNotifications().length);
    }

    /**
     * Two NEW_JOB notifications share a group whose summary is looked up at id 1. Dismissing the
     * first keeps that summary. Dismissing the second removes it and leaves no active
     * notification.
     */
    @Test
    public void dismissingTheLastNotificationOfAGroupRemovesItsSummary() {
        Notification first = pushed("messageType", "NEW_JOB", "jobsSummary", "[{\"category\":\"Gas\",\"jobTitle\":\"Estufa\"}]");
        Notification second = pushed("messageType", "NEW_JOB", "jobsSummary", "[{\"category\":\"Gas\",\"jobTitle\":\"Calefón\"}]");
        assertNotNull(shadowOf(notifications()).getNotification(1));

        dismiss(first);
        assertNotNull(shadowOf(notifications()).getNotification(1));
        dismiss(second);
        assertNull(shadowOf(notifications()).getNotification(1));
        assertEquals(0, notifications().getActiveNotifications().length);
    }

    /**
     * With the clock at 9 and the device at this point, the alarm starts ChatHeadService, which
     * shows a ForceArrivingChatHead. Pressing yes selects visit 5001, and the notification job
     * then records ARRIVING for that visit on the server.
     */
    @Test
    public void chatHeadAsksIfOnTheWayAndYesSendsArrivingForTheVisit() {
        loadVisitsAndStandAt(-34.5627, -58.4566);
        TestDevice.fireAlarm(ChatHeadReceiver.class);
        Intent started = shadowOf(app()).getNextStartedService();
        assertEquals(ChatHeadService.class.getName(), started.getComponent().getClassName());

        ChatHeadBinder binder = runChatHeadService(started);
        ChatHead head = binder.getAll().get(0);
        assertTrue(head instanceof ForceArrivingChatHead);
        // The yes button inside the single-visit layout of the head's view.
        head.getView().findViewById(R.id.oneVisitLayout).findViewById(R.id.yesButton).performClick();
        assertEquals(5001, UserInfoDao.getInstance().get().getSelectedVisitId());
        // The server value changes only once this job runs, not on the click itself.
        TestDevice.runJob(SendVisitNotificationJob.TAG);
        assertEquals("ARRIVING", TestDevice.serverVisit(backend, 5001).get("proNotif").getAsString());
    }

    /**
     * Each of these conditions suppresses the head on its own: the time since the last arriving
     * prompt, a hidden visit id, the device's location, and the remote config switch.
     */
    @Test
    public void chatHeadGatesRemoteConfigDistanceRepeatTimeAndHiddenVisits() {
        loadVisitsAndStandAt(-34.5627, -58.4566);
        // A stamp 10 minutes old still blocks the head; one 31 minutes old, set next, lets it
        // show.
        new PreferenceUtils().setLong(VisitChatHeadTask.UPDATE_NO_ARRIVING, System.currentTimeMillis() - 10 * 60000);
        assertNull(runChatHeadService(new Intent(app(), ChatHeadService.class)));
        new PreferenceUtils().setLong(VisitChatHeadTask.UPDATE_NO_ARRIVING, System.currentTimeMillis() - 31 * 60000);
        assertNotNull(runChatHeadService(new Intent(app(), ChatHeadService.class)));
        // Hiding visit id 1005 alone is enough to suppress the head.
        ChatHeadHelper.INSTANCE.addVisitsToHide(1005);
        assertNull(runChatHeadService(new Intent(app(), ChatHeadService.class)));
        // Cleared so the location check below is tested by itself.
        ChatHeadHelper.INSTANCE.clearVisitsToHide();

        // Moving to these coordinates alone suppresses the head.
        TestDevice.standAt(-34.66, -58.36);
        assertNull(runChatHeadService(new Intent(app(), ChatHeadService.class)));

        FirebaseRemoteConfig.getInstance().setDefaultsAsync(Collections.singletonMap("chathead", false));
        // setDefaultsAsync completes later, so wait until the false value is readable before
        // firing the alarm.
        TestDevice.waitUntil(() -> !FirebaseRemoteConfig.getInstance().getBoolean("chathead"));
        TestDevice.fireAlarm(ChatHeadReceiver.class);
        // With chathead off, the alarm does not start any service.
        assertNull(shadowOf(app()).getNextStartedService());
    }

    /**
     * The chat-head notification's content intent starts MaximizeChatHeadService, which shows the
     * heads. ACTION_CLOSE_SYSTEM_DIALOGS, which Android sends when Home is pressed, hides them
     * again.
     */
    @Test
    public void chatHeadNotificationMaximizesTheHeadsAndHomeMinimizesThem() throws Exception {
        loadVisitsAndStandAt(-34.5627, -58.4566);
        ChatHead head = runChatHeadService(new Intent(app(), ChatHeadService.class)).getAll().get(0);
        // Makes ActivityManager list the library overlay service as running before the maximize
        // path runs.
        android.app.ActivityManager.RunningServiceInfo running = new android.app.ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app(), com.telmetia.android.chathead.ChatHeadService.class);
        shadowOf((android.app.ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));

        assertFalse(head.getView().isShown());
        ChatHeadHelper.INSTANCE.createNotification(app()).contentIntent.send();
        // Robolectric only records started services, so the recorded intent is fed to a
        // MaximizeChatHeadService built here.
        Robolectric.buildService(ChatHeadService.MaximizeChatHeadService.class, shadowOf(app()).getNextStartedService()).create().startCommand(0, 1);
        TestDevice.waitUntil(() -> head.getView().isShown());
        app().sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        TestDevice.waitUntil(() -> !head.getView().isShown());
    }

    /**
     * At 9 local time no head appears. At 20 an AskBudgetChatHead appears once, and a second run
     * the same day shows nothing.
     */
    @Test
    public void pendingBudgetsChatHeadShowsAfterSixInTheEveningOncePerDay() {
        loadVisitsAndStandAt(0, 0);
        assertNull(runChatHeadService(new Intent(app(), ChatHeadService.class)));
        // Moves the local clock to 20, past six in the evening, by changing the zone while the
        // instant stays the same.
        TimeZone.setDefault(zoneAtHour(20));
        ChatHeadBinder binder = runChatHeadService(new Intent(app(), ChatHeadService.class));
        assertTrue(binder.getAll().get(0) instanceof AskBudgetChatHead);
        assertNull(runChatHeadService(new Intent(app(), ChatHeadService.class)));
    }

    /**
     * Runs the app's chat-head service; when it binds the library's overlay service, that service
     * is created as Android would and its binder is returned, else null.
     */
    private static ChatHeadBinder runChatHeadService(Intent start) {
        // A positive distance shows that remote config values are loaded before the service reads
        // them.
        TestDevice.waitUntil(() -> FirebaseRemoteConfig.getInstance().getLong(VisitChatHeadTask.CHATHEAD_VISIT_DISTANCE) > 0);
        // The library overlay is created and started here so that its binder exists before the app
        // service tries to bind to it.
        Intent overlay = com.telmetia.android.chathead.ChatHeadService.createStartIntent(app(), ChatHeadHelper.INSTANCE.createNotification(app()));
        com.telmetia.android.chathead.ChatHeadService library = Robolectric.buildService(
                com.telmetia.android.chathead.ChatHeadService.class, overlay).create().startCommand(0, 1).get();
        // Ties that binder to the overlay intent, so a bindService from the app service connects
        // to this instance.
        shadowOf(app()).setComponentNameAndServiceForBindServiceForIntent(overlay,
                new ComponentName(app(), com.telmetia.android.chathead.ChatHeadService.class), library.onBind(overlay));
        // Drains earlier recorded starts, so the check after the service runs sees only the starts
        // ChatHeadService made.
        while (shadowOf(app()).getNextStartedService() != null) {
            // only the starts made by the service below count
        }
        ChatHeadService service = Robolectric.buildService(ChatHeadService.class, start).create().startCommand(0, 1).get();
        // Runs the work the service posted to the main thread before its outcome is checked.
        shadowOf(Looper.getMainLooper()).idle();
        // The service must stop itself whether or not it goes on to show a head.
        assertTrue(shadowOf(service).isStoppedBySelf());
        Intent bound = shadowOf(app()).getNextStartedService();
        // A start recorded after the drain means the service went on to the overlay; the library
        // binder is returned then, otherwise null.
        return bound == null ? null : library.getChatHeadBinder();
    }

    private void loadVisitsAndStandAt(double lat, double lng) {
        TestDevice.runJob(GetDashboardJob.TAG);
        // Waits for both visit 5001 and at least one pending budget job, since tests rely on both
        // kinds of head.
        TestDevice.waitUntil(() -> TelmeTiaProSQLiteHelper.getInstance().getCompanyVisitById(5001) != null
                && !TelmeTiaProSQLiteHelper.getInstance().getPendingBudgetJobs().isEmpty());
        // The location is set after loading so the visits are in the database when the position is
        // used.
        TestDevice.standAt(lat, lng);
    }

    /** A fixed-offset zone in which the local time now is at the given hour. */
    private static TimeZone zoneAtHour(int hour) {
        // Desired hour minus the current UTC hour; for example, UTC 23 and hour 9 give -14, and
        // UTC 2 and hour 20 give 18.
        int offset = hour - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        // Moves the offset into -12..+14 by adding or removing 24, which leaves the local hour
        // unchanged: -14 becomes +10 and 18 becomes -6.
        offset = offset > 14 ? offset - 24 : offset < -12 ? offset + 24 : offset;
        // %+d always prints a sign, giving zones such as "GMT+10" or "GMT-6".
        return TimeZone.getTimeZone(String.format("GMT%+d", offset));
    }

    /** Delivers a push and returns the new (non-summary) notification it posted. */
    private static Notification pushed(String... keysAndValues) {
        // Ids already active, so only a notification posted by this push is picked up.
        Set<Integer> before = new HashSet<>();
        for (StatusBarNotification n : notifications().getActiveNotifications()) {
            before.add(n.getId());
        }
        TestDevice.push(keysAndValues);
        // A one-element holder, because the lambda can only capture effectively final locals.
        Notification[] found = new Notification[1];
        TestDevice.waitUntil(() -> {
            for (StatusBarNotification n : notifications().getActiveNotifications()) {
                // Group summaries are skipped so the item's own notification is returned, not the
                // group header.
                if (!before.contains(n.getId()) && (n.getNotification().flags & Notification.FLAG_GROUP_SUMMARY) == 0) {
                    found[0] = n.getNotification();
                    return true;
                }
            }
            return false;
        });
        try {
            Thread.sleep(5);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        return found[0];
    }

    /** The screen the notification's tap opens (the last of its task stack). */
    private static Intent target(Notification notification) {
        // An intent built for a task stack saves an array of intents; otherwise a single intent is
        // saved. The last one is the screen shown on top.
        List<Intent> intents = shadowOf(notification.contentIntent).getSavedIntents() == null
                ? Collections.singletonList(shadowOf(notification.contentIntent).getSavedIntent())
                : java.util.Arrays.asList(shadowOf(notification.contentIntent).getSavedIntents());
        return intents.get(intents.size() - 1);
    }

    /** The user swipes the notification away: the system fires its delete intent. */
    private static void dismiss(Notification notification) {
        // Compared by reference with the instance that pushed returned; only that notification is
        // cancelled.
        for (StatusBarNotification n : notifications().getActiveNotifications()) {
            if (n.getNotification() == notification) {
                notifications().cancel(n.getId());
            }
        }
        try {
            // Cancelling through the manager does not fire the delete intent, so it is sent here
            // as the system does on a swipe.
            notification.deleteIntent.send();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        // Runs the delete handler's posted work, such as removing the group summary, before
        // callers assert.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Application app() {
        return ApplicationProvider.getApplicationContext();
    }

    private static NotificationManager notifications() {
        return (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
