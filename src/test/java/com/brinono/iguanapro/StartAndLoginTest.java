package com.brinono.iguanapro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.brinono.iguanapro.activities.LoginActivity;
import com.brinono.iguanapro.activities.RouteDetailActivity;
import com.brinono.iguanapro.activities.SplashActivity;
import com.brinono.iguanapro.dashboard.ui.MainActivity;
import com.brinono.iguanapro.db.UserInfoDao;
import com.brinono.iguanapro.model.AccessLevel;
import com.brinono.iguanapro.network.UniversalAccessToken;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import backendstub.BackendStub;

@RunWith(RobolectricTestRunner.class)
public class StartAndLoginTest {

    /**
     * Created anew for each test; one test changes its config before logging in.
     */
    private BackendStub backend;

    @Before
    public void setUp() throws Exception {
        // Also installs Play services and grants the permissions, so each test starts from a
        // device where the splash screen can move on.
        backend = TestDevice.start();
    }

    @After
    public void tearDown() {
        // Runs after a failing test as well, so singletons and the stored session never carry over
        // to the next test.
        TestDevice.stop(backend);
    }

    @Test
    public void aFreshInstallIsSentToLoginAndStaysOnMainWithTheJobsAndVisitsOnceLoggedIn() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash screen only records this start; the test opens MainActivity itself from the
        // intent.
        Intent main = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());

        MainActivity mainActivity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        // With no stored session, MainActivity finishes itself and starts the login screen,
        // tagging the intent with a "goTo" extra naming itself.
        TestDevice.waitUntil(mainActivity::isFinishing);
        // Fails if the login screen was not started; the recorded starts are consumed by this
        // call.
        List<Intent> toLogin = TestDevice.startedActivities(LoginActivity.class);
        assertTrue(toLogin.stream().anyMatch(login -> MainActivity.class.equals(login.getSerializableExtra("goTo"))));
        // by the time the technician has typed, the refused request of the first screen is answered
        TestDevice.waitUntil(() -> TelmeTiaProApplication.getAppComponent().dashboardRepository().getUnquotedJobs() != null);

        // The login intent carries the "goTo" extra into logIn, so the login returns to
        // MainActivity.
        landOnMainWithJobsAndVisits(logIn(toLogin.get(0)));
    }

    @Test
    @Config(qualifiers = "h1000dp")
    public void loggingOutAndStraightBackInShowsTheJobsAndVisitsAgain() {
        // An empty intent has no "goTo" extra; logIn still expects the login to open MainActivity.
        MainActivity main = landOnMainWithJobsAndVisits(logIn(new Intent()));
        TestDevice.clickDrawer(main, R.string.navdrawer_logout);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The logout clears the session asynchronously, so the new login waits until the stored
        // token is inactive.
        TestDevice.waitUntil(() -> !UserInfoDao.getInstance().get().getAccessToken().isActive());

        landOnMainWithJobsAndVisits(logIn(TestDevice.startedActivities(LoginActivity.class).get(0)));
    }

    @Test
    public void splashWaitsWhenPlayServicesAreMissing() {
        // Removes the package that TestDevice.start installed, so the splash screen must start
        // nothing and stay open.
        shadowOf(ApplicationProvider.getApplicationContext().getPackageManager()).removePackage("com.google.android.gms");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.isFinishing());
    }

    @Test
    public void wrongOrEmptyCredentialsAreAnsweredOnScreen() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Local checks come first: an empty email sets the email field's error, an empty password
        // sets the password field's error, and neither opens a dialog.
        submit(login, "", "secret");
        assertEquals(login.getString(R.string.invalid_email), String.valueOf(((TextInputLayout) login.findViewById(R.id.emailLayout)).getError()));
        submit(login, "tecnico@example.com", "");
        assertEquals(login.getString(R.string.empty_password), String.valueOf(((TextInputLayout) login.findViewById(R.id.passwordLayout)).getError()));
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());

        submit(login, "tecnico@example.com", "wrong");
        // Waits for the backend's refusal, and for a dialog that has a title view rather than any
        // dialog.
        TestDevice.waitUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.title) != null);
        Dialog error = ShadowDialog.getLatestDialog();
        assertEquals(login.getString(R.string.login_error_bad_authentication_title),
                ((TextView) error.findViewById(R.id.title)).getText().toString());
        assertFalse(login.isFinishing());
        assertFalse(UserInfoDao.getInstance().get().getAccessToken().isActive());
    }

    @Test
    public void loginReturnsToTheScreenThatAskedForIt() {
        // The route id 300 must survive the detour: the detail screen finishes without a session,
        // and the login must restart it with the same extra.
        Intent detail = new Intent(ApplicationProvider.getApplicationContext(), RouteDetailActivity.class).putExtra("routeId", 300L);
        RouteDetailActivity route = Robolectric.buildActivity(RouteDetailActivity.class, detail).setup().get();
        TestDevice.waitUntil(route::isFinishing);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                TestDevice.startedActivities(LoginActivity.class).get(0)).setup().get();
        submit(login, "tecnico@example.com", "secret");
        TestDevice.waitUntil(login::isFinishing);
        assertEquals(300L, TestDevice.startedActivities(RouteDetailActivity.class).get(0).getLongExtra("routeId", 0));
    }

    @Test
    public void aTokenExpiredOrBelowTheScreensLevelDoesNotOpenMain() {
        TestDevice.login("tecnico@example.com");
        UniversalAccessToken token = UserInfoDao.getInstance().get().getAccessToken();
        // Keeps the same token and expiry and lowers only the access level to MEDIUM, so the level
        // alone makes MainActivity refuse it.
        UserInfoDao.getInstance().get().setAccessToken(new UniversalAccessToken(token.getToken(), AccessLevel.MEDIUM, token.getExpires()));
        MainActivity belowLevel = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestDevice.waitUntil(belowLevel::isFinishing);
        // Called only for its check that the login screen started; it also consumes the earlier
        // starts, so later lookups see only new ones.
        TestDevice.startedActivities(LoginActivity.class);

        backend.config().addProperty("tokenDurationSeconds", 0);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        submit(login, "tecnico@example.com", "secret");
        TestDevice.waitUntil(login::isFinishing);
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                TestDevice.startedActivities(MainActivity.class).get(0)).setup().get();
        TestDevice.waitUntil(main::isFinishing);
        TestDevice.startedActivities(LoginActivity.class);
    }

    /** Logs in on the login screen opened with that intent; returns the intent it opens. */
    private static Intent logIn(Intent intent) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                intent.setClass(ApplicationProvider.getApplicationContext(), LoginActivity.class)).setup().get();
        submit(login, "tecnico@example.com", "secret");
        TestDevice.waitUntil(login::isFinishing);
        return TestDevice.startedActivities(MainActivity.class).get(0);
    }

    /** Opens the main screen and waits for the stand-in's available jobs and today's visits; it stays open. */
    private static MainActivity landOnMainWithJobsAndVisits(Intent intent) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // The lists may not exist or have adapters yet; items then counts 0, so the wait keeps
        // polling.
        TestDevice.waitUntil(() -> items(main.findViewById(R.id.recyclerView)) > 0 && items(main.findViewById(R.id.visit_list)) > 0);
        assertFalse(main.isFinishing());
        assertTrue(UserInfoDao.getInstance().get().getAccessToken().isActive());
        return main;
    }

    private static int items(RecyclerView list) {
        return list == null || list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    private static void submit(LoginActivity login, String email, String password) {
        ((EditText) login.findViewById(R.id.editTextEmail)).setText(email);
        ((EditText) login.findViewById(R.id.editTextPassword)).setText(password);
        // Clicking button1 submits whatever the two fields now hold.
        login.findViewById(R.id.button1).performClick();
    }
}
