/*
 * Drives the routes, billing, invoice upload and chat screens in Robolectric against a backend
 * stub that is started fresh for each test. Activities the app launches are only recorded, so
 * tests take the recorded intent and build the activity themselves with next. Results are read
 * from the stub's JSON through backend.state() and route, from the local database, and from toasts
 * and dialogs. Invoice entry is a pager with a fixed order of steps (letter, point of sale,
 * number, issue date, due date), each advanced by the right arrow. Helpers find fragments, lists
 * and texts by walking the fragment and view trees.
 */
package com.brinono.iguanapro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import androidx.viewpager.widget.ViewPager;

import com.brinono.iguanapro.activities.RouteDetailActivity;
import com.brinono.iguanapro.billing.model.BillDetail;
import com.brinono.iguanapro.billing.model.BillType;
import com.brinono.iguanapro.billing.model.InvoiceToBillData;
import com.brinono.iguanapro.billing.ui.BillCollectedFragment;
import com.brinono.iguanapro.billing.ui.BillToBillFragment;
import com.brinono.iguanapro.billing.ui.BillToCollectFragment;
import com.brinono.iguanapro.billing.ui.BillingActivity;
import com.brinono.iguanapro.billing.ui.InvoiceDataConfirmationActivity;
import com.brinono.iguanapro.billing.ui.InvoiceDataShowAmountActivity;
import com.brinono.iguanapro.billing.ui.InvoiceDataToBillActivity;
import com.brinono.iguanapro.billing.ui.SelectItemsToBillActivity;
import com.brinono.iguanapro.billing.ui.WebViewActivity;
import com.brinono.iguanapro.chat.ui.ChatFunnelActivity;
import com.brinono.iguanapro.chat.ui.OverrideIntercomMessengerActivity;
import com.brinono.iguanapro.dashboard.ui.MainActivity;
import com.brinono.iguanapro.db.TelmeTiaProSQLiteHelper;
import com.brinono.iguanapro.db.UserInfoDao;
import com.brinono.iguanapro.route.ui.RoutesFragment;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.joda.time.LocalDate;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import backendstub.BackendStub;

@RunWith(RobolectricTestRunner.class)
public class RoutesBillingChatTest {

    /**
     * Stub handle; claims and invoices the app sends can be checked in its state() JSON.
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

    /**
     * Menu item 3 shows the route tabs, each titled with a count of one. Tapping the single
     * unassigned route opens its detail for route 300.
     */
    @Test
    public void routesDashboardShowsUnassignedAndClaimedTabs() {
        MainActivity main = loggedInMain("tecnico@example.com");
        main.selectMenuItem(3);
        // The count is appended to the tab title in brackets and appears only once the routes
        // load, so it is polled.
        TestDevice.waitUntil(() -> tabTitle(main, 0).endsWith("[1]"));
        assertTrue(tabTitle(main, 1).endsWith("[1]"));

        RecyclerView unassigned = routesList(main, 0);
        TestDevice.waitUntil(() -> unassigned.getChildCount() == 1);
        unassigned.getChildAt(0).findViewById(R.id.route_layout).performClick();
        assertEquals(300L, TestDevice.startedActivities(RouteDetailActivity.class).get(0).getLongExtra("routeId", 0));
    }

    /**
     * Checking the date, choosing the second employee and submitting claims route 300. The submit
     * button hides and a waiting-approval toast shows. The server route becomes PENDING_APPROVAL
     * for employee 43, and one route is stored under getRoutes(1).
     */
    @Test
    public void routeDetailClaimsTheRouteForTheChosenEmployee() {
        TestDevice.login("tecnico@example.com");
        RouteDetailActivity detail = routeDetail(300);
        ((CheckBox) detail.findViewById(R.id.route_date_checkbox)).setChecked(true);
        // Index 1 is row 0, column 1 in the two-per-row grid that employee reads.
        employee(detail, 1).performClick();
        detail.findViewById(R.id.submit).performClick();

        TestDevice.waitUntil(() -> detail.findViewById(R.id.submit).getVisibility() == View.GONE);
        assertEquals(detail.getString(R.string.route_msg_waitingApproval), ShadowToast.getTextOfLatestToast());
        JsonObject route = route(300);
        assertEquals("PENDING_APPROVAL", route.get("status").getAsString());
        assertEquals("43", route.get("_employeeId").getAsString());
        // The claimed route is kept locally as well as on the server.
        assertEquals(1, TelmeTiaProSQLiteHelper.getInstance().getRoutes(1).size());
    }

