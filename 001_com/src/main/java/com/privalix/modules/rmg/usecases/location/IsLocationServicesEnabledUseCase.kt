/*
 * True when the device's location services are turned on.
 */
package com.privalix.modules.rmg.usecases.location

interface IsLocationServicesEnabledUseCase {
    operator fun invoke(): Boolean
}
