/*
 * Maps host types to base URLs; 2 and 4 share one host, and unlisted numbers throw
 * UninitializedPropertyAccessException.
 */
package app.network.api

/**
 * 不同服务器的地址集合
 */
fun getHostUrl(hostType: Int): String = when (hostType) {
    2, 4 -> "https://api.jisuapi.com/"

    1  -> "https://app-api.backend.example/"

    3  -> "https://aip.baidubce.com/"


    else -> {
        throw UninitializedPropertyAccessException("lateinit property host has not been initialized")
    }
}
