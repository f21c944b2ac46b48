/*
 * Shows a message with a web link, built from the title, msg, link and ongoing keys. init parses
 * them and writes the resolved title and the raw msg back as title and message. onCreateIntent
 * then views the parsed link, and getOngoing reports the payload flag.
 */
package com.brinono.iguanapro.fcm.notifications;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.RemoteMessage;
import com.brinono.iguanapro.R;
import com.brinono.iguanapro.dashboard.ui.MainActivity;
import com.brinono.util.AndroidUtils;
import com.brinono.util.CrashlyticsUtils;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class LinkNotificationSender extends BaseNotificationSender {

	private String msg;
	private boolean ongoing;
	private String extrasTitle;
	private String link;

	public LinkNotificationSender(Context context) {
		super(context, MainActivity.class);
	}

	@Override
	protected void init(Bundle extras) {
		this.extrasTitle = extras.getString("title");
		this.msg = extras.getString("msg");
		this.link = extras.getString("link");
		// Boolean.valueOf is true only for "true" in any letter case; a missing or different value
		// gives false.
		this.ongoing = Boolean.valueOf(extras.getString("ongoing"));

		extras.putString("title", getContentTitle());
		extras.putString("message", getTickerText());
	}

	@Override
	protected String getTickerText() {
		return this.msg;
	}

	@Override
	protected String getContentTitle() {
		// An absent or empty title falls back to the base app-name title.
		if (extrasTitle == null || extrasTitle.isEmpty()) {
			return super.getContentTitle();
		} else {
			return this.extrasTitle;
		}
	}

	@Override
	protected String getContentText() {
		// Strips markup from msg, or uses the resource text when msg is blank.
		return !StringUtils.isBlank(msg) ? Html.fromHtml(msg).toString() : context.getResources().getString(R.string.notification_link_title);
	}

	@Override
	protected NotificationCompat.Style getStyle() {
		NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
		bigTextStyle.bigText(this.msg);
		return bigTextStyle;
	}

	@Override
	public boolean getOngoing() {
		return this.ongoing;
	}

	@Override
	protected int getNotificationId() {
		// Fixed id derived from GENERIC_MESSAGE's value 3 and 0, the same for every link payload.
		return (int) AndroidUtils.hashInts(MobileNotificationType.GENERIC_MESSAGE.getValue(), 0);
	}

	@Override
	public Intent onCreateIntent(Context context, Map<String, String> extras) {
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Opens whatever app handles the link's URI; the map argument is ignored.
		i.setData(Uri.parse(this.link));
		return i;
	}

	@Override
	public final void send(Bundle extras, RemoteMessage.Notification n) {
		try {
			this.extras = extras;
			init(extras);
			send(context, n, convertResourceBundleToMap(extras));
		} catch (Exception e) {
			CrashlyticsUtils.logExceptionWithExtraInfo(e);
		}
	}

	@Override
	public boolean getAutoCancel() {
		return true;
	}
}
