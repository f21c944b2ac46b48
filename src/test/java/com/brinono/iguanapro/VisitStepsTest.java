/*
 * Drives the technician's visit workflow end to end under Robolectric. Each test logs in against a
 * BackendStub, opens one visit from the visits tab and taps through its screens and dialogs. It
 * then checks the local database, notifications, toasts and what the stub server recorded. Taps
 * only queue work: visit notifications reach the stub when sendVisitNotifications runs the queued
 * jobs, so most checks through sent() come after that call. Robolectric records started activities
 * without creating them, so each child screen is built from the intent its parent started, and its
 * result is handed back with receiveResult.
 */
package com.brinono.iguanapro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;
import androidx.test.core.app.ApplicationProvider;

import com.brinono.iguanapro.activities.CantFinishJobActivity;
import com.brinono.iguanapro.activities.CantStartElectricityJobActivity;
import com.brinono.iguanapro.activities.CantStartJobActivity;
import com.brinono.iguanapro.activities.NeedRequirementsActivity;
import com.brinono.iguanapro.activities.PicturesActivity;
import com.brinono.iguanapro.activities.ReasonForRejectionActivity;
import com.brinono.iguanapro.dashboard.ui.MainActivity;
import com.brinono.iguanapro.db.TelmeTiaProSQLiteHelper;
import com.brinono.iguanapro.db.UserInfoDao;
import com.brinono.iguanapro.events.DistanceMatrixEvent;
import com.brinono.iguanapro.fragment.NextVisitFragment;
import com.brinono.iguanapro.fragment.VisitDiagnoseFragment;
import com.brinono.iguanapro.jobdetails.ui.JobDetailsActivity;
import com.brinono.iguanapro.jobs.ProcessVisitNotificationJob;
import com.brinono.iguanapro.jobs.SendVisitNotificationJob;
import com.brinono.iguanapro.jobs.UploadAttachmentJob;
import com.brinono.iguanapro.model.CompanyVisit;
import com.brinono.iguanapro.model.DistanceMatrix;
import com.brinono.iguanapro.model.MobileAttachment;
import com.brinono.iguanapro.notathomereschedule.ui.NotAtHomeRescheduleActivity;
import com.evernote.android.job.JobManager;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;

import backendstub.BackendStub;

