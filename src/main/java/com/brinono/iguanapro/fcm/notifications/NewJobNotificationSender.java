/*
 * Builds a notification for one or more new jobs described by a JSON list in the "jobsSummary"
 * extra. send stores the bundle and calls init, which decodes the list with Gson into jobsSummary
 * and writes "title" and "message" into the bundle. The converted map is then passed to the
 * inherited send. The ticker, the content and the style all branch on or loop over the decoded
 * list, so init must run first. Tapping reopens MainActivity with the original extras and a "stab"
 * extra of 0.
 */
package com.brinono.iguanapro.fcm.notifications;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brinono.iguanapro.R;
import com.brinono.iguanapro.dashboard.ui.MainActivity;
import com.brinono.iguanapro.model.JobSummary;
import com.brinono.util.CrashlyticsUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Class that manages to send notifications for the new job type.
 */
public class NewJobNotificationSender extends BaseNotificationSender {
    /**
     * Null until init runs. If "jobsSummary" is absent, Gson.fromJson returns null, and the size()
     * calls in the getters then throw; send catches that and logs it.
     */
    private List<JobSummary> jobsSummary;

    public NewJobNotificationSender(Context context) {
        super(context, MainActivity.class);
    }

    @Override
    public void init(Bundle bundle) {
        String jobsSummaryStr = bundle.getString("jobsSummary");
        // The anonymous TypeToken subclass keeps the generic ArrayList<JobSummary> type that Gson
        // needs to build JobSummary elements.
        Type type = new TypeToken<ArrayList<JobSummary>>() {}.getType();
        Gson gson = new Gson();
        this.jobsSummary = gson.fromJson(jobsSummaryStr, type);
        // Here "title" takes getContentText and "message" takes getTickerText, which is the string
        // that carries the job count.
        bundle.putString("title", getContentText());
        bundle.putString("message", getTickerText());
    }

    @Override
    protected String getTickerText() {
        // More than one job picks the plural string, formatted with the count (3 jobs gives 3).
        // Exactly one job, and also zero, fall through to the single-job string.
        if(this.jobsSummary.size() > 1) {
            return context.getResources().getString(R.string.notification_new_job_ticker, jobsSummary.size());
        } else {
            return context.getResources().getString(R.string.notification_new_job_ticker_single);
        }
    }

    @Override
    protected String getContentText() {
        if(this.jobsSummary.size() > 1) {
            return context.getResources().getString(R.string.notification_new_job_content);
        } else {
            return context.getResources().getString(R.string.notification_new_job_content_single);
        }
    }

    @Override
    protected NotificationCompat.Style getStyle() {
        NotificationCompat.InboxStyle notiStyle = new NotificationCompat.InboxStyle();
        notiStyle.addLine(getContentText());
        notiStyle.setSummaryText(context.getResources().getString(R.string.notification_new_job_summary));

        // Each job adds one line of the form "[category] title". Category "Plumbing" with title
        // "Fix sink" gives "[Plumbing] Fix sink".
        for(int i = 0; i < jobsSummary.size(); i++) {
            JobSummary job = jobsSummary.get(i);
            Spannable sb = new SpannableString("[" + job.getCategory() + "] " + job.getJobTitle());
            // end is one past the first "]", so in that example it is 10 and the bold span covers
            // "[Plumbing]". A "]" inside the category would end the bold part early.
            int end = sb.toString().indexOf("]") + 1;
            sb.setSpan(new StyleSpan(Typeface.BOLD), 0, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            notiStyle.addLine(sb);
        }

        return notiStyle;
    }

    @Override
    protected int getNotificationId() {
        // A fixed id taken from the NEW_JOB type value, the same for every new-job notification.
        return MobileNotificationType.NEW_JOB.getValue();
    }

    @Override
    public Intent onCreateIntent(Context context, Map<String, String> extras) {
        Intent notificationIntent = new Intent(Intent.ACTION_MAIN);
        notificationIntent.setClass(this.context, MainActivity.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        notificationIntent.putExtras(convertMapToBundle(extras));

        // getNotificationId returns the NEW_JOB value, so this check holds and "stab" 0 is always
        // added after the copied extras.
        if(getNotificationId() == MobileNotificationType.NEW_JOB.getValue())
            notificationIntent.putExtra("stab", 0);

        return notificationIntent;
    }

    @Override
    public final void send(Bundle bundle, RemoteMessage.Notification notification) {
        try {
            extras = bundle;
            init(bundle);
            send(context, notification, convertResourceBundleToMap(bundle));
        } catch (Exception e) {
            // Failures in JSON decoding, in the getters or in the inherited send are logged here
            // and not rethrown.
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
