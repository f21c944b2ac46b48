/*
 * Receives push messages and token refreshes. An Intercom message goes straight to the Intercom
 * client; any other message restarts the location jobs, rebuilds the sender map, refreshes the
 * dashboard, and hands a Bundle copy of the payload to the sender registered for its messageType.
 * The dashboard repository is injected only when a refresh runs, through the application
 * component. A refreshed token is stored through UserInfoDao when a user record exists, and it is
 * always sent to Intercom.
 */
package com.brinono.iguanapro.fcm;

import android.os.Bundle;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.brinono.iguanapro.TelmeTiaProApplication;
import com.brinono.iguanapro.dashboard.repository.DashboardRepository;
import com.brinono.iguanapro.db.UserInfoDao;
import com.brinono.iguanapro.fcm.notifications.AccountManagerNotificationSender;
import com.brinono.iguanapro.fcm.notifications.ChangedDateNotificationSender;
import com.brinono.iguanapro.fcm.notifications.DailyAgendaNotificationSender;
import com.brinono.iguanapro.fcm.notifications.GenericMessageNotificationSender;
import com.brinono.iguanapro.fcm.notifications.InternalUseNotificationSender;
import com.brinono.iguanapro.fcm.notifications.JIApprovedNotificationSender;
import com.brinono.iguanapro.fcm.notifications.LinkNotificationSender;
import com.brinono.iguanapro.fcm.notifications.LoginOtherDeviceNotificationSender;
import com.brinono.iguanapro.fcm.notifications.MobileNotificationType;
import com.brinono.iguanapro.fcm.notifications.NewJobNotificationSender;
import com.brinono.iguanapro.fcm.notifications.NotificationSender;
import com.brinono.iguanapro.fcm.notifications.RouteApprovedNotificationSender;
import com.brinono.iguanapro.fcm.notifications.VisitCancelledNotificationSender;
import com.brinono.iguanapro.gcm.OnDemandNotificationSender;
import com.brinono.iguanapro.helpers.LogHelper;
import com.brinono.iguanapro.jobs.CurrentLocationJob;
import com.brinono.iguanapro.jobs.TrackPositionJob;
import com.brinono.iguanapro.metrics.MixpanelTracker;

import io.intercom.android.sdk.push.IntercomPushClient;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

public class FirebaseMessageService extends FirebaseMessagingService {

  public static final String TAG = "FirebaseMessageService";

  /**
   * Set by the inject call in forceDashboardRefresh, which runs just before each use here.
   */
  @Inject
  DashboardRepository dashboardRepository;


  private final IntercomPushClient intercomPushClient = new IntercomPushClient();
  /**
   * Rebuilt on each non-Intercom message by setupNotificationSenders, and sendNotification needs
   * that build to have run first.
   */
  private Map<String, NotificationSender> notificationSenders;

  @Override
  public void onMessageReceived(RemoteMessage remoteMessage) {
    super.onMessageReceived(remoteMessage);

    Map<String, String> data = remoteMessage.getData();
    LogHelper.Companion.debug(
        "Notification received: " + ((data != null) ? data.toString() : "null"));

    // Intercom pushes are handed to the Intercom client and tracked under the INTERCOM label,
    // skipping the location jobs, the refresh and the app senders.
    if (intercomPushClient.isIntercomPush(data)) {
      intercomPushClient.handlePush(getApplication(), data);
      MixpanelTracker.INSTANCE.trackNotificationReceived("INTERCOM");
    } else {
      //Schedule the location jobs in case of push received
      TrackPositionJob.startNow();
      CurrentLocationJob.startNow();

      // The map must exist before sendNotification looks a sender up.
      setupNotificationSenders();
      // An empty payload still starts the location jobs but gets no refresh or notification.
      if (data.size() > 0) {
        //Reload the dashboard once in the background
        forceDashboardRefresh();

        String messageType = data.get("messageType");
        // Without a messageType no sender is chosen and nothing is tracked; a type with no
        // registered sender is still tracked, because sendNotification just drops it.
        if(messageType != null) {
          sendNotification(messageType, convertDataToBundle(data), remoteMessage.getNotification());
          MixpanelTracker.INSTANCE.trackNotificationReceived(messageType);
        }
      }
    }

  }

