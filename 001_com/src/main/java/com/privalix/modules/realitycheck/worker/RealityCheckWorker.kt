/*
 * Does no work and reports success at once, so its job succeeds as soon as WorkManager runs it
 * after the delay and network constraint.
 */
package com.privalix.modules.realitycheck.worker

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters

class RealityCheckWorker(context: Context, workerParameters: WorkerParameters) :
    Worker(context, workerParameters) {
    override fun doWork(): Result {
        return Result.success()
    }

    companion object {
        const val TAG = "RealityCheckWorker"
    }
}
