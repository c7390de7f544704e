/*
 * Reports whether the device's location is switched on by asking the system LocationManager
 * through LocationManagerCompat; it changes no setting.
 */
package com.privalix.modules.rmg.usecases.location

import android.content.Context
import android.location.LocationManager
import androidx.core.location.LocationManagerCompat

class IsLocationServicesEnabledUseCaseImpl(private val context: Context) : IsLocationServicesEnabledUseCase {
    override fun invoke(): Boolean =
        LocationManagerCompat.isLocationEnabled(context.getSystemService(Context.LOCATION_SERVICE) as LocationManager)
}
