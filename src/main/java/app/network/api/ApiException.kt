/*
 * Carries a numeric error code and message as an unchecked exception.
 */
package app.network.api

class ApiException(
        var code: Int,
        override var message: String
) : RuntimeException()
