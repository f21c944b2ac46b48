/*
 * Robolectric tests that drive the app's background jobs, alarm broadcast, tracking service and
 * internal-use commands against a stub backend. The tests then check the local SQLite queues, the
 * stub's recorded JSON state and the posted notifications. setUp starts a fresh stub through
 * TestDevice and tearDown stops it. Most tests log in, seed rows through the shared database
 * helper, start a job, run it by its tag and poll with TestDevice.waitUntil, because network
 * callbacks land asynchronously. Failures are produced by expiring the stub's tokens and recovered
 * with relogin, which blocks until a new access token is stored.
 */
package com.brinono.iguanapro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.brinono.iguanapro.backend.impl.NetworkBackendManager;
import com.brinono.iguanapro.checklist.model.CheckListEvent;
import com.brinono.iguanapro.db.TelmeTiaProSQLiteHelper;
import com.brinono.iguanapro.db.UserInfoDao;
import com.brinono.iguanapro.events.RouteDashboardEvent;
import com.brinono.iguanapro.jobs.CurrentLocationJob;
import com.brinono.iguanapro.jobs.GetDashboardJob;
import com.brinono.iguanapro.jobs.GetRouteDashboardJob;
import com.brinono.iguanapro.jobs.InternalUseSenderJob;
import com.brinono.iguanapro.jobs.ProcessCheckListEventsJob;
import com.brinono.iguanapro.jobs.ProcessSpecialProjectLightsEventsJob;
import com.brinono.iguanapro.jobs.ProcessVisitNotificationJob;
import com.brinono.iguanapro.jobs.SendSpecialProjectLightsEventJob;
import com.brinono.iguanapro.jobs.SendVisitNotificationJob;
import com.brinono.iguanapro.jobs.UploadAttachmentJob;
import com.brinono.iguanapro.model.ArrivalMoment;
import com.brinono.iguanapro.model.AttachmentCode;
import com.brinono.iguanapro.model.AttachmentEntityType;
import com.brinono.iguanapro.model.MobileAttachment;
import com.brinono.iguanapro.model.MobileVisitNotification;
import com.brinono.iguanapro.model.PendingEventStatus;
import com.brinono.iguanapro.model.User;
import com.brinono.iguanapro.service.JobService;
import com.brinono.iguanapro.service.RetrofitProvider;
import com.brinono.iguanapro.service.TrackingPositionReceiver;
import com.brinono.iguanapro.service.TrackingPositionService;
import com.brinono.iguanapro.special_project_lights.model.SpecialProjectLightsJob;
import com.evernote.android.job.JobManager;
import com.google.gson.JsonObject;

import org.apache.commons.lang3.time.DateUtils;
import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Date;
import java.util.List;

import backendstub.BackendStub;

