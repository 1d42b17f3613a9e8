/*
 * Keeps only the latest of closely spaced tasks. Each debounce call cancels the pending task and
 * schedules the new one on one shared background thread. It is a single object, so calls from
 * different callers cancel each other too.
 */
package com.elnevia.android.mapconnectornetwork

import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit

object Debouncer {
    private val scheduler: ScheduledExecutorService = Executors.newSingleThreadScheduledExecutor()
    private var scheduledFuture: ScheduledFuture<*>? = null

    @Synchronized
    fun debounce(runnable: Runnable, delay: Long, unit: TimeUnit) {
        // cancel(false) stops a task that has not started yet but lets one that is already running
        // finish.
        scheduledFuture?.cancel(false)
        // Runs once after the delay
        scheduledFuture = scheduler.schedule(runnable, delay, unit)
    }

    @Synchronized
    fun cancelDebouncer() {
        scheduledFuture?.cancel(false)
    }
}
