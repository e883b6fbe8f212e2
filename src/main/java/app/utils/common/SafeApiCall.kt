package app.utils.common

import com.velnerio.fortune.result.Result2
import kotlinx.coroutines.CancellationException

/** 执行请求，异常转为 Result2.Error（取消照常抛出） */
suspend fun <T> safeApiCall(block: suspend () -> Result2<T>): Result2<T> = try {
    block()
} catch (e: CancellationException) {
    throw e
} catch (e: Exception) {
    Result2.Error(e)
}
