package com.brinono.iguanapro.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import com.brinono.iguanapro.model.Resource

/**
 * Re-emits every resource of the source, and first hands the data of a SUCCESS to onSuccess.
 */
abstract class HookUpLiveData<T>(source: LiveData<Resource<T>>) : MediatorLiveData<Resource<T>>() {

    init {
        addSource(source) { resource ->
            val data = resource?.data
            if (resource?.status == Resource.Status.SUCCESS && data != null) {
                onSuccess(data)
            }
            value = resource
        }
    }

    abstract fun onSuccess(data: T)
}
