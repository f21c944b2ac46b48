/*
 * Base ViewModel that registers itself with the default EventBus when constructed and unregisters
 * in onCleared. As a result, the @Subscribe methods in subclasses receive events only while the
 * ViewModel is alive.
 */
package com.brinono.iguanapro.viewmodels

import android.annotation.SuppressLint
import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LifecycleObserver
import org.greenrobot.eventbus.EventBus

open class AndroidEventBusViewModel(application: Application) : AndroidViewModel(application), LifecycleObserver {

    @SuppressLint("StaticFieldLeak")
    protected val context: Application = application

    init {
        // The isRegistered check stops a second registration of the same instance.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onCleared() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onCleared()
    }
}
