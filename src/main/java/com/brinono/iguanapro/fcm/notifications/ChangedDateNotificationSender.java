/*
 * Builds the notification for a changed job date from the jobTitle, dateString and jobId keys.
 * send stores the bundle, init parses it and writes title and message back, and the resulting map
 * goes to the inherited send. onCreateIntent and the content intent read the jobId that init
 * parsed, so init must run before them.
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
import com.brinono.util.AndroidUtils;
import com.brinono.util.CrashlyticsUtils;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class ChangedDateNotificationSender extends BaseNotificationSender {

	protected long jobId;
	private String jobTitle;
	private String dateString;

	public ChangedDateNotificationSender(Context context) {
		super(context, MainActivity.class);
	}

	@Override
	protected void init(Bundle extras) {
		jobTitle = extras.getString("jobTitle");
		dateString = extras.getString("dateString");
		// parseLong throws on a missing or non-numeric jobId; send catches and logs it, so no
		// notification is built.
		jobId = Long.parseLong(extras.getString("jobId"));
		extras.putString("title", getTickerText());
		// The message is the changed_date string, a newline, then dateString; the title key
		// carries the raw job title.
		extras.putString("message", getContentTitle() + "\n" + dateString);
	}

	@Override
	protected String getTickerText() {
		return jobTitle;
	}

	@Override
	protected String getContentText() {
		// Html.fromHtml strips markup, so "<b>Roof</b>" becomes "Roof"; a null, empty or
		// whitespace-only title falls back to the resource string.
		return !StringUtils.isBlank(jobTitle) ? Html.fromHtml(jobTitle).toString() : context.getResources().getString(R.string.notification_changed_date_title);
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
		Intent i = JobDetailsActivity.Companion.getStartIntent(context, jobId, false);
		// only company users go straight to the job details; others land on the main screen's second tab
		if (!UserInfoDao.getInstance().get().getUserType().equals(UserType.COMPANY_USER)) {
			i = new Intent(context, MainActivity.class);
			i.putExtras(extras);
			i.putExtra("stab", 1);
		}
		// Set after the choice so that both the job-details intent and the main-screen intent get
		// CLEAR_TOP.
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Adds the parent activities declared for the target first, so back navigation walks up
		// that chain.
		stackBuilder.addNextIntentWithParentStack(i);

		return stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
	}

	@Override
	protected int getNotificationId() {
		// Fixed id built from CHANGED_DATE's value 10 and 0, shared by every changed-date payload.
		return (int) AndroidUtils.hashInts(MobileNotificationType.CHANGED_DATE.getValue(), 0);
	}

	@Override
	protected String getContentTitle() {
		return context.getResources().getString(R.string.changed_date);
	}

	@Override
	public Intent onCreateIntent(Context context, Map<String, String> extras) {
		return JobDetailsActivity.Companion.getStartIntent(context, jobId, false);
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

	@Override
	public boolean getOngoing() {
		return false;
	}
}
