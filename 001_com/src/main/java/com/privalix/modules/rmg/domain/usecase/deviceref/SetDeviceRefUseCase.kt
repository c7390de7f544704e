/*
 * Stores a device reference for LoadDeviceRefUseCase to return; null is accepted.
 */
package com.privalix.modules.rmg.domain.usecase.deviceref

interface SetDeviceRefUseCase {
    operator fun invoke(deviceRef: String?)
}
