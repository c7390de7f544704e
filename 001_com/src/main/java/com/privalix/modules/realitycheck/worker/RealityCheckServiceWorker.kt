/*
 * Turns a one-shot WorkManager job into a suspendable timer. startRealityCheck schedules a job
 * whose initial delay comes from GetRealityCheckIntervalMillisUseCase and which also waits for a
 * connected network, then suspends until that job reaches a final state. The job is enqueued under
 * the worker's TAG as a unique name with REPLACE, so a new call supersedes any pending one, and
 * stopRealityCheck cancels by that same name.
 */
package com.privalix.modules.realitycheck.worker

import android.content.Context
import androidx.lifecycle.Observer
import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.privalix.modules.realitycheck.data.model.response.amountwagered.AmountWageredResponse
import com.privalix.modules.realitycheck.usecase.GetRealityCheckIntervalMillisUseCase
import java.util.concurrent.TimeUnit
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import timber.log.Timber

class RealityCheckServiceWorker(
    private val context: Context,
    private val getRealityCheckIntervalMillis: GetRealityCheckIntervalMillisUseCase
) {
    /**
     * Reassigned on every start; the observer set up below reads its id straight after it is set,
     * so it tracks the request just built.
     */
    private lateinit var realityCheckOneTimeRequest: OneTimeWorkRequest

    suspend fun startRealityCheck(
        defaultMillis: Long,
        amountWagered: AmountWageredResponse?
    ): Boolean = suspendCoroutine { continuation ->
        realityCheckOneTimeRequest = OneTimeWorkRequest.Builder(RealityCheckWorker::class.java)
            .setInitialDelay(
                getRealityCheckIntervalMillis(defaultMillis, amountWagered),
                TimeUnit.MILLISECONDS
            )
            .setConstraints(
                Constraints.Builder()
                    .setRequiredNetworkType(NetworkType.CONNECTED)
                    .build()
            )
            .build()

        WorkManager.getInstance(context).apply {
            enqueueUniqueWork(
                RealityCheckWorker.TAG,
                ExistingWorkPolicy.REPLACE,
                realityCheckOneTimeRequest
            )
            val workInfoLiveData = getWorkInfoByIdLiveData(realityCheckOneTimeRequest.id)
            // observeForever has no lifecycle owner, so the observer removes itself before
            // resuming; LiveData requires this call on the main thread.
            workInfoLiveData.observeForever(object : Observer<WorkInfo?> {
                override fun onChanged(workInfo: WorkInfo?) {
                    workInfo?.let {
                        when (it.state) {
                            WorkInfo.State.SUCCEEDED -> {
                                workInfoLiveData.removeObserver(this)
                                continuation.resume(true)
                            }
                            // Intermediate states only log, and the coroutine stays suspended
                            // until a terminal state arrives.
                            WorkInfo.State.RUNNING,
                            WorkInfo.State.ENQUEUED -> {
                                Timber.d("RealityCheckWorkManager - ${it.state.name}")
                            }
                            // Each terminal non-success state, including cancellation by
                            // stopRealityCheck or by a later REPLACE enqueue, resumes the caller
                            // with false.
                            WorkInfo.State.CANCELLED,
                            WorkInfo.State.FAILED,
                            WorkInfo.State.BLOCKED -> {
                                Timber.e("RealityCheckWorkManager - ${it.state.name}")
                                workInfoLiveData.removeObserver(this)
                                continuation.resume(false)
                            }
                            else -> {}
                        }
                    }
                }
            })
        }
    }

    fun stopRealityCheck() {
        // Cancels by unique name rather than by id, so it reaches whichever request was enqueued
        // last.
        WorkManager.getInstance(context.applicationContext).cancelUniqueWork(
            RealityCheckWorker.TAG
        )
    }
}
