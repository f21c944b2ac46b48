/*
 * Shows the day's visits, parsed from a JSON list under the "visitSummary" key. init decodes the
 * list and writes the localized heading as the title and one line per visit as the message.
 * getStyle renders the same visits as inbox lines with the bracketed city in bold. The id is the
 * raw DAILY_AGENDA value 4, which makes the inherited content intent add next_visit.
 */
package com.brinono.iguanapro.fcm.notifications;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brinono.iguanapro.R;
import com.brinono.iguanapro.dashboard.ui.MainActivity;
import com.brinono.iguanapro.model.VisitSummary;
import com.brinono.util.CrashlyticsUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DailyAgendaNotificationSender extends BaseNotificationSender {

	private List<VisitSummary> visitsSummary;
	/**
	 * Hides the base TAG; code in the base class still reads its own value.
	 */
	public static final String TAG = "DailyAgendaNotificationSender";

	public DailyAgendaNotificationSender(Context context) {
		super(context, MainActivity.class);
	}

	@Override
	public void init(Bundle extras) {
		String visitSummaryAsString = extras.getString("visitSummary");
		// The TypeToken keeps the ArrayList<VisitSummary> element type, which a plain class
		// literal would lose to erasure.
		Type type = new TypeToken<ArrayList<VisitSummary>>() {}.getType();
		Gson gson = new Gson();
		// A missing key gives null here, and the size() calls below then throw, which send catches
		// and logs.
		this.visitsSummary = gson.fromJson(visitSummaryAsString, type);
		extras.putString("title", getContentText());
		extras.putString("message", getTickerText());
	}

	@Override
	protected String getTickerText() {
		String str = "";
		for(int i = 0; i < this.visitsSummary.size(); i++) {
			VisitSummary visitSummary  = this.visitsSummary.get(i);
			// Each visit adds one newline-terminated line, e.g. "[Rosario] 9:00-11:00hs Fence
			// repair\n", so the message also ends in a newline.
			str = str.concat("[" + visitSummary.getCityName() + "] " +
					visitSummary.getTimeFrom() + "-" +
					visitSummary.getTimeTo() + "hs " +
					visitSummary.getJobTitle() + "\n");
		}
		return str;
	}

	@Override
	protected String getContentText() {
		return context.getResources().getString(R.string.notification_daily_visits_content);
	}

	@Override
	protected NotificationCompat.Style getStyle() {
		NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
		inboxStyle.addLine(getContentText());
		inboxStyle.setSummaryText("");
		for(int i = 0; i < this.visitsSummary.size(); i++) {
			VisitSummary visitSummary = this.visitsSummary.get(i);
			Spannable str = new SpannableString("[" + visitSummary.getCityName() + "] " +
					visitSummary.getTimeFrom() + "-" +
					visitSummary.getTimeTo() + "hs " +
					visitSummary.getJobTitle());
			int startOfBoldText = 0;
			// For "[Rosario] 9:00-11:00hs ..." the first "]" is at index 8, so the bold span
			// covers 0 to 9, which is the "[Rosario]" prefix.
			int endOfBoldText = str.toString().indexOf("]") + 1;
			str.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), startOfBoldText, endOfBoldText, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			inboxStyle.addLine(str);
		}
		return inboxStyle;
	}

	@Override
	protected int getNotificationId() {
		return MobileNotificationType.DAILY_AGENDA.getValue();
	}

	@Override
	public Intent onCreateIntent(Context context, Map<String, String> extras) {
		Intent i = new Intent(context, MainActivity.class);
		// Opens the main screen with next_visit set and with no other extras or flags.
		i.putExtra("next_visit", true);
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

	@Override
	public boolean getOngoing() {
		return false;
	}
}
