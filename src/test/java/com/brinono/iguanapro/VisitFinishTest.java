/*
 * Robolectric tests that walk a technician through closing a visit on the device and check what
 * reaches the backend stub and the local database. The flows covered are an ongoing-service
 * report, a budget signature, a cash payment with the finish signature, the final questions,
 * checklists, a lights survey, and taking, viewing, deleting and uploading photos. Each test
 * drives real screens: it clicks views, builds the next activity from the intent TestDevice
 * reports as started for that class, and hands results back with returnTo. It then runs background
 * jobs by tag and reads the stub's JSON state. openVisit stores MainActivity's controller in
 * mainController, which startJob and the tests later use to deliver results back to it.
 */
package com.brinono.iguanapro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import androidx.viewpager.widget.ViewPager;

import com.brinono.iguanapro.activities.DisplayImageActivity;
import com.brinono.iguanapro.activities.NewFeatureActivity;
import com.brinono.iguanapro.activities.PicturesActivity;
import com.brinono.iguanapro.activities.SignActivity;
import com.brinono.iguanapro.activities.SignActivityN;
import com.brinono.iguanapro.activities.VisitReportActivity;
import com.brinono.iguanapro.activities.WriteExternalStoragePermissionRequestActivity;
import com.brinono.iguanapro.checklist.ui.CheckListSectionActivity;
import com.brinono.iguanapro.checklist.ui.CheckListSegmentsActivity;
import com.brinono.iguanapro.dashboard.ui.MainActivity;
import com.brinono.iguanapro.db.TelmeTiaProSQLiteHelper;
import com.brinono.iguanapro.db.UserInfoDao;
import com.brinono.iguanapro.delayedpayments.ui.DelayedPaymentActivity;
import com.brinono.iguanapro.finaljobquestions.ui.FinalJobQuestionsActivity;
import com.brinono.iguanapro.fragment.NextVisitFragment;
import com.brinono.iguanapro.fragment.VisitDiagnoseFragment;
import com.brinono.iguanapro.jobs.SendCheckListAnswersEventJob;
import com.brinono.iguanapro.jobs.SendSpecialProjectLightsEventJob;
import com.brinono.iguanapro.jobs.SendVisitNotificationJob;
import com.brinono.iguanapro.jobs.UploadAttachmentJob;
import com.brinono.iguanapro.model.ArrivalMoment;
import com.brinono.iguanapro.model.AttachmentCode;
import com.brinono.iguanapro.model.AttachmentEntityType;
import com.brinono.iguanapro.model.CompanyVisit;
import com.brinono.iguanapro.model.MobileAttachment;
import com.brinono.iguanapro.model.NotAtHomeExtraInfoData;
import com.brinono.iguanapro.service.TrackingPositionService;
import com.brinono.iguanapro.special_project_lights.ui.CountLightsActivity;
import com.brinono.iguanapro.special_project_lights.ui.CountOtherActivity;
import com.brinono.iguanapro.special_project_lights.model.LightCategory;
import com.brinono.iguanapro.special_project_lights.ui.NewRoomActivity;
import com.brinono.iguanapro.special_project_lights.ui.SelectCeilingActivity;
import com.brinono.iguanapro.special_project_lights.ui.SpecialProjectLightsSectionActivity;
import com.evernote.android.job.JobManager;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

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

import backendstub.BackendStub;

