/*
 * Asks Play services whether the location settings allow high-accuracy updates every 10 seconds,
 * and turns the answer into a RequestLocationServicesResult: Enabled when the check succeeds,
 * NeedResolution when a system dialog can fix the settings, and Disabled on any other failure.
 */
package com.privalix.modules.rmg.usecases.location

import android.content.Context
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.Priority
import kotlinx.coroutines.tasks.await

class RequestLocationServicesUseCaseImpl(private val context: Context) : RequestLocationServicesUseCase {

    override suspend fun invoke(): RequestLocationServicesResult {
        val settingsRequest = LocationSettingsRequest.Builder()
            .addLocationRequest(LocationRequest.Builder(Priority.PRIORITY_HIGH_ACCURACY, INTERVAL_MILLIS).build())
            .build()
        return try {
            // await suspends until the task ends and throws the task's exception if it fails. The
            // catches below then pick the result, and the resolvable exception is caught first
            // because it is also an Exception.
            LocationServices.getSettingsClient(context).checkLocationSettings(settingsRequest).await()
            RequestLocationServicesResult.Enabled
        } catch (e: ResolvableApiException) {
            RequestLocationServicesResult.NeedResolution(e)
        } catch (e: Exception) {
            RequestLocationServicesResult.Disabled
        }
    }

    private companion object {
        const val INTERVAL_MILLIS = 10_000L
    }
}
