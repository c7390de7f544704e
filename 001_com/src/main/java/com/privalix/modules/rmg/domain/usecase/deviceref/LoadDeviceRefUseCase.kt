package com.privalix.modules.rmg.domain.usecase.deviceref

/**
 * The device reference the server gave at the last login, sent back with the next one.
 */
interface LoadDeviceRefUseCase {
    operator fun invoke(): String?
}
