/*
 * Exposes the stored pending events and the result of an upload as LiveData. doUpload starts the
 * manager's upload only when there is a connection, and otherwise publishes an error straight
 * away. Completion arrives as an UploadPendingFilesEvent through the EventBus registration made by
 * the base class. On that event, both observables are refreshed from the manager.
 */
package com.brinono.iguanapro.viewmodels

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.brinono.iguanapro.TelmeTiaProApplication
import com.brinono.iguanapro.R
import com.brinono.iguanapro.events.UploadPendingFilesEvent
import com.brinono.iguanapro.managers.PendingEventsManager
import com.brinono.iguanapro.model.PendingEvent
import com.brinono.iguanapro.model.Resource
import com.brinono.util.AndroidUtils
import javax.inject.Inject
import org.greenrobot.eventbus.Subscribe

class PendingEventsViewModel(application: Application) : AndroidEventBusViewModel(application) {

    @Inject
    lateinit var pendingEventsManager: PendingEventsManager

    var pendingEventsObservable = MutableLiveData<List<PendingEvent>>()
        private set

    var uploadResultObservable = MutableLiveData<Resource<List<PendingEvent>>>()
        private set

    init {
        // Injection must come before the next line, which reads the manager.
        TelmeTiaProApplication.getAppComponent().inject(this)
        pendingEventsObservable.value = pendingEventsManager.getAllPendingEvents()
    }

    fun doUpload() {
        if (AndroidUtils.isConnected(context)) {
            pendingEventsManager.startUpload()
        } else {
            val errorMsg = context.getString(R.string.no_internet_connection)
            // The error keeps the current list as its data, so observers can still show the
            // pending events.
            uploadResultObservable.value = Resource.error<List<PendingEvent>>(errorMsg, pendingEventsObservable.value, "")
        }
    }

    /**
     * With the default EventBus thread mode, this runs on the posting thread, which is why
     * postValue is used instead of value.
     */
    @Subscribe
    fun onMessageEvent(event: UploadPendingFilesEvent) {
        val pendingEvents = pendingEventsManager.getAllPendingEvents()
        if (event.isProcessOk) {
            uploadResultObservable.postValue(Resource.success(pendingEvents))
        } else {
            // On failure the data is null and the event's uow is passed through.
            uploadResultObservable.postValue(Resource.error<List<PendingEvent>>(event.errorMsg, null, event.uow))
        }
        // The list is reloaded whatever the outcome, so it shows what is left after the upload
        // attempt.
        pendingEventsObservable.postValue(pendingEvents)
    }

}
