/*
 * Process-wide holder of a main-thread Handler and four executors, each created by its
 * ExecutorProvider only when first accessed through lazy.
 */
package com.selledex.director.common

import android.os.Handler
import android.os.Looper

import unnamed.ExecutorProvider

// 线程池管理器
object ThreadManager {
    // 主线程Handler
    val mainHandler = Handler(Looper.getMainLooper())

    val ioExecutor by lazy(ExecutorProvider(2))

    val computeExecutor by lazy(ExecutorProvider(3))

    val networkExecutor by lazy(ExecutorProvider(4))

    val scheduledExecutor by lazy(ExecutorProvider(5))
}
