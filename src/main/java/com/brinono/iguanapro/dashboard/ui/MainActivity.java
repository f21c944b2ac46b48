/*
 * Runs the app's main screen. It builds a navigation drawer whose numbered items either swap
 * fragments into the content frame or launch other activities, and it keeps the drawer badges
 * current from view-model live data, event-bus events and Intercom's unread count. Each resume
 * chooses the item to show from the stored selected visit or the intent extras. It then requires
 * location permission and the draw-over-other-apps permission before it checks location settings,
 * push-message extras and on-demand status. The on-demand switch shows a confirmation dialog and
 * later matches its state to the view model's account result. Logout either returns to the admin
 * screen in sudo mode or clears the user, optionally after uploading pending events.
 */
package com.brinono.iguanapro.dashboard.ui;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.crashlytics.android.Crashlytics;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.telmetia.android.chathead.utils.ChatHeadUtils;
import com.brinono.iguanapro.R;
import com.brinono.iguanapro.activities.AdminActivity;
import com.brinono.iguanapro.activities.BaseActivity;
import com.brinono.iguanapro.activities.LocationPermissionRequestActivity;
import com.brinono.iguanapro.activities.LoginActivity;
import com.brinono.iguanapro.activities.PendingActivity;
import com.brinono.iguanapro.activities.SettingsActivity;
import com.brinono.iguanapro.backend.impl.NetworkBackendManager;
import com.brinono.iguanapro.billing.ui.BillingActivity;
import com.brinono.iguanapro.bottomtab.BottomTabItem;
import com.brinono.iguanapro.bottomtab.BottomTabPanel;
import com.brinono.iguanapro.chat.ui.ChatFunnelActivity;
import com.brinono.iguanapro.common.interfaces.BadgeDataChangedListener;
import com.brinono.iguanapro.dashboard.viewmodel.MainActivityViewModel;
import com.brinono.iguanapro.db.TelmeTiaProSQLiteHelper;
import com.brinono.iguanapro.db.UserInfoDao;
import com.brinono.iguanapro.di.common.HasComponent;
import com.brinono.iguanapro.di.components.DaggerFragmentComponent;
import com.brinono.iguanapro.di.components.FragmentComponent;
import com.brinono.iguanapro.events.ConnectivityEvent;
import com.brinono.iguanapro.events.RouteDashboardEvent;
import com.brinono.iguanapro.fcm.notifications.MobileNotificationType;
import com.brinono.iguanapro.helpers.ApplicationPermissionHelper;
import com.brinono.iguanapro.helpers.LocationSettingsHelper;
import com.brinono.iguanapro.metrics.MixpanelTracker;
import com.brinono.iguanapro.model.AccessLevel;
import com.brinono.iguanapro.model.PendingEvent;
import com.brinono.iguanapro.model.Resource;
import com.brinono.iguanapro.model.UserInfo;
import com.brinono.iguanapro.navigationdrawer.ItemDrawerToggle;
import com.brinono.iguanapro.route.ui.RouteDashboardFragment;
import com.brinono.iguanapro.ui.dialog.GenericDialogFragment;
import com.brinono.iguanapro.ui.dialog.LoadingDialog;
import com.brinono.iguanapro.ui.dialog.LogoutDialogFragment;
import com.brinono.iguanapro.viewmodels.PendingEventsViewModel;
import com.brinono.util.AndroidUtils;
import com.brinono.util.CrashlyticsUtils;
import com.brinono.util.RequestCode;
import com.mikepenz.materialdrawer.AccountHeader;
import com.mikepenz.materialdrawer.AccountHeaderBuilder;
import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.DrawerBuilder;
import com.mikepenz.materialdrawer.holder.StringHolder;
import com.mikepenz.materialdrawer.model.DividerDrawerItem;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import com.mikepenz.materialdrawer.model.ProfileDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.Badgeable;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;

import io.intercom.android.sdk.Intercom;
import io.intercom.android.sdk.UnreadConversationCountListener;
import io.intercom.android.sdk.UserAttributes;
import io.intercom.android.sdk.identity.Registration;

import java.util.List;

import me.toptas.fancyshowcase.FancyShowCaseView;

import org.greenrobot.eventbus.Subscribe;
import org.jetbrains.annotations.NotNull;

/**
 * The same integer identifiers address drawer items, badges, bottom tabs and intent extras: 1
 * jobs, 2 next visit, 3 routes, 4 messages, 5 help, 6 logout, 7 bill, 8 pending and 9 settings.
 * The profile header uses 100, so it can never be confused with a menu item.
 */
