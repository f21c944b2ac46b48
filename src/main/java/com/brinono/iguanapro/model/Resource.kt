/*
 * Wraps a result with a status plus optional data, message and uow. The private constructor means
 * instances come only from the factory functions.
 */
package com.brinono.iguanapro.model

class Resource<T>
private constructor(val status: Status, val data: T?, val message: String?, val uow: String?) {

    enum class Status {
        SUCCESS, ERROR, LOADING
    }

    companion object {

        fun <T> success(data: T): Resource<T> {
            return Resource(Status.SUCCESS, data, null, null)
        }

        fun <T> error(message: String?, data: T? = null, uow: String? = null): Resource<T> {
            return Resource(Status.ERROR, data, message, uow)
        }

        /**
         * Copies data, message and uow from another resource but forces the status to ERROR,
         * whatever the source status was.
         */
        fun <T> error(resource: Resource<T>): Resource<T> {
            return Resource(Status.ERROR, resource.data, resource.message, resource.uow)
        }

        fun <T> loading(data: T? = null): Resource<T> {
            return Resource(Status.LOADING, data, null, null)
        }
    }
}
