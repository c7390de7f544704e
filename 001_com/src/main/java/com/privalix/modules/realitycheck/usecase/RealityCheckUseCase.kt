/*
 * Waits for a scheduled delay, then fetches the player's amount wagered and maps the network
 * outcome into a flat Result type. startRealityCheck first suspends on the worker, passing the
 * last cached response so the next delay can depend on it, and calls execute only once that wait
 * ends in success. execute stores each successful response in _amountWageredResponse, which
 * amountWagered exposes and which feeds the following round's delay.
 */
package com.privalix.modules.realitycheck.usecase

import com.privalix.modules.network.helper.ResultWrapper
import com.privalix.modules.realitycheck.data.model.response.amountwagered.AmountWageredResponse
import com.privalix.modules.realitycheck.data.service.RealityCheckService
import com.privalix.modules.realitycheck.worker.RealityCheckServiceWorker
import timber.log.Timber

class RealityCheckUseCase(
    private val realityCheckService: RealityCheckService,
    private val realityCheckServiceWorker: RealityCheckServiceWorker
) {
    /**
     * Null until the first successful execute; only a success replaces it, so errors leave the
     * previous response in place.
     */
    private var _amountWageredResponse: AmountWageredResponse? = null
    val amountWagered
        get() = _amountWageredResponse

    suspend fun startRealityCheck(
        defaultMillis: Long,
        playerGuid: String,
        apiToken: String,
    ): Result {
        val result = realityCheckServiceWorker.startRealityCheck(
            defaultMillis,
            _amountWageredResponse
        )

        // False means the scheduled job ended cancelled, failed or blocked, so no request is sent
        // and the caller gets WorkerNotCompleted.
        if (!result) {
            return Result.WorkerNotCompleted
        }

        val useCaseResult = execute(playerGuid, apiToken)

        // Only a success cancels the unique job; on any error the job is left as it is and the
        // failure is logged.
        if (useCaseResult is Result.Success) {
            stopRealityCheck()
        } else {
            Timber.e("RealityCheckUseCase - Failed to get amount wagered")
        }

        return useCaseResult
    }

    fun stopRealityCheck() {
        realityCheckServiceWorker.stopRealityCheck()
    }


    suspend fun execute(
        playerGuid: String,
        apiToken: String,
    ): Result {
        val response =
            realityCheckService.getAmountWagered(
                playerGuid,
                playerGuid,
                apiToken
            )

        return when (response) {
            ResultWrapper.NetworkError -> Result.NetworkError
            is ResultWrapper.GenericError -> if (response.code == 403) {
                Result.ForbiddenError
            } else {
                Result.IntervalError(
                    response.error?.errorDescription,
                    response.code
                )
            }
            is ResultWrapper.Success -> {
                // Cached before returning so the next startRealityCheck passes this response into
                // the delay calculation.
                _amountWageredResponse = response.value
                Result.Success(response.value.realityCheckIntervalInMinutes)

            }
        }
    }

    sealed class Result {
        object WorkerNotCompleted : Result()
        data class Success(val realityCheckIntervalInMinutes: Long) : Result()
        data class IntervalError(val error: String?, val code: Int?) : Result()
        object NetworkError : Result()
        object ForbiddenError : Result()
    }
}
