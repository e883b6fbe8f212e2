package app.utils.common

import com.velnerio.fortune.result.Result2

/** 执行请求，异常转为 Result2.Error */
suspend fun <T> safeApiCall(block: suspend () -> Result2<T>): Result2<T> = try {
    block()
} catch (e: Exception) {
    Result2.Error(e)
}
