package com.velnerio.fortune.result

/**
 * 请求结果：成功的数据、异常或服务端返回的错误信息
 */
abstract class Result2<out T> {
    class Success<out T>(val data: T) : Result2<T>()

    class Error(val throwable: Throwable) : Result2<Nothing>()

    class ErrorMessage(val message: String) : Result2<Nothing>()
}
