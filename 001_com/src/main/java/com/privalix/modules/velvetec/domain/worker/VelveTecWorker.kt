/*
 * Defines a coroutine WorkManager worker whose work step reports success at once and does nothing
 * else; TAG holds its name.
 */
package com.privalix.modules.velvetec.domain.worker

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters

class VelveTecWorker(context: Context, workerParameters: WorkerParameters) : CoroutineWorker(context, workerParameters) {

    override suspend fun doWork(): Result {
        return Result.success()
    }

    companion object {
        const val TAG = "VelveTecWorker"
    }
}
