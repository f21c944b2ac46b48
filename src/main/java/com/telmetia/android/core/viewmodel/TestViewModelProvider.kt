/*
 * Creates a view model reflectively by class name, sets the given context, calls onCreate, and
 * returns it cast to the requested type.
 */
package com.telmetia.android.core.viewmodel

import android.content.Context

fun <VIEW_MODEL: ViewModel> provide(viewModelClass: Class<VIEW_MODEL>, mockedContext: Context): VIEW_MODEL {
    val model = Class.forName(viewModelClass.name).newInstance() as ViewModel
    model.context = mockedContext
    model.onCreate()
    @Suppress("UNCHECKED_CAST")
    return model as VIEW_MODEL
}
