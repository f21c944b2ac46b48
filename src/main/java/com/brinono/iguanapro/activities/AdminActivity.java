/*
 * Lets an admin act as another user. The email is checked, a token request goes to
 * NetworkBackendManager, and the answer comes back as a GetUserTokenEvent on the EventBus that
 * BaseActivity registers while the screen is started. On success the stored UserInfo takes the
 * technician's token and email with sudo mode on, and MainActivity opens. Each successful
 * authorization first turns an open sudo session back to the admin's token.
 */
package com.brinono.iguanapro.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.brinono.iguanapro.R;
import com.brinono.iguanapro.backend.impl.NetworkBackendManager;
import com.brinono.iguanapro.dashboard.ui.MainActivity;
import com.brinono.iguanapro.db.UserInfoDao;
import com.brinono.iguanapro.events.GetUserTokenEvent;
import com.brinono.iguanapro.exception.MobileError;
import com.brinono.iguanapro.helpers.ExtensionFunctionsKt;
import com.brinono.iguanapro.model.AccessLevel;
import com.brinono.iguanapro.model.UserInfo;
import com.brinono.iguanapro.network.UniversalAccessToken;
import com.brinono.iguanapro.ui.dialog.LoadingDialog;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.Subscribe;

/**
 * Admin (sudo) screen: the admin picks a technician by email and works as that technician. The
 * admin's own token stays as the sudo token, and the technician's token lasts no longer than it.
 */
public class AdminActivity extends BaseActivity {

    private EditText emailText;
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin);
        emailText = findViewById(R.id.admin_email);
        loadingDialog = new LoadingDialog(this);
        findViewById(R.id.admin_login_button).setOnClickListener(v -> loginAsUser());
        findViewById(R.id.admin_logout_button).setOnClickListener(v -> logout());
        // Called last, after the views exist, because onSuccessAuthorization writes to the
        // admin_user view.
        authorize();
    }

    /**
     * Back from a technician's session, the admin's token is the active one again, and stored.
     */
    @Override
    public void onSuccessAuthorization() {
        UserInfoDao userInfoDao = UserInfoDao.getInstance();
        UserInfo userInfo = userInfoDao.get();
        // In sudo mode the sudo token is the admin's own, so copying it back ends the technician
        // session whenever this screen is reached.
        if (userInfo.isSudoMode()) {
            userInfo.setAccessToken(userInfo.getSudoToken());
            userInfoDao.updateOnLoggedInAdmin(userInfo);
        }
        ((TextView) findViewById(R.id.admin_user)).setText(getString(R.string.admin_user, userInfo.getSudoUser()));
    }

    private void loginAsUser() {
        String email = emailText.getText().toString().trim();
        // The empty first argument is passed as it stands; an invalid address stops here, and no
        // request is sent.
        if (!ExtensionFunctionsKt.isEmailValid("", email)) {
            emailText.setError(getString(R.string.invalid_email));
            return;
        }
        loadingDialog.show();
        NetworkBackendManager.getInstance().getUserToken(email);
    }

    @Subscribe
    public void onGetUserTokenEvent(GetUserTokenEvent event) {
        // The dialog may already be gone, so it is dismissed only while showing.
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        if (!event.isSuccess()) {
            String msg = event.getErrorMsg();
            // A network failure always gets the fixed network message, even over a server text; a
            // blank server message falls back to the generic one.
            if (MobileError.NETWORK.getCode() == event.getErrorCode()) {
                msg = getString(R.string.login_error_network_message);
            } else if (StringUtils.isBlank(msg)) {
                msg = getString(R.string.generic_error);
            }
            emailText.setError(msg);
            return;
        }
        UserInfoDao userInfoDao = UserInfoDao.getInstance();
        UserInfo userInfo = userInfoDao.get();
        // The technician token reuses the sudo token's expiry, so it lapses no later than the
        // admin session; getSudoToken must be non-null here.
        userInfo.setAccessToken(new UniversalAccessToken(event.getUserToken(), AccessLevel.HIGH,
                userInfo.getSudoToken().getExpires()));
        userInfo.setEmail(event.getUserEmail());
        userInfo.setSudoMode(true);
        userInfoDao.updateOnLoggedInAdmin(userInfo);

        // finish keeps the admin screen off the back stack behind MainActivity.
        startActivity(new Intent(getApplicationContext(), MainActivity.class));
        finish();
    }

    private void logout() {
        UserInfoDao.getInstance().logoutAdmin();
        Intent intent = new Intent(this, LoginActivity.class);
        // Clearing the task removes every screen, so back cannot return to the admin session.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    @Override
    protected boolean doRefresh() {
        return false;
    }
}