/**
 * The 4000dp-tall window gives scrolling screens room to lay out more rows at once, since view
 * lookups such as clickText, findList and getChildAt only reach views that currently exist.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h4000dp")
public class VisitFinishTest {

    /**
     * A fresh stub for each test, from setUp; every server-side assertion reads its state() JSON.
     */
    private BackendStub backend;
    /**
     * Null until openVisit runs in the current test, so startJob and any returnTo aimed at
     * MainActivity must come after it.
     */
    private ActivityController<MainActivity> mainController;

    /**
     * Runs before each test, so every test starts on a new backend stub.
     */
    @Before
    public void setUp() throws Exception {
        backend = TestDevice.start();
    }

    /**
     * Passes the same stub that setUp created back to TestDevice.stop.
     */
    @After
    public void tearDown() {
        TestDevice.stop(backend);
    }

    /**
     * An ongoing-service report with a date two days ahead passes validation, goes through the
     * photo step, and is sent with a morning next-visit slot; the visit is then deselected.
     */
    @Test
    public void visitReportOngoingServiceSchedulesTheNextVisit() {
        MainActivity main = startJob(5001);
        main.findViewById(R.id.visit_ongoing_button).performClick();
        VisitReportActivity report = Robolectric.buildActivity(VisitReportActivity.class,
                TestDevice.startedActivities(VisitReportActivity.class).get(0)).setup().get();
        // Uses the date picker the report screen has already shown; two days ahead clears the
        // from-tomorrow minimum checked in another test.
        pickDate(2);
        ((EditText) report.findViewById(R.id.extra_info_input_field)).setText("Falta terminar el cableado del tablero");
        // The description is 38 characters, above the 20-character minimum enforced in
        // visitReportNeedsADateFromTomorrowAndTwentyCharacters.
        clickSend(report);
        Intent pictures = TestDevice.startedActivities(PicturesActivity.class).get(0);
        assertEquals(AttachmentCode.VISIT_REPORT, pictures.getSerializableExtra("attachCode"));
        // The photo screen answers OK with an empty intent, which is what lets the report go on to
        // be queued.
        shadowOf(report).receiveResult(pictures, Activity.RESULT_OK, new Intent());
        // Runs the queued notification job right away, so the stub holds the report before it is
        // read.
        TestDevice.runJob(SendVisitNotificationJob.TAG);
        JsonObject sent = backend.state().getAsJsonArray("reports").get(0).getAsJsonObject();
        assertEquals("Coordinar nueva visita", sent.get("reportType").getAsString());
        assertTrue(sent.get("nextVisitSchedule").getAsString().contains("MORNING"));
        // The report screen's own result tells its caller that a next visit was scheduled.
        assertTrue(shadowOf(report).getResultIntent().getBooleanExtra("next_visit", false));
        // 0 is the value the app leaves when no visit is selected any more.
        assertEquals(0, UserInfoDao.getInstance().get().getSelectedVisitId());
    }

    /**
     * Arrival, visit start and photos, then the to-send-budget button opens the newer signature
     * screen; signing leaves two pending attachments and the server visit ends with proNotif
     * TO_SEND_BUDGET.
     */
    @Test
    public void budgetAtTheVisitIsSignedAndSent() {
        MainActivity main = openVisit(5005);
        main.findViewById(R.id.arriving_button).performClick();
        main.findViewById(R.id.pro_arrived_button).performClick();
        main.findViewById(R.id.start_visit_button).performClick();
        // The start-visit photos come back to MainActivity through mainController with an empty OK
        // result.
        returnTo(mainController, TestDevice.startedActivities(PicturesActivity.class).get(0), new Intent());
        main.findViewById(R.id.to_send_budget_btn).performClick();
        Intent signIntent = TestDevice.startedActivities(SignActivityN.class).get(0);
        assertEquals(ArrivalMoment.TO_SEND_BUDGET, signIntent.getSerializableExtra("arrivalMoment"));
        SignActivityN sign = Robolectric.buildActivity(SignActivityN.class, signIntent).setup().get();
        drawSignature(sign.findViewById(R.id.signaturePad));
        // tap rather than performClick, so the main looper settles and the screen's finish is
        // visible to the next assertion.
        tap(sign.findViewById(R.id.ok_signaturepad));
        assertTrue(sign.isFinishing());
        returnTo(mainController, signIntent, shadowOf(sign).getResultIntent());
        assertEquals(0, UserInfoDao.getInstance().get().getSelectedVisitId());
        // List equality also checks order: the full sign-agreement attachment comes first, then
        // the sign-only one.
        assertEquals(Arrays.asList(AttachmentCode.JOB_FINISH_SIGN_AGREEMENT, AttachmentCode.JOB_FINISH_ONLY_SIGN_AGREEMENT),
                TelmeTiaProSQLiteHelper.getInstance().getAllPendingAttachments().stream()
                        .map(MobileAttachment::getAttachCode).collect(Collectors.toList()));
        TestDevice.runJob(SendVisitNotificationJob.TAG);
        assertEquals("TO_SEND_BUDGET", TestDevice.serverVisit(backend, 5005).get("proNotif").getAsString());
    }

    /**
     * Mark finished, proceed in the dialog, choose the payment option, sign, take finish photos,
     * and send; the server job status becomes PROVIDER_MARK_FINISHED and the payment screen closes
     * once the signature result reaches it.
     */
    @Test
    public void finishJobPaysInCashSignsAndSendsMarkFinished() {
        MainActivity main = startJob(5001);
        main.findViewById(R.id.mark_finished_button).performClick();
        // clickInDialog idles up to four seconds first, so a dialog shown after a delay is already
        // there.
        clickInDialog(R.id.btnProceed);
        DelayedPaymentActivity payment = Robolectric.buildActivity(DelayedPaymentActivity.class,
                TestDevice.startedActivities(DelayedPaymentActivity.class).get(0)).setup().get();
        payment.findViewById(R.id.efcRadioButton).performClick();
        payment.findViewById(R.id.finishJobChargeButton).performClick();
        // Runs posted main-thread work before the started sign screen is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        Intent signIntent = TestDevice.startedActivities(SignActivity.class).get(0);
        SignActivity sign = Robolectric.buildActivity(SignActivity.class, signIntent).setup().get();
        drawSignature(sign.findViewById(R.id.signaturePad));
        sign.findViewById(R.id.ok_signaturepad).performClick();
        Intent pictures = TestDevice.startedActivities(PicturesActivity.class).get(0);
        assertEquals(AttachmentCode.JOB_FINISHED_PHOTOS, pictures.getSerializableExtra("attachCode"));
        // The photo result is delivered to the sign screen, the one that started the photo step.
        shadowOf(sign).receiveResult(pictures, Activity.RESULT_OK, new Intent());
        TestDevice.runJob(SendVisitNotificationJob.TAG);
        assertEquals("PROVIDER_MARK_FINISHED", TestDevice.serverVisit(backend, 5001).get("jobStatus").getAsString());
        assertEquals(Arrays.asList(AttachmentCode.JOB_FINISH_SIGN_AGREEMENT, AttachmentCode.JOB_FINISH_ONLY_SIGN_AGREEMENT),
                TelmeTiaProSQLiteHelper.getInstance().getAllPendingAttachments().stream()
                        .map(MobileAttachment::getAttachCode).collect(Collectors.toList()));
        // After the notification job has run, the first pending notification still carries
        // JOB_PAYMENT_DATA.
        assertEquals(ArrivalMoment.JOB_PAYMENT_DATA,
                TelmeTiaProSQLiteHelper.getInstance().getAllPendingVisitNotifications().get(0).getArrivalMoment());
        TestDevice.startedActivities(FinalJobQuestionsActivity.class);
        // The payment screen only finishes once it receives the signature screen's own result
        // intent.
        shadowOf(payment).receiveResult(signIntent, Activity.RESULT_OK, shadowOf(sign).getResultIntent());
        assertTrue(payment.isFinishing());
    }

    /**
     * The final questions screen is opened directly for job 1005 and visit 5001; its answers
     * travel to the server as a FINAL_JOB_QUESTIONS visit notification.
     */
    @Test
    public void finalJobQuestionsAreSentAsAVisitNotification() {
        TestDevice.login("tecnico@example.com");
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), FinalJobQuestionsActivity.class)
                .putExtra("jobId", 1005L).putExtra("visitId", 5001L);
        FinalJobQuestionsActivity questions = Robolectric.buildActivity(FinalJobQuestionsActivity.class, intent).setup().get();
        TestDevice.startedActivities(NewFeatureActivity.class);
        // Five taps in order: four answers, then accept. The looper is idled before each one so
        // the previous tap's UI changes are in place before the next button is looked up.
        for (int button : new int[] {R.id.houseButton, R.id.twoRoomButton, R.id.facilityAgeGtTwentyYearsButton,
                R.id.coupleWithChildrenButton, R.id.acceptButton}) {
            shadowOf(Looper.getMainLooper()).idle();
            questions.findViewById(button).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(questions.isFinishing());
        TestDevice.runJob(SendVisitNotificationJob.TAG);
        JsonObject sent = backend.state().getAsJsonArray("visitNotifs").get(0).getAsJsonObject();
        assertEquals("FINAL_JOB_QUESTIONS", sent.get("arrivalMoment").getAsString());
        // The answers are stored as a JSON string inside extraInfo.data, so they are parsed a
        // second time here.
        JsonObject answers = JsonParser.parseString(sent.getAsJsonObject("extraInfo").get("data").getAsString()).getAsJsonObject();
        assertEquals("HOUSE", answers.get("propertyType").getAsString());
        assertEquals("COUPLE_WITH_CHILDREN", answers.get("coupleType").getAsString());
    }

    /**
     * Visit 5002 leads into a checklist. Answering a section with Sí, type, quantity and a photo
     * enables finishing; the saved answers reach the stub, and returning to MainActivity opens the
     * signature screen.
     */
    @Test
    public void checklistIsAnsweredSavedAndLeadsToTheSignature() {
        startJob(5002);
        Intent segmentsIntent = TestDevice.startedActivities(CheckListSegmentsActivity.class).get(0);
        ActivityController<CheckListSegmentsActivity> segments =
                Robolectric.buildActivity(CheckListSegmentsActivity.class, segmentsIntent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // Before any section is answered, the segments screen keeps its finish button disabled.
        assertFalse(segments.get().findViewById(R.id.finishButton).isEnabled());
        segments.get().findViewById(R.id.segmentItemView).performClick();
        ActivityController<CheckListSectionActivity> section = Robolectric.buildActivity(CheckListSectionActivity.class,
                TestDevice.startedActivities(CheckListSectionActivity.class).get(0)).setup();
        shadowOf(Looper.getMainLooper()).idle();
        clickText(section.get().findViewById(R.id.questionsRecyclerView), "Sí");
        ((EditText) section.get().findViewById(R.id.typeEditText)).setText("Cable 2.5");
        ((EditText) section.get().findViewById(R.id.quantityEditText)).setText("12");
        section.get().findViewById(R.id.photoButton).performClick();
        Intent photo = TestDevice.startedActivities(PicturesActivity.class).get(0);
        assertEquals(AttachmentCode.CHECKLIST_PHOTO, photo.getSerializableExtra("attachCode"));
        // The photo result echoes back the answerId the photo intent carried (or -1 if it had
        // none), together with one file name, so the section can link the photo to that answer.
        returnTo(section, photo, new Intent().putExtra("answerId", photo.getIntExtra("answerId", -1))
                .putStringArrayListExtra(Constants.ExtraKeys.PHOTO_FILENAMES, new ArrayList<>(Arrays.asList("IMG_1.jpg"))));
        section.get().findViewById(R.id.sectionDoneButton).performClick();
        // Pausing and resuming makes the segments screen show the section saved just before;
        // without it the finish button could keep its old state.
        segments.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        segments.get().findViewById(R.id.finishButton).performClick();
        confirmDialog();
        assertTrue(segments.get().isFinishing());
        TestDevice.runJob(SendCheckListAnswersEventJob.TAG);
        // The job's network call can complete after runJob returns, so the stub is polled until
        // the checklist key appears.
        TestDevice.waitUntil(() -> backend.state().getAsJsonObject("checklists").has("1006:12"));
        JsonObject saved = backend.state().getAsJsonObject("checklists").getAsJsonObject("1006:12");
        assertTrue(saved.getAsJsonObject("answerIds").has("3041"));
        // A null result intent still carries RESULT_OK, and it is delivered to MainActivity under
        // the segments intent.
        returnTo(mainController, segmentsIntent, null);
        TestDevice.startedActivities(SignActivity.class);
    }

    /**
     * A branch lights survey: add a room, count one normal light and one other item with a photo,
     * mark ceilings, add room photos, and close the room as not completed. The survey then reaches
     * the stub under key 1007 with all of these.
     */
    @Test
    public void lightsSurveyOfTheBranchIsSent() {
        startJob(5003);
        Intent sectionIntent = TestDevice.startedActivities(SpecialProjectLightsSectionActivity.class).get(0);
        ActivityController<SpecialProjectLightsSectionActivity> branch =
                Robolectric.buildActivity(SpecialProjectLightsSectionActivity.class, sectionIntent).setup();
        tap(branch.get().findViewById(R.id.addRoomButton));
        ActivityController<NewRoomActivity> room = Robolectric.buildActivity(NewRoomActivity.class,
                TestDevice.startedActivities(NewRoomActivity.class).get(0)).setup();
        ((Spinner) room.get().findViewById(R.id.roomTypeSpinner)).setSelection(1);
        tap(room.get().findViewById(R.id.countLights));
        Intent lightsIntent = TestDevice.startedActivities(CountLightsActivity.class).get(0);
        CountLightsActivity lights = Robolectric.buildActivity(CountLightsActivity.class, lightsIntent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // One tap on the third child of the normal counter gives the lightCountNormalHeight of 1
        // asserted at the end.
        tap(((ViewGroup) lights.findViewById(R.id.itemCounterNormal)).getChildAt(2));
        ViewPager categories = lights.findViewById(R.id.wizardPager);
        // Switches the pager to the OTROS category; the loop below then scrolls every page's list
        // to its last row so the add-other button, looked up by id across the pager, gets laid
        // out.
        categories.setCurrentItem(LightCategory.OTROS.ordinal());
        shadowOf(Looper.getMainLooper()).idle();
        for (int page = 0; page < categories.getChildCount(); page++) {
            RecyclerView types = categories.getChildAt(page).findViewById(R.id.recyclerView);
            types.scrollToPosition(types.getAdapter().getItemCount() - 1);
        }
        shadowOf(Looper.getMainLooper()).idle();
        tap(categories.findViewById(R.id.addOtherButton));
        ActivityController<CountOtherActivity> others = Robolectric.buildActivity(CountOtherActivity.class,
                TestDevice.startedActivities(CountOtherActivity.class).get(0)).setup();
        shadowOf(Looper.getMainLooper()).idle();
        tap(((ViewGroup) others.get().findViewById(R.id.itemCounterNormal)).getChildAt(2));
        tap(others.get().findViewById(R.id.finish));
        // Finishing the other-item count without a photo is refused, so the screen stays open.
        assertFalse(others.get().isFinishing());
        tap(others.get().findViewById(R.id.takePhotos));
        returnTo(others, TestDevice.startedActivities(PicturesActivity.class).get(0), new Intent().putStringArrayListExtra(
                Constants.ExtraKeys.PHOTO_FILENAMES, new ArrayList<>(Arrays.asList("IMG_other.jpg"))));
        tap(others.get().findViewById(R.id.finish));
        assertTrue(others.get().isFinishing());
        // Backing out of the counting screen sets the result intent that is then delivered to the
        // room screen.
        lights.onBackPressed();
        returnTo(room, lightsIntent, shadowOf(lights).getResultIntent());
        tap(room.get().findViewById(R.id.countCeiling));
        Intent ceilingIntent = TestDevice.startedActivities(SelectCeilingActivity.class).get(0);
        SelectCeilingActivity ceilings = Robolectric.buildActivity(SelectCeilingActivity.class, ceilingIntent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        tap(ceilings.findViewById(R.id.ceilingHave));
        // Ceiling selection is closed from its bottom navigation; the room gets back an OK result
        // with no data.
        tap(ceilings.findViewById(R.id.bottomNavigation));
        returnTo(room, ceilingIntent, null);
        tap(room.get().findViewById(R.id.takePhotos));
        Intent photos = TestDevice.startedActivities(PicturesActivity.class).get(0);
        returnTo(room, photos, new Intent().putStringArrayListExtra(Constants.ExtraKeys.PHOTO_FILENAMES,
                new ArrayList<>(Arrays.asList("IMG_3.jpg"))));
        tap(room.get().findViewById(R.id.finishButton));
        // The dialog opens with completed checked. The tap below unchecks it, which is why the
        // survey ends up with visitCompleted false.
        CheckBox completed = ShadowDialog.getLatestDialog().findViewById(R.id.completedCheckBox);
        assertTrue(completed.isChecked());
        tap(completed);
        confirmDialog();
        assertTrue(room.get().isFinishing());
        // Refreshes the branch screen so it shows the finished room before its own finish button
        // is tapped.
        branch.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        tap(branch.get().findViewById(R.id.finishButton));
        confirmDialog();
        TestDevice.runJob(SendSpecialProjectLightsEventJob.TAG);
        TestDevice.waitUntil(() -> backend.state().getAsJsonObject("lightsSurveys").has("1007"));
        JsonObject survey = backend.state().getAsJsonObject("lightsSurveys").getAsJsonObject("1007");
        assertEquals("SUC-045", survey.get("projectCode").getAsString());
        JsonObject surveyed = survey.getAsJsonArray("rooms").get(0).getAsJsonObject();
        assertEquals("IMG_3.jpg", surveyed.getAsJsonArray("photos").get(0).getAsString());
        assertEquals(1, surveyed.getAsJsonArray("lights").get(0).getAsJsonObject().get("lightCountNormalHeight").getAsInt());
        assertEquals(1, surveyed.getAsJsonArray("ceilings").size());
        // Only checks that the other item's photo name appears somewhere in the room JSON, without
        // tying it to a particular field.
        assertTrue(surveyed.toString().contains("IMG_other.jpg"));
        assertFalse(surveyed.get("visitCompleted").getAsBoolean());
    }

    /**
     * A photo is taken, shows up as a thumbnail, opens full size from the Ver menu, is returned on
     * finish, and uploads with code JSP for job 1005.
     */
    @Test
    public void picturesAreTakenListedViewedAndUploaded() throws Exception {
        ActivityController<PicturesActivity> pictures = startJobPhotos();
        takePhoto(pictures);
        GridView grid = pictures.get().findViewById(R.id.gridView);
        // Two grid items: the add tile that takePhoto taps at position 0, and the new photo.
        assertEquals(2, grid.getAdapter().getCount());
        shadowOf(grid).populateItems();
        ImageView thumbnail = grid.getChildAt(1).findViewById(R.id.image);
        waitForPicasso(() -> thumbnail.getDrawable() != null);
        pickFromPhotoMenu(grid, "Ver");
        Intent view = TestDevice.startedActivities(DisplayImageActivity.class).get(0);
        // The viewer receives the same string the grid adapter holds for the photo.
        assertEquals(grid.getAdapter().getItem(1), view.getStringExtra("uri"));
        DisplayImageActivity display = Robolectric.buildActivity(DisplayImageActivity.class, view).setup().get();
        Dialog loading = ShadowDialog.getLatestDialog();
        // The viewer shows a loading dialog; its closing marks the end of the image load.
        waitForPicasso(() -> !loading.isShowing());
        assertNotNull(((ImageView) display.findViewById(R.id.image)).getDrawable());
        tap(pictures.get().findViewById(R.id.finishButton));
        // The add tile is not a photo, so the result carries a single file name.
        assertEquals(1, shadowOf(pictures.get()).getResultIntent()
                .getStringArrayListExtra(Constants.ExtraKeys.PHOTO_FILENAMES).size());
        TestDevice.runJob(UploadAttachmentJob.TAG);
        TestDevice.waitUntil(() -> backend.state().getAsJsonArray("uploads").size() > 0);
        JsonObject upload = backend.state().getAsJsonArray("uploads").get(0).getAsJsonObject();
        assertEquals("JSP", upload.get("code").getAsString());
        assertEquals(1005, upload.get("jobId").getAsLong());
    }

    /**
     * With storage permission denied, tapping the add tile opens the permission request screen.
     * That screen stays open until the permission is granted and it is resumed.
     */
    @Test
    public void picturesWithoutStoragePermissionAskForItFirst() {
        ActivityController<PicturesActivity> pictures = startJobPhotos();
        Application app = ApplicationProvider.getApplicationContext();
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        GridView grid = pictures.get().findViewById(R.id.gridView);
        shadowOf(grid).populateItems();
        tap(grid.getChildAt(0).findViewById(R.id.image));
        ActivityController<WriteExternalStoragePermissionRequestActivity> ask = Robolectric.buildActivity(
                WriteExternalStoragePermissionRequestActivity.class,
                TestDevice.startedActivities(WriteExternalStoragePermissionRequestActivity.class).get(0)).setup();
        assertFalse(ask.get().isFinishing());
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Granting alone does not close it; the pause and resume lets the screen check the
        // permission again and finish.
        ask.pause().resume();
        assertTrue(ask.get().isFinishing());
    }

    /**
     * The report needs a date from tomorrow on and a description of at least 20 characters; each
     * missing rule shows its own toast, and nothing is started.
     */
    @Test
    public void visitReportNeedsADateFromTomorrowAndTwentyCharacters() {
        TestDevice.login("tecnico@example.com");
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), VisitReportActivity.class)
                .putExtra("jobId", 1005L).putExtra("visitId", 5001L).putExtra("onGoing", true);
        VisitReportActivity report = Robolectric.buildActivity(VisitReportActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Cancels the dialog shown at launch, so no date is set yet.
        ShadowDialog.getLatestDialog().cancel();
        ((EditText) report.findViewById(R.id.extra_info_input_field)).setText("Falta terminar el cableado del tablero");
        clickSend(report);
        assertEquals("Elegí la fecha de la próxima visita", ShadowToast.getTextOfLatestToast());
        report.findViewById(R.id.date_next_visit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        long earliest = ((DatePickerDialog) ShadowDialog.getLatestDialog()).getDatePicker().getMinDate();
        // 86,000,000 ms is slightly under one day (86,400,000), which leaves slack for the time
        // between the screen setting the minimum and this check.
        assertTrue(earliest >= System.currentTimeMillis() + 86_000_000L);
        pickDate(1);
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        // The date label uses day/month/year with two-digit day and month.
        assertEquals(new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(tomorrow.getTime()),
                ((TextView) report.findViewById(R.id.date_next_visit)).getText().toString());
        ((EditText) report.findViewById(R.id.extra_info_input_field)).setText("   Falta el tablero       ");
        clickSend(report);
        assertEquals("Escribí al menos 20 caracteres", ShadowToast.getTextOfLatestToast());
        // None of the failed attempts started another screen.
        assertNull(shadowOf(report).getNextStartedActivity());
    }

    /**
     * The signature screen refuses OK without a drawing, then asks for the signer's name in a
     * dialog; only after a name is entered does a further OK open the photo step.
     */
    @Test
    public void signatureAndTheB2BSignerNameAreRequired() {
        MainActivity main = openVisit(5002);
        // The signature screen is started for visit 5002 with request code 1001.
        SignActivity.startForResult(main, TelmeTiaProSQLiteHelper.getInstance().getCompanyVisitById(5002), 1001);
        SignActivity sign = Robolectric.buildActivity(SignActivity.class,
                TestDevice.startedActivities(SignActivity.class).get(0)).setup().get();
        tap(sign.findViewById(R.id.ok_signaturepad));
        assertEquals("El cliente tiene que firmar", ShadowToast.getTextOfLatestToast());
        drawSignature(sign.findViewById(R.id.signaturePad));
        tap(sign.findViewById(R.id.ok_signaturepad));
        AlertDialog name = (AlertDialog) ShadowDialog.getLatestDialog();
        // Confirming the name dialog while the name is empty; the next OK tap opens a fresh
        // dialog, which is looked up again.
        tap(name.getButton(DialogInterface.BUTTON_POSITIVE));
        tap(sign.findViewById(R.id.ok_signaturepad));
        name = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) name.findViewById(R.id.clientSignEditText)).setText("Ana Pérez");
        tap(name.getButton(DialogInterface.BUTTON_POSITIVE));
        // Entering the name alone starts nothing; another tap on OK is needed.
        assertNull(shadowOf(sign).getNextStartedActivity());
        tap(sign.findViewById(R.id.ok_signaturepad));
        TestDevice.startedActivities(PicturesActivity.class);
    }

    /**
     * Charging without choosing a payment type shows a toast. Choosing the second option and
     * charging sends the payment at once: the confirm dialog appears, the server amount drops to 0
     * and nothing is left pending, and confirming opens the signature screen.
     */
    @Test
    public void delayedPaymentNeedsATypeAndOtherPaymentsAreSentAtOnce() {
        MainActivity main = startJob(5001);
        main.findViewById(R.id.mark_finished_button).performClick();
        clickInDialog(R.id.btnProceed);
        DelayedPaymentActivity payment = Robolectric.buildActivity(DelayedPaymentActivity.class,
                TestDevice.startedActivities(DelayedPaymentActivity.class).get(0)).setup().get();
        tap(payment.findViewById(R.id.finishJobChargeButton));
        assertEquals("Elegí el medio de pago", ShadowToast.getTextOfLatestToast());
        RadioGroup types = payment.findViewById(R.id.jobPaymentTypeRadioGroup);
        // The group's second child is the option used here, and it is not the cash option used in
        // the previous payment test.
        tap(types.getChildAt(1));
        tap(payment.findViewById(R.id.finishJobChargeButton));
        TestDevice.runJob(SendVisitNotificationJob.TAG);
        // Polls until the success dialog, the one with a confirm button, is the latest dialog.
        TestDevice.waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.btnConfirm) != null);
        assertEquals("Pago registrado", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvTitle)).getText().toString());
        assertEquals(0, TestDevice.serverVisit(backend, 5001).get("amountToBePaidInCents").getAsInt());
        assertTrue(TelmeTiaProSQLiteHelper.getInstance().getAllPendingVisitNotifications().isEmpty());
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btnConfirm));
        TestDevice.startedActivities(SignActivity.class);
    }

    /**
     * Answering No requires follow-up text. Until editText has some, the section cannot be marked
     * done and the checklist cannot be finished, even with type, quantity and photo given.
     */
    @Test
    public void checklistCannotBeFinishedWhileAnAnswerLacksItsFollowUp() {
        startJob(5002);
        ActivityController<CheckListSegmentsActivity> segments = Robolectric.buildActivity(CheckListSegmentsActivity.class,
                TestDevice.startedActivities(CheckListSegmentsActivity.class).get(0)).setup();
        segments.get().findViewById(R.id.segmentItemView).performClick();
        ActivityController<CheckListSectionActivity> section = Robolectric.buildActivity(CheckListSectionActivity.class,
                TestDevice.startedActivities(CheckListSectionActivity.class).get(0)).setup();
        shadowOf(Looper.getMainLooper()).idle();
        clickText(section.get().findViewById(R.id.questionsRecyclerView), "No");
        ((EditText) section.get().findViewById(R.id.typeEditText)).setText("Cable 2.5");
        ((EditText) section.get().findViewById(R.id.quantityEditText)).setText("12");
        section.get().findViewById(R.id.photoButton).performClick();
        Intent photo = TestDevice.startedActivities(PicturesActivity.class).get(0);
        returnTo(section, photo, new Intent().putExtra("answerId", photo.getIntExtra("answerId", -1))
                .putStringArrayListExtra(Constants.ExtraKeys.PHOTO_FILENAMES, new ArrayList<>(Arrays.asList("IMG_1.jpg"))));
        assertFalse(section.get().findViewById(R.id.sectionDoneButton).isEnabled());
        // The segments screen is refreshed before each check of its finish button, so the button
        // reflects the section's current answers.
        segments.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(segments.get().findViewById(R.id.finishButton).isEnabled());
        ((EditText) section.get().findViewById(R.id.editText)).setText("El equipo no enciende");
        assertTrue(section.get().findViewById(R.id.sectionDoneButton).isEnabled());
        segments.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(segments.get().findViewById(R.id.finishButton).isEnabled());
    }

    /**
     * Deleting the only photo through the Borrar menu removes it from the grid and from pending
     * attachments, and finishing with no photos is refused with a toast.
     */
    @Test
    public void aRemovedPictureIsNeitherKeptNorUploaded() throws Exception {
        ActivityController<PicturesActivity> pictures = startJobPhotos();
        takePhoto(pictures);
        GridView grid = pictures.get().findViewById(R.id.gridView);
        pickFromPhotoMenu(grid, "Borrar");
        clickInDialog(R.id.btnProceed);
        // Only the add tile is left.
        assertEquals(1, grid.getAdapter().getCount());
        assertTrue(TelmeTiaProSQLiteHelper.getInstance().getAllPendingAttachments().isEmpty());
        tap(pictures.get().findViewById(R.id.finishButton));
        assertFalse(pictures.get().isFinishing());
        assertEquals("Agregá al menos una foto", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Pictures taken for a client-not-at-home report are uploaded by a one-off job scheduled as
     * the screen finishes, and are sent with code CNH.
     */
    @Test
    public void notAtHomePicturesAreUploadedAtOnce() throws Exception {
        MainActivity main = openVisit(5001);
        main.findViewById(R.id.arriving_button).performClick();
        Intent intent = new Intent(main, PicturesActivity.class).putExtra("arrivalMoment", ArrivalMoment.NOT_AT_HOME)
                .putExtra("visitId", 5001L).putExtra("jobId", 1005L)
                .putExtra("attachCode", AttachmentCode.CLIENT_NOT_AT_HOME).putExtra("attachEntityType", AttachmentEntityType.JOB)
                .putExtra("notAtHomeExtraInfo", new NotAtHomeExtraInfoData(new ArrayList<>(), "Nadie atiende"));
        ActivityController<PicturesActivity> pictures = Robolectric.buildActivity(PicturesActivity.class, intent).setup();
        takePhoto(pictures);
        tap(pictures.get().findViewById(R.id.finishButton));
        // A non-periodic request under the upload tag shows that the upload was queued at once and
        // not left for a periodic run.
        assertTrue(JobManager.instance().getAllJobRequestsForTag(UploadAttachmentJob.TAG).stream()
                .anyMatch(request -> !request.isPeriodic()));
        TestDevice.runJob(UploadAttachmentJob.TAG);
        TestDevice.waitUntil(() -> backend.state().getAsJsonArray("uploads").size() > 0);
        assertEquals("CNH", backend.state().getAsJsonArray("uploads").get(0).getAsJsonObject().get("code").getAsString());
    }

    /**
     * Draws one stroke on the signature pad: down at (10,10), moves to (60,40) and (120,90), up at
     * (120,90), with event times 0, 50, 100 and 150 ms after the shared down time. Idling first
     * lets the pad be laid out before it receives touches.
     */
    private static void drawSignature(View pad) {
        shadowOf(Looper.getMainLooper()).idle();
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 60, 40, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 120, 90, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 120, 90, 0));
    }

    /**
     * Opens visit 5001, runs the arrival and start-job steps and rejects the guarantee, then
     * builds the photo screen that was started. It stops there, where startJob would instead
     * return the photo result to MainActivity.
     */
    private ActivityController<PicturesActivity> startJobPhotos() {
        MainActivity main = openVisit(5001);
        main.findViewById(R.id.arriving_button).performClick();
        main.findViewById(R.id.pro_arrived_button).performClick();
        main.findViewById(R.id.start_job_button).performClick();
        clickInDialog(R.id.reject_guarantee_button);
        return Robolectric.buildActivity(PicturesActivity.class,
                TestDevice.startedActivities(PicturesActivity.class).get(0)).setup();
    }

    /** Taps the add tile; the camera app writes its picture where the app asked it to. */
    private static void takePhoto(ActivityController<PicturesActivity> pictures) throws Exception {
        GridView grid = pictures.get().findViewById(R.id.gridView);
        // Lays out grid children so getChildAt can return them.
        shadowOf(grid).populateItems();
        // Advances the main looper one second, so delayed posted work runs before the tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        tap(grid.getChildAt(0).findViewById(R.id.image));
        Intent camera;
        // Drains the started-for-result intents until one has the image-capture action, skipping
        // any others the tap started.
        do {
            camera = shadowOf(pictures.get()).getNextStartedActivityForResult().intent;
        } while (!MediaStore.ACTION_IMAGE_CAPTURE.equals(camera.getAction()));
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        assertEquals("com.brinono.iguanapro.fileprovider", output.getAuthority());
        // Turns the content URI path into a file under external storage by dropping its first
        // /external/ part; for example /external/a/b.jpg becomes a/b.jpg in that directory.
        try (OutputStream out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), output.getPath().replaceFirst("/external/", "")))) {
            // Writes a 40x30 JPEG at quality 90, so a real file exists where the app expects the
            // camera's picture.
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // A null result with RESULT_OK, as a camera that wrote to EXTRA_OUTPUT answers.
        returnTo(pictures, camera, null);
    }

    /** Waits for a Picasso load: its dispatcher hands decoded photos to the screen in batches 200 ms apart. */
    private static void waitForPicasso(BooleanSupplier shown) {
        // Each poll first advances the main looper 200 ms, so a pending batch can be delivered
        // before the condition is checked.
        TestDevice.waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return shown.getAsBoolean();
        });
    }

    /** Taps the last photo of the grid and picks an entry of its popup menu. */
    private static void pickFromPhotoMenu(GridView grid, String entry) throws Exception {
        shadowOf(grid).populateItems();
        tap(grid.getChildAt(grid.getChildCount() - 1).findViewById(R.id.image));
        // The popup menu lives in its own window, outside the activity's view tree, so the root
        // views are read through reflection from WindowManagerGlobal's mViews list; the last root
        // belongs to the most recently added window, the popup.
        Object global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null);
        Field views = global.getClass().getDeclaredField("mViews");
        views.setAccessible(true);
        List<?> roots = (List<?>) views.get(global);
        ListView menu = findList((View) roots.get(roots.size() - 1));
        // Clicks every row whose subtree holds exactly the entry's text, passing the row's
        // position and adapter id.
        for (int i = 0; i < menu.getChildCount(); i++) {
            if (hasText(menu.getChildAt(i), entry)) {
                menu.performItemClick(menu.getChildAt(i), i, menu.getItemIdAtPosition(i));
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search returning the first ListView met, which may be root itself, or null if
     * the tree has none.
     */
    private static ListView findList(View root) {
        if (root instanceof ListView) return (ListView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) root).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * True when any TextView in the subtree has exactly this text; other non-group views count as
     * false.
     */
    private static boolean hasText(View root, String text) {
        if (root instanceof TextView) return text.equals(((TextView) root).getText().toString());
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (hasText(((ViewGroup) root).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /**
     * Taps the positive button of the latest dialog, which may be either the AppCompat or the
     * platform AlertDialog.
     */
    private static void confirmDialog() {
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        tap(dialog instanceof AlertDialog ? ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE)
                : ((android.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /** A tap, then the screen settles (ButterKnife accepts the next tap only after that). */
    private static void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Clicks every matching TextView in the subtree, not just the first; it does not idle the
     * looper afterwards.
     */
    private static void clickText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            root.performClick();
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                clickText(((ViewGroup) root).getChildAt(i), text);
            }
        }
    }

    /**
     * Opens the visit and runs arrival, arrived and start job, then returns the photo step to
     * MainActivity with an empty OK result. It waits until the local visit's proNotif reads
     * JOB_STARTED.
     */
    private MainActivity startJob(long visitId) {
        MainActivity main = openVisit(visitId);
        main.findViewById(R.id.arriving_button).performClick();
        main.findViewById(R.id.pro_arrived_button).performClick();
        main.findViewById(R.id.start_job_button).performClick();
        // Only visits that are not of the corporate-reseller type get the guarantee dialog here,
        // so only those need its reject button.
        if (!TelmeTiaProSQLiteHelper.getInstance().getCompanyVisitById(visitId).isCorpResellerType()) {
            clickInDialog(R.id.reject_guarantee_button);
        }
        returnTo(mainController, TestDevice.startedActivities(PicturesActivity.class).get(0), new Intent());
        TestDevice.waitUntil(() -> "JOB_STARTED".equals(TelmeTiaProSQLiteHelper.getInstance()
                .getCompanyVisitById(visitId).getProNotif()));
        return main;
    }

    /** The user comes back to the screen from the one it started, which answered OK. */
    private static void returnTo(ActivityController<? extends Activity> screen, Intent started, Intent result) {
        // Pausing and stopping first, then delivering the result before restart and resume,
        // follows the order Android uses when a screen comes back from one it started.
        screen.pause().stop();
        shadowOf(screen.get()).receiveResult(started, Activity.RESULT_OK, result);
        screen.restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Sets the latest dialog, which must be a DatePickerDialog, to today plus the given number of
     * days and confirms it. Calendar.add rolls over months and years (31 December plus 1 gives 1
     * January of the next year), and its zero-based month is what updateDate expects.
     */
    private static void pickDate(int daysFromToday) {
        shadowOf(Looper.getMainLooper()).idle();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, daysFromToday);
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void clickSend(VisitReportActivity report) {
        // The send control is taken to be the last child of the description field's parent, so it
        // depends on the layout's child order.
        ViewGroup form = (ViewGroup) ((ViewGroup) report.findViewById(R.id.extra_info_input_field).getParent());
        form.getChildAt(form.getChildCount() - 1).performClick();
    }

    private static void clickInDialog(int id) {
        // Advances four seconds of main-looper time so a delayed dialog is showing before it is
        // searched.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Logs in, starts MainActivity into mainController, and waits until visit visitId is in the
     * local database and the visits list exists. It then places the device at the visit, taps the
     * row showing its job title, and waits for either the next-visit or the diagnose fragment.
     */
    private MainActivity openVisit(long visitId) {
        TestDevice.login("tecnico@example.com");
        mainController = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        MainActivity main = mainController.get();
        TestDevice.waitUntil(() -> TelmeTiaProSQLiteHelper.getInstance().getCompanyVisitById(visitId) != null
                && TestDevice.visitsFragment(main) != null);
        CompanyVisit visit = TelmeTiaProSQLiteHelper.getInstance().getCompanyVisitById(visitId);
        // The device location is set to the visit's own coordinates before its row is tapped.
        locateDeviceAt(visit.getLat(), visit.getLng());
        TestDevice.tap(TestDevice.rowWith(TestDevice.visitsFragment(main).requireView(), visit.getJobTitle()));
        TestDevice.waitUntil(() -> current(main) instanceof NextVisitFragment || current(main) instanceof VisitDiagnoseFragment);
        return main;
    }

    /** The technician's phone gets a GPS fix, which the app's tracking service stores. */
    private static void locateDeviceAt(double lat, double lng) {
        LocationManager locationManager = (LocationManager) ApplicationProvider.getApplicationContext()
                .getSystemService(Context.LOCATION_SERVICE);
        // The GPS provider is enabled, then the tracking service is created and started with start
        // id 1; after that a location is simulated and the looper idled so it is delivered.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Robolectric.buildService(TrackingPositionService.class).create().startCommand(0, 1);
        shadowOf(locationManager).simulateLocation(TestDevice.fix(lat, lng));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the last fragment in the support manager's list, or null when there is none.
     */
    private static Fragment current(MainActivity main) {
        List<Fragment> fs = main.getSupportFragmentManager().getFragments();
        return fs.isEmpty() ? null : fs.get(fs.size() - 1);
    }
}
