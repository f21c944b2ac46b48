package com.brinono.iguanapro.checklist.model

class Answer @JvmOverloads constructor(answer: Any, var timestamp: Long? = null) {
    var answer: Any? = answer
}
