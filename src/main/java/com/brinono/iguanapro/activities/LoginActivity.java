/*
 * Sign-in screen: it checks the email and password fields as the user types and again when the
 * login button is pressed, then sends a User built from the trimmed values to the network backend
 * and waits for a LoginEvent on the event bus. The shared loadingDialog is created in loginUser
 * before the backend call and dismissed when the event arrives, so onMessageEvent relies on
 * loginUser having run first. On success, admins go to AdminActivity; everyone else goes to the
 * class in the goTo extra, or to MainActivity, after the local database is cleared. On failure the
 * error code is mapped to a dialog, and a shake while the screen is started opens a dialog for
 * changing the backend host.
 */
package com.brinono.iguanapro.activities;

import android.content.Intent;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputLayout;
import com.brinono.commons.geoloc.domain.Country;
import com.brinono.iguanapro.TelmeTiaProApplication;
import com.brinono.iguanapro.R;
import com.brinono.iguanapro.backend.impl.NetworkBackendManager;
import com.brinono.iguanapro.dashboard.ui.MainActivity;
import com.brinono.iguanapro.db.TelmeTiaProSQLiteHelper;
import com.brinono.iguanapro.db.UserInfoDao;
import com.brinono.iguanapro.di.module.ChangeHostRepository;
import com.brinono.iguanapro.events.LoginEvent;
import com.brinono.iguanapro.exception.MobileError;
import com.brinono.iguanapro.helpers.ExtensionFunctionsKt;
import com.brinono.iguanapro.model.User;
import com.brinono.iguanapro.model.UserType;
import com.brinono.iguanapro.ui.dialog.GenericDialog;
import com.brinono.iguanapro.ui.dialog.LoadingDialog;
import com.brinono.iguanapro.ui.dialog.OnConfirmListener;
import com.brinono.util.AndroidUtils;
import com.squareup.seismic.ShakeDetector;

import java.io.Serializable;

import javax.inject.Inject;

import org.greenrobot.eventbus.Subscribe;

public class LoginActivity extends BaseActivity implements ShakeDetector.Listener {

    @BindView(R.id.editTextEmail)
    EditText emailText;
    @BindView(R.id.editTextPassword)
    EditText passwordText;
    @BindView(R.id.button1)
    Button loginButton;
    @BindView(R.id.tabLayout)
    TabLayout tabLayout;
    @BindView(R.id.emailLayout)
    TextInputLayout emailLayout;
    @BindView(R.id.passwordLayout)
    TextInputLayout passwordLayout;
    @BindView(R.id.forgotPassword)
    AppCompatTextView forgotPassword;

    /**
     * Filled by the app component's inject call in onCreate and used only in hearShake, to store
     * the host the user picks.
     */
    @Inject
    protected ChangeHostRepository changeHostRepository;

    /**
     * A new dialog is created on each valid login attempt, and onMessageEvent dismisses it if it
     * is still showing.
     */
    LoadingDialog loadingDialog;
    private ShakeDetector shakeDetector;

    /**
     * Stops repeated shakes from stacking host dialogs: it is set after the dialog is shown and
     * reset by either button and by the dismiss listener.
     */
    private boolean isShowing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection runs before any view setup, so changeHostRepository is set before a shake can
        // reach hearShake.
        TelmeTiaProApplication.getAppComponent().inject(this);

