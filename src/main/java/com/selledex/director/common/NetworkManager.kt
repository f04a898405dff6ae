/*
 * Holds one lazily built OkHttpClient for the app and a sealed result type for network calls.
 * Every request through httpClient passes LoggingInterceptor, which times the call and returns the
 * response unchanged.
 */
package com.selledex.director.common

import java.util.concurrent.TimeUnit

import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response

object NetworkManager {
    // 共享OkHttpClient
    val httpClient: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .retryOnConnectionFailure(true)
            .addInterceptor(LoggingInterceptor())
            .build()
    }

    class LoggingInterceptor : Interceptor {
        override fun intercept(chain: Interceptor.Chain): Response {
            val request = chain.request()
            val startTime = System.currentTimeMillis()

            // As an application interceptor this runs once per call, so the measured time includes
            // OkHttp's retries and redirects. If proceed throws, the exception propagates and no
            // duration is computed.
            val response = chain.proceed(request)

            val duration = System.currentTimeMillis() - startTime

            return response
        }
    }

    // Result类型
    sealed class NetworkResult<out T> {
        data class Success<out T>(val data: T) : NetworkResult<T>()
        /**
         * Error and Loading extend NetworkResult<Nothing>. Because of out T, they fit any
         * NetworkResult<T>, for example NetworkResult<String>.
         */
        data class Error(
            val exception: Exception,
            val message: String
        ) : NetworkResult<Nothing>()
        data class Loading(val isLoading: Boolean = false) : NetworkResult<Nothing>()
    }
}
