package com.brinono.iguanapro.helpers

/**
 * Non-extension form for callers that pass the instance, e.g. dumpInstance(this).
 */
fun dumpInstance(obj: Any): String = obj.dumpInstance()
