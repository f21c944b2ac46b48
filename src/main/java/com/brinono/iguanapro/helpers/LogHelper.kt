/*
 * Sends debug and error messages to Android's log under one tag; since enabled is false, both
 * calls log nothing.
 */
package com.brinono.iguanapro.helpers

import android.util.Log

class LogHelper {

    companion object {

        private const val TAG = "IFixProDbg"
        private const val enabled = false

        fun debug(message: String) {
            if (enabled) Log.d(TAG, message)
        }

        fun error(message: String) {
            if (enabled) Log.e(TAG, message)
        }
    }
}