  /**
   * Looks up the sender for messageType. For NEW_JOB, for example, it stamps the bundle with tag
   * NEW_JOB before delegating, and unknown types are ignored.
   */
  private void sendNotification(String messageType, Bundle data, RemoteMessage.Notification notification) {
    NotificationSender notificationSender = notificationSenders.get(messageType);
    if (notificationSender != null) {

      // Set tag on the bundle, so other components (eg. notification handlers) can know what the notification contains
      data.putString("tag", messageType);
      notificationSender.send(data, notification);
    }
  }

  private void forceDashboardRefresh() {
    // Injects this service right before the repository is used, which fills dashboardRepository.
    TelmeTiaProApplication.getAppComponent().inject(this);
    dashboardRepository.forceDashboardRefresh();

  }

  /**
   * Copies each string pair into a new Bundle and leaves the map unchanged; sendNotification later
   * adds the tag key to this copy.
   */
  private Bundle convertDataToBundle(Map<String, String> data) {
    Bundle bundle = new Bundle();
    for (Map.Entry<String, String> entry : data.entrySet()) {
      bundle.putString(entry.getKey(), entry.getValue());
    }

    return bundle;
  }

  /**
   * Sets up the map of notification senders keyed by message type
   */
  private void setupNotificationSenders() {
    // A new map on each call, keyed by enum constant names, so incoming messageType strings must
    // match those names exactly.
    notificationSenders = new HashMap<>();
    notificationSenders
        .put(MobileNotificationType.NEW_JOB.name(), new NewJobNotificationSender(this));
    notificationSenders.put(MobileNotificationType.GENERIC_MESSAGE.name(),
        new GenericMessageNotificationSender(this));
    notificationSenders
        .put(MobileNotificationType.DAILY_AGENDA.name(), new DailyAgendaNotificationSender(this));
    notificationSenders.put(MobileNotificationType.LOGIN_OTHER_DEVICE.name(),
        new LoginOtherDeviceNotificationSender(this));
    notificationSenders.put(MobileNotificationType.JOB_INSTALLATION_APPROVED.name(),
        new JIApprovedNotificationSender(this));
    notificationSenders.put(MobileNotificationType.VISIT_CANCELLED.name(),
        new VisitCancelledNotificationSender(this));
    notificationSenders.put(MobileNotificationType.CHANGED_DATE.name(),
        new ChangedDateNotificationSender(this));
    notificationSenders.put(MobileNotificationType.ROUTE_APPROVED.name(),
        new RouteApprovedNotificationSender(this));
    notificationSenders.put(MobileNotificationType.LINK.name(),
        new LinkNotificationSender(this));
    notificationSenders.put(MobileNotificationType.ONDEMAND.name(),
        new OnDemandNotificationSender(this));
    // The one sender built without the service as its argument.
    notificationSenders.put(
        MobileNotificationType.INTERNAL_USE.name(), new InternalUseNotificationSender());
    notificationSenders.put(
            MobileNotificationType.ACCOUNT_MANAGER.name(), new AccountManagerNotificationSender(this ));

  }

  @Override
  public void onNewToken(String refreshedToken) {
    super.onNewToken(refreshedToken);

    Log.d(TAG, "Refresh token: " + refreshedToken);

    // Saves the token locally only when a stored user record exists.
    UserInfoDao dao = UserInfoDao.getInstance();
    if (dao.get() != null) {
      dao.refreshRegId(refreshedToken);
    }

    // Runs whether or not a user record exists.
    intercomPushClient.sendTokenToIntercom(getApplication(), refreshedToken);

  }


}
