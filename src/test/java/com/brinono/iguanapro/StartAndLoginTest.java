package com.brinono.iguanapro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.brinono.iguanapro.activities.LoginActivity;
import com.brinono.iguanapro.activities.SplashActivity;
import com.brinono.iguanapro.dashboard.ui.MainActivity;
import com.brinono.iguanapro.db.UserInfoDao;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import backendstub.BackendStub;

@RunWith(RobolectricTestRunner.class)
public class StartAndLoginTest {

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
    public void splashOpensMainWhichSendsAnUnknownUserToLogin() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent main = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());

        MainActivity mainActivity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        TestDevice.waitUntil(mainActivity::isFinishing);
        assertTrue(TestDevice.startedActivities(LoginActivity.class).stream()
                .anyMatch(login -> MainActivity.class.equals(login.getSerializableExtra("goTo"))));
    }

    @Test
    public void loginStoresTheTokenAndOpensMain() {
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity login = controller.get();
        ((EditText) login.findViewById(R.id.editTextEmail)).setText("tecnico@example.com");
        ((EditText) login.findViewById(R.id.editTextPassword)).setText("secret");
        login.findViewById(R.id.button1).performClick();

        TestDevice.waitUntil(login::isFinishing);
        TestDevice.startedActivities(MainActivity.class);
        assertTrue(UserInfoDao.getInstance().get().getAccessToken().isActive());
    }
}