    /**
     * Menu item 7 opens billing with 2 items to collect and 4 collected. On the to-bill tab, the
     * first row's help link opens the bundled how-to page in a WebView.
     */
    @Test
    public void billingAccountShowsEachTab() {
        MainActivity main = loggedInMain("tecnico@example.com");
        main.selectMenuItem(7);
        BillingActivity billing = Robolectric.buildActivity(BillingActivity.class,
                TestDevice.startedActivities(BillingActivity.class).get(0)).setup().get();
        RecyclerView toCollect = list(fragment(billing, BillToCollectFragment.class));
        // The adapter can still be null until the first data arrives, so it is checked before the
        // count.
        TestDevice.waitUntil(() -> toCollect.getAdapter() != null && toCollect.getAdapter().getItemCount() == 2);
        RecyclerView collected = list(fragment(billing, BillCollectedFragment.class));
        TestDevice.waitUntil(() -> collected.getAdapter().getItemCount() == 4);

        ((TabLayout) billing.findViewById(R.id.tab_layout)).getTabAt(BillingActivity.BILL_TO_BILL).select();
        RecyclerView toBill = list(fragment(billing, BillToBillFragment.class));
        // The help link only exists once the first row has been bound.
        TestDevice.waitUntil(() -> toBill.getChildCount() > 0 && toBill.getChildAt(0).findViewById(R.id.helpTextLink) != null);
        toBill.getChildAt(0).findViewById(R.id.helpTextLink).performClick();
        WebViewActivity help = next(WebViewActivity.class);
        assertEquals("file:///android_asset/howtobill_AR.html",
                shadowOf((WebView) help.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    /**
     * The full upload path covers choosing two items, confirming the amount, entering the invoice
     * data and attaching a file. The server then stores one invoice with the formatted id, 95000
     * cents, transactions 511 and 512, and the file size.
     */
    @Test
    public void invoiceUploadSendsTheSelectedItems() {
        TestDevice.login("tecnico@example.com");
        BillingActivity billing = Robolectric.buildActivity(BillingActivity.class).setup().get();
        ((TabLayout) billing.findViewById(R.id.tab_layout)).getTabAt(BillingActivity.BILL_TO_BILL).select();
        RecyclerView rows = list(fragment(billing, BillToBillFragment.class));
        TestDevice.waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 3);
        billing.findViewById(R.id.billUpload).performClick();

        SelectItemsToBillActivity select = next(SelectItemsToBillActivity.class);
        RecyclerView items = select.findViewById(R.id.recyclerViewItems);
        // Waits for at least two check boxes, since the first two are ticked next.
        TestDevice.waitUntil(() -> all(items, R.id.detailCheckBox).size() >= 2);
        ((CheckBox) all(items, R.id.detailCheckBox).get(0)).setChecked(true);
        ((CheckBox) all(items, R.id.detailCheckBox).get(1)).setChecked(true);
        select.findViewById(R.id.continueButton).performClick();

        next(InvoiceDataShowAmountActivity.class).findViewById(R.id.continueButton).performClick();

        InvoiceDataToBillActivity data = next(InvoiceDataToBillActivity.class);
        fillInvoiceData(data, "123", LocalDate.now().minusDays(2), LocalDate.now().plusDays(10));

        InvoiceDataConfirmationActivity confirmation = next(InvoiceDataConfirmationActivity.class);
        // Point of sale "1" is shown padded to 0001 and number "123" to 00000123.
        assertEquals("Factura: A-0001-00000123",
                ((TextView) confirmation.findViewById(R.id.invoiceNumberTextView)).getText().toString());
        sendWithFile(confirmation);
        TestDevice.waitUntil(confirmation::isFinishing);
        assertEquals(confirmation.getString(R.string.invoice_sent), ShadowToast.getTextOfLatestToast());

        JsonObject invoice = backend.state().getAsJsonArray("invoices").get(0).getAsJsonObject();
        assertEquals("A-0001-00000123", invoice.get("invoiceId").getAsString());
        assertEquals(95000, invoice.get("totalAmountInCents").getAsInt());
        assertEquals("[511,512]", invoice.get("transactionIds").toString());
        // Three bytes, the size of the stream sendWithFile supplies.
        assertEquals(3, invoice.get("fileSize").getAsInt());
    }

    /**
     * Chat menu item 4 opens the funnel. Once the account name has loaded, its first option opens
     * the Intercom messenger without the inbox, and menu item 5 opens the help URL.
     */
    @Test
    public void chatFunnelLoadsTheAccountAndOpensIntercomAndHelp() {
        MainActivity main = loggedInMain("tecnico@example.com");
        main.selectMenuItem(4);
        ChatFunnelActivity chat = next(ChatFunnelActivity.class);
        TestDevice.waitUntil(() -> "Ana Pérez".equals(UserInfoDao.getInstance().get().getName()));
        ((ViewGroup) chat.findViewById(R.id.listOptions)).getChildAt(0).performClick();
        OverrideIntercomMessengerActivity messenger = next(OverrideIntercomMessengerActivity.class);
        // A default of true makes a missing extra fail.
        assertFalse(messenger.getIntent().getBooleanExtra("showInbox", true));
        assertFalse(messenger.isFinishing());

        main.selectMenuItem(5);
        Intent help = shadowOf(main.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, help.getAction());
        assertEquals(Uri.parse(main.getString(R.string.navdrawer_help_url_ar)), help.getData());
    }

    /**
     * Routes are cached first. The backend then approves route 300 and the network is removed, and
     * reopening the routes screen still shows the one stored unassigned route.
     */
    @Test
    public void routeDashboardWithoutConnectionShowsTheStoredRoutes() {
        MainActivity main = loggedInMain("tecnico@example.com");
        main.selectMenuItem(3);
        TestDevice.waitUntil(() -> TelmeTiaProSQLiteHelper.getInstance().getRoutes(0).size() == 1);
        // Leaving the routes screen lets the later selection build it again.
        main.selectMenuItem(1);
        backend.approveRoute(300);
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is what the app sees as having no connection.
        shadowOf(cm).setActiveNetworkInfo(null);

        main.selectMenuItem(3);
        TestDevice.waitUntil(() -> main.findViewById(R.id.tab_layout_routes) != null);
        RecyclerView unassigned = routesList(main, 0);
        TestDevice.waitUntil(() -> unassigned.getChildCount() == 1 && tabTitle(main, 0).endsWith("[1]"));
    }

    /**
     * Submitting without a date asks for a date, and with a date but no employee asks for an
     * employee. The unclaimed route shows a hidden-address placeholder, while approved route 301
     * shows a locked date, no submit, no warning and its real address.
     */
    @Test
    public void routeClaimIsRefusedWithoutDateOrEmployeeAndApprovedRoutesAreLocked() {
        TestDevice.login("tecnico@example.com");
        RouteDetailActivity detail = routeDetail(300);
        detail.findViewById(R.id.submit).performClick();
        assertEquals(detail.getString(R.string.ifix_jobinst_selectDateTitle), dialogTitle());
        ((CheckBox) detail.findViewById(R.id.route_date_checkbox)).setChecked(true);
        detail.findViewById(R.id.submit).performClick();
        assertEquals(detail.getString(R.string.ifix_jobinst_selectEmployeeTitle), dialogTitle());
        // The first stop shows the placeholder followed by ", CABA"; the second has the
        // placeholder followed by a line break.
        assertTrue(stopsText(detail).startsWith(detail.getString(R.string.route_hidden_address) + ", CABA"));
        assertTrue(stopsText(detail, 1).startsWith(detail.getString(R.string.route_hidden_address) + "\n"));

        RouteDetailActivity approved = routeDetail(301);
        CheckBox date = approved.findViewById(R.id.route_date_checkbox);
        assertTrue(date.isChecked() && !date.isEnabled());
        assertEquals(View.GONE, approved.findViewById(R.id.submit).getVisibility());
        assertEquals(View.GONE, approved.findViewById(R.id.jobinst_hidden_data_warning).getVisibility());
        assertTrue(stopsText(approved).startsWith("Av. Las Heras 2500"));
    }

    /**
     * With billingEnabled false in the stub config, the to-collect list shows a single coming-soon
     * row.
     */
    @Test
    public void billingNotEnabledShowsComingSoon() {
        backend.config().addProperty("billingEnabled", false);
        TestDevice.login("tecnico@example.com");
        BillingActivity billing = Robolectric.buildActivity(BillingActivity.class).setup().get();
        RecyclerView toCollect = list(fragment(billing, BillToCollectFragment.class));
        TestDevice.waitUntil(() -> toCollect.getChildCount() == 1
                && toCollect.getChildAt(0).findViewById(R.id.text_explain) != null);
        assertEquals(billing.getString(R.string.feature_coming_soon),
                ((TextView) toCollect.getChildAt(0).findViewById(R.id.text_explain)).getText().toString());
    }

    /**
     * Ten more collected items raise the expected count from 4 to 14, spread over two pages. The
     * wait needs exactly 14 rows.
     */
    @Test
    public void collectedTabLoadsEachPageOnce() throws Exception {
        addCollectedItems(10);
        TestDevice.login("tecnico@example.com");
        BillingActivity billing = Robolectric.buildActivity(BillingActivity.class).setup().get();
        ((TabLayout) billing.findViewById(R.id.tab_layout)).getTabAt(4).select();
        RecyclerView collected = list(fragment(billing, BillCollectedFragment.class));
        TestDevice.waitUntil(() -> collected.getAdapter().getItemCount() == 14);
    }

    /**
     * Each rejected invoice shows its own message and keeps the confirmation open: detail 501, an
     * issue date in the future, a due date before the issue date, and a login as another user each
     * give their error. No invoice is stored.
     */
    @Test
    public void invoiceServerErrorsReachTheUser() {
        TestDevice.login("tecnico@example.com");
        LocalDate today = LocalDate.now();
        assertInvoiceError(invoice(501, today.minusDays(1), today), R.string.invoice_error_tx);
        assertInvoiceError(invoice(511, today.plusDays(1), today.plusDays(2)), R.string.invoice_error_invoice_date);
        assertInvoiceError(invoice(511, today.minusDays(1), today.minusDays(2)), R.string.invoice_error_expiration_date);
        TestDevice.login("empleado@example.com");
        assertInvoiceError(invoice(511, today.minusDays(1), today), R.string.invoice_error_user_type);
        assertEquals(0, backend.state().getAsJsonArray("invoices").size());
    }

    /**
     * Each step refuses to advance and shows a toast while its field is missing or zero. Once all
     * five steps are filled, the data reaches the confirmation screen.
     */
    @Test
    public void invoiceDataIsValidatedStepByStep() {
        TestDevice.login("tecnico@example.com");
        InvoiceDataToBillActivity data = Robolectric.buildActivity(InvoiceDataToBillActivity.class,
                new Intent(ApplicationProvider.getApplicationContext(), InvoiceDataToBillActivity.class)
                        .putExtra("invoiceToBillData", new InvoiceToBillData())).setup().get();

        assertStepError(data, 0, R.string.invoice_data_error_enter_letter);
        ((RadioButton) ((RadioGroup) data.findViewById(R.id.letterRadioGroup)).getChildAt(1)).setChecked(true);
        next(data, 1);
        ((EditText) data.findViewById(R.id.pointOfSaleEditText)).setText("0");
        assertStepError(data, 1, R.string.invoice_data_error_enter_point_of_sale);
        ((EditText) data.findViewById(R.id.pointOfSaleEditText)).setText("12");
        next(data, 2);
        ((EditText) data.findViewById(R.id.numberEditText)).setText("0");
        assertStepError(data, 2, R.string.invoice_data_error_enter_number);
        ((EditText) data.findViewById(R.id.numberEditText)).setText("45");
        next(data, 3);
        assertStepError(data, 3, R.string.invoice_data_error_enter_date);
        pickDate(data, R.id.dateContainerLinearLayout, LocalDate.now());
        next(data, 4);
        assertStepError(data, 4, R.string.invoice_data_error_enter_due_date);
        pickDate(data, R.id.dueDateContainerLinearLayout, LocalDate.now());
        data.findViewById(R.id.arrowRightImageView).performClick();

        InvoiceToBillData sent = TestDevice.startedActivities(InvoiceDataConfirmationActivity.class).get(0)
                .getParcelableExtra("invoiceToBillData");
        // "12" is padded to 0012 and "45" to 00000045 when the parts are joined.
        assertEquals("C-0012-00000045", sent.getInvoiceLetter() + "-" + sent.getInvoicePointOfSale() + "-" + sent.getInvoiceNumber());
        assertEquals(LocalDate.now(), sent.getInvoiceDate());
    }

    /**
     * Chat opens only when the remote config list contains AR. For "-" and "BR,MX" no activity
     * starts.
     */
    @Test
    public void chatIsOfferedOnlyInTheRemoteConfigCountries() {
        MainActivity main = loggedInMain("tecnico@example.com");
        for (String countries : new String[] {"-", "BR,MX", "AR,MX"}) {
            FirebaseRemoteConfig.getInstance().setDefaultsAsync(Collections.<String, Object>singletonMap("countries", countries));
            // setDefaultsAsync completes later, so wait for the new value before selecting the
            // menu item.
            TestDevice.waitUntil(() -> countries.equals(FirebaseRemoteConfig.getInstance().getString("countries")));
            main.selectMenuItem(4);
            Intent started = shadowOf(main.getApplication()).getNextStartedActivity();
            if (countries.contains("AR")) {
                assertEquals(ChatFunnelActivity.class.getName(), started.getComponent().getClassName());
            } else {
                assertNull(started);
            }
        }
    }

    // ---- helpers ----

    private MainActivity loggedInMain(String email) {
        // The login happens before MainActivity is built.
        TestDevice.login(email);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Drops what MainActivity started while being set up, so tests see only what their own
        // clicks start.
        shadowOf(main.getApplication()).clearNextStartedActivities();
        return main;
    }

    private <T extends Activity> T next(Class<T> activity) {
        // Builds the first recorded intent for that class into a running activity; it fails if
        // none was started.
        return Robolectric.buildActivity(activity, TestDevice.startedActivities(activity).get(0)).setup().get();
    }

    private RouteDetailActivity routeDetail(long routeId) {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), RouteDetailActivity.class)
                .putExtra("routeId", routeId);
        RouteDetailActivity detail = Robolectric.buildActivity(RouteDetailActivity.class, intent).setup().get();
        ViewGroup stops = detail.findViewById(R.id.stops_addresses_layout);
        // Waits for the stops to load so callers can read addresses right away.
        TestDevice.waitUntil(() -> stops.getChildCount() > 0);
        return detail;
    }

