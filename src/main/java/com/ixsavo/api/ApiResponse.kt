/*
 * Holds a response's code, message and optional payload.
 */
package com.ixsavo.api

import app.network.api.ApiException

data class ApiResponse<T>(
    val code: Int,
    val message: String,
    var data: T?
) {
    /**
     * Returns data only for code 200; any other code throws ApiException with that code and
     * message.
     */
    fun apiData(): T? = if (code == 200) data ?: null
    else throw ApiException(code, message)
}
