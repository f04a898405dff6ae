/*
 * Thread factory that names threads prefix-1, prefix-2 and so on, all non-daemon at normal
 * priority.
 */
package com.selledex.director.common

import java.util.concurrent.ThreadFactory
import java.util.concurrent.atomic.AtomicInteger

import unnamed.UncaughtExceptionLogger

class ThreadManagerCreateThreadFactoryClosure(private val namePrefix: String) : ThreadFactory {
    private val threadCounter = AtomicInteger(1)

    override fun newThread(r: Runnable): Thread {
        // getAndIncrement is atomic, so threads created concurrently never share a number. The
        // counter starts at 1.
        val threadNumber = threadCounter.getAndIncrement()
        val threadName = "$namePrefix-$threadNumber"

        // 使用Thread构造函数并配置
        val thread = Thread(r, threadName).apply {
            // Non-daemon threads keep the JVM alive while they run.
            isDaemon = false
            priority = Thread.NORM_PRIORITY
            uncaughtExceptionHandler = UncaughtExceptionLogger()
        }

        return thread
    }
}