public class MainActivity extends BaseActivity implements

        HasComponent<FragmentComponent>,

        BadgeDataChangedListener,

        LocationSettingsHelper.LocationSettingListener,

        GenericDialogFragment.OnGenericDialogFragmentListener,

        LogoutDialogFragment.OnLogoutDialogFragmentListener,
        BottomTabPanel.BottomTabPanelListener {

    /**
     * Request code for the overlay-permission settings screen. onActivityResult returns early on
     * it, so it never reaches the RESULT_OK switch.
     */
    private static final int CHAT_HEAD_REQUEST_CODE = 290;

    /**
     * Tag for the logout dialog. showGenericDialog also passes this tag when it shows its message
     * dialogs.
     */
    private static final String DIALOG_LOGOUT_TAG = "logoutDialog";

    /**
     * onGenericDialogOkPressed and onGenericDialogCancelPressed compare against this tag. OK
     * re-requests location permission and Cancel finishes the activity.
     */
    private static final String DIALOG_LOCATION_NOT_GRANTED_TAG = "locationNotGrantedDialog";

    /**
     * When the OK callback arrives with this tag, onGenericDialogOkPressed finishes the activity.
     */
    private static final String DIALOG_LOCATION_PERMANENT_ERROR_TAG = "locationPermanentErrorDialog";

    /**
     * Banner that onConnectionMessage passes to onConnected or onDisconnected, depending on the
     * connectivity event.
     */
    @BindView(R.id.no_connection)
    TextView noConnectionMessage;

    /**
     * Area the one-time showcase overlay highlights in setupShowCaseView.
     */
    @BindView(R.id.onDemandLayout)
    View onDemandLayout;

    /**
     * Its checked state is set from the view model, changed by the user and reverted on a failed
     * update in setUserInfoAccount.
     */
    @BindView(R.id.onDemandSwitch)
    SwitchCompat onDemandSwitch;
    /**
     * Shows the on or off clock drawable that matches the switch; setOnDemandDrawable is its only
     * writer.
     */
    @BindView(R.id.onDemandClock)
    ImageView onDemandClock;

    private TelmeTiaProSQLiteHelper db = TelmeTiaProSQLiteHelper.getInstance();

    /**
     * Singleton source of the user record, the current country and the selected visit id read
     * throughout the activity.
     */
    private UserInfoDao userInfoDao = UserInfoDao.getInstance();

    private Drawer drawer;

    /**
     * Drawer toggle icon with a badge indicator. onBadgeDataChanged enables it while at least one
     * drawer item has a non-empty badge.
     */
    private BadgeDrawerArrowDrawable badgeDrawerArrowDrawable;

    /**
     * Built in onCreate from the application component and handed to fragments through
     * getComponent.
     */
    private FragmentComponent mFragmentComponent;

    private ApplicationPermissionHelper applicationPermissionHelper = new ApplicationPermissionHelper(this);

    private LocationSettingsHelper locationSettingsHelper = new LocationSettingsHelper(this);

    /**
     * Non-null only between showLoading and hideLoading, so hideLoading can be called safely even
     * when nothing is showing.
     */
    private LoadingDialog loadingDialog;

    // 4 is the messages drawer item
    private final UnreadConversationCountListener unreadConversationCountListener = count -> onBadgeDataChanged(4, count);

    /**
     * The order matters: views are bound before the drawer is built, and the view model is fetched
     * before setupBottomTabBadges and setUserInfoAccount, which both dereference it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);

        // The fragment-level Dagger component wraps the application component inherited from
        // BaseActivity.
        mFragmentComponent = DaggerFragmentComponent.builder()
                .applicationComponent(getApplicationComponent())
                .build();

        // The drawer must exist before any selection is made, including the one
        // onSuccessAuthorization can make once authorize() succeeds.
        setupNavigationDrawer();

        authorize();

        initNoConnectionReceiver(noConnectionMessage);

        // Passes any Intercom push payload to the Intercom SDK.
        Intercom.client().handlePushMessage();

        mainActivityViewModel = ViewModelProviders.of(this).get(MainActivityViewModel.class);

        // Attaches the route and visit badge observers to the view model's live data, scoped to
        // this activity's lifecycle.
        setupBottomTabBadges();
        setUserInfoAccount();
    }

    /**
     * The unread-count listener is added here and removed in onStop, so the messages badge (id 4)
     * only updates while the activity is visible.
     */
    @Override
    protected void onStart() {
        super.onStart();
        setupBottomTabBadges();
        Intercom.client().addUnreadConversationCountListener(unreadConversationCountListener);

        setupShowCaseView();

    }

    @Override
    protected void onStop() {
        Intercom.client().removeUnreadConversationCountListener(unreadConversationCountListener);
        super.onStop();
    }

    /**
     * The showcase uses a custom layout whose close button hides it. Because closeOnTouch is
     * false, that button is the only way to dismiss it, and showOnce keeps it to the first time
     * the key is seen.
     */
    private void setupShowCaseView() {
        final MainActivity thiz = this;

        new FancyShowCaseView.Builder(this)
                .focusOn(onDemandLayout)
                .fitSystemWindows(true)
                .focusCircleRadiusFactor(0.7)
                .customView(R.layout.layout_showcase_ondemand, view -> view.findViewById(R.id.closeOnDemandShowcase).setOnClickListener(view1 -> FancyShowCaseView.hideCurrent(thiz)))
                .closeOnTouch(false)
                .showOnce("SHOWCASE_ONDEMAND_HOME")
                .build()
                .show();
    }

    /**
     * Returns true only when a fragment is attached, the stored selected visit id is non-zero and
     * the first fragment is a DashboardFragment. For example, with visit id 42 and the jobs
     * dashboard on screen, onResume switches to item 2.
     */
    private boolean hasToSelectNextVisitFragment() {
        if (hasNotFragmentAttached()) {
            return false;
        }

        boolean isDashboardFragment = false;
        long selectedVisitId = userInfoDao.get().getSelectedVisitId();
        if (selectedVisitId != 0) {

            // Only the fragment at index 0 is inspected; fragments added later are ignored.
            if (getSupportFragmentManager().getFragments().get(0).getClass().equals(DashboardFragment.class)) {
                isDashboardFragment = true;
            }
        }

        return isDashboardFragment;
    }

    /**
     * Each resume first chooses which item to show, then gates the screen on location permission
     * and overlay permission in that order.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // A pending selected visit takes priority over any intent extras.
        if (hasToSelectNextVisitFragment()) {
            selectMenuItem(2);
        } else {
            // Reads the most recent intent, because onNewIntent replaces it with setIntent.
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                selectItemFromActivityIntent(extras);
            }
        }

        if (applicationPermissionHelper.isPermissionEnabled(Manifest.permission.ACCESS_FINE_LOCATION)) {
            // Without overlay permission the location-settings, push and on-demand checks are
            // skipped until a later resume finds the permission granted.
            if (!hasWriteOverOtherAppsPermissionsEnabled()) {
                requestPermission();
            } else {
                // Runs only when both permissions are granted. A location-settings failure returns
                // through onLocationNotGranted.
                locationSettingsHelper.checkIfEnabled();
                checkForPushNotifications();
                mainActivityViewModel.getOnDemandStatus();
            }
        } else {
            // request for permissions
            Intent intent = new Intent(this, LocationPermissionRequestActivity.class);

            // Starts on every resume while fine location is still denied.
            startActivity(intent);
        }
    }

    /**
     * Storing the new intent lets onResume and checkForPushNotifications see extras from a
     * notification that reopens the running activity.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            setIntent(intent);
        }
    }

    /**
     * Shows a generic push message as an alert when the intent's messageType extra equals
     * GENERIC_MESSAGE.
     */
    private void checkForPushNotifications() {
        final String messageType = getIntent().getStringExtra("messageType");

        if (MobileNotificationType.GENERIC_MESSAGE.name().equals(messageType)) {
            // we have to show the user's message

            getIntent().removeExtra("messageType");

            // Because the messageType extra is removed before this point, later resumes with the
            // same intent do not show the dialog again.
            final String messageString = getIntent().getStringExtra("message");

            AlertDialog alertDialog = new AlertDialog.Builder(this).create();
            alertDialog.setTitle(R.string.notification_defaut_generic_msg_title);
            alertDialog.setMessage(messageString);

            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.generic_text_ok), (dialog, which) -> alertDialog.dismiss());

            alertDialog.show();
        }
    }

    /**
     * True when the support fragment manager holds no fragments, which is the case on a fresh
     * start before any drawer selection.
     */
    private boolean hasNotFragmentAttached() {
        return (getSupportFragmentManager().getFragments().size() <= 0);
    }

    /**
     * Items 1 to 3 replace the content frame. The other items launch activities or dialogs and are
     * not selectable, so the highlight stays on the current fragment. Every listener returns
     * false, which leaves the drawer's default click handling in place.
     */
    private void setupNavigationDrawer() {
        final UserInfo userInfo = userInfoDao.get();
        int designerRequestUserLevel = userInfo.getAccessLevel().getLevel();
        int designerAcceptedUserLevel = AccessLevel.HIGH.getLevel();
        final MainActivity thiz = this;

        PrimaryDrawerItem jobItem = new PrimaryDrawerItem()
                .withIdentifier(1)
                .withName(R.string.navdrawer_jobs)
                .withIcon(R.drawable.ic_menu_job)
                .withOnDrawerItemClickListener((view, position, drawerItem) -> {
                    // commitAllowingStateLoss lets a click that arrives after state has been saved
                    // commit without throwing.
                    thiz.getSupportFragmentManager().beginTransaction()
                            .replace(R.id.content_frame, new DashboardFragment())
                            .commitAllowingStateLoss();
                    return false;
                });

        // Stored in a field and called on every click, so each selection of item 2 gets a fresh
        // fragment from TodayVisitsFactory.
        nextVisitFragmentConstructor = () -> new TodayVisitsFactory(thiz).getFragment();

        PrimaryDrawerItem nextVisitItem = new PrimaryDrawerItem()
                .withIdentifier(2)
                .withName(R.string.navdrawer_next_visit)
                .withIcon(R.drawable.ic_menu_schedule)
                .withOnDrawerItemClickListener((view, position, drawerItem) -> {
                    thiz.getSupportFragmentManager().beginTransaction()
                            .replace(R.id.content_frame, nextVisitFragmentConstructor.create())
                            .commitAllowingStateLoss();
                    return false;
                });

        PrimaryDrawerItem routeItem = new PrimaryDrawerItem()
                .withIdentifier(3)
                .withName(R.string.navdrawer_routes)
                .withIcon(R.drawable.ic_menu_routes)
                .withOnDrawerItemClickListener((view, position, drawerItem) -> {

                    thiz.getSupportFragmentManager().beginTransaction()
                            .replace(R.id.content_frame, new RouteDashboardFragment())
                            .commitAllowingStateLoss();

                    return false;
                });

        PrimaryDrawerItem billItem = new PrimaryDrawerItem()
                .withIdentifier(7)
                .withName(R.string.navdrawer_bill)
                .withIcon(R.drawable.icon_money)
                .withSelectable(false)
                .withOnDrawerItemClickListener((view, position, drawerItem) -> {
                    Intent intent = new Intent(thiz, BillingActivity.class);
                    startActivity(intent);
                    return false;
                });

        PrimaryDrawerItem messageItem = new PrimaryDrawerItem()
                .withIdentifier(4)
                .withName(R.string.navdrawer_messages)
                .withIcon(R.drawable.ic_chat_selected)
                .withSelectable(false)
                .withOnDrawerItemClickListener((view, position, drawerItem) -> {
                    // Messages are gated by the remote-config country list. Otherwise a snackbar
                    // appears, but only if some view has focus to anchor it.
                    if (thiz.isIntercomAvailable()) {
                        Intent intent = new Intent(thiz, ChatFunnelActivity.class);
                        startActivity(intent);
                    } else {
                        if (thiz.getCurrentFocus() != null) {
                            Snackbar.make(thiz.getCurrentFocus(), R.string.not_available, Snackbar.LENGTH_SHORT).show();
                        }
                    }

                    return false;
                });

        PrimaryDrawerItem pendingsItem = new PrimaryDrawerItem()
                .withIdentifier(8)
                .withName(R.string.navdrawer_pending)
                .withIcon(R.drawable.ic_menu_pendings)
                .withSelectable(false)
                .withOnDrawerItemClickListener(((view, position, drawerItem) -> {
                    Intent intent = new Intent(thiz, PendingActivity.class);
                    startActivity(intent);
                    return false;
                }));

        PrimaryDrawerItem settingItem = new PrimaryDrawerItem()
                .withIdentifier(9)
                .withName(R.string.navdrawer_settings)
                .withIcon(R.drawable.ic_menu_settings)
                .withSelectable(false)
                .withOnDrawerItemClickListener((view, position, drawerItem) -> {
                    Intent intent = new Intent(thiz, SettingsActivity.class);
                    startActivity(intent);
                    return false;
                });

        PrimaryDrawerItem helpItem = new PrimaryDrawerItem()
                .withIdentifier(5)
                .withName(R.string.navdrawer_help)
                .withIcon(R.drawable.ic_menu_help)
                .withSelectable(false)
                .withOnDrawerItemClickListener((view, position, drawerItem) -> {
                    String url = getUrlHelpStringForPro();
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    startActivity(i);
                    return false;
                });

        PrimaryDrawerItem logoutItem = new PrimaryDrawerItem()
                .withIdentifier(6)
                .withName(R.string.navdrawer_logout)
                .withIcon(R.drawable.ic_menu_logout)
                .withSelectable(false)
                .withOnDrawerItemClickListener((view, position, drawerItem) -> {
                    // In sudo mode the saved sudo token is restored as the access token, the admin
                    // device info is deleted and AdminActivity opens; the logout dialog is never
                    // shown.
                    if (userInfo.isSudoMode()) {
                        // return to admin ui
                        userInfo.setAccessToken(userInfo.getSudoToken());
                        NetworkBackendManager.getInstance().deleteAdminDeviceInfo();

                        Intent i = new Intent(thiz, AdminActivity.class);
                        startActivity(i);
                    } else {
                        // The dialog reports back through onLogoutDialogDoLogout or
                        // onLogoutDialogSendPending.
                        LogoutDialogFragment fragment = LogoutDialogFragment.Companion.newInstance();
                        fragment.show(thiz.getSupportFragmentManager(), DIALOG_LOGOUT_TAG);
                    }
                    return false;
                });

        //Here we create the Toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The toolbar must be the action bar before DrawerBuilder.withToolbar attaches its toggle
        // to it.
        setSupportActionBar(toolbar);

        final ProfileDrawerItem profileDrawerItem = new ProfileDrawerItem()
                .withName(userInfo.getName())
                .withEmail(userInfo.getEmail())
                .withIcon(userInfo.getPicture())
                .withIdentifier(100);

        AccountHeader headerResult = new AccountHeaderBuilder()
                .withActivity(this)
                .withTranslucentStatusBar(true)
                .withTextColor(Color.WHITE)
                .withHeaderBackground(R.drawable.background)
                .addProfiles(profileDrawerItem)
                .withSelectionListEnabledForSingleProfile(false)
                .build();

        headerResult.getHeaderBackgroundView();

        // Stable ids let updateBadge and setSelection find items by the identifiers assigned
        // above.
        drawer = new DrawerBuilder()
                .withActivity(this)
                .withToolbar(toolbar)
                .withHasStableIds(true)
                .withAccountHeader(headerResult)
                .addDrawerItems(
                        jobItem,
                        nextVisitItem,
                        routeItem,
                        new DividerDrawerItem(),
                        billItem,
                        messageItem,
                        pendingsItem,
                        new DividerDrawerItem(),
                        settingItem,
                        helpItem,
                        new DividerDrawerItem(),
                        logoutItem
                )
                .withShowDrawerOnFirstLaunch(true)
                .build();

        // The badge dot starts disabled and turns on only when onBadgeDataChanged receives a
        // positive count.
        badgeDrawerArrowDrawable = new BadgeDrawerArrowDrawable(this);
        badgeDrawerArrowDrawable.setEnabled(false);

        // Replaces the toggle's arrow with the badge-capable drawable, so the hamburger icon can
        // show the dot.
        drawer.getActionBarDrawerToggle().setDrawerArrowDrawable(badgeDrawerArrowDrawable);

        // Only on a fresh start without extras. After recreation the fragment manager already holds
        // the restored fragment, and extras (such as a notification's "stab") pick the item later.
        if (hasNotFragmentAttached() && getIntent().getExtras() == null) {
            selectMenuItem(1);
        }
    }

    /**
     * Example: with countries "br,mx" and current country "mx", contains finds it and this returns
     * true; with "-" it returns false whatever the country.
     */
    private boolean isIntercomAvailable() {
        String countries = FirebaseRemoteConfig.getInstance().getString("countries");
        //countries es "*" para todos los paises, "-" para ninguno o "br,pr,ar" para algunos
        return "*".equals(countries) || (!"-".equals(countries) && countries.contains(userInfoDao.getCurrentCountry()));
    }

    @Override
    public void onLogoutDialogDoLogout() {
        doLogout();
    }

    /**
     * Clearing the task leaves LoginActivity alone on the back stack, so Back cannot return to
     * this screen after logout.
     */
    private void doLogout() {
        // clean users data

        userInfoDao.logout();

        Intent intent = new Intent(this, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    /**
     * When offline, only an error dialog is shown and nothing is uploaded. Otherwise a loading
     * dialog covers the upload, and uploadResultObserver decides whether logout follows.
     */
    @Override
    public void onLogoutDialogSendPending() {
        if (!AndroidUtils.isConnected(this)) {
            showGenericDialog(getString(R.string.no_internet_connection));
            return;
        }

        showLoading();

        PendingEventsViewModel pendingEventsViewModel =
                ViewModelProviders.of(this).get(PendingEventsViewModel.class);

        // The observer is attached before doUpload starts, so the result of this upload reaches
        // it.
        pendingEventsViewModel.getUploadResultObservable()
                .observe(this, uploadResultObserver);

        pendingEventsViewModel.doUpload();
    }

    private void showLoading() {
        loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
    }

    private void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * Any result other than SUCCESS, including null, keeps the user logged in and shows a generic
     * error. Only a successful upload of pending events leads to doLogout.
     */
    private Observer<Resource<List<PendingEvent>>> uploadResultObserver = resource -> {
        hideLoading();
        if (resource == null || !Resource.Status.SUCCESS.equals(resource.getStatus())) {
            showGenericDialog(getString(R.string.generic_error));
        } else {
            doLogout();
        }
    };

    private void showGenericDialog(String message) {
        GenericDialogFragment.newInstance(message)
                .show(getSupportFragmentManager(), DIALOG_LOGOUT_TAG);
    }

    /**
     * Compares the country case-insensitively, so "MX" gets the Mexico URL; every country other
     * than br and mx falls back to the Argentina URL.
     */
    private String getUrlHelpStringForPro() {
        String country = userInfoDao.getCurrentCountry();

        if (country.equalsIgnoreCase("br")) {
            return getString(R.string.navdrawer_help_url_br);
        } else if (country.equalsIgnoreCase("mx")) {
            return getString(R.string.navdrawer_help_url_mx);
        } else {
            return getString(R.string.navdrawer_help_url_ar);
        }
    }

    // methods of LocationSettingsHelper.LocationSettingListener

    @Override
    public void onLocationNotGranted() {
        GenericDialogFragment genericDialogFragment =
                GenericDialogFragment.newInstance(
                        getString(R.string.location_permission_allow_location_settings),
                        getString(R.string.generic_text_ok), getString(R.string.generic_text_cancel));

        genericDialogFragment.setCancelable(false);

        genericDialogFragment.show(getSupportFragmentManager(), DIALOG_LOCATION_NOT_GRANTED_TAG);
    }

    @Override
    public void onLocationPermanentError() {
    }

    // end of methods of LocationSettingsHelper.LocationSettingListener

    @Override
    public void onGenericDialogOkPressed(String dialogTag) {
        if (dialogTag.equals(DIALOG_LOCATION_NOT_GRANTED_TAG)) {
            locationSettingsHelper.requestPermission();
        }

        if (dialogTag.equals(DIALOG_LOCATION_PERMANENT_ERROR_TAG)) {
            finish();
        }
    }

    @Override
    public void onGenericDialogCancelPressed(String dialogTag) {
        if (DIALOG_LOCATION_NOT_GRANTED_TAG.equals(dialogTag)) {
            finish();
        }
    }

    /**
     * Reports every options item as unhandled, so any handling of that item falls to other code.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return false;
    }

    /**
     * Example: count 3 for item 2 sets the badge "3" and enables the dot. A later count 0 for item
     * 3 scans the other badgeable items, keeps the dot because item 2 still shows "3", then clears
     * item 3's badge.
     */
    @Override
    public void onBadgeDataChanged(int menuItemId, int count) {
        if (count > 0) {
            badgeDrawerArrowDrawable.setEnabled(true);
            drawer.updateBadge(menuItemId, new StringHolder(String.valueOf(count)));
        } else {
            boolean hasAnyBadge = false;
            final List<IDrawerItem> drawerItems = drawer.getDrawerItems();

            for (IDrawerItem drawerItem : drawerItems) {
                // The item being cleared is skipped, so its old badge value can't keep the dot on.
                if (drawerItem instanceof Badgeable && drawerItem.getIdentifier() != menuItemId) {
                    Badgeable item = (Badgeable) drawerItem;
                    StringHolder badge = item.getBadge();
                    if (badge != null && !"".equals(badge.toString())) {
                        hasAnyBadge = true;
                    }
                }
            }

            if (!hasAnyBadge) {
                badgeDrawerArrowDrawable.setEnabled(false);
            }

            drawer.updateBadge(menuItemId, new StringHolder(""));
        }
    }

    /**
     * Always reports that no refresh happened.
     */
    @Override
    protected boolean doRefresh() {
        return false;
    }

    /**
     * Bottom tab ids match the drawer identifiers, so a tab change is routed through the same
     * selection logic.
     */
    @Override
    public void onBottomTabPanelItemChanged(@NotNull BottomTabItem item) {
        selectMenuItem(item.getId());
    }

    /**
     * This screen requires the HIGH access level.
     */
    @Override
    public AccessLevel getAuthorizedLevel() {
        return AccessLevel.HIGH;
    }

    /**
     * Registers the user with Crashlytics, Intercom and Mixpanel. Selection from extras runs only
     * when no fragment is attached, which covers the fresh-start-with-extras case that
     * setupNavigationDrawer skips.
     */
    @Override
    public void onSuccessAuthorization() {
        setCrashlyticsUserInfo();
        setIntercomUserInfo();
        setMixPanelUser();

        Bundle extras = getIntent().getExtras();
        if (extras != null && hasNotFragmentAttached()) {
            selectItemFromActivityIntent(extras);
        }
    }

    /**
     * Sets the icon and the switch together, unlike a user click, where the switch has already
     * toggled itself.
     */
    public void setOnDemandSwitchAndDrawable(boolean on) {
        setOnDemandDrawable(on);
        onDemandSwitch.setChecked(on);
    }

    private void setOnDemandDrawable(boolean on) {
        if (on) {
            onDemandClock.setImageResource(R.drawable.menu_clockon);
        } else {
            onDemandClock.setImageResource(R.drawable.menu_clockoff);
        }
    }

    MainActivityViewModel mainActivityViewModel;

    private OnDemandOffDialog dialogOff;
    private OnDemandOnDialog dialogOn;

    /**
     * A click updates the icon at once and opens the on or off confirmation dialog. The account
     * observer then either keeps the icon or reverts the switch, and closes both dialogs in either
     * case.
     */
    private void setUserInfoAccount() {
        boolean on = mainActivityViewModel.getOnDemandStatus();
        onDemandSwitch.setChecked(on);
        setOnDemandDrawable(on);

        onDemandSwitch.setOnClickListener(v -> {
            SwitchCompat sw = (SwitchCompat) v;
            setOnDemandDrawable(sw.isChecked());

            if (sw.isChecked()) {
                dialogOn = OnDemandOnDialog.Companion.display(getSupportFragmentManager());
            } else {
                dialogOff = OnDemandOffDialog.Companion.display(getSupportFragmentManager());
            }

        });

        mainActivityViewModel.getUserAccount().observe(this, booleanResource -> {
            if (Resource.Status.SUCCESS == booleanResource.getStatus()) {
                // On success the icon follows the returned value; the switch is not touched
                // because the click has already set it.
                setOnDemandDrawable(booleanResource.getData());
                dismissDialogs();
            } else if (Resource.Status.ERROR == booleanResource.getStatus()) {
                // On error the switch and icon are set to the negation of the returned data, so
                // data true leaves the switch off.
                setOnDemandSwitchAndDrawable(!booleanResource.getData());
                dismissDialogs();
                Toast.makeText(MainActivity.this, "No se pudo cambiar el estado", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Both dialog references are kept after dismissal, so either dialog shown earlier may be
     * dismissed again here.
     */
    private void dismissDialogs() {
        if (dialogOff != null) {
            dialogOff.dismiss();
        }

        if (dialogOn != null) {
            dialogOn.dismiss();
        }
    }

    private void setMixPanelUser() {
        UserInfo userInfo = UserInfoDao.getInstance().get();
        MixpanelTracker.INSTANCE.identifyUser(userInfo);
    }

    /**
     * Identifies the user to Intercom by user id and attaches the selected visit id as a custom
     * attribute.
     */
    private void setIntercomUserInfo() {
        final UserInfo userInfo = UserInfoDao.getInstance().get();

        final Registration registration = Registration.create()
                .withUserId(String.valueOf(userInfo.getUserId()))
                .withUserAttributes(new UserAttributes.Builder()
                        .withCustomAttribute("selectedVisitId", userInfo.getSelectedVisitId())
                        .build()
                );

        Intercom.client().registerIdentifiedUser(registration);
    }

    /**
     * Priority: a next_visit flag selects 2, then a positive sitem selects that id, and otherwise
     * a stored selected visit selects 2 and its absence selects 1. For example, sitem 3 opens
     * routes. Any exception is logged and falls back to item 1.
     */
    private void selectItemFromActivityIntent(Bundle extras) {
        try {

            if (extras.getBoolean("next_visit", false)) {
                drawer.setSelection(2L);
            } else if (extras.getInt("sitem") > 0) {
                drawer.setSelection(extras.getInt("sitem"));
            } else {
                if (userInfoDao.get().getSelectedVisitId() > 0) {
                    drawer.setSelection(2L);
                } else {
                    drawer.setSelection(1L);
                }
            }

        } catch (Exception e) {
            CrashlyticsUtils.logExceptionWithExtraInfo(e);

            drawer.setSelection(1L);
        }
    }

    /**
     * Tags crash reports with the user's id, email and name.
     */
    private void setCrashlyticsUserInfo() {
        final UserInfo userInfo = userInfoDao.get();

        Crashlytics.setUserIdentifier(String.valueOf(userInfo.getUserId()));
        Crashlytics.setUserEmail(userInfo.getEmail());
        Crashlytics.setUserName(userInfo.getName());
    }

    // methods to handle badges

    public void setupBottomTabBadges() {
        setupRouteBadges();

        setupVisitsBadges();
    }

    /**
     * Only a SUCCESS result with data updates badge 2, and a count of 0 clears it through
     * onBadgeDataChanged.
     */
    private void setupVisitsBadges() {
        final MainActivity thiz = this;
        mainActivityViewModel.getTodayCompanyVisits().observe(this, visits -> {
            if (visits.getStatus().equals(Resource.Status.SUCCESS) && visits.getData() != null) {
                thiz.onBadgeDataChanged(2, visits.getData());
            }
        });
    }

    /**
     * Only positive counts update badge 3, so a zero from this source leaves an existing badge;
     * clearing it can come from onRouteDashboardEvent.
     */
    private void setupRouteBadges() {
        final MainActivity thiz = this;
        mainActivityViewModel.getRoutes().observe(MainActivity.this, routesResource -> {
            if (routesResource.getData() != null && routesResource.getData() > 0) {
                thiz.checkRouteBadges(routesResource.getData());
            }
        });
    }

    /**
     * Routes the unassigned-routes count to drawer item 3.
     */
    private void checkRouteBadges(int unassignedRoutesCount) {
        onBadgeDataChanged(3, unassignedRoutesCount);
    }

    @Override
    public FragmentComponent getComponent() {
        return mFragmentComponent;
    }

    /**
     * Assigned in setupNavigationDrawer and read by the next-visit item's click listener.
     */
    private ItemDrawerToggle.FragmentConstructor nextVisitFragmentConstructor;

    // permission request

    public void requestPermission() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        MainActivity thiz = this;

        builder.setCancelable(false)
                .setMessage(R.string.chat_head_permission_request_message)
                .setTitle(R.string.chat_head_permission_request_title)
                .setPositiveButton(R.string.permission_request_ok, (dialogInterface, i) -> {
                    if (Build.VERSION.SDK_INT >= 23) {
                        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                Uri.parse("package:" + thiz.getPackageName()));
                        startActivityForResult(intent, CHAT_HEAD_REQUEST_CODE);
                    }
                })
                .setNegativeButton(R.string.permission_request_cancel, (dialogInterface, i) -> thiz.finish());

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Detects overlay permission by briefly adding and removing a throwaway view with the
     * chat-head window type. Any exception from the window manager counts as not granted. Below
     * Android M the check always passes.
     */
    public boolean hasWriteOverOtherAppsPermissionsEnabled() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            return true;

        final View view = new View(this);

        WindowManager.LayoutParams mParams
                = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                ChatHeadUtils.getWindowManagerLayoutFlagForChatHead(),
                0, PixelFormat.TRANSLUCENT);

        final WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        try {
            windowManager.addView(view, mParams);
            windowManager.removeView(view);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * On RESULT_OK, the sign, budget and delayed-payment results return to the jobs item. A
     * next_visit extra in the result data then overrides that choice with item 2.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Coming back from the overlay settings screen is left to onResume, which re-checks the
        // permission and asks again while it is still denied. The return keeps this request code
        // out of the result handling below.
        if (requestCode == CHAT_HEAD_REQUEST_CODE) {
            // Returns before the result handling below, so this request code never reaches the
            // switch.
            return;
        }

        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case RequestCode.SIGN_ACTIVITY:
                case RequestCode.TO_SEND_BUDGET:
                case RequestCode.DELAYED_PAYMENT_ACTIVITY:
                    selectMenuItem(1);

                    break;

            }

            // check for next visit extra
            if (data != null && data.getBooleanExtra("next_visit", false)) {
                selectMenuItem(2);
            }

        }
    }

    // end of permission request

    // methods to handle events

    @Subscribe
    public void onConnectionMessage(ConnectivityEvent event) {
        if (event.isConnected()) {
            onConnected(noConnectionMessage);
        } else {
            onDisconnected(noConnectionMessage);
        }
    }

    @Subscribe
    public void onRouteDashboardEvent(RouteDashboardEvent event) {
        if (event.isSuccess()) {

            checkRouteBadges(event.getRouteDashboard().getUnassignedRoutes().size());
        }
    }

    // end of methods to handle events

    public void selectMenuItem(int itemId) {
        // 4 is the messages item, which opens the chat instead of selecting a drawer item
        if (4 == itemId) {

            if (isIntercomAvailable()) {
                Intent intent = new Intent(this, ChatFunnelActivity.class);
                startActivity(intent);
            } else {
                if (getCurrentFocus() != null) {
                    Snackbar.make(getCurrentFocus(), R.string.not_available, Snackbar.LENGTH_SHORT).show();
                }
            }
        } else {
            drawer.setSelection(itemId);
        }
    }

    /**
     * Same as selectMenuItem; it forwards the drawer identifier unchanged.
     */
    public void selectDrawerItem(int drawerItemIdentifier) {
        selectMenuItem(drawerItemIdentifier);
    }

}
