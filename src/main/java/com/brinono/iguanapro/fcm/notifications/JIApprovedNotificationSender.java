/*
 * Builds the job-approved notification from the jobTitle, dateString and jobId keys. send stores
 * the bundle and runs init, which parses the fields and writes a title and message back before the
 * map goes to the inherited send. The parsed jobId serves as both the notification id and the
 * PendingIntent request code.
 */
package com.brinono.iguanapro.fcm.notifications;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import com.google.firebase.messaging.RemoteMessage;
import com.brinono.iguanapro.R;
import com.brinono.iguanapro.dashboard.ui.MainActivity;
import com.brinono.iguanapro.db.UserInfoDao;
import com.brinono.iguanapro.jobdetails.ui.JobDetailsActivity;
import com.brinono.iguanapro.model.UserType;
import com.brinono.util.CrashlyticsUtils;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class JIApprovedNotificationSender extends BaseNotificationSender {

	protected long jobId;
	private String jobTitle;
	private String dateString;

	public JIApprovedNotificationSender(Context context) {
		super(context, MainActivity.class);
	}

	@Override
	protected void init(Bundle extras) {
		jobTitle = extras.getString("jobTitle");
		dateString = extras.getString("dateString");
		// A missing or non-numeric jobId throws here, and send logs it so nothing is shown.
		jobId = Long.parseLong(extras.getString("jobId"));
		// The title key gets the markup-free job title, or the resource fallback when the title is
		// blank.
		extras.putString("title", getContentText());
		// The message is the raw job title, a newline, then dateString.
		extras.putString("message", getTickerText() + "\n" + dateString);
	}

	@Override
	protected String getTickerText() {
		return jobTitle;
	}

	@Override
	protected String getContentText() {
		return !StringUtils.isBlank(jobTitle) ? Html.fromHtml(jobTitle).toString() : context.getResources().getString(R.string.notification_ji_approved_title);
	}

	@Override
	protected NotificationCompat.Style getStyle() {
		NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle().addLine(jobTitle);
		inboxStyle.addLine(dateString);
		return inboxStyle;
	}

	@Override
	protected PendingIntent createContentIntent(Bundle extras) {
		TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
		// Unlike the changed-date sender, this method adds no CLEAR_TOP flag on either path.
		Intent i = JobDetailsActivity.Companion.getStartIntent(context, jobId, false);
		// only company users go straight to the job details; others land on the main screen's second tab
		if (!UserInfoDao.getInstance().get().getUserType().equals(UserType.COMPANY_USER)) {
			i = new Intent(context, MainActivity.class);
			i.putExtras(extras);
			i.putExtra("stab", 1);
		}
		// The request code is the notification id, so intents for different jobs, which differ
		// only in extras, each keep their own PendingIntent.
		stackBuilder.addNextIntentWithParentStack(i);

		return stackBuilder.getPendingIntent(getNotificationId(), PendingIntent.FLAG_UPDATE_CURRENT);
	}

	@Override
	protected int getNotificationId() {
		// The cast keeps the low 32 bits, so a jobId of 4294967297 yields id 1.
		return (int) jobId;
	}

	@Override
	protected String getContentTitle() {
		return context.getResources().getString(R.string.job_confirmed);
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
	public Intent onCreateIntent(Context context, Map<String, String> extras) {
		// Ignores the extras map and relies on the jobId set by init, so init must run first.
		return JobDetailsActivity.Companion.getStartIntent(context, jobId, false);
	}

	@Override
	public boolean getAutoCancel() {
		return true;
	}

	@Override
	public boolean getOngoing() {
		return false;
	}

}
