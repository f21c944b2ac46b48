/*
 * Forwards a new backend host string to TelmeTiaBackend, unchanged and unchecked.
 */
package com.brinono.iguanapro.di.module

import com.brinono.iguanapro.service.TelmeTiaBackend

class ChangeHostRepository(private val backend: TelmeTiaBackend) {


    fun changeHost(host: String) {
        backend.changeHost(host)
    }
}
