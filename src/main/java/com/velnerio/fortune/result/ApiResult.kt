/*
 * Because T is covariant, Error and ErrorMessage, typed ApiResult<Nothing>, fit any ApiResult<T>;
 * since the class is abstract and not sealed, a when over it needs an else branch.
 */
package com.velnerio.fortune.result

/**
 * 请求结果：成功的数据、异常或服务端返回的错误信息
 */
abstract class ApiResult<out T> {
    class Success<out T>(val data: T) : ApiResult<T>()

    class Error(val throwable: Throwable) : ApiResult<Nothing>()

    class ErrorMessage(val message: String) : ApiResult<Nothing>()
}
