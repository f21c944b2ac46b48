/*
 * Base for senders that turn a push payload bundle into a system notification. The public send
 * runs the subclass's init on the bundle, so each subclass parses its own fields and may write
 * "title" and "message" keys back. It then converts the bundle to a string map and passes it to
 * the inherited three-argument send. Subclasses supply the ticker, content text, style and id
 * hooks, and the content intent below reads the id to choose extra flags.
 */
package com.brinono.iguanapro.fcm.notifications;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.RemoteMessage;
import com.brinono.iguanapro.fcm.AbstractRemoteNotificationSender;
import com.brinono.util.CrashlyticsUtils;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseNotificationSender extends AbstractRemoteNotificationSender {

	protected static final String TAG = "NotificationSender";
	/**
	 * Assigned by the subclasses' send overrides before init runs; the base send does not set it.
	 */
	protected Bundle extras;
	private Class<? extends Activity> activityClass;
	protected Context context;

	public BaseNotificationSender(Context context, Class<? extends Activity> activityClass) {
		this.context = context;
		this.activityClass = activityClass;
	}

	protected abstract String getTickerText();

	protected abstract String getContentText();

	protected String getContentTitle() {
		return "TelmeTia";
	}

	protected abstract NotificationCompat.Style getStyle();

	/**
	 * Each value is read with getString, so a value stored under a key that is not a String comes
	 * back as null in the map.
	 */
	public static Map<String, String> convertResourceBundleToMap(Bundle bundle) {
		Map<String, String> map = new HashMap<String, String>();
		for (String key : bundle.keySet()) {
			map.put(key, bundle.getString(key));
		}
		return map;
	}

	public static Bundle convertMapToBundle(Map<String, String> map) {
		Bundle bundle = new Bundle();
		for (String key : map.keySet()) {
			bundle.putString(key, map.get(key));
		}
		return bundle;
	}

	/**
	 * Exceptions are logged, not rethrown, so a malformed payload never reaches the messaging
	 * service. init runs first.
	 */
	@Override
	public void send(Bundle extras, RemoteMessage.Notification n) {
		try {
			init(extras);
			// The map is built after init so it carries the title and message keys that init may
			// have added.
			send(context, n, convertResourceBundleToMap(extras));
		} catch (Exception e) {
			CrashlyticsUtils.logExceptionWithExtraInfo(e);
		}
	}

	protected abstract int getNotificationId();

	void setupNotificationChannel() {
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationChannel notificationChannel = new NotificationChannel(TAG, "Upload Attachment", NotificationManager.IMPORTANCE_DEFAULT);
			notificationChannel.setDescription("Upload attachments");
			NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
			if (notificationManager != null) {
				notificationManager.createNotificationChannel(notificationChannel);
			}
		}
	}

	protected PendingIntent createContentIntent(Bundle extras) {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.setClass(context, activityClass);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtras(extras);
		// Compares against the raw enum value, so it matches a subclass whose id is that number
		// unchanged, as the daily agenda sender does by returning 4.
		if (getNotificationId() == MobileNotificationType.NEW_JOB.getValue()) {
			// open the main screen on its first tab
			intent.putExtra("stab", 0);
		} else if ((getNotificationId() == MobileNotificationType.NEXT_VISIT.getValue()) ||
				   getNotificationId() == (MobileNotificationType.DAILY_AGENDA.getValue())) {
			intent.putExtra("next_visit", true);
		}
		// With request code 0, intents that differ only in extras map to the same PendingIntent,
		// so FLAG_UPDATE_CURRENT replaces the extras of any earlier one from this method.
		return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}

	protected abstract void init(Bundle extras);


}
