package com.privalix.modules.rmg.usecases.location

/**
 * Checks the device's location settings against what the location checks need.
 */
interface RequestLocationServicesUseCase {
    suspend operator fun invoke(): RequestLocationServicesResult
}
