/*
 * Shows an ongoing notification for an upcoming visit loaded from the local database. send calls
 * init, which reads "visitIdExtra" and fetches the CompanyVisit through the
 * TelmeTiaProSQLiteHelper singleton. init copies the visit's job id, address, date and from/to
 * times into fields, then writes "title" and "message" into the bundle before the inherited send
 * receives the converted map. The content text and the inbox style are built from those fields, so
 * init must come first.
 */
package com.brinono.iguanapro.fcm.notifications;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.google.firebase.messaging.RemoteMessage;
import com.brinono.iguanapro.R;
import com.brinono.iguanapro.dashboard.ui.MainActivity;
import com.brinono.iguanapro.db.TelmeTiaProSQLiteHelper;
import com.brinono.iguanapro.model.CompanyVisit;
import com.brinono.util.CrashlyticsUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Class that manages to send notifications for the next visit type.
 */
public class NextVisitNotifSender extends BaseNotificationSender {

    private Date when;
    private String address;
    private String from;
    private String to;
    private long jobId;

	public NextVisitNotifSender(Context context) {
		super(context, MainActivity.class);
	}

	@Override public void init(Bundle bundle) {
        // Bundle.getLong returns 0 when the key is missing, so an absent id is looked up as visit
        // 0.
        long visitId = bundle.getLong("visitIdExtra");
        CompanyVisit visit = TelmeTiaProSQLiteHelper.getInstance().getCompanyVisitById(visitId);
        jobId = visit.getJobId();
        address = visit.getAddress();
        when = visit.getWhenDdMmYyyy();
        from = visit.getWhenMilitaryTimeFromFormatted();
        to = visit.getWhenMilitaryTimeToFormatted();
        bundle.putString("title", getTickerText());
        bundle.putString("message", getContentText());
    }

    /**
     * The id string is the decimal NEXT_VISIT type value, matching the int that getNotificationId
     * returns.
     */
    @NotNull @Override public String createId() {
        return String.valueOf(MobileNotificationType.NEXT_VISIT.getValue());
    }

    @Override protected String getTickerText() {
        return context.getResources().getString(R.string.next_visit);
	}

	@Override protected String getContentText() {
        // Builds three lines joined by "\n". For job 42, from "09:00" and to "11:00" it gives
        // "#42", the address, then "09:00hs a 11:00hs". A null address prints as "null".
        return "#" + jobId + "\n" + address + "\n" + from + "hs a " + to + "hs";
	}

	@Override protected NotificationCompat.Style getStyle() {
        NotificationCompat.InboxStyle notiStyle = new NotificationCompat.InboxStyle();
        notiStyle.addLine(getContentText());
        notiStyle.setSummaryText("");

        // The date is printed as day/month/year using the device's default locale.
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
        Spannable sb = new SpannableString(sdf.format(when) + " de " + from + "hs a " + to + "hs");
        // end is the full length, so both spans cover the whole date line, making all of it bold
        // and lightGrey.
        int end = sb.length();
        sb.setSpan(new StyleSpan(Typeface.BOLD), 0, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sb.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.lightGrey)),
                0, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        notiStyle.addLine(sb);
        return notiStyle;
	}

	@Override protected int getNotificationId() {
		return MobileNotificationType.NEXT_VISIT.getValue();
	}

    @Override protected String getContentTitle() {
        return context.getResources().getString(R.string.next_visit);
    }

    @Override public Intent onCreateIntent(Context context, Map<String, String> extras) {
        Intent notificationIntent = new Intent(Intent.ACTION_MAIN);
        notificationIntent.setClass(this.context, MainActivity.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        notificationIntent.putExtras(convertMapToBundle(extras));
        // Added after the copied extras, so it overrides any "next_visit" key that came in with
        // them.
        notificationIntent.putExtra("next_visit", true);

		return notificationIntent;
	}

	@Override public final void send(Bundle bundle, RemoteMessage.Notification notification) {
		// Failures from the database lookup, from init or from the inherited send go to
		// CrashlyticsUtils and are not rethrown.
		try {
			init(bundle);
			send(context, notification, convertResourceBundleToMap(bundle));
		} catch (Exception e) {
            CrashlyticsUtils.logExceptionWithExtraInfo(e);
		}
	}

	/**
	 * Not auto-cancelled and ongoing, the reverse of the other senders in this document.
	 */
	@Override public boolean getAutoCancel() {
		return false;
	}

	@Override public boolean getOngoing() {
		return true;
	}
}
