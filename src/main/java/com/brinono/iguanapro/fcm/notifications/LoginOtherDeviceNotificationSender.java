/*
 * Reacts to a login on another device by ending the local session and then showing a fixed-title
 * notice. send logs the event, logs out and clears the stored preferences. It then runs init on
 * the bundle and passes the resulting map to the inherited send.
 */
package com.brinono.iguanapro.fcm.notifications;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.RemoteMessage;
import com.brinono.iguanapro.TelmeTiaProApplication;
import com.brinono.iguanapro.R;
import com.brinono.iguanapro.dashboard.ui.MainActivity;
import com.brinono.iguanapro.db.UserInfoDao;
import com.brinono.util.AndroidUtils;
import com.brinono.util.CrashlyticsUtils;

import java.util.Map;

public class LoginOtherDeviceNotificationSender extends BaseNotificationSender {

	private String msg;

	public LoginOtherDeviceNotificationSender(Context context) {
		super(context, MainActivity.class);
	}

	@Override
	protected void init(Bundle extras) {
		// Newlines become <br/> so fromHtml keeps them as line breaks; a missing message throws,
		// which send catches after the logout has already happened.
		this.msg = Html.fromHtml(extras.getString("message").replace("\n", "<br/>")).toString();
		extras.putString("title", getContentText());
		extras.putString("message", getTickerText());
	}

	@Override
	protected String getTickerText() {
		return this.msg;
	}

	@Override
	protected String getContentText() {
		return context.getResources().getString(R.string.notification_login_other_device_msg_title);
	}

	@Override
	protected NotificationCompat.Style getStyle() {
		NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
		bigTextStyle.bigText(this.msg);
		return bigTextStyle;
	}

	@Override
	protected int getNotificationId() {
		// Fixed id built from LOGIN_OTHER_DEVICE's value 7 and 0, shared by every such notice.
		return (int) AndroidUtils.hashInts(MobileNotificationType.LOGIN_OTHER_DEVICE.getValue(), 0);
	}

	@Override
	public Intent onCreateIntent(Context context, Map<String, String> extras) {
		Intent i = new Intent(context, MainActivity.class);
		i.putExtras(convertMapToBundle(extras));
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		return i;
	}

	@Override
	public final void send(Bundle extras, RemoteMessage.Notification n) {
		try {
			TelmeTiaProApplication.getInstance().logEntriesLog("login from other device");
			// the session was taken over elsewhere: log out and wipe stored preferences
			UserInfoDao userInfoDao = UserInfoDao.getInstance();
			userInfoDao.get();
			userInfoDao.logout();
			// Clears every stored preference after logout and before any notification work, so a
			// later failure in init still leaves the session ended.
			userInfoDao.getPreferences().edit().clear().apply();
			this.extras = extras;
			init(extras);
			// Passes null instead of the received notification, so only the extras map reaches the
			// parent send.
			send(context, null, convertResourceBundleToMap(extras));
		} catch (Exception e) {
			CrashlyticsUtils.logExceptionWithExtraInfo(e);
		}
	}

	@Override
	public boolean getAutoCancel() {
		return true;
	}

	@Override
	public boolean getOngoing() {
		return true;
	}
}
