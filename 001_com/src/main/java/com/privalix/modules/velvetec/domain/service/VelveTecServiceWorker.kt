/*
 * Schedules one delayed WorkManager job under a fixed unique name and tracks that job's state. The
 * job runs only while a network is connected. startVelveTecWorker enqueues the job with REPLACE,
 * so each call supersedes a pending job. It then observes the new request's LiveData forever,
 * recording each state and notifying the listener on success. isVelveTecServiceWorkerRunning reads
 * the recorded state, and stopVelveTecWorker cancels the job and clears that state.
 */
package com.privalix.modules.velvetec.domain.service

import android.content.Context

import androidx.lifecycle.Observer
import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager

import com.privalix.modules.velvetec.domain.definitions.GeoTimerListener
import com.privalix.modules.velvetec.domain.worker.VelveTecWorker

import java.util.concurrent.TimeUnit

import timber.log.Timber

class VelveTecServiceWorker(private val context: Context) {
    /**
     * Holds the last state the observer saw; it is null before any update and after stop, which
     * makes the running check false.
     */
    private var workInfoState: WorkInfo.State? = null
    /**
     * Removes the current observer; it is kept here because observeForever is tied to no lifecycle
     * that would remove it.
     */
    private var removeWorkInfoObserver: (() -> Unit)? = null

    /**
     * Returns true only for ENQUEUED or RUNNING, so null, BLOCKED, SUCCEEDED, FAILED and CANCELLED
     * all give false.
     */
    fun isVelveTecServiceWorkerRunning() = workInfoState.run {
        this == WorkInfo.State.ENQUEUED ||
            this == WorkInfo.State.RUNNING
    }

    fun startVelveTecWorker(timeLeft: Long, geoTimerListener: GeoTimerListener?) {
        Timber.d("Initialise VelveTecWorker. Interval: $timeLeft + millis")

        val workRequest = OneTimeWorkRequest.Builder(VelveTecWorker::class.java)
            .setInitialDelay(timeLeft, TimeUnit.MILLISECONDS)
            // This will only execute the worker if there is an internet connection
            .setConstraints(Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
            .build()

        // Only the observer of the latest request is kept; the previous one is removed first.
        removeWorkInfoObserver?.invoke()
        removeWorkInfoObserver = null

        // Enqueue the work request for uniqueness
        WorkManager.getInstance(context)
            .enqueueUniqueWork(
                GEO_COMPLY_WORKER_TAG,
                ExistingWorkPolicy.REPLACE,
                workRequest
            )

        // Observes by this request's id, so states of a replaced earlier job never reach this
        // observer.
        val workInfoLiveData = WorkManager.getInstance(context)
            .getWorkInfoByIdLiveData(workRequest.id)
        val workInfoObserver = Observer { info: WorkInfo? ->
            info?.let {
                Timber.d("VelveTecWorkManager State - ${it.state.name}")
                workInfoState = it.state
                // Calls the listener only on SUCCEEDED; FAILED and CANCELLED are recorded but not
                // reported.
                if (it.state == WorkInfo.State.SUCCEEDED) {
                    Timber.d("VelveTecWorkManager finished")
                    geoTimerListener?.onTimerFinished()
                }

                geoTimerListener ?: Timber.e("GeoTimerListener is null")
            }
        }
        workInfoLiveData.observeForever(workInfoObserver)
        removeWorkInfoObserver = { workInfoLiveData.removeObserver(workInfoObserver) }
    }

    fun stopVelveTecWorker() {
        Timber.d("VelveTecWorker stopped")
        WorkManager.getInstance(context).cancelUniqueWork(GEO_COMPLY_WORKER_TAG)

        // Cleared at once so the running check turns false without waiting for the observer.
        workInfoState = null
    }

    companion object {
        private const val GEO_COMPLY_WORKER_TAG = "VelveTecWorker"
    }
}
