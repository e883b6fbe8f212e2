/*
 * Turns a request's exceptions into results; Throwables that are not Exceptions still propagate.
 */
package app.utils.common

import com.velnerio.fortune.result.ApiResult
import kotlinx.coroutines.CancellationException

/** 执行请求，异常转为 ApiResult.Error（取消照常抛出） */
suspend fun <T> safeApiCall(block: suspend () -> ApiResult<T>): ApiResult<T> = try {
    block()
} catch (e: CancellationException) {
    // Must precede the Exception branch, since CancellationException is an Exception and
    // cancellation has to keep propagating.
    throw e
} catch (e: Exception) {
    ApiResult.Error(e)
}