/**
 * A screen 4000dp tall, so content far down a layout is still laid out and can be found and tapped
 * without scrolling.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h4000dp")
public class VisitStepsTest {

    /**
     * The stub server for the current test. TestDevice.start creates it in setUp and tearDown
     * hands it to TestDevice.stop. Its state() JSON holds the notifications, reports and uploads
     * the app sent.
     */
    private BackendStub backend;
    /**
     * Null until loadVisits builds MainActivity. JUnit 4 creates a new instance of the class for
     * each test method, so every test starts without an activity and logs in again.
     */
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() throws Exception {
        backend = TestDevice.start();
    }

    @After
    public void tearDown() {
        TestDevice.stop(backend);
    }

    @Test
    public void nextVisitScreenAndOngoingNotification() {
        MainActivity main = openVisit(5001);
        assertTrue(current(main) instanceof NextVisitFragment);
        assertTrue(main.findViewById(R.id.arriving_button).isShown());
        // Notification id 6 holds the visit in progress. Both its text and the ongoing flag are
        // checked, and the flag keeps the user from swiping it away.
        Notification n = shadowOf(notifications()).getNotification(6);
        assertTrue(String.valueOf(shadowOf(n).getContentText()).contains("#1005"));
        assertTrue((n.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        // Tapping the notification is replayed by building a fresh MainActivity from the intent
        // saved in its PendingIntent, which must land on the same next-visit screen.
        MainActivity tapped = Robolectric.buildActivity(MainActivity.class, shadowOf(n.contentIntent).getSavedIntent()).setup().get();
        TestDevice.waitUntil(() -> current(tapped) instanceof NextVisitFragment);
    }

    @Test
    public void onMyWayThenArrivedNearTheVisit() {
        MainActivity main = openVisit(5001);
        click(main, R.id.arriving_button);
        assertEquals(main.getString(R.string.client_informed), ShadowToast.getTextOfLatestToast());
        sendVisitNotifications();
        // ARRIVING is read only after the queued jobs ran. arrivalInMinutes 2 is the estimate the
        // app got for the position openVisit set.
        assertEquals(2, sent(5001, "ARRIVING").get("arrivalInMinutes").getAsInt());
        click(main, R.id.pro_arrived_button);
        sendVisitNotifications();
        assertNotNull(sent(5001, "ARRIVED"));
        // Besides the notification record, the server-side visit's proNotif field must advance to
        // ARRIVED.
        assertEquals("ARRIVED", TestDevice.serverVisit(backend, 5001).get("proNotif").getAsString());
        assertTrue(main.findViewById(R.id.start_job_button).isShown());
    }

    @Test
    public void notGoingWithAReason() {
        MainActivity main = openVisit(5001);
        click(main, R.id.not_going_button);
        // The not-going dialog must be confirmed before the reason screen is started.
        confirm(ShadowDialog.getLatestDialog());
        ReasonForRejectionActivity reason = start(ReasonForRejectionActivity.class);
        ((EditText) reason.findViewById(R.id.reject_comments)).setText("Se me rompió el auto");
        click(reason, R.id.rejectConfirm);
        AlertDialog sanction = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(sanction.isShowing());
        // Giving up the visit resets the selected visit to 0 and removes the ongoing notification
        // before anything is sent.
        assertEquals(0, UserInfoDao.getInstance().get().getSelectedVisitId());
        assertNull(shadowOf(notifications()).getNotification(6));
        sendVisitNotifications();
        // The test never touches the reason spinner, so "Problema personal" is expected as its
        // default reason type.
        assertEquals("Problema personal", extra(sent(5001, "NOT_GOING")).get("reasonType").getAsString());
        // The reason screen finishes only after the sanction dialog is accepted.
        sanction.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(reason.isFinishing());
        TestDevice.startedActivities(MainActivity.class);
    }

    @Test
    public void clientNotAtHomeProposesDatesSendsPhotosAndJobDetailsReverts() {
        // openVisit already pressed the arriving button, so the visit is on its way when the
        // client is reported absent.
        MainActivity main = openVisit(5001, R.id.arriving_button);
        click(main, R.id.client_not_at_home_button);
        NotAtHomeRescheduleActivity form = start(NotAtHomeRescheduleActivity.class);
        // Moments 0, 1 and 2 give three distinct proposals, which the form needs. The sent
        // NOT_AT_HOME extra later counts these 3 schedules.
        propose(form, 0, 1, 2);
        click(form, R.id.okButton);
        PicturesActivity pictures = start(PicturesActivity.class);
        takePhoto(pictures);
        click(pictures, R.id.finishButton);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, UserInfoDao.getInstance().get().getSelectedVisitId());
        sendVisitNotifications();
        assertEquals(3, extra(sent(5001, "NOT_AT_HOME")).getAsJsonArray("mobileVisitSchedule").size());
        assertEquals("NOT_AT_HOME", TestDevice.serverVisit(backend, 5001).get("proNotif").getAsString());
        // The photos are queued as a one-off UploadAttachmentJob, besides any periodic one.
        // Running that tag must put the picture into the stub's uploads.
        assertTrue(JobManager.instance().getAllJobRequestsForTag(UploadAttachmentJob.TAG).stream().anyMatch(r -> !r.isPeriodic()));
        TestDevice.runJob(UploadAttachmentJob.TAG);
        TestDevice.waitUntil(() -> backend.state().getAsJsonArray("uploads").toString().contains("CNH"));

        // Second half: reopening the same job from the jobs drawer shows a not-at-home button on
        // its details screen. Pressing it closes the screen and queues a
        // ProcessVisitNotificationJob, whose run removes proNotif from the server visit.
        TestDevice.clickDrawer(main, R.string.navdrawer_jobs);
        TestDevice.waitUntil(() -> TestDevice.visitsFragment(main) != null);
        TestDevice.tap(TestDevice.rowWith(TestDevice.visitsFragment(main).requireView(), local(5001).getJobTitle()));
        JobDetailsActivity details = start(JobDetailsActivity.class);
        TestDevice.waitUntil(() -> details.findViewById(R.id.notAtHomeButton).isShown());
        click(details, R.id.notAtHomeButton);
        assertTrue(details.isFinishing());
        TestDevice.runJob(ProcessVisitNotificationJob.TAG);
        TestDevice.waitUntil(() -> !TestDevice.serverVisit(backend, 5001).has("proNotif"));
    }

    @Test
    public void startJobWithAdditionalRequirementsAndStartPhotos() {
        // Arriving and arrived are pressed by openVisit. Start is tapped separately so the dialogs
        // it opens can be answered one by one.
        MainActivity main = openVisit(5001, R.id.arriving_button, R.id.pro_arrived_button);
        click(main, R.id.start_job_button);
        // Proceeding from the start dialog opens the additional-requirements screen instead of
        // going straight to the photos.
        click(ShadowDialog.getLatestDialog(), R.id.btnProceed);
        Intent needIntent = TestDevice.startedActivities(NeedRequirementsActivity.class).get(0);
        NeedRequirementsActivity need = Robolectric.buildActivity(NeedRequirementsActivity.class, needIntent).setup().get();
        ((EditText) need.findViewById(R.id.amount)).setText("1000");
        ((EditText) need.findViewById(R.id.description)).setText("Cable adicional");
        // An amount of 1000 with a description and card payment. The ADDITIONAL_ADDED extra is
        // later only checked to hold a positive amountInCents.
        click(need, R.id.rbtCreditCardPayment);
        click(need, R.id.buttonStartJob);
        // Two more confirmations follow, a proceed dialog and then a final confirm, after which
        // the requirements screen finishes with a result.
        click(ShadowDialog.getLatestDialog(), R.id.btnProceed);
        click(ShadowDialog.getLatestDialog(), R.id.confirmButton);
        assertTrue(need.isFinishing());
        // Android delivers a result to a stopped activity before restarting it. So the controller
        // is paused and stopped before the result and restarted and resumed after, as on a device.
        controller.pause().stop();
        shadowOf(main).receiveResult(needIntent, Activity.RESULT_OK, shadowOf(need).getResultIntent());
        controller.restart().resume();
        // The requirements result starts the JOB_STARTED_PHOTOS capture. An OK for it marks the
        // visit JOB_STARTED locally even before anything is sent.
        Intent photos = TestDevice.startedActivities(PicturesActivity.class).get(0);
        assertEquals("JOB_STARTED_PHOTOS", String.valueOf(photos.getSerializableExtra("attachCode")));
        shadowOf(main).receiveResult(photos, Activity.RESULT_OK, new Intent());
        assertEquals("JOB_STARTED", local(5001).getProNotif());
        sendVisitNotifications();
        // The extra charge and the start are sent as two separate notifications for the same
        // visit.
        assertTrue(extra(sent(5001, "ADDITIONAL_ADDED")).get("amountInCents").getAsInt() > 0);
        assertNotNull(sent(5001, "JOB_STARTED"));
        assertTrue(main.findViewById(R.id.mark_finished_button).isShown());
    }

    @Test
    public void startVisitWithPhotosOnTheDiagnoseScreen() {
        // Visit 5005 opens on the diagnose screen instead of the next-visit screen. Starting it
        // asks for VISIT_STARTED_PHOTOS, and once they return the start-job-now button appears.
        MainActivity main = openVisit(5005, R.id.arriving_button, R.id.pro_arrived_button);
        assertTrue(current(main) instanceof VisitDiagnoseFragment);
        click(main, R.id.start_visit_button);
        Intent photos = TestDevice.startedActivities(PicturesActivity.class).get(0);
        assertEquals("VISIT_STARTED_PHOTOS", String.valueOf(photos.getSerializableExtra("attachCode")));
        shadowOf(main).receiveResult(photos, Activity.RESULT_OK, new Intent());
        sendVisitNotifications();
        assertEquals("VISIT_STARTED", TestDevice.serverVisit(backend, 5005).get("proNotif").getAsString());
        assertTrue(main.findViewById(R.id.start_job_now_btn).isShown());
    }

    @Test
    public void cantStartJobWithReasonDetailsAndPhotos() {
        MainActivity main = openVisit(5001, R.id.arriving_button, R.id.pro_arrived_button);
        click(main, R.id.cant_start_job_button);
        Intent cantIntent = TestDevice.startedActivities(CantStartJobActivity.class).get(0);
        CantStartJobActivity cant = Robolectric.buildActivity(CantStartJobActivity.class, cantIntent).setup().get();
        ((EditText) cant.findViewById(R.id.extra_info_input_field)).setText("El portero no nos dejó subir al piso");
        // The save handler is called directly instead of through a tap. With details of at least
        // 20 characters it starts the photo screen.
        cant.saveCantStartJobReportOnLocalDb(null);
        Intent photos = TestDevice.startedActivities(PicturesActivity.class).get(0);
        PicturesActivity pictures = Robolectric.buildActivity(PicturesActivity.class, photos).setup().get();
        takePhoto(pictures);
        click(pictures, R.id.finishButton);
        // The photos are stored as a pending CANT_START_JOB_PHOTOS attachment that already carries
        // the reason title before the report is sent.
        assertEquals("El cliente no permitio la visita", pendingAttachment("CANT_START_JOB_PHOTOS").getVisitReportTitle());
        // Results travel back up the chain: the photos to the cant-start screen, which finishes,
        // and its result to MainActivity, which then drops the selected visit.
        shadowOf(cant).receiveResult(photos, Activity.RESULT_OK, shadowOf(pictures).getResultIntent());
        assertTrue(cant.isFinishing());
        shadowOf(main).receiveResult(cantIntent, Activity.RESULT_OK, shadowOf(cant).getResultIntent());
        assertEquals(0, UserInfoDao.getInstance().get().getSelectedVisitId());
        sendVisitNotifications();
        assertEquals("El cliente no permitió la visita", extra(sent(5001, "CANT_START_JOB")).get("reportType").getAsString());
        assertEquals("CANT_START_JOB", TestDevice.serverVisit(backend, 5001).get("proNotif").getAsString());
    }

    @Test
    public void cantStartElectricityJobIsSentAtOnce() {
        MainActivity main = openVisit(5004, R.id.arriving_button, R.id.pro_arrived_button);
        click(main, R.id.cant_start_electricity_job_button);
        Intent cantIntent = TestDevice.startedActivities(CantStartElectricityJobActivity.class).get(0);
        CantStartElectricityJobActivity cant = Robolectric.buildActivity(CantStartElectricityJobActivity.class, cantIntent).setup().get();
        ((EditText) cant.findViewById(R.id.extra_info_input_field)).setText("El medidor está dentro de la casa cerrada");
        cant.saveCantStartJobReportOnLocalDb(null);
        Intent photos = TestDevice.startedActivities(PicturesActivity.class).get(0);
        shadowOf(cant).receiveResult(photos, Activity.RESULT_OK, new Intent());
        // No sendVisitNotifications call comes before these checks, so the electricity report must
        // reach the stub from the screen itself. The test only polls until the screen finishes.
        TestDevice.waitUntil(cant::isFinishing);
        JsonObject report = extra(sent(5004, "CANT_START_JOB"));
        // Electricity reports also carry a reportSubType in their extra data.
        assertNotNull(report.get("reportSubType"));
        assertEquals("CANT_START_JOB", TestDevice.serverVisit(backend, 5004).get("proNotif").getAsString());
    }

    @Test
    public void noProblemFoundOnAnElectricityVisit() {
        MainActivity main = openVisit(5004, R.id.arriving_button, R.id.pro_arrived_button);
        click(main, R.id.no_problem_electricity_job_button);
        Intent photos = TestDevice.startedActivities(PicturesActivity.class).get(0);
        // The no-problem path needs only the photos. Their OK result alone releases the visit and
        // removes the ongoing notification, and the server visit ends as JOB_WITHOUT_PROBLEM.
        shadowOf(main).receiveResult(photos, Activity.RESULT_OK, new Intent());
        assertEquals(0, UserInfoDao.getInstance().get().getSelectedVisitId());
        assertNull(shadowOf(notifications()).getNotification(6));
        sendVisitNotifications();
        assertEquals("JOB_WITHOUT_PROBLEM", TestDevice.serverVisit(backend, 5004).get("proNotif").getAsString());
    }

    @Test
    public void cantFinishJobWithReasonDetailsAndPhotos() {
        // start_job_button is the last step, so the start dialog is still showing when openVisit
        // returns. Choosing reject_guarantee_button there leads straight to the start photos,
        // skipping the requirements screen.
        MainActivity main = openVisit(5001, R.id.arriving_button, R.id.pro_arrived_button, R.id.start_job_button);
        click(ShadowDialog.getLatestDialog(), R.id.reject_guarantee_button);
        shadowOf(main).receiveResult(TestDevice.startedActivities(PicturesActivity.class).get(0), Activity.RESULT_OK, new Intent());
        sendVisitNotifications();
        click(main, R.id.cant_finish_job_button);
        Intent cantIntent = TestDevice.startedActivities(CantFinishJobActivity.class).get(0);
        CantFinishJobActivity cant = Robolectric.buildActivity(CantFinishJobActivity.class, cantIntent).setup().get();
        ((EditText) cant.findViewById(R.id.extra_info_input_field)).setText("Falta un repuesto que hay que pedir");
        // The finish screen exposes the same save handler name. Its photo request is tagged
        // CANT_FINISH_JOB_PHOTOS.
        cant.saveCantStartJobReportOnLocalDb(null);
        Intent photos = TestDevice.startedActivities(PicturesActivity.class).get(0);
        assertEquals("CANT_FINISH_JOB_PHOTOS", String.valueOf(photos.getSerializableExtra("attachCode")));
        shadowOf(cant).receiveResult(photos, Activity.RESULT_OK, new Intent());
        assertTrue(cant.isFinishing());
        shadowOf(main).receiveResult(cantIntent, Activity.RESULT_OK, shadowOf(cant).getResultIntent());
        assertEquals(0, UserInfoDao.getInstance().get().getSelectedVisitId());
        sendVisitNotifications();
        assertEquals("CANT_FINISH_JOB", TestDevice.serverVisit(backend, 5001).get("proNotif").getAsString());
    }

    @Test
    public void arrivalFarFromTheVisitAsksBeforeSending() {
        MainActivity main = openVisit(5001, R.id.arriving_button);
        // 0.0046 degrees of latitude is about 0.0046 × 111 km ≈ 511 m north of the visit, against
        // the 222 m openVisit used. That is far enough for the arrival to ask for confirmation
        // first.
        TestDevice.standAt(local(5001).getLat() + 0.0046, local(5001).getLng());
        click(main, R.id.pro_arrived_button);
        Dialog wrongPlace = ShadowDialog.getLatestDialog();
        assertTrue(wrongPlace.isShowing());
        // Declining closes the dialog and leaves the status at ARRIVING. Pressing arrived again
        // and proceeding records ARRIVED anyway.
        click(wrongPlace, R.id.reject_guarantee_button);
        assertFalse(wrongPlace.isShowing());
        assertEquals("ARRIVING", local(5001).getProNotif());
        click(main, R.id.pro_arrived_button);
        click(ShadowDialog.getLatestDialog(), R.id.btnProceed);
        assertEquals("ARRIVED", local(5001).getProNotif());
        sendVisitNotifications();
        assertNotNull(sent(5001, "ARRIVED"));
    }

    @Test
    public void distanceOfAnotherVisitDoesNotChangeTheArrivalEstimate() {
        MainActivity main = openVisit(5001);
        // A 50 km, 3600 s result is posted for visit 5002 while 5001 is open. 3600 s is 60
        // minutes, so had it been applied the estimate could not still be 2; an event for another
        // visit id must not touch this one.
        DistanceMatrix.Row.Element element = new DistanceMatrix.Row.Element(new DistanceMatrix.Row.Element.Distance("50 km", 50000),
                new DistanceMatrix.Row.Element.Duration("1 h", 3600), "OK");
        EventBus.getDefault().post(new DistanceMatrixEvent(5002, new DistanceMatrix(
                new DistanceMatrix.Row[]{new DistanceMatrix.Row(new DistanceMatrix.Row.Element[]{element})}, "OK")));
        click(main, R.id.arriving_button);
        sendVisitNotifications();
        assertEquals(2, sent(5001, "ARRIVING").get("arrivalInMinutes").getAsInt());
    }

    @Test
    public void rainIsRefusedUnlessTheVisitAllowsCancelling() {
        // loadVisits alone is enough here, since the reason screen is built directly from the
        // visit without opening it.
        loadVisits();
        // Visit 5001 refuses rain with a toast and the screen stays open. Visit 5005 accepts it
        // and shows the sanction dialog.
        ReasonForRejectionActivity strict = rejectWithRain(local(5001));
        assertEquals(strict.getString(R.string.reason_rain_not_valid), ShadowToast.getTextOfLatestToast());
        assertFalse(strict.isFinishing());
        ReasonForRejectionActivity allowed = rejectWithRain(local(5005));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        sendVisitNotifications();
        // Only the accepted rain rejection reaches the server.
        assertNull(sent(5001, "NOT_GOING"));
        assertEquals(allowed.getString(R.string.rain), extra(sent(5005, "NOT_GOING")).get("reasonType").getAsString());
    }

    @Test
    public void cantStartDetailsNeedTwentyCharacters() {
        // Built without MainActivity or a login, from only a job id and a job type.
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), CantStartJobActivity.class)
                .putExtra("jobId", 1005L).putExtra("jobType", "Visit");
        CantStartJobActivity cant = Robolectric.buildActivity(CantStartJobActivity.class, intent).setup().get();
        EditText details = cant.findViewById(R.id.extra_info_input_field);
        // With its padding the text is 23 characters, without it 19. It is refused, so the
        // surrounding spaces don't count toward the 20.
        details.setText("  nueve letras y diez  ");
        cant.saveCantStartJobReportOnLocalDb(null);
        assertEquals(cant.getString(R.string.at_least_20_chars_toast), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(cant).getNextStartedActivity());
        // Exactly 20 characters pass and open the photo screen.
        details.setText("veinte letras exacta");
        cant.saveCantStartJobReportOnLocalDb(null);
        assertEquals(PicturesActivity.class.getName(), shadowOf(cant).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void rescheduleNeedsThreeDistinctProposalsUnlessNoDate() {
        loadVisits();
        NotAtHomeRescheduleActivity form = reschedule();
        // Two proposals are refused with the subtitle toast. A third with moment 1 repeats the
        // second row's tomorrow-and-moment pair and is refused as the same date.
        propose(form, 0, 1);
        click(form, R.id.okButton);
        assertEquals(form.getString(R.string.visit_reschedule_subtitle), ShadowToast.getTextOfLatestToast());
        propose(form, 1);
        click(form, R.id.okButton);
        assertEquals(form.getString(R.string.not_at_home_reschedule_same_date), ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());

        NotAtHomeRescheduleActivity noDate = reschedule();
        // Ticking noDateAvailable skips the three-date rule: the form finishes and passes its
        // not-at-home info to the photo screen.
        click(noDate, R.id.noDateAvailable);
        click(noDate, R.id.okButton);
        assertTrue(noDate.isFinishing());
        assertNotNull(TestDevice.startedActivities(PicturesActivity.class).get(0).getParcelableExtra("notAtHomeExtraInfo"));
    }

    @Test
    public void cantStartRouteLegGoesToTheRouteEndpoint() {
        loadVisits();
        long visitId = TelmeTiaProSQLiteHelper.getInstance().getCompanyVisitByJobId(2003).getId();
        // For this route visit the cant-start screen receives route id 301. Its report goes to the
        // route endpoint as CANT_START_ROUTE_LEG, not as a CANT_START_JOB visit notification.
        MainActivity main = openVisit(visitId, R.id.arriving_button, R.id.pro_arrived_button);
        click(main, R.id.cant_start_job_button);
        Intent cantIntent = TestDevice.startedActivities(CantStartJobActivity.class).get(0);
        assertEquals(301L, cantIntent.getLongExtra("routeId", 0));
        CantStartJobActivity cant = Robolectric.buildActivity(CantStartJobActivity.class, cantIntent).setup().get();
        ((EditText) cant.findViewById(R.id.extra_info_input_field)).setText("No había nadie para recibir la entrega");
        cant.saveCantStartJobReportOnLocalDb(null);
        shadowOf(cant).receiveResult(TestDevice.startedActivities(PicturesActivity.class).get(0), Activity.RESULT_OK, new Intent());
        sendVisitNotifications();
        // The route leg is expected as the first entry of the stub's reports.
        JsonObject leg = backend.state().getAsJsonArray("reports").get(0).getAsJsonObject();
        assertEquals("CANT_START_ROUTE_LEG", leg.get("kind").getAsString());
        assertEquals("301", leg.get("routeId").getAsString());
        assertNull(sent(visitId, "CANT_START_JOB"));
    }

    // ---- helpers ----

    private void loadVisits() {
        // Called by openVisit and by several tests directly. This guard keeps the login and
        // MainActivity to one of each per test.
        if (controller != null) {
            return;
        }
        TestDevice.login("tecnico@example.com");
        controller = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        // Waits both for the visit row in the local database and for the visits fragment, since
        // openVisit needs each.
        TestDevice.waitUntil(() -> local(5001) != null && TestDevice.visitsFragment(controller.get()) != null);
    }

    /**
     * Logs in, loads today's visits, stands the technician 222 m from the visit and taps its row on the visits tab;
     * then taps the given buttons of the visit's screen, one step after the other, each sent as the platform sends it.
     */
    private MainActivity openVisit(long visitId, int... steps) {
        loadVisits();
        MainActivity main = controller.get();
        CompanyVisit visit = local(visitId);
        TestDevice.standAt(visit.getLat() + 0.002, visit.getLng());
        TestDevice.tap(TestDevice.rowWith(TestDevice.visitsFragment(main).requireView(), visit.getJobTitle()));
        // Depending on the visit, the screen shown is either NextVisitFragment or
        // VisitDiagnoseFragment, as visit 5005 shows.
        TestDevice.waitUntil(() -> current(main) instanceof NextVisitFragment || current(main) instanceof VisitDiagnoseFragment);
        // Notifications are drained after each tap, so the stub's visit state matches each step
        // before the next one is pressed.
        for (int step : steps) {
            click(main, step);
            sendVisitNotifications();
        }
        return main;
    }

    /**
     * Reads the visit from the local database. loadVisits polls this lookup until it returns the
     * visit, so tests call it only after loading.
     */
    private static CompanyVisit local(long visitId) {
        return TelmeTiaProSQLiteHelper.getInstance().getCompanyVisitById(visitId);
    }

    /** Builds the newest started screen of that class from its intent, as Android would. */
    private static <T extends Activity> T start(Class<T> activity) {
        return Robolectric.buildActivity(activity, TestDevice.startedActivities(activity).get(0)).setup().get();
    }

    /** Taps the view and lets the main looper run what the tap posted (ButterKnife re-arms its clicks there). */
    private static void click(Object window, int id) {
        // The window must be an Activity or a Dialog; anything else fails the cast with
        // ClassCastException.
        View view = window instanceof Activity ? ((Activity) window).findViewById(id) : ((Dialog) window).findViewById(id);
        TestDevice.tap(view);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits out the confirmation countdown and presses its OK button. */
    private static void confirm(Dialog dialog) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        click(dialog, R.id.btnProceed);
    }

    /** Adds one proposal per given moment position (tomorrow's date, as the row proposes it). */
    private static void propose(NotAtHomeRescheduleActivity form, int... moments) {
        LinearLayout rows = form.findViewById(R.id.rescheduleLinearLayout);
        for (int moment : moments) {
            click(form, R.id.addDateButton);
            // The row just added by addDateButton is the last child of the layout.
            Spinner range = rows.getChildAt(rows.getChildCount() - 1).findViewById(R.id.rangeSpinner);
            range.setSelection(moment);
            // The listener is called by hand because setSelection does not report the new position
            // to it at once.
            range.getOnItemSelectedListener().onItemSelected(range, null, moment, moment);
        }
    }

    /**
     * Builds a fresh form for visit 5001 alone, without the not-at-home flow that normally leads
     * to it.
     */
    private NotAtHomeRescheduleActivity reschedule() {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), NotAtHomeRescheduleActivity.class)
                .putExtra("visit", local(5001));
        return Robolectric.buildActivity(NotAtHomeRescheduleActivity.class, intent).setup().get();
    }

    /**
     * Position 1 of reasonSpinner is the rain reason, as the rain test confirms by comparing
     * reasonType with R.string.rain.
     */
    private ReasonForRejectionActivity rejectWithRain(CompanyVisit visit) {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), ReasonForRejectionActivity.class)
                .putExtra("visit", visit);
        ReasonForRejectionActivity reason = Robolectric.buildActivity(ReasonForRejectionActivity.class, intent).setup().get();
        ((Spinner) reason.findViewById(R.id.reasonSpinner)).setSelection(1);
        ((EditText) reason.findViewById(R.id.reject_comments)).setText("Llueve mucho");
        click(reason, R.id.rejectConfirm);
        return reason;
    }

    /** The camera app writes a picture where PicturesActivity asked and answers OK. */
    private static void takePhoto(PicturesActivity pictures) {
        pictures.addPicture();
        Intent camera;
        // PicturesActivity may start other screens for a result first, and those intents are
        // skipped until the image-capture request. If none is left, the next call returns null and
        // the loop fails.
        do {
            camera = shadowOf(pictures).getNextStartedActivityForResult().intent;
        } while (!android.provider.MediaStore.ACTION_IMAGE_CAPTURE.equals(camera.getAction()));
        try {
            // The target path is read from the private field currentPhotoPath, where the camera
            // app would write.
            Field path = PicturesActivity.class.getDeclaredField("currentPhotoPath");
            path.setAccessible(true);
            try (FileOutputStream out = new FileOutputStream(new File((String) path.get(pictures)))) {
                // A small 40×30 JPEG at quality 80 is written so a real image file exists at that
                // path.
                android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888)
                        .compress(android.graphics.Bitmap.CompressFormat.JPEG, 80, out);
            }
        } catch (Exception e) {
            // Any reflection or I/O failure aborts the test as an IllegalStateException.
            throw new IllegalStateException(e);
        }
        // The result carries no data, as a camera answers when it has saved to the path it was
        // given.
        shadowOf(pictures).receiveResult(camera, Activity.RESULT_OK, null);
    }

    private static MobileAttachment pendingAttachment(String code) {
        // Attach codes are compared through String.valueOf, whatever their type. Returns null if
        // no pending attachment has the code.
        for (MobileAttachment a : TelmeTiaProSQLiteHelper.getInstance().getAllPendingAttachments()) {
            if (code.equals(String.valueOf(a.getAttachCode()))) {
                return a;
            }
        }
        return null;
    }

    /** Runs every queued visit-notification job, as the platform would. */
    private static void sendVisitNotifications() {
        // Running one job can leave further requests under the same tag, so it repeats until none
        // remain.
        while (!JobManager.instance().getAllJobRequestsForTag(SendVisitNotificationJob.TAG).isEmpty()) {
            TestDevice.runJob(SendVisitNotificationJob.TAG);
        }
    }

    private JsonObject sent(long visitId, String moment) {
        // Returns the first record matching both visitId and arrivalMoment. Null means nothing of
        // that kind was sent, which tests check with assertNull.
        for (JsonElement e : backend.state().getAsJsonArray("visitNotifs")) {
            JsonObject n = e.getAsJsonObject();
            if (n.get("visitId").getAsLong() == visitId && moment.equals(n.get("arrivalMoment").getAsString())) {
                return n;
            }
        }
        return null;
    }

    private static JsonObject extra(JsonObject notification) {
        // extraInfo.data holds JSON as a string, so it is parsed a second time to read fields such
        // as reasonType or reportType.
        return JsonParser.parseString(notification.getAsJsonObject("extraInfo").get("data").getAsString()).getAsJsonObject();
    }

    private static NotificationManager notifications() {
        // The Robolectric shadow of this service is what the tests query for notification 6.
        return (NotificationManager) ApplicationProvider.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** The app's screen shown in the main content (Play services may add its own headless fragment). */
    private static Fragment current(MainActivity main) {
        Fragment shown = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // The last app fragment in the list wins; fragments whose class is outside the app's
            // package are skipped.
            if (f.getClass().getName().startsWith("com.brinono.")) shown = f;
        }
        return shown;
    }
}
