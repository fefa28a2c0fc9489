/*
 * Supplies three executors: serial disk work, parallel network work on THREAD_COUNT threads, and
 * tasks posted to the main looper's queue.
 */
package com.velbevik.hais.mobile.utils

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executor
import java.util.concurrent.Executors

class AppExecutors {

    /**
     * One thread, so disk tasks never overlap and run in submission order.
     */
    val diskIO: Executor = Executors.newSingleThreadExecutor()

    val networkIO: Executor = Executors.newFixedThreadPool(THREAD_COUNT)

    val mainThread: Executor = MainThreadExecutor()

    companion object {
        private const val THREAD_COUNT = 3

        // 将任务投递到主线程执行
        private class MainThreadExecutor : Executor {
            private val mainThreadHandler = Handler(Looper.getMainLooper())

            override fun execute(command: Runnable) {
                mainThreadHandler.post(command)
            }
        }
    }
}
