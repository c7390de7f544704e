/*
 * Reads the device reference from SharedPreferences; KEY_DEVICE_REF is public because
 * SetDeviceRefUseCaseImpl writes under the same key.
 */
package com.privalix.modules.rmg.domain.usecase.deviceref

import android.content.SharedPreferences

class LoadDeviceRefUseCaseImpl(private val sharedPreferences: SharedPreferences) : LoadDeviceRefUseCase {
    override fun invoke(): String? = sharedPreferences.getString(KEY_DEVICE_REF, null)

    companion object {
        const val KEY_DEVICE_REF = "KEY_DEVICE_REF"
    }
}