    private static View employee(RouteDetailActivity detail, int index) {
        ViewGroup rows = detail.findViewById(R.id.route_employee_container);
        // Employees sit two per row: index 1 is row 0, column 1, and index 2 is row 1, column 0.
        return ((ViewGroup) rows.getChildAt(index / 2)).getChildAt(index % 2);
    }

    private static String stopsText(RouteDetailActivity detail) {
        return stopsText(detail, 0);
    }

    private static String stopsText(RouteDetailActivity detail, int index) {
        ViewGroup stop = (ViewGroup) ((ViewGroup) detail.findViewById(R.id.stops_addresses_layout)).getChildAt(index);
        // The address is the third child of each stop row.
        return ((TextView) stop.getChildAt(2)).getText().toString();
    }

    private static String dialogTitle() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(butterknife.R.id.title)).getText().toString();
    }

    private JsonObject route(long id) {
        for (JsonElement r : backend.state().getAsJsonArray("routes")) {
            if (r.getAsJsonObject().get("id").getAsLong() == id) {
                return r.getAsJsonObject();
            }
        }
        // Fails the test if the stub holds no route with that id.
        throw new AssertionError("no route " + id);
    }

    /** Copies of the last seeded collected item, so that COLLECTED spans two pages. */
    private void addCollectedItems(int count) throws ReflectiveOperationException {
        // The stub's seed data sits in private fields, so it is reached by reflection and the
        // billItems array is changed in place.
        Field stateField = BackendStub.class.getDeclaredField("state");
        stateField.setAccessible(true);
        Object state = stateField.get(backend);
        Field db = state.getClass().getDeclaredField("db");
        db.setAccessible(true);
        JsonArray items = ((JsonObject) db.get(state)).getAsJsonArray("billItems");
        JsonObject last = items.get(items.size() - 1).getAsJsonObject();
        for (int i = 1; i <= count; i++) {
            // Each copy gets its own job code (J-701 to J-710 for ten) and detail id so the rows
            // stay distinct.
            JsonObject copy = last.deepCopy();
            copy.addProperty("jobCode", "J-" + (700 + i));
            copy.getAsJsonArray("details").get(0).getAsJsonObject().addProperty("id", 700 + i);
            items.add(copy);
        }
    }

    private static String tabTitle(MainActivity main, int index) {
        TabLayout tabs = main.findViewById(R.id.tab_layout_routes);
        // Returns "" until the tab layout exists, so polls can call it before the screen is built.
        return tabs == null ? "" : String.valueOf(tabs.getTabAt(index).getText());
    }

    private static RecyclerView routesList(FragmentActivity activity, int index) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            for (Fragment child : f.getChildFragmentManager().getFragments()) {
                // Route tabs are child fragments, told apart by their route_index argument.
                if (child instanceof RoutesFragment && child.getArguments().getInt("route_index") == index) {
                    return child.requireView().findViewById(R.id.routesRecyclerView);
                }
            }
        }
        throw new AssertionError("no routes tab " + index);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return (T) f;
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static RecyclerView list(Fragment fragment) {
        return fragment.requireView().findViewById(R.id.recyclerViewItems);
    }

    /**
     * Collects matching views depth first, parent before its children, with the root included.
     */
    private static List<View> all(View root, int id) {
        List<View> found = new ArrayList<>();
        if (root.getId() == id) {
            found.add(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(all(((ViewGroup) root).getChildAt(i), id));
            }
        }
        return found;
    }

    private static InvoiceToBillData invoice(int detailId, LocalDate date, LocalDate dueDate) {
        InvoiceToBillData data = new InvoiceToBillData();
        // A single SERVICE detail of 80000 cents, matching the invoice amount set below.
        data.getToBillDetails().add(new BillDetail(detailId, 80000, BillType.SERVICE, "Mano de obra", new Date(), new Date()));
        data.setInvoiceLetter("A");
        data.setInvoicePointOfSale("0001");
        data.setInvoiceNumber("00000123");
        data.setInvoiceDate(date);
        data.setInvoiceDueDate(dueDate);
        data.setInvoiceAmountInCents(80000);
        return data;
    }

    private void fillInvoiceData(InvoiceDataToBillActivity data, String number, LocalDate date, LocalDate dueDate) {
        ((RadioButton) ((RadioGroup) data.findViewById(R.id.letterRadioGroup)).getChildAt(0)).setChecked(true);
        // Each arrow click moves one step. The fifth, after the due date, leaves for the
        // confirmation screen.
        data.findViewById(R.id.arrowRightImageView).performClick();
        ((EditText) data.findViewById(R.id.pointOfSaleEditText)).setText("1");
        data.findViewById(R.id.arrowRightImageView).performClick();
        ((EditText) data.findViewById(R.id.numberEditText)).setText(number);
        data.findViewById(R.id.arrowRightImageView).performClick();
        pickDate(data, R.id.dateContainerLinearLayout, date);
        data.findViewById(R.id.arrowRightImageView).performClick();
        pickDate(data, R.id.dueDateContainerLinearLayout, dueDate);
        data.findViewById(R.id.arrowRightImageView).performClick();
    }

    private static void pickDate(Activity activity, int container, LocalDate date) {
        activity.findViewById(container).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Joda months run from 1 and DatePicker months from 0, so June (6) is passed as 5.
        picker.updateDate(date.getYear(), date.getMonthOfYear() - 1, date.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the date-set callback run before the next step is checked.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void assertStepError(InvoiceDataToBillActivity data, int step, int message) {
        data.findViewById(R.id.arrowRightImageView).performClick();
        // Waits for the expected toast, then checks that the pager stayed on the same step.
        TestDevice.waitUntil(() -> data.getString(message).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(step, ((ViewPager) data.findViewById(R.id.viewPager)).getCurrentItem());
    }

    private static void next(InvoiceDataToBillActivity data, int step) {
        data.findViewById(R.id.arrowRightImageView).performClick();
        // Lets the page change apply before the current step is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(step, ((ViewPager) data.findViewById(R.id.viewPager)).getCurrentItem());
    }

    private static void sendWithFile(InvoiceDataConfirmationActivity confirmation) {
        Uri file = Uri.parse("content://com.example.docs/factura.jpg");
        // Makes the content URI readable through the shadow resolver as a three-byte stream.
        shadowOf(confirmation.getContentResolver()).registerInputStreamSupplier(file,
                () -> new ByteArrayInputStream(new byte[] {1, 2, 3}));
        confirmation.findViewById(R.id.selectFileButton).performClick();
        // Returns the file as the result of the picker that the select button started.
        shadowOf(confirmation).receiveResult(shadowOf(confirmation).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(file));
        confirmation.findViewById(R.id.sendButton).performClick();
    }

    private void assertInvoiceError(InvoiceToBillData invoice, int message) {
        InvoiceDataConfirmationActivity confirmation = Robolectric.buildActivity(InvoiceDataConfirmationActivity.class,
                new Intent(ApplicationProvider.getApplicationContext(), InvoiceDataConfirmationActivity.class)
                        .putExtra("invoiceToBillData", invoice)).setup().get();
        sendWithFile(confirmation);
        String expected = confirmation.getString(message);
        TestDevice.waitUntil(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
        // On an error the screen stays open so the user can correct the data.
        assertFalse(confirmation.isFinishing());
    }
}
