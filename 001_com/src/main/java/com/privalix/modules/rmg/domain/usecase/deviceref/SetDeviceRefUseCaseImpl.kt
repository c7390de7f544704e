/*
 * Writes under LoadDeviceRefUseCaseImpl's key, so the two stay paired; null removes the entry, and
 * apply writes to disk asynchronously.
 */
package com.privalix.modules.rmg.domain.usecase.deviceref

import android.content.SharedPreferences
import com.privalix.modules.rmg.domain.usecase.deviceref.LoadDeviceRefUseCaseImpl.Companion.KEY_DEVICE_REF

class SetDeviceRefUseCaseImpl(private val sharedPreferences: SharedPreferences) : SetDeviceRefUseCase {
    override fun invoke(deviceRef: String?) = sharedPreferences.edit().putString(KEY_DEVICE_REF, deviceRef).apply()
}
