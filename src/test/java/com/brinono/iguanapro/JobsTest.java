/*
 * Robolectric UI tests that open the dashboard, job details, budget, insurance and visit screens
 * against the stub backend and tap through them. They check the stub's job records, the local
 * database, toasts, dialogs and started intents. Each test starts with a logged-in device. Each
 * screen is built with Robolectric.buildActivity from the intent the previous screen started, its
 * result is fed back with receiveResult, and asynchronous loads are awaited with
 * TestDevice.waitUntil. Helpers at the bottom find fragments recursively through child managers,
 * find views by their text and climb from a view to its enclosing list row.
 */
package com.brinono.iguanapro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.test.core.app.ApplicationProvider;
import androidx.viewpager.widget.ViewPager;

import com.brinono.iguanapro.activities.InsuranceValidationActivity;
import com.brinono.iguanapro.activities.LoadBudgetWebViewActivity;
import com.brinono.iguanapro.activities.SignActivity;
import com.brinono.iguanapro.dashboard.ui.AcceptedJobsListFragment;
import com.brinono.iguanapro.dashboard.ui.FilterActivity;
import com.brinono.iguanapro.dashboard.ui.MainActivity;
import com.brinono.iguanapro.dashboard.ui.SelectEmployeeDialog;
import com.brinono.iguanapro.dashboard.ui.SelectVisitFragment;
import com.brinono.iguanapro.dashboard.ui.UnquotedJobsFragment;
import com.brinono.iguanapro.dashboard.ui.VisitsFragment;
import com.brinono.iguanapro.db.TelmeTiaProSQLiteHelper;
import com.brinono.iguanapro.db.UserInfoDao;
import com.brinono.iguanapro.fragment.NextVisitFragment;
import com.brinono.iguanapro.imageviewer.ImageViewerDialog;
import com.brinono.iguanapro.jobdetails.ui.GoogleMapActivity;
import com.brinono.iguanapro.jobdetails.ui.IgnoreJobConfirmationDialog;
import com.brinono.iguanapro.jobdetails.ui.JobDetailTermsAndConditionsActivity;
import com.brinono.iguanapro.jobdetails.ui.JobDetailsActivity;
import com.brinono.iguanapro.jobdetails.ui.NoAppToOpenFileDialog;
import com.brinono.iguanapro.jobs.SendVisitNotificationJob;
import com.brinono.iguanapro.model.ArrivalMoment;
import com.brinono.iguanapro.model.DashboardFilter;
import com.brinono.iguanapro.model.MobileVisitNotification;
import com.brinono.iguanapro.ui.dialog.GenericDialog;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.Date;

import backendstub.BackendStub;

