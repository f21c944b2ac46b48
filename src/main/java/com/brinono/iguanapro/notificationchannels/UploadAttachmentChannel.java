/*
 * Defines the upload attachment notification channel, with id upload_attachment_id, and registers
 * it through the base class when init() runs on API 26 or later.
 */
package com.brinono.iguanapro.notificationchannels;

import android.content.Context;
import android.os.Build;

import androidx.annotation.RequiresApi;

public class UploadAttachmentChannel extends BaseNotificationChannel {

    private Context context;

    public UploadAttachmentChannel(Context context) {
        this.context = context;
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    public void init() {
        createChannel(context);
    }

    String getChannelDescription() {
        return "Upload attachments";
    }

    /**
     * The existence check in NotificationChannelCreator uses only this id.
     */
    String getChannelId() {
        return "upload_attachment_id";
    }

    String getChannelName() {
        return "Upload Attachment";
    }
}
