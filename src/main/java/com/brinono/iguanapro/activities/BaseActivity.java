/*
 * Shared base for the screens. Subclasses call authorize to run an access-level check that ends
 * either in onSuccessAuthorization or in a redirect to LoginActivity. EventBus registration spans
 * onStart to onStop, so the @Subscribe handlers here and in subclasses receive events only while
 * the screen is started. A subclass that calls initNoConnectionReceiver gets the current state
 * shown at once; later changes arrive as ConnectivityEvent posts that the subclass handles itself.
 */
package com.brinono.iguanapro.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.brinono.iguanapro.TelmeTiaProApplication;
import com.brinono.iguanapro.asynctask.UserAuthenticationByLevelAsyncTask;
import com.brinono.iguanapro.db.UserInfoDao;
import com.brinono.iguanapro.di.components.ApplicationComponent;
import com.brinono.iguanapro.events.ConnectivityEvent;
import com.brinono.iguanapro.events.MandatoryEvent;
import com.brinono.iguanapro.events.OtherDeviceConnectedEvent;
import com.brinono.iguanapro.model.AccessLevel;
import com.brinono.iguanapro.model.Authorizable;
import com.brinono.util.AndroidUtils;
import com.brinono.util.EventBusUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Base of the app's screens: the token gate (authorize), EventBus registration while started,
 * the connectivity receiver, and the app-wide handlers for the mandatory-version and
 * other-device server errors.
 */
public abstract class BaseActivity extends AppCompatActivity implements Authorizable {

    /**
     * Non-null only after initNoConnectionReceiver; onDestroy unregisters it and clears it.
     */
    private BroadcastReceiver noConnectionReceiver;

    @Override
    protected void onStart() {
        super.onStart();
        EventBusUtils.register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBusUtils.unregister(this);
    }

    @Override
    protected void onDestroy() {
        // The null check covers screens that never called initNoConnectionReceiver, since
        // unregistering a receiver that was never registered throws.
        if (noConnectionReceiver != null) {
            unregisterReceiver(noConnectionReceiver);
            noConnectionReceiver = null;
        }
        super.onDestroy();
    }

    /**
     * Goes on to onSuccessAuthorization only with an active token of at least
     * getAuthorizedLevel(); otherwise opens the login, which returns to this class with the same
     * extras.
     */
    @Override
    public void authorize() {
        new UserAuthenticationByLevelAsyncTask(new UserAuthenticationByLevelAsyncTask.AuthenticationByLevelDelegate() {
            @Override
            public void onSuccessfullAuthentication() {
                onSuccessAuthorization();
            }

            @Override
            public void onFailedAuthentication() {
                Intent intent = new Intent(BaseActivity.this, LoginActivity.class);
                // The current extras are copied so this screen can be rebuilt with the same data
                // after login.
                if (getIntent().getExtras() != null) {
                    intent.putExtras(getIntent().getExtras());
                }
                // A Class is Serializable, so it travels as the extra naming the screen to return
                // to.
                intent.putExtra("goTo", BaseActivity.this.getClass());
                startActivity(intent);
                // Finishing lets the login replace this screen instead of sitting on top of it.
                finish();
            }
        }).execute(getAuthorizedLevel());
    }

    @Override
    public abstract void onSuccessAuthorization();

    @Override
    public AccessLevel getAuthorizedLevel() {
        // The default gate is HIGH; a subclass overrides this to accept a lower level.
        return AccessLevel.HIGH;
    }

    protected abstract boolean doRefresh();

    protected ApplicationComponent getApplicationComponent() {
        return TelmeTiaProApplication.getAppComponent();
    }

    public void resetSelVisitId() {
        UserInfoDao.getInstance().resetSelVisitId();
    }

    protected void setText(int viewId, int stringId) {
        ((TextView) findViewById(viewId)).setText(stringId);
    }

    protected void setText(int viewId, String text) {
        ((TextView) findViewById(viewId)).setText(text);
    }

    /**
     * Posts a ConnectivityEvent on each connectivity change while this screen exists.
     */
    protected void initNoConnectionReceiver(TextView noConnectionView) {
        // The current state is applied to the view at once; after this, the receiver only posts
        // events and never touches the view.
        if (AndroidUtils.isConnected(this)) {
            onConnected(noConnectionView);
        } else {
            onDisconnected(noConnectionView);
        }
        noConnectionReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A subscriber must call onConnected or onDisconnected itself to update the view.
                EventBus.getDefault().post(new ConnectivityEvent(AndroidUtils.isConnected(context)));
            }
        };
        registerReceiver(noConnectionReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    protected void onConnected(TextView noConnectionView) {
        noConnectionView.setVisibility(View.GONE);
    }

    protected void onDisconnected(TextView noConnectionView) {
        noConnectionView.setVisibility(View.VISIBLE);
    }

    /**
     * Server error 10: this version may no longer be used, so only the update screen is left.
     */
    @Subscribe
    public void onMandatoryEvent(MandatoryEvent event) {
        Intent intent = new Intent(this, MandatoryActivity.class);
        // NEW_TASK with CLEAR_TASK leaves the update screen alone in the task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    /**
     * Server error 11: the session was opened on another device, so this one logs out.
     */
    @Subscribe
    public void onOtherDeviceConnectedEvent(OtherDeviceConnectedEvent event) {
        UserInfoDao userInfoDao = UserInfoDao.getInstance();
        userInfoDao.get();
        // The stored session is cleared before the login opens, so the login starts signed out.
        userInfoDao.logout();
        Intent intent = new Intent(this, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }
}