/**
 * The 4000dp-tall screen lets a RecyclerView lay out more rows at once, so rows far down a list
 * can be found by text.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h4000dp")
public class JobsTest {

    /**
     * Stub backend for this test; job(id) reads its "jobs" array to check list moves and the
     * chosen employees.
     */
    private BackendStub backend;

    @Before
    public void setUp() throws Exception {
        backend = TestDevice.start();
        TestDevice.login("tecnico@example.com");
    }

    @After
    public void tearDown() {
        // DashboardFilter is a process-wide singleton, so it is cleared before the stub stops;
        // otherwise a filter from one test would hide jobs in the next.
        DashboardFilter.INSTANCE.clear();
        TestDevice.stop(backend);
    }

    // ---- available jobs, filter, quick accept ----

    @Test
    public void availableJobsListQuickAcceptsAnAssignedJobWithTheChosenEmployee() {
        MainActivity main = openMain(new Intent());
        // openMain has already waited for every tab to load, so the row is looked up directly.
        assertNotNull(findText(available(main), "Instalación de aire acondicionado"));

        // The quick-accept button on a job's row opens the employee picker; choosing an employee
        // there must accept job 1002 on the server.
        TestDevice.tap(rowOf(findText(available(main), "Instalación de termotanque")).findViewById(R.id.confirmButton));
        TestDevice.waitUntil(() -> dialog(main, SelectEmployeeDialog.class) != null);
        pickEmployee(dialog(main, SelectEmployeeDialog.class).requireView(), "Luis Díaz");

        TestDevice.waitUntil(() -> "accepted".equals(job(1002).get("_list").getAsString()));
        // The stub stores the chosen employee under _employeeId; 43 is the id expected for the
        // person picked.
        assertEquals("43", job(1002).get("_employeeId").getAsString());
    }

    @Test
    public void filterKeepsTheChosenSubcategoryUntilFiltersAreRemoved() {
        MainActivity main = openMain(new Intent());
        main.findViewById(R.id.filter_fab).performClick();
        // The FAB only starts FilterActivity, so the activity is built by hand from the started
        // intent.
        FilterActivity filter = Robolectric.buildActivity(FilterActivity.class,
                TestDevice.startedActivities(FilterActivity.class).get(0)).setup().get();
        // Turning off "all subcategories" first leaves only the one subcategory switched on next.
        filter.findViewById(R.id.allSubcategoriesView).findViewById(R.id.itemSwitch).performClick();
        rowSwitch(findText(filter, "Plomería")).performClick();
        filter.findViewById(R.id.filterButton).performClick();

        // Applying the filter restarts MainActivity on tab 0 ("stab"), so that intent is opened to
        // see the filtered list.
        Intent back = TestDevice.startedActivities(MainActivity.class).get(0);
        assertEquals(0, back.getIntExtra("stab", -1));
        MainActivity filtered = openMain(back);
        assertNull(findText(available(filtered), "Instalación de aire acondicionado"));
        assertNull(findText(available(filtered), "Conexión de medidor"));
        assertNotNull(findText(available(filtered), "Destapación urgente"));

        TextView removeFilters = filtered.findViewById(R.id.removeFiltersTextView);
        assertEquals(View.VISIBLE, removeFilters.getVisibility());
        // Removing filters reloads the list and must also clear the singleton.
        removeFilters.performClick();
        TestDevice.waitUntil(() -> findText(available(filtered), "Instalación de aire acondicionado") != null);
        assertFalse(DashboardFilter.INSTANCE.hasFilters());
    }

    // ---- job details ----

    @Test
    public void jobDetailsAcceptsTheJobWithTheChosenEmployee() {
        MainActivity main = openMain(new Intent());
        rowOf(findText(available(main), "Instalación de aire acondicionado")).performClick();
        Intent details = TestDevice.startedActivities(JobDetailsActivity.class).get(0);
        assertEquals(1001, details.getLongExtra("jobId", 0));
        JobDetailsActivity activity = openDetails(details);
        // The phone row stays hidden while the job is not yet accepted.
        assertFalse(activity.findViewById(R.id.phoneLinearLayout).isShown());

        // Submitting with no employee chosen must show a GenericDialog and leave the job available
        // on the server.
        TestDevice.tap(activity.findViewById(R.id.submitButton));
        assertTrue(ShadowDialog.getLatestDialog() instanceof GenericDialog);
        assertEquals("available", job(1001).get("_list").getAsString());

        activity.findViewById(R.id.employeeView).findViewById(R.id.selectorLinearLayout).performClick();
        TestDevice.waitUntil(() -> dialog(activity, SelectEmployeeDialog.class) != null);
        pickEmployee(dialog(activity, SelectEmployeeDialog.class).requireView(), "Ana Pérez");
        TestDevice.tap(activity.findViewById(R.id.submitButton));

        TestDevice.waitUntil(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("accepted", job(1001).get("_list").getAsString());
        assertEquals("42", job(1001).get("_employeeId").getAsString());
        // Passing the result back to the dashboard triggers a refresh that drops the accepted job
        // from the available list.
        shadowOf(main).receiveResult(details, Activity.RESULT_OK, shadowOf(activity).getResultIntent());
        TestDevice.waitUntil(() -> findText(available(main), "Instalación de aire acondicionado") == null);
        // Reopened after acceptance, the screen hides submit and shows the phone row.
        JobDetailsActivity taken = openDetails(JobDetailsActivity.Companion.getStartIntent(main, 1001, false));
        assertFalse(taken.findViewById(R.id.submitButton).isShown());
        assertTrue(taken.findViewById(R.id.phoneLinearLayout).isShown());
    }

    @Test
    public void jobDetailsIgnoreDropsTheJobAndAFailedIgnoreKeepsTheScreen() {
        MainActivity main = openMain(new Intent());
        rowOf(findText(available(main), "Destapación urgente")).performClick();
        JobDetailsActivity activity = openDetails(TestDevice.startedActivities(JobDetailsActivity.class).get(0));
        ignore(activity);
        TestDevice.waitUntil(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("ignored", job(1003).get("_list").getAsString());
        // Ignoring removes the job from the local unquoted table as well as on the server.
        assertTrue(TelmeTiaProSQLiteHelper.getInstance().getUnquotedJobs().stream().noneMatch(j -> j.getId() == 1003));

        JobDetailsActivity again = openDetails(JobDetailsActivity.Companion.getStartIntent(main, 1003, false));
        // A second ignore of the already ignored job is expected to fail: a GenericDialog is shown
        // and the screen stays open.
        ignore(again);
        TestDevice.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof GenericDialog && ShadowDialog.getLatestDialog().isShowing());
        assertFalse(again.isFinishing());
    }

    @Test
    public void jobDetailsOpensAttachmentsMapAndTerms() {
        JobDetailsActivity activity = openDetails(JobDetailsActivity.Companion.getStartIntent(
                ApplicationProvider.getApplicationContext(), 1005, false));
        // Attachments load after the details, so the wait is on a file name rather than the
        // container.
        TestDevice.waitUntil(() -> findText(activity, "esquema.pdf") != null);

        rowOf(findText(activity, "IMG_tablero.png")).performClick();
        TestDevice.waitUntil(() -> dialog(activity, ImageViewerDialog.class) != null);

        rowOf(findText(activity, "esquema.pdf")).performClick();
        // Tapping the PDF downloads it to Downloads/TelmeTiaPro with an ID<jobId>- prefix; with no
        // app able to open it, NoAppToOpenFileDialog follows.
        File downloaded = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "TelmeTiaPro/ID1005-esquema.pdf");
        TestDevice.waitUntil(() -> dialog(activity, NoAppToOpenFileDialog.class) != null);
        assertTrue(downloaded.length() > 0);

        activity.findViewById(R.id.seeMapTextView).performClick();
        Intent map = TestDevice.startedActivities(GoogleMapActivity.class).get(0);
        assertEquals(-34.5627, map.getDoubleExtra("lat", 0), 1e-6);

        activity.findViewById(R.id.termsAndConditionsTextView).performClick();
        // The terms screen fills its WebView through loadDataWithBaseURL, which is why the check
        // reads the shadow's last data.
        JobDetailTermsAndConditionsActivity terms = Robolectric.buildActivity(JobDetailTermsAndConditionsActivity.class,
                TestDevice.startedActivities(JobDetailTermsAndConditionsActivity.class).get(0)).setup().get();
        assertTrue(shadowOf((WebView) terms.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data.contains("Garantía 90 días"));
    }

    // ---- accepted jobs ----

    @Test
    public void acceptedJobsListOpensTheJobDetails() {
        MainActivity main = openMain(new Intent().putExtra("stab", 3));
        View accepted = find(main.getSupportFragmentManager(), AcceptedJobsListFragment.class).requireView();
        // "stab" 3 selects the accepted tab, whose title ends with the job count in brackets.
        assertTrue(tabTitle(main, 3).endsWith("[6]"));
        rowOf(findText(accepted, "J-1008 - Revisión de conexión eléctrica")).performClick();
        assertEquals(1008, TestDevice.startedActivities(JobDetailsActivity.class).get(0).getLongExtra("jobId", 0));
    }

    @Test
    public void acceptedJobsListLeavesOutAJobWhoseFinishIsStillToBeSent() {
        // A MARK_FINISHED notification still pending for job 1008 must hide that job and lower the
        // tab count from 6 to 5.
        TelmeTiaProSQLiteHelper.getInstance().addVisitNotification(new MobileVisitNotification.Builder()
                .visitId(5004).jobId(1008).arrivalMoment(ArrivalMoment.MARK_FINISHED).arrivalTime(new Date())
                .arrivalComments("").onTime(true).createdOn(new Date()).dayToProcess(new Date()).build());
        MainActivity main = openMain(new Intent().putExtra("stab", 3));
        assertTrue(tabTitle(main, 3).endsWith("[5]"));
        assertNull(findText(find(main.getSupportFragmentManager(), AcceptedJobsListFragment.class).requireView(),
                "Revisión de conexión eléctrica"));
    }

    // ---- pending budgets ----

    @Test
    public void budgetSentThroughThePortalLeavesThePendingList() {
        MainActivity main = openMain(new Intent().putExtra("stab", 2));
        rowOf(findText(main, "J-1101 - Presupuesto de cableado")).performClick();
        // Pending budget 1101 opens the portal WebView, whose first URL carries the job id.
        Intent request = TestDevice.startedActivities(LoadBudgetWebViewActivity.class).get(0);
        LoadBudgetWebViewActivity budget = Robolectric.buildActivity(LoadBudgetWebViewActivity.class, request).setup().get();
        WebView web = budget.findViewById(R.id.budgetWebView);
        assertEquals("https://www.quotes-portal.example/external/proapp/create-quote?jobId=1101", shadowOf(web).getLastLoadedUrl());

        // A login redirect must not finish the screen; waitUntil(() -> true) only lets queued work
        // run before the check.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://login.example/sso");
        TestDevice.waitUntil(() -> true);
        assertFalse(budget.isFinishing());
        // Reaching the portal's "gracias" page counts as the budget being sent and finishes the
        // screen with a result.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://www.example.com/gracias");
        TestDevice.waitUntil(budget::isFinishing);

        shadowOf(main).receiveResult(request, shadowOf(budget).getResultCode(), shadowOf(budget).getResultIntent());
        assertEquals(main.getString(R.string.budget_sent), ShadowToast.getTextOfLatestToast());
        assertTrue(TelmeTiaProSQLiteHelper.getInstance().getPendingBudgetJobs().stream().noneMatch(j -> j.getId() == 1101));
    }

    @Test
    public void approvedInsuranceIsSentAsAssuranceValidated() {
        MainActivity main = openMain(new Intent().putExtra("stab", 2));
        rowOf(findText(main, "J-1102 - Peritaje de heladera")).performClick();
        Intent request = TestDevice.startedActivities(InsuranceValidationActivity.class).get(0);
        // Reason index 3, resolution index 4 and amount 120000 are the inputs the test expects to
        // be approved.
        InsuranceValidationActivity insurance = validateInsurance(request, 3, 4, "120000");
        assertEquals(insurance.getString(R.string.insurance_valid_title), dialogText(R.id.tvTitle));
        // Confirming the approval dialog finishes the screen with insuranceApproved true.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btnConfirm));
        assertTrue(insurance.isFinishing());
        assertTrue(shadowOf(insurance).getResultIntent().getBooleanExtra("insuranceApproved", false));

        shadowOf(main).receiveResult(request, shadowOf(insurance).getResultCode(), shadowOf(insurance).getResultIntent());
        assertEquals(main.getString(R.string.budget_sent), ShadowToast.getTextOfLatestToast());
        assertTrue(TelmeTiaProSQLiteHelper.getInstance().getPendingBudgetJobs().stream().noneMatch(j -> j.getId() == 1102));
        // The approval queues an ASSURANCE_VALIDATED visit notification; sending it moves job 1102
        // to accepted on the stub.
        TestDevice.runJob(SendVisitNotificationJob.TAG);
        TestDevice.waitUntil(() -> "accepted".equals(job(1102).get("_list").getAsString()));
        assertEquals("ASSURANCE_VALIDATED", backend.state().getAsJsonArray("visitNotifs").get(0).getAsJsonObject()
                .get("arrivalMoment").getAsString());
    }

    @Test
    public void insuranceIsRejectedAboveTheInsuredAmountOrForItsOwnDefect() {
        MainActivity main = openMain(new Intent().putExtra("stab", 2));
        rowOf(findText(main, "J-1102 - Peritaje de heladera")).performClick();
        Intent request = TestDevice.startedActivities(InsuranceValidationActivity.class).get(0);

        // Each validateInsurance call builds a new activity from the same request, so the three
        // cases do not share state.
        InsuranceValidationActivity over = validateInsurance(request, 3, 4, "130000");
        // 130000 is above what the test expects to be covered, and the rejection message is
        // expected to contain "$ 12000".
        assertTrue(dialogText(R.id.tvMessage).contains("$ 12000"));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btnConfirm));
        assertFalse(shadowOf(over).getResultIntent().getBooleanExtra("insuranceApproved", true));

        // Reason index 0 is rejected even for a small amount.
        InsuranceValidationActivity defect = validateInsurance(request, 0, 4, "1000");
        assertEquals(defect.getString(R.string.insurance_invalid_title), dialogText(R.id.tvTitle));

        // An amount that large must not produce the approval title.
        InsuranceValidationActivity huge = validateInsurance(request, 3, 4, "99999999999");
        assertNotEquals(huge.getString(R.string.insurance_valid_title), dialogText(R.id.tvTitle));
    }

    @Test
    public void insuranceRejectedAtAVisitIsSignedByTheCustomerBeforeReturning() {
        // openMain is run for its wait on the dashboard load, before visit 5005 is read from the
        // local table.
        openMain(new Intent());
        Intent request = new Intent(ApplicationProvider.getApplicationContext(), InsuranceValidationActivity.class)
                .putExtra("jobId", 1009L).putExtra("visitId", 5005L)
                .putExtra("insurance", TelmeTiaProSQLiteHelper.getInstance().getCompanyVisitById(5005).getInsurance());
        InsuranceValidationActivity insurance = validateInsurance(request, 3, 4, "95000");
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btnConfirm));
        // A rejection at a visit does not finish yet: the customer must sign first.
        assertFalse(insurance.isFinishing());

        Intent sign = shadowOf(insurance).getNextStartedActivity();
        assertEquals(SignActivity.class.getName(), sign.getComponent().getClassName());
        // Once the signature returns RESULT_OK, the screen finishes with the visit id and
        // insuranceApproved false.
        shadowOf(insurance).receiveResult(sign, Activity.RESULT_OK, null);
        assertTrue(insurance.isFinishing());
        assertEquals(5005, shadowOf(insurance).getResultIntent().getLongExtra("visitId", 0));
        assertFalse(shadowOf(insurance).getResultIntent().getBooleanExtra("insuranceApproved", true));
    }

    // ---- today's visits ----

    @Test
    public void todaysVisitPickedOnTheDashboardBecomesTheVisitToWorkOn() {
        MainActivity main = openMain(new Intent().putExtra("stab", 1));
        View visits = find(main.getSupportFragmentManager(), VisitsFragment.class).requireView();
        rowOf(findText(visits, "J-1005 - Reparación de tablero")).performClick();
        // Picking today's visit stores visit 5001 as selected and swaps the content frame to
        // NextVisitFragment.
        TestDevice.waitUntil(() -> UserInfoDao.getInstance().get().getSelectedVisitId() == 5001);
        TestDevice.waitUntil(() -> main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof NextVisitFragment);
        // The selection is not passed through MainActivity's intent extras.
        assertFalse(main.getIntent().hasExtra("visitId"));
    }

    @Test
    public void routeStopReadsAsTextInTheListAndOnTheNextVisitScreen() {
        MainActivity main = openMain(new Intent().putExtra("stab", 1));
        View visits = find(main.getSupportFragmentManager(), VisitsFragment.class).requireView();
        View row = rowOf(findText(visits, "R-301-1 - Entrega televisor"));
        // In the list the route stop carries a " - Ver ruta" suffix that the next-visit screen
        // leaves out.
        assertEquals("Parada 1 de la ruta 301 - Ver ruta", ((TextView) row.findViewById(R.id.route)).getText().toString());
        row.performClick();
        TestDevice.waitUntil(() -> main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof NextVisitFragment);
        // Idle the main looper so the new fragment binds its views before the route text is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Parada 1 de la ruta 301", ((TextView) main.findViewById(R.id.route_tv)).getText().toString());
    }

    @Test
    public void visitPickedInTheNextVisitItemBecomesTheVisitToWorkOn() {
        MainActivity main = openMain(new Intent());
        // Menu item 2 shows the visit picker inside the content frame.
        main.selectMenuItem(2);
        TestDevice.waitUntil(() -> main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof SelectVisitFragment
                && findText(main, "J-1006") != null);
        View row = rowOf(findText(main, "J-1006"));
        row.performClick();
        // Expanding the row and confirming both post delayed work, so the looper is advanced one
        // second after each tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        row.findViewById(R.id.upcomingVisitPositiveButton).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TestDevice.waitUntil(() -> main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof NextVisitFragment);
        assertEquals(5002, UserInfoDao.getInstance().get().getSelectedVisitId());
    }

    @Test
    public void visitsOfAnotherDayOrWhileAnotherIsSelectedAreNotPicked() {
        MainActivity main = openMain(new Intent().putExtra("stab", 1));
        View visits = find(main.getSupportFragmentManager(), VisitsFragment.class).requireView();
        // A visit for another day is refused with a toast and leaves nothing selected.
        rowOf(findText(visits, "Mantenimiento de caldera")).performClick();
        assertEquals(main.getString(R.string.job_not_for_today), ShadowToast.getTextOfLatestToast());
        assertFalse(UserInfoDao.getInstance().get().hasVisitSelected());

        rowOf(findText(visits, "J-1006")).performClick();
        TestDevice.waitUntil(() -> UserInfoDao.getInstance().get().getSelectedVisitId() == 5002);
        // After 5002 is selected, the drawer returns to the jobs list; picking J-1005 there must
        // be refused with a toast naming the selected job.
        TestDevice.clickDrawer(main, R.string.navdrawer_jobs);
        TestDevice.waitUntil(() -> find(main.getSupportFragmentManager(), VisitsFragment.class) != null
                && findText(find(main.getSupportFragmentManager(), VisitsFragment.class).requireView(), "J-1005") != null);
        rowOf(findText(find(main.getSupportFragmentManager(), VisitsFragment.class).requireView(), "J-1005 - Reparación de tablero")).performClick();
        assertEquals(main.getString(R.string.selected_job_number, "J-1006"), ShadowToast.getTextOfLatestToast());
        assertEquals(5002, UserInfoDao.getInstance().get().getSelectedVisitId());
    }

    // ---- helpers ----

    private MainActivity openMain(Intent intent) {
        // setClass keeps the caller's extras, such as "stab", on the intent.
        intent.setClass(ApplicationProvider.getApplicationContext(), MainActivity.class);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Loaded means the pager holds four pages and none of them still shows the "Actualizado:
        // -" text.
        TestDevice.waitUntil(() -> {
            ViewPager pager = main.findViewById(R.id.tab_pager_dashboard);
            if (pager == null || pager.getChildCount() < 4) {
                return false;
            }
            for (int i = 0; i < 4; i++) {
                if (findText(pager.getChildAt(i), "Actualizado: -") != null) {
                    return false;
                }
            }
            return true;
        });
        return main;
    }

    private static View available(MainActivity main) {
        return find(main.getSupportFragmentManager(), UnquotedJobsFragment.class).requireView();
    }

    private static JobDetailsActivity openDetails(Intent intent) {
        JobDetailsActivity activity = Robolectric.buildActivity(JobDetailsActivity.class, intent).setup().get();
        // The container becomes visible only after the job details load.
        TestDevice.waitUntil(() -> activity.findViewById(R.id.containerLinearLayout).getVisibility() == View.VISIBLE);
        return activity;
    }

    private static void ignore(JobDetailsActivity activity) {
        TestDevice.tap(activity.findViewById(R.id.rejectButton));
        TestDevice.waitUntil(() -> dialog(activity, IgnoreJobConfirmationDialog.class) != null);
        // The reject button only opens the confirmation dialog; the ignore happens on its
        // ignoreJobButton.
        dialog(activity, IgnoreJobConfirmationDialog.class).requireView().findViewById(R.id.ignoreJobButton).performClick();
    }

    private static InsuranceValidationActivity validateInsurance(Intent request, int reason, int resolution, String amount) {
        // Builds a fresh screen from the given request, fills every field, validates and proceeds
        // past the first dialog, leaving the result dialog showing.
        InsuranceValidationActivity activity = Robolectric.buildActivity(InsuranceValidationActivity.class, request).setup().get();
        ((Spinner) activity.findViewById(R.id.damageReasonSpinner)).setSelection(reason, false);
        ((Spinner) activity.findViewById(R.id.resolutionSpinner)).setSelection(resolution, false);
        // Spinner selections are set without animation, then the looper is let run before the text
        // fields are filled; the product amount is always 150000.
        TestDevice.waitUntil(() -> true);
        ((EditText) activity.findViewById(R.id.amountTextInputEditText)).setText(amount);
        ((EditText) activity.findViewById(R.id.amountProductTextInputEditText)).setText("150000");
        ((EditText) activity.findViewById(R.id.detailTextInputEditText)).setText("No enfría después de una caída");
        activity.findViewById(R.id.validateButton).performClick();
        // btnProceed is on the dialog opened by validate; the result dialog that follows is read
        // by the caller.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btnProceed));
        return activity;
    }

    /** A ButterKnife click, on a shown window: its listener ignores other clicks until the looper has run. */
    private static void click(View view) {
        // The looper is run before and after the click, so the listener accepts it and its effects
        // land before the caller checks them.
        TestDevice.waitUntil(() -> true);
        view.performClick();
        TestDevice.waitUntil(() -> true);
    }

    private static String dialogText(int id) {
        // Reads a TextView by id from whichever dialog was shown last.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static void pickEmployee(View dialogView, String name) {
        // The employee row is marked through its selector, then confirmed with the dialog's select
        // button.
        rowOf(findText(dialogView, name)).findViewById(R.id.selectorLinearLayout).performClick();
        dialogView.findViewById(R.id.selectButton).performClick();
    }

    private static ViewPager pager(MainActivity main) {
        return main.findViewById(R.id.tab_pager_dashboard);
    }

    private static String tabTitle(MainActivity main, int tab) {
        // Tests read the tab title to check the bracketed count at its end.
        return ((com.google.android.material.tabs.TabLayout) main.findViewById(R.id.tab_layout_dashboard))
                .getTabAt(tab).getText().toString();
    }

    private JsonObject job(long id) {
        // Scans the stub's jobs by job.id and returns the whole entry, whose _list and _employeeId
        // fields the tests check; null when no entry matches.
        for (JsonElement e : backend.state().getAsJsonArray("jobs")) {
            if (e.getAsJsonObject().getAsJsonObject("job").get("id").getAsLong() == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static <T extends DialogFragment> T dialog(FragmentActivity activity, Class<T> type) {
        return find(activity.getSupportFragmentManager(), type);
    }

    /**
     * Depth-first through each fragment's child manager; returns the first fragment of the type,
     * or null.
     */
    private static <T extends Fragment> T find(FragmentManager manager, Class<T> type) {
        for (Fragment f : manager.getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
            T inner = find(f.getChildFragmentManager(), type);
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    private static TextView findText(Activity activity, String text) {
        // Searches the activity's decor view, which holds its whole window, not only the content
        // view.
        return findText(activity.getWindow().getDecorView(), text);
    }

    private static TextView findText(View view, String text) {
        return TestDevice.findText(view, text);
    }

    /** The list row (child of a RecyclerView, grid or linear list) that holds the view. */
    private static View rowOf(View view) {
        // The view must sit inside a RecyclerView, a GridLayout or the attachments layout, since
        // the loop climbs until its parent is one of these.
        while (!(view.getParent() instanceof androidx.recyclerview.widget.RecyclerView)
                && !(view.getParent() instanceof android.widget.GridLayout)
                && ((View) view.getParent()).getId() != R.id.attachmentsLinearLayout) {
            view = (View) view.getParent();
        }
        return view;
    }

    private static View rowSwitch(View text) {
        // The switch is looked up in the same parent as its label, so each filter row's own switch
        // is clicked.
        return ((View) text.getParent()).findViewById(R.id.itemSwitch);
    }
}