@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {

    /**
     * Per-test stub; its state() JSON is where each test reads what the app actually sent.
     */
    private BackendStub backend;
    /**
     * Shared database helper, taken only after TestDevice.start has set the device up for this
     * test.
     */
    private TelmeTiaProSQLiteHelper db;

    @Before
    public void setUp() throws Exception {
        backend = TestDevice.start();
        db = TelmeTiaProSQLiteHelper.getInstance();
    }

    @After
    public void tearDown() {
        TestDevice.stop(backend);
    }

    @Test
    public void uploadAttachmentJobSendsThePendingPhotoAndReportsOnItsChannel() throws Exception {
        TestDevice.login("tecnico@example.com");
        // One attachment created today, so it is due on the first run.
        db.addAttachment(attachment(new Date()));
        UploadAttachmentJob.startNow();
        TestDevice.runJob(UploadAttachmentJob.TAG);
        // An empty pending list means the upload succeeded and its row was deleted, not merely
        // retried.
        TestDevice.waitUntil(() -> db.getAllPendingAttachments().isEmpty());

        // The values checked below come from attachment(): job 1005, JOB_FINISHED_PHOTOS and
        // entity type JOB, which the test expects the server to receive as JFP and JOB.
        JsonObject upload = backend.state().getAsJsonArray("uploads").get(0).getAsJsonObject();
        assertEquals(1005, upload.get("jobId").getAsLong());
        assertEquals("JFP", upload.get("code").getAsString());
        assertEquals("JOB", upload.get("attachEntType").getAsString());
        assertNotNull(notifications().getNotificationChannel("upload_attachment_id"));
        // The upload progress and result share notification id 1 on the upload_attachment_id
        // channel.
        Notification n = shadowOf(notifications()).getNotification(1);
        assertEquals("upload_attachment_id", n.getChannelId());
        assertEquals(app().getString(R.string.files_uploaded_success), String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)));
    }

    @Test
    public void attachmentRetryBudgetMovesTheDayAfterThreeTriesAndExpiresAfterFourDays() throws Exception {
        TestDevice.login("tecnico@example.com");
        // Three rows in insertion order: one created five days ago, past the four-day expiry, and
        // two created today whose retry counts are set next.
        db.addAttachment(attachment(DateUtils.addDays(new Date(), -5)));
        db.addAttachment(attachment(new Date()));
        db.addAttachment(attachment(new Date()));
        List<MobileAttachment> rows = db.getAllPendingAttachments();
        // Row 1 sits at the daily limit of three tries and row 2 has used one, so the failing run
        // below takes them down different paths.
        rows.get(1).setProcRetriesToday(3);
        db.updateAttachment(rows.get(1));
        rows.get(2).setProcRetriesToday(1);
        db.updateAttachment(rows.get(2));
        // With the session expired the uploads fail, so retries are counted instead of rows being
        // removed.
        backend.expireTokens();

        UploadAttachmentJob.startNow();
        TestDevice.runJob(UploadAttachmentJob.TAG);
        // Each upload's callback comes back on its own, so wait until both rows are written.
        TestDevice.waitUntil(() -> db.getAllPendingAttachments().size() == 2
                && db.getAllPendingAttachments().get(0).getProcRetriesToday() == 0
                && db.getAllPendingAttachments().get(1).getProcRetriesToday() == 2);
        // After the old row is dropped, index 0 is the row that was at three tries: its count is
        // reset to 0 and it is moved to tomorrow, while the other row goes from 1 to 2.
        MobileAttachment atMax = db.getAllPendingAttachments().get(0);
        assertEquals(0, atMax.getProcRetriesToday());
        assertTrue(DateUtils.isSameDay(DateUtils.addDays(new Date(), 1), atMax.getDayToProcess()));

        // Second run with a live session: only the row still due today is uploaded, so the moved
        // row stays and exactly one upload is recorded.
        relogin();
        UploadAttachmentJob.startNow();
        TestDevice.runJob(UploadAttachmentJob.TAG);
        TestDevice.waitUntil(() -> db.getAllPendingAttachments().size() == 1);
        assertEquals(atMax.getId(), db.getAllPendingAttachments().get(0).getId());
        assertEquals(1, backend.state().getAsJsonArray("uploads").size());
        // The photo that is not due yet is left out of the count, so the notification still ends.
        TestDevice.waitUntil(() -> (shadowOf(notifications()).getNotification(1).flags & Notification.FLAG_ONGOING_EVENT) == 0);
    }

    @Test
    public void visitNotificationFailedWhileOfflineIsSentByTheRetryJob() {
        TestDevice.login("tecnico@example.com");
        // Expiring tokens before the send makes it fail, so the notification must land in the
        // pending table rather than on the server.
        backend.expireTokens();
        SendVisitNotificationJob.startNow(notification(5001, ArrivalMoment.ARRIVED, new Date()));
        TestDevice.runJob(SendVisitNotificationJob.TAG);
        assertEquals(1, db.getAllPendingVisitNotifications().size());
        assertFalse(TestDevice.serverVisit(backend, 5001).has("proNotif"));

        relogin();
        // The retry job picks the queued notification up from the table once a fresh session
        // exists.
        TestDevice.runJob(ProcessVisitNotificationJob.TAG);
        TestDevice.waitUntil(() -> db.getAllPendingVisitNotifications().isEmpty());
        assertEquals("ARRIVED", TestDevice.serverVisit(backend, 5001).get("proNotif").getAsString());
    }

    @Test
    public void visitNotificationRetryBudgetAndArrivingExpiry() {
        TestDevice.login("tecnico@example.com");
        // Four rows for visit 999. Here the sends fail even with a live session, as the retry
        // counts below show, so each row shows how one budget rule is applied.
        Date fortyMinutesAgo = DateUtils.addMinutes(new Date(), -40);
        db.addVisitNotification(notification(999, ArrivalMoment.ARRIVING, fortyMinutesAgo));
        db.addVisitNotification(notification(999, ArrivalMoment.ARRIVED, fortyMinutesAgo));
        // Five days old, past the expiry, so this ARRIVED row is expected to be dropped.
        db.addVisitNotification(notification(999, ArrivalMoment.ARRIVED, DateUtils.addDays(new Date(), -5)));
        db.addVisitNotification(notification(999, ArrivalMoment.VISIT_STARTED, new Date()));
        // Index 3 is the VISIT_STARTED row, given insertion order; 24 puts it at the daily limit.
        MobileVisitNotification atMax = db.getAllPendingVisitNotifications().get(3);
        atMax.setProcRetriesToday(24);
        db.updateVisitNotification(atMax);

        TestDevice.runJob(ProcessVisitNotificationJob.TAG);
        // Expected outcome: the 40-minute-old ARRIVING row and the five-day-old row are dropped.
        // The recent ARRIVED row fails once (retries 1), and the VISIT_STARTED row is reset to 0
        // and moved to tomorrow.
        TestDevice.waitUntil(() -> db.getAllPendingVisitNotifications().size() == 2
                && db.getAllPendingVisitNotifications().get(0).getProcRetriesToday() == 1
                && db.getAllPendingVisitNotifications().get(1).getProcRetriesToday() == 0);
        List<MobileVisitNotification> left = db.getAllPendingVisitNotifications();
        assertEquals(ArrivalMoment.ARRIVED, left.get(0).getArrivalMoment());
        assertEquals(1, left.get(0).getProcRetriesToday());
        assertTrue(DateUtils.isSameDay(DateUtils.addDays(new Date(), 1), left.get(1).getDayToProcess()));
    }

    @Test
    public void checklistAndLightsEventsAreSentAndFailedOnesRetried() {
        TestDevice.login("tecnico@example.com");
        // The stub stores checklists under jobId:idTemplate, hence the 1005:T1 key checked below.
        db.addCheckListEvent(new CheckListEvent("{\"jobId\":\"1005\",\"createdOn\":1,\"idTemplate\":\"T1\",\"answerIds\":{}}"));
        ProcessCheckListEventsJob.startNow();
        TestDevice.runJob(ProcessCheckListEventsJob.TAG);
        TestDevice.waitUntil(() -> db.getCheckListEvents().isEmpty());
        assertTrue(backend.state().getAsJsonObject("checklists").has("1005:T1"));

        SpecialProjectLightsJob lights = new SpecialProjectLightsJob();
        lights.setJobId(1006);
        lights.setVisitId(5002);
        lights.setProjectCode("BANCO");
        // Expire the session so the lights send fails and the event is kept in the local queue for
        // the process job.
        backend.expireTokens();
        SendSpecialProjectLightsEventJob.startNow(lights);
        TestDevice.runJob(SendSpecialProjectLightsEventJob.TAG);
        TestDevice.waitUntil(() -> db.getSpecialProjectLightsEvents().size() == 1);

        relogin();
        ProcessSpecialProjectLightsEventsJob.startNow();
        TestDevice.runJob(ProcessSpecialProjectLightsEventsJob.TAG);
        TestDevice.waitUntil(() -> db.getSpecialProjectLightsEvents().isEmpty());
        // The stub keys light surveys by job id, so 1006 is the job set on the event above.
        assertEquals("BANCO", backend.state().getAsJsonObject("lightsSurveys").getAsJsonObject("1006").get("projectCode").getAsString());
    }

    @Test
    public void dashboardAndRouteRefreshJobsFillTheLocalTables() {
        TestDevice.login("tecnico@example.com");
        // One dashboard run is expected to fill the unquoted, accepted and pending-budget tables
        // and the company visit 5001, each polled separately because they arrive independently.
        TestDevice.runJob(GetDashboardJob.TAG);
        TestDevice.waitUntil(() -> !db.getUnquotedJobs().isEmpty());
        TestDevice.waitUntil(() -> !db.getAcceptedJobs().isEmpty());
        TestDevice.waitUntil(() -> !db.getPendingBudgetJobs().isEmpty());
        TestDevice.waitUntil(() -> db.getCompanyVisitById(5001) != null);

        TestDevice.runJob(GetRouteDashboardJob.TAG);
        // The route refresh is expected to store one route for each of the two keys 0 and 1.
        TestDevice.waitUntil(() -> db.getRoutes(0).size() == 1 && db.getRoutes(1).size() == 1);
        // After the refresh no RouteDashboardEvent subscriber may stay registered on the default
        // bus.
        assertFalse(EventBus.getDefault().hasSubscriberForEvent(RouteDashboardEvent.class));
    }

    @Test
    public void trackingBroadcastSendsAFreshPositionAndStopsTheService() {
        TestDevice.login("tecnico@example.com");
        // The alarm broadcast must start the tracking service, whose intent is then used to build
        // it.
        TestDevice.fireAlarm(TrackingPositionReceiver.class);
        Intent started = shadowOf(app()).getNextStartedService();
        assertEquals(TrackingPositionService.class.getName(), started.getComponent().getClassName());

        LocationManager locationManager = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        // GPS is enabled on the shadow before the service is created, so the service sees an
        // enabled provider when it starts.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        TrackingPositionService service = Robolectric.buildService(TrackingPositionService.class, started).create().startCommand(0, 1).get();
        // The simulated fix must lead the service to schedule a CurrentLocationJob, which is then
        // run to post the position.
        shadowOf((LocationManager) service.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(TestDevice.fix(-34.5881, -58.4302));
        TestDevice.waitUntil(() -> !JobManager.instance().getAllJobRequestsForTag(CurrentLocationJob.TAG).isEmpty());
        TestDevice.runJob(CurrentLocationJob.TAG);

        JsonObject position = backend.state().getAsJsonObject("positions").getAsJsonObject("tecnico@example.com");
        assertEquals(-34.5881, position.get("lat").getAsDouble(), 1e-6);
        // After handing off the position, the service is expected to have stopped itself.
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void currentLocationIsNotSentWithoutAPositionOrSession() {
        // First run has no session; after login the second run has a session but no location fix.
        // Neither may post a position.
        CurrentLocationJob.startNow();
        TestDevice.runJob(CurrentLocationJob.TAG);
        TestDevice.login("tecnico@example.com");
        CurrentLocationJob.startNow();
        TestDevice.runJob(CurrentLocationJob.TAG);
        assertEquals(0, backend.state().getAsJsonObject("positions").size());
    }

    @Test
    public void internalUsePrintPendingsPostsBackTheLocalQueues() throws Exception {
        TestDevice.login("tecnico@example.com");
        // A device whose lights repository was migrated before and keeps no stored value.
        app().getSharedPreferences("LocalRepositoriesVersions", Context.MODE_PRIVATE).edit().putInt("IncompleteSpecialProjectLightsJobRepository",
                app().getPackageManager().getPackageInfo(app().getPackageName(), 0).versionCode).commit();
        db.addVisitNotification(notification(999, ArrivalMoment.ARRIVED, new Date()));
        // A push with INTERNAL_USE and opCode 1 must schedule InternalUseSenderJob, which posts
        // the local queues back under the given request id.
        TestDevice.push("messageType", "INTERNAL_USE", "opCode", "1", "requestId", "req-7");
        TestDevice.waitUntil(() -> !JobManager.instance().getAllJobRequestsForTag(InternalUseSenderJob.TAG).isEmpty());
        TestDevice.runJob(InternalUseSenderJob.TAG);

        JsonObject postback = backend.state().getAsJsonArray("postbacks").get(0).getAsJsonObject();
        assertEquals("req-7", postback.get("requestId").getAsString());
        assertEquals(1, postback.get("opCode").getAsInt());
        // The queued visit notification appears in visitNotifs while the lights list is empty,
        // matching the repository prepared above.
        assertEquals(1, postback.getAsJsonObject("extraInfo").getAsJsonArray("visitNotifs").size());
        assertEquals(0, postback.getAsJsonObject("extraInfo").getAsJsonArray("specialLightsProject").size());
    }

    @Test
    public void internalUseOpCodesForceSendClearTokenAndForceLogout() {
        TestDevice.login("tecnico@example.com");
        db.addVisitNotification(notification(5001, ArrivalMoment.ARRIVED, new Date()));
        // opCode 2 forces the pending visit notification out, so the server records ARRIVED for
        // visit 5001.
        runInternalUse(2);
        TestDevice.waitUntil(() -> db.getAllPendingVisitNotifications().isEmpty());
        assertEquals("ARRIVED", TestDevice.serverVisit(backend, 5001).get("proNotif").getAsString());

        app().getSharedPreferences("INTERCOM_SDK_DATA", Context.MODE_PRIVATE).edit().putString("push_token", "t").commit();
        // opCode 4 blanks the stored push token to an empty string rather than removing the key.
        runInternalUse(4);
        assertEquals("", app().getSharedPreferences("INTERCOM_SDK_DATA", Context.MODE_PRIVATE).getString("push_token", null));

        db.addCheckListEvent(new CheckListEvent("{\"jobId\":\"1005\",\"createdOn\":1,\"idTemplate\":\"T2\",\"answerIds\":{}}"));
        // The first opCode 5 run is expected to flush the checklist queue while the session stays
        // active; a second run leaves the stored token empty.
        runInternalUse(5);
        TestDevice.waitUntil(() -> db.getCheckListEvents().isEmpty());
        assertTrue(UserInfoDao.getInstance().get().getAccessToken().isActive());
        runInternalUse(5);
        assertEquals("", UserInfoDao.getInstance().get().getAccessToken().getToken());
        // opCode 6 has no assertion; the test only requires that it runs without throwing.
        runInternalUse(6);
    }

    @Test
    public void publicCallsWithoutAScreenReachTheBackend() throws Exception {
        TestDevice.login("tecnico@example.com");
        String host = TelmeTiaProApplication.getInstance().getHost();
        // Builds a JobService client against the app's host directly, without any screen, and
        // posts a quote for job 1001.
        JsonObject quote = new RetrofitProvider<>(JobService.class, host).provide()
                .createJobQuote("1001", "Instalo el split", "80000", "90000", "true", "false", "0").execute().body();
        assertTrue(quote.get("success").getAsBoolean());
        JsonObject visits = TelmeTiaProApplication.reportService.getVisitsByCompany().execute().body();
        assertTrue(visits.getAsJsonObject("data").getAsJsonArray("visits").size() > 0);
        // The stub records each exception name sent, in order, under androidExceptions.
        TelmeTiaProApplication.reportService.sendAndroidExc("java.lang.IllegalStateException").execute();
        assertEquals("java.lang.IllegalStateException", backend.state().getAsJsonArray("androidExceptions").get(0).getAsString());
    }

    private void runInternalUse(int opCode) {
        // The request id is derived from the op code, for example "r5" for opCode 5.
        InternalUseSenderJob.startNow(opCode, "r" + opCode);
        TestDevice.runJob(InternalUseSenderJob.TAG);
    }

    /** Logs in again after the server expired the session, waiting for the new token. */
    private static void relogin() {
        // The old token is read before logging in, so the wait can tell when the new one has been
        // stored.
        String old = UserInfoDao.getInstance().get().getAccessToken().getToken();
        NetworkBackendManager.getInstance().loginWithUsername(new User("tecnico@example.com", "secret"));
        TestDevice.waitUntil(() -> !old.equals(UserInfoDao.getInstance().get().getAccessToken().getToken()));
    }

    private static MobileAttachment attachment(Date createdOn) throws Exception {
        // A real file with three bytes is written under the app's files dir, so the upload has
        // content to send.
        File photo = File.createTempFile("IMG_", ".jpg", app().getFilesDir());
        Files.write(photo.toPath(), new byte[] {1, 2, 3});
        // createdOn is passed in every date slot, so back-dating it ages the whole row.
        return new MobileAttachment(1005, photo.getPath(), AttachmentCode.JOB_FINISHED_PHOTOS, AttachmentEntityType.JOB, null,
                createdOn, 0, createdOn, -34.6, -58.4, createdOn, PendingEventStatus.PENDING, null);
    }

    private static MobileVisitNotification notification(long visitId, ArrivalMoment moment, Date createdOn) {
        // createdOn also serves as arrival time and day to process, so a back-dated row is due on
        // that earlier day; the job id is always 1005.
        return new MobileVisitNotification.Builder().visitId(visitId).jobId(1005).arrivalMoment(moment)
                .arrivalTime(createdOn).arrivalInMinutes(20).createdOn(createdOn).dayToProcess(createdOn).build();
    }

    private static Application app() {
        return ApplicationProvider.getApplicationContext();
    }

    private static NotificationManager notifications() {
        return (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
