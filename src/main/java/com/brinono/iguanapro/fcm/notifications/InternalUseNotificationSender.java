/*
 * Handles silent internal-use pushes: no notification is shown, and the two-argument send starts a
 * background job with the opCode and requestId taken from the payload.
 */
package com.brinono.iguanapro.fcm.notifications;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;
import com.brinono.iguanapro.TelmeTiaProApplication;
import com.brinono.iguanapro.jobs.InternalUseSenderJob;

import java.util.Map;

public class InternalUseNotificationSender implements NotificationSender {

	@Override
	public void send(Context context, RemoteMessage.Notification n, Map<String, String> extras) {
	}

	@Override
	public void send(Bundle extras, RemoteMessage.Notification n) {

		try {
			// A missing or non-numeric opCode throws here; the catch logs the raw opCode, the
			// requestId and the error message instead of starting the job.
			int opCode = Integer.valueOf(extras.getString("opCode"));
			String requestId = extras.getString("requestId");

			InternalUseSenderJob.startNow(opCode, requestId);
		} catch (Exception e) {
			TelmeTiaProApplication.getInstance().logEntriesLog("ERROR IN OPCODE: " + extras.getString("opCode") + " " + extras.getString("requestId") + " e: " + e.getMessage());
		}
	}

	@Override
	public Intent onCreateIntent(Context context, Map<String, String> extras) {
		return null;
	}
}
