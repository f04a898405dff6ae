/*
 * Same shape as NetworkManagerGetClosure2 but builds no request. It always returns
 * NetworkResult.Error, carrying the thrown NullPointerException and the message "Unknown error".
 */
package com.selledex.director.common

import kotlinx.coroutines.CoroutineScope

internal class NetworkManagerPostClosure2 : suspend (CoroutineScope) -> NetworkManager.NetworkResult<String> {
    override suspend fun invoke(scope: CoroutineScope): NetworkManager.NetworkResult<String> {
        return try {
            // 未携带请求参数，总是进入错误分支
            throw NullPointerException()
        } catch (e: Exception) {
            NetworkManager.NetworkResult.Error(e, e.message ?: "Unknown error")
        }
    }
}