        // Hide the toolbar
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }

        setContentView(R.layout.activity_login);
        // Binding must follow setContentView because it looks up ids in the inflated layout; until
        // then every @BindView field is null.
        ButterKnife.bind(this);

        shakeDetector = new ShakeDetector(this);

        LoginActivity context = this;
        // The second touchable view of the tab layout acts as a registration link. It opens the
        // web registration page for the detected country, falling back to Argentina's ISO code,
        // then selects the first tab again. Returning true consumes the touch, so the second tab
        // never stays selected. The layout must expose at least two touchables, or get(1) throws.
        tabLayout.getTouchables().get(1).setOnTouchListener((v, event) -> {
            String registerUrl = AndroidUtils.getWebBaseUrl(ExtensionFunctionsKt.getDetectedCountry(getApplicationContext(), Country.ARGENTINA.getIsoCode())) + "company/registration";
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(registerUrl));
            startActivity(i);
            context.tabLayout.getTabAt(0).select();
            return true;
        });

        // The same watcher is attached to both fields, so editing either one checks both; setting
        // an empty string clears the shown error.
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!isValidEmail(emailText.getText().toString())) {
                    emailLayout.setError(getString(R.string.invalid_email));
                } else {
                    emailLayout.setError("");
                }

                if (passwordText.getText().toString().isEmpty()) {
                    passwordLayout.setError(getString(R.string.empty_password));
                } else {
                    passwordLayout.setError("");
                }
            }
        };

        emailText.addTextChangedListener(watcher);
        passwordText.addTextChangedListener(watcher);
    }

    /**
     * ButterKnife calls this on a click, through the binding class; it builds its URL from the
     * same country-based web address as the registration link.
     */
    @OnClick(R.id.forgotPassword)
    public void forgotPassword() {
        String forgotPasswordUrl = AndroidUtils.getWebBaseUrl(ExtensionFunctionsKt.getDetectedCountry(getApplicationContext(), Country.ARGENTINA.getIsoCode())) + "registration/forgot";
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(forgotPasswordUrl));
        startActivity(i);
    }

    @Override
    public void onSuccessAuthorization() {
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Shakes are detected only between onStart and onStop, so shaking while the screen is
        // hidden opens nothing.
        shakeDetector.start((SensorManager) getSystemService(SENSOR_SERVICE));
    }

    @Override
    protected void onStop() {
        super.onStop();
        shakeDetector.stop();
    }

    /**
     * The emptiness check reads the field, while the format check uses the argument; both callers
     * pass the field's text, so they test the same value.
     */
    private boolean isValidEmail(String email) {
        return !emailText.getText().toString().isEmpty() && ExtensionFunctionsKt.isEmailValid("", email);
    }

    @Override
    protected boolean doRefresh() {
        return false;
    }

    /**
     * Invoked when the user presses the loginButton
     *
     * @param v -> Not used
     */
    public void loginUser(View v) {
        // The password is checked only when the email is valid, so this method never sets both
        // errors in one press, though the text watcher may already have set the password error.
        boolean isValid = true;
        if (isValidEmail(emailText.getText().toString())) {
            emailLayout.setError("");
        } else {
            isValid = false;
            emailLayout.setError(getString(R.string.invalid_email));
        }
        if (isValid && passwordText.getText().toString().isEmpty()) {
            isValid = false;
            passwordLayout.setError(getString(R.string.empty_password));
        }

        if (isValid) {
            // The backend call does not return the result; it arrives later through
            // onMessageEvent, which closes this dialog.
            loadingDialog = new LoadingDialog(this);
            loadingDialog.show();
            //Call backend
            NetworkBackendManager.getInstance().loginWithUsername(new User(emailText.getText().toString().trim(), passwordText.getText().toString().trim()));
        }
    }

    /**
     * Receives the backend's login outcome. The loading dialog is closed before the outcome is
     * checked, so it closes on success, on failure and on the early return below.
     */
    @Subscribe
    public void onMessageEvent(LoginEvent loginEvent) {
        String msg = "";
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        if (loginEvent.isSuccess()) {
            // Admins skip the toast, the log entry and the database cleanup and go straight to
            // AdminActivity.
            if (UserInfoDao.getInstance().get().getUserType().equals(UserType.ADMIN)) {
                startActivity(new Intent(getApplicationContext(), AdminActivity.class));
                finish();
                return;
            }
            msg = getResources().getString(R.string.login_success);
            TelmeTiaProApplication.getInstance().logEntriesLog("LOGIN");
            Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();

            Intent requestIntent = getIntent();
            // A missing extras bundle is replaced by an empty one, so goTo is null and
            // MainActivity becomes the target. The whole bundle, goTo included, is passed on to
            // the next screen.
            Bundle extras = requestIntent.getExtras() == null ? new Bundle() : requestIntent.getExtras();
            Serializable goToClass = extras.getSerializable("goTo");
            // The next screen opens only after the local database is emptied and the dashboard is
            // marked for a forced refresh.
            TelmeTiaProSQLiteHelper.getInstance().cleanDb();
            TelmeTiaProApplication.getAppComponent().dashboardRepository().forceDashboardRefresh();
            // goTo must hold a Class; any other Serializable makes this cast throw
            // ClassCastException.
            final Intent intent = new Intent(getApplicationContext(), (Class<?>) (goToClass == null ? MainActivity.class : goToClass));
            intent.putExtras(extras);
            startActivity(intent);
            finish();

        } else {
            msg = loginEvent.getErrorMsg();
            // A mandatory-version error returns here with no log entry and no dialog.
            if (MobileError.MANDATORY_VERSION_REQUIRED.getCode() == loginEvent.getErrorCode()) {
                return;
            }
            Log.e("TelmeTiaPro", msg);
            showErrorDialog(MobileError.fromCode(loginEvent.getErrorCode()));
        }
    }

    /**
     * Starts from the unknown-error strings at ERROR severity, so any code without a case keeps
     * them. For example, NETWORK gives WARN with the network strings, and BAD_AUTHORIZATION is the
     * only case that gives INFO. The confirm listener only returns true.
     */
    public void showErrorDialog(MobileError mobileError) {
        OnConfirmListener onConfirmListener = () -> true;
        GenericDialog.SeverityLevel severityLevel = GenericDialog.SeverityLevel.ERROR;
        int title = R.string.login_error_unknow_title;
        int message = R.string.login_error_unknow_message;

        switch (mobileError) {
            case NETWORK:
                severityLevel = GenericDialog.SeverityLevel.WARN;
                title = R.string.login_error_network_title;
                message = R.string.login_error_network_message;
                break;
            case USER_COMPANY_SUSPENDED:
                severityLevel = GenericDialog.SeverityLevel.WARN;
                title = R.string.login_error_company_suspended_title;
                message = R.string.login_error_company_suspended_message;
                break;
            case USER_DISABLE:
                severityLevel = GenericDialog.SeverityLevel.WARN;
                title = R.string.login_error_user_disable;
                message = R.string.login_error_user_disable_message;
                break;
            case BAD_AUTHORIZATION:
                severityLevel = GenericDialog.SeverityLevel.INFO;
                title = R.string.login_error_bad_authorization_title;
                message = R.string.login_error_bad_authorization_message;
                break;
            case BAD_AUTHENTICATION:
                severityLevel = GenericDialog.SeverityLevel.WARN;
                title = R.string.login_error_bad_authentication_title;
                message = R.string.login_error_bad_authentication_message;
                break;
            case UNKNOWN:
                severityLevel = GenericDialog.SeverityLevel.ERROR;
                title = R.string.login_error_unknow_title;
                message = R.string.login_error_unknow_message;
                break;
            case USER_COMPANY_REGISTRATION_PROCESS:
                severityLevel = GenericDialog.SeverityLevel.WARN;
                title = R.string.error_company_incomplete_title;
                message = R.string.error_company_incomplete_message;
                break;
        }

        new GenericDialog(this, severityLevel, title, message, null, R.string.generic_text_ok, onConfirmListener).show();
    }

    @Override
    public void hearShake() {
        // If a host dialog is already open, further shakes are ignored.
        if (!isShowing) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            View view = getLayoutInflater().inflate(R.layout.dialog_change_host, null);
            AutoCompleteTextView hostEditText = view.findViewById(R.id.hostEditText);
            // The array only fills the suggestion list; any text typed by the user is accepted.
            String[] hosts = getResources().getStringArray(R.array.hosts);
            ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_list_item_1, hosts);
            hostEditText.setAdapter(adapter);

            builder.setView(view)
                    .setPositiveButton(R.string.accept, (dialog, which) -> {
                        String textHost = hostEditText.getText().toString();
                        // A non-empty host updates both the application's base URL and the
                        // repository with the same text. Empty text shows a snackbar instead, and
                        // isShowing is reset either way.
                        if (!textHost.isEmpty()) {
                            TelmeTiaProApplication.getInstance().changeBaseUrl(textHost);
                            changeHostRepository.changeHost(textHost);
                            dialog.dismiss();
                        } else {
                            Snackbar.make(findViewById(android.R.id.content), R.string.error_invalid_host, Snackbar.LENGTH_SHORT).show();
                        }
                        isShowing = false;
                    }).setNegativeButton(R.string.close, (dialog, which) -> {
                        dialog.cancel();
                        isShowing = false;
                    });

            // Covers closes that run neither button listener, such as back or a touch outside the
            // dialog.
            builder.setOnDismissListener(dialog -> isShowing = false);
            builder.create().show();
            // Set after show, and each way of closing the dialog resets it.
            isShowing = true;
        }
    }
}
