/*
 * Shows a free-text message from the "title" and "message" keys as expandable big text. It does
 * not override the two-argument send, so the base one runs init and catches failures. Unlike the
 * other BaseNotificationSender subclasses here, its init leaves the bundle unchanged.
 */
package com.brinono.iguanapro.fcm.notifications;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.RemoteMessage;
import com.brinono.iguanapro.R;
import com.brinono.iguanapro.dashboard.ui.MainActivity;
import com.brinono.util.AndroidUtils;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GenericMessageNotificationSender extends BaseNotificationSender {

	private String msg;
	private String extrasTitle;

	public GenericMessageNotificationSender(Context context) {
		super(context, MainActivity.class);
	}

	@NotNull
	@Override
	public NotificationCompat.Builder buildBaseNotification(@NotNull Context context, @Nullable RemoteMessage.Notification n, @NotNull Map<String, String> extras) {
		NotificationCompat.Builder builder = super.buildBaseNotification(context, n, extras);
		// Auto-cancel is set directly on the builder after the base setup.
		builder.setAutoCancel(true);
		return builder;
	}

	@Override
	protected void init(Bundle extras) {
		this.extrasTitle = extras.getString("title");
		// Newlines become <br/> before fromHtml, which would otherwise collapse them into spaces;
		// a missing message throws here and the base send logs it.
		this.msg = Html.fromHtml(extras.getString("message").replace("\n", "<br/>")).toString();
	}

	@Override
	protected String getTickerText() {
		return this.msg;
	}

	@Override
	protected String getContentText() {
		return !StringUtils.isBlank(extrasTitle) ? Html.fromHtml(extrasTitle).toString() : context.getResources().getString(R.string.notification_defaut_generic_msg_title);
	}

	@Override
	protected NotificationCompat.Style getStyle() {
		NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
		bigTextStyle.bigText(this.msg);
		return bigTextStyle;
	}

	@Override
	protected int getNotificationId() {
		// Derived from the message's hash, so identical messages get the same id and different
		// texts usually get different ones.
		return (int) AndroidUtils.hashInts(this.msg.hashCode(), 0);
	}

	@Override
	public Intent onCreateIntent(Context context, Map<String, String> extras) {
		Intent i = new Intent(context, MainActivity.class);
		// Passes every payload key on to the main screen.
		i.putExtras(convertMapToBundle(extras));
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		return i;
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
