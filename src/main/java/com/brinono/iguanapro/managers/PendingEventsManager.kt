/*
 * Collects pending events from the shared SQLite helper into one list and starts uploads of
 * pending files when the device is connected. Checklist and lights events are stored as JSON
 * strings and become PendingEvent objects with only the job id and timestamps filled in. Both
 * upload entry points lock on the class object, so uploads started through this class never
 * overlap, even from different instances.
 */
package com.brinono.iguanapro.managers

import android.content.Context
import com.brinono.iguanapro.TelmeTiaProApplication
import com.brinono.iguanapro.db.TelmeTiaProSQLiteHelper
import com.brinono.iguanapro.db.UploadPendingFiles
import com.brinono.iguanapro.db.UploadPendingFilesRX
import com.brinono.iguanapro.model.PendingEvent
import com.brinono.iguanapro.model.PendingEventStatus
import com.brinono.util.AndroidUtils
import com.google.gson.JsonParser
import java.util.Date

class PendingEventsManager(val context: Context) {

    private val db = TelmeTiaProSQLiteHelper.getInstance()

    /**
     * Visit notifications come first in the list, followed by attachments, then checklist and
     * lights events.
     */
    fun getAllPendingEvents(): ArrayList<PendingEvent> {
        val list = ArrayList<PendingEvent>()
        list.addAll(db.allPendingVisitNotifications)
        list.addAll(db.allPendingAttachments)
        db.checkListEvents.mapTo(list) { pendingEventOf(it.jsonEvent) }
        db.specialProjectLightsEvents.mapTo(list) { pendingEventOf(it.jsonEvent) }
        return list
    }

    /**
     * Requires a jobId in the JSON. Missing createdOn falls back to the current time, e.g.
     * {"jobId":7} yields job 7 stamped now.
     */
    private fun pendingEventOf(jsonEvent: String): PendingEvent {
        val json = JsonParser().parse(jsonEvent).asJsonObject
        val createdOn = if (json.has("createdOn")) Date(json["createdOn"].asLong) else Date()
        // One date fills all three date slots, with zeros for the numeric fields and PENDING as
        // status.
        return PendingEvent(json["jobId"].asLong, createdOn, 0, createdOn, 0.0, 0.0, createdOn, PendingEventStatus.PENDING, null)
    }

    /**
     * Uses the RX uploader, while startUploadFromService uses the plain one. When offline, both
     * only write a log entry.
     */
    fun startUpload() {
        if(AndroidUtils.isConnected(context)) {
            synchronized(PendingEventsManager::class.java) {
                UploadPendingFilesRX().upload()
            }
        } else {
            TelmeTiaProApplication.getInstance().logEntriesLog("Usuario sin conexión RX")
        }
    }

    fun startUploadFromService() {
        if(AndroidUtils.isConnected(context)) {
            synchronized(PendingEventsManager::class.java) {
                UploadPendingFiles().upload()
            }
        } else {
            TelmeTiaProApplication.getInstance().logEntriesLog("Usuario sin conexión")
        }
    }

}
